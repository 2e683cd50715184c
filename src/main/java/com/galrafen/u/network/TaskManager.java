/*
 * Runs NetworkTasks one at a time in queue order, each on an AsyncTask in the thread pool, and
 * reports each result to one listener as a success or an error. executeTask queues a task and
 * starts it only when no executor is working; the finish or cancellation of one executor starts
 * the next task. An optional dialog is shown while tasks that ask for progress run, and cancelling
 * the dialog cancels everything. Calls belong on the main thread, where AsyncTask runs its
 * callbacks and where the queue is used.
 */
package com.galrafen.u.network;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.utils.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Task manager class responsible for
 * executing NetworkTasks in a queue
 * and exposing results from it to callbacks.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";

    /**
     * May be null; results are then dropped, but the queue still advances.
     */
    private OnTaskExecuted mOnTaskExecuted;
    private List<Task> mQueue;
    /**
     * The task started most recently; it is set back to null only when the queue is found empty.
     */
    private NetworkTask mRunningTask;
    private TaskExecutor mTaskExecutor;
    private Dialog mProgress;

    public TaskManager() {
        this(null, null);
    }

    public TaskManager(Dialog progress) {
        this(progress, null);
    }

    public TaskManager(OnTaskExecuted listener) {
        this(null, listener);
    }

    public TaskManager(Dialog dialog, OnTaskExecuted listener) {
        mOnTaskExecuted = listener;
        mQueue = new ArrayList<Task>();
        mProgress = dialog;

        // Cancelling the dialog clears the queue and cancels the running task.
        if (mProgress != null) {
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelAllTasks();
                }
            });
        }
    }

    public void executeTask(NetworkTask task) {
        executeTask(task, true);
    }

    public void executeTask(NetworkTask task, boolean showProgress) {
        Task taskInner = new Task();
        taskInner.task = task;
        taskInner.showDialog = showProgress;
        mQueue.add(taskInner);
        executeNextTask();
    }

    /**
     * Starts the head of the queue unless an executor is still working. mIsWorking is set in
     * onPreExecute, which executeOnExecutor runs before returning, so a second executeTask right
     * after the first only queues its task.
     */
    private void executeNextTask() {

        if (mQueue.isEmpty()) {
            mRunningTask = null;
        } else if (mTaskExecutor != null && mTaskExecutor.isWorking()) {
            //nothing
        } else {
            Task task = mQueue.remove(0);
            mRunningTask = task.task;


            mTaskExecutor = new TaskExecutor(task.showDialog);
            mTaskExecutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mRunningTask);
        }
    }

    public void cancelCurrentTask() {

        if (mRunningTask != null) {
            cancelTask(mRunningTask);
        }
    }

    public void cancelAllTasks() {
        mQueue.clear();
        cancelCurrentTask();
    }

    /**
     * Tasks match by class, so a different instance of the same class also matches. If it is not
     * running, the first queued task of that class is removed. If it is running, the executor is
     * interrupted and the dialog dismissed, and onCancelled then moves to the next task.
     */
    public void cancelTask(NetworkTask task) {
        MyLog.d(TAG, "cancel task: " + task.getClass().getSimpleName());
        if (!task.equals(mRunningTask)) {
            MyLog.d(TAG, "queue task");
            Task foundTask = null;
            for (Task taskEntity : mQueue) {
                if (task.equals(taskEntity.task)) {
                    foundTask = taskEntity;
                    break;
                }
            }

            if (foundTask != null) {
                mQueue.remove(foundTask);
            }
        } else {
            MyLog.d(TAG, "running task");
            if (mTaskExecutor != null) {
                mTaskExecutor.cancel(true);
            }

            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }

        }
    }

    public void setOnTaskExecutedListener(OnTaskExecuted listener) {
        mOnTaskExecuted = listener;
    }

    /****************************************************************
     * Executor class extends asyncTask for tasks  background tasks *
     ****************************************************************/

    private class TaskExecutor extends AsyncTask<NetworkTask, Integer, BaseResponse> {
        private boolean mShowProgress;
        private NetworkTask task;
        /**
         * True from onPreExecute until onPostExecute or onCancelled; executeNextTask checks it
         * before starting another task.
         */
        private boolean mIsWorking;

        public TaskExecutor(boolean showProgress) {
            mShowProgress = showProgress;
        }

        private boolean isWorking() {
            return mIsWorking;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mIsWorking = true;

            // The dialog is shared by all tasks. It is shown only if it is not already showing,
            // and a window that is no longer valid is ignored.
            if (mShowProgress) {
                if (mProgress != null && !mProgress.isShowing()) {
                    try {
                        mProgress.show();
                    } catch (WindowManager.BadTokenException e) {
                        // the dialog's window is no longer valid
                    }
                }
            }
        }

        @Override
        protected BaseResponse doInBackground(NetworkTask... params) {
            task = params[0];

            BaseResponse result;

            try {
                result = task.getResult();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                result = new ResponseError();
            } catch (IOException e) {
                e.printStackTrace();
                result = new ResponseError();
            }

            return result;
        }

        @Override
        protected void onPostExecute(BaseResponse result) {
            super.onPostExecute(result);

            if (mShowProgress) {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }

            MyLog.d(TAG, "is canceled: " + isCancelled());

            // A cancelled task never reaches the listener. Replies whose isSuccess is false are
            // wrapped in ResponseError, so they go to onError together with the failures from
            // doInBackground.
            if (mOnTaskExecuted != null && !isCancelled()) {

                if (!result.isSuccess()) {
                    result = new ResponseError(result);
                }

                MyLog.i(TAG, "Object type: " + result.getClass().getSimpleName());

                if (result instanceof ResponseError) {
                    ResponseError error = (ResponseError) result;
                    MyLog.i(TAG, "task error code: " + error.getCode());
                    MyLog.i(TAG, "task error message: " + error.getErrorMessage());
                    mOnTaskExecuted.onError(error, task);
                } else {
                    mOnTaskExecuted.onExecuted(result, task);
                }
            }

            // Cleared before executeNextTask so that the next queued task can start.
            mIsWorking = false;
            executeNextTask();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            MyLog.d(TAG, "onCancelled");
            mIsWorking = false;
            executeNextTask();
        }
    }

    /************************************************
     * Interface use to for callbacks on task response*
     ************************************************/
    public interface OnTaskExecuted {
        public void onExecuted(BaseResponse response, NetworkTask task);

        public void onError(ResponseError responseError, NetworkTask task);
    }

    /**
     * Queue entry that pairs a task with whether it should show the dialog.
     */
    private class Task {
        NetworkTask task;
        boolean showDialog;
    }
}
