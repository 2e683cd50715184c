/*
 * A push-to-talk control records audio while a touch is held and sends the recording as a Base64
 * string to the recording-finished listener. OnButtonTouch posts mLongClickRunnable on press.
 * startRecording starts the AudioRecorder, plays the start sound, vibrates and sends a
 * SocketTypingEmit to SocketService. On release, stopRecording either drops a recording that is
 * too short or runs StopRecordingTask, which stops the recorder off the main thread and reports
 * the result. The touch handler, the max-duration info listener and stopRecording share
 * mIsRecording and mRecordStartedTime, and the recorder is reset and prepared after each use so
 * that the next press finds it READY.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrafen.u.R;
import com.galrafen.u.audio.AudioRecorder;
import com.galrafen.u.models.messages.SocketTypingEmit;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

import java.io.IOException;

/**
 * Views for recording PTT and play waving animations
 */
@SuppressWarnings("unused")
public class PTTButton extends FrameLayout {

    private static final String TAG = "PTTButton";
    /**
     * A recording must last more than this many milliseconds, counted from start to the stop call,
     * or it is discarded with a toast; exactly 800 ms is also discarded.
     */
    private static final int MIN_DURATION = 800;
    /**
     * Given both to the recorder and to the progress ring, so the ring's full turn matches the 10
     * s after which the recorder reports MAX_DURATION_REACHED.
     */
    private static final int MAX_DURATION = 10000;
    /**
     * Milliseconds StopRecordingTask sleeps before stopping the recorder; the recorder keeps
     * capturing during that sleep. The too-short path ignores it.
     */
    private static final int STOP_RECORDING_SAFE_TIME = 250;
    private static final float VOLUME = 0.25f;
    /**
     * Hold time that separates a tap from a long press: recording starts once a press lasts this
     * long, and shorter releases count as clicks.
     */
    private static final int LONG_CLICK_TIME = 350;
    /**
     * Sent to the listener as soon as stopping begins, before the audio is available;
     * MESSAGE_ERROR replaces a null or empty result afterwards.
     */
    public static final String MESSAGE_ENDED = "message_ended";
    public static final String MESSAGE_ERROR = "message_error";

    private ImageView mButton;
    private long mRecordStartedTime;
    private View mLoading;
    private CircleProgressView mProgressView;
    private int mBtnMoveThreshold;
    private AudioRecorder mRecorder;
    private Handler mRecorderHandler;
    private int mSoundCall;
    private int mSoundCallEnd;
    /**
     * Length in ms of the ptt_call sound, measured once with a throwaway MediaPlayer; it delays
     * the progress ring until the start sound has played.
     */
    private int mSoundCallDuration;
    private SoundPool mSoundPool;
    /**
     * Set only after the recorder actually started, so a release after a failed start does not try
     * to stop it.
     */
    private boolean mIsRecording;
    private Vibrator mVibrator;
    private OnRecordingFinishedListener mOnRecordingFinished;
    private OnMovingListener mOnMovingListener;
    private OnDoubleTapListener mDoubleTapListener;

    /**
     * Runs only after an unbroken hold: release, cancel or a move past the threshold removes it
     * first.
     */
    private Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            startRecording();
        }
    };

    /**
     * Posted by startRecording and removed by stopRecording, so a short press never starts the
     * ring after the recording has ended.
     */
    private Runnable mCallAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressView.start();
        }
    };

    /**
     * Handles the case where the user keeps holding past MAX_DURATION. The recording flag is
     * cleared, so the later release does not stop again.
     */
    private MediaRecorder.OnInfoListener mOnInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                mIsRecording = false;
                stopRecording(STOP_RECORDING_SAFE_TIME);
            }
        }
    };

    public void setOnRecordingFinishedListener(OnRecordingFinishedListener l) {
        this.mOnRecordingFinished = l;
    }

    public void setOnMovingListener(OnMovingListener l) {
        this.mOnMovingListener = l;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener l) {
        this.mDoubleTapListener = l;
    }

    public PTTButton(Context context) {
        super(context);
        initView();
    }

    public PTTButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PTTButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * In edit mode only the layout is inflated, so previews need no recorder, sounds or thread.
     * The recorder is prepared up front; if that throws, the exception is only printed and
     * startRecording tries once more through resetRecorder.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_ptt_button, this);
        if (!isInEditMode()) {
            setOnTouchListener(new OnButtonTouch());
            mButton = (ImageView) findViewById(R.id.ptt_button_btn_record);
            mLoading = findViewById(R.id.ptt_button_btn_record_progress);
            Resources res = getResources();
            mProgressView = (CircleProgressView) findViewById(R.id.ptt_button_btn_record_bg);
            mProgressView.setDuration(MAX_DURATION);
            mBtnMoveThreshold = res.getDimensionPixelSize(R.dimen.ptt_button_move_threshold);
            MyLog.i(TAG, "threshold: " + mBtnMoveThreshold);
            mRecorder = new AudioRecorder(getContext());
            mRecorder.setDuration(MAX_DURATION);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Two streams let the start and end sounds overlap.
            mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            mSoundCall = mSoundPool.load(getContext(), R.raw.ptt_call, 1);
            mSoundCallEnd = mSoundPool.load(getContext(), R.raw.ptt_call_end, 1);
            MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.ptt_call);
            mSoundCallDuration = mp.getDuration();
            mp.release();
            mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A separate looper runs recorder resets caused by dragging, so they stay off the
            // thread that handles touches.
            HandlerThread hThread = new HandlerThread("recorder");
            hThread.start();
            mRecorderHandler = new Handler(hThread.getLooper());
        }
    }

    /**
     * Set loading state mode to current view
     *
     * @param loading {@code true} for loading
     */
    public void setLoading(boolean loading) {
        // While loading, the spinner is shown, the image is disabled and its drawable is swapped;
        // false restores both.
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        mButton.setEnabled(!loading);
        int imgSrc = loading ? R.drawable.main_btn_ptt_bg : R.drawable.main_btn_ptt;
        mButton.setImageResource(imgSrc);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The info listener is cleared so a late max-duration callback cannot call stopRecording
        // on a detached view.
        resetRecorder();
        mRecorder.setOnInfoListener(null);
        mProgressView.stop();
    }

    private void startRecording() {
        boolean canRecord = false;
        // Recording starts only from READY, or after one successful reset and prepare. If start
        // throws IllegalStateException, canRecord stays false: the user gets a toast and no
        // recording state is set.
        if (mRecorder.getState() == AudioRecorder.State.READY || resetRecorder()) {
            try {
                mRecorder.start();
                canRecord = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (!canRecord) {
            Toast.makeText(getContext(), R.string.toast_recording_failed, Toast.LENGTH_SHORT).show();
        } else {
            mIsRecording = true;
            mRecordStartedTime = System.currentTimeMillis();
            // Attached only once recording runs, so the max-duration callback can fire only during
            // a recording.
            mRecorder.setOnInfoListener(mOnInfoListener);
            // Recording turns mute off and broadcasts ACTION_MUTED so the map screen learns of the
            // change.
            if (AppStatus.isMuted()) {
                AppStatus.setMuted(false);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                        new Intent(MapActivity.ACTION_MUTED));
            }
            mSoundPool.play(mSoundCall, VOLUME, VOLUME, 1, 0, 1);
            mVibrator.vibrate(50);
            // If the start sound lasts 600 ms, the ring starts 600 ms after recording begins.
            postDelayed(mCallAnimationRunnable, mSoundCallDuration);
            Intent intent = new Intent(getContext(), SocketService.class);
            intent.putExtra(Extras.EMIT_MESSAGE, new SocketTypingEmit());
            getContext().startService(intent);
        }
    }

    private void stopRecording() {
        stopRecording(0);
    }

    /**
     * Example: a release 500 ms after start is under MIN_DURATION, so the recorder is reset and
     * the listener hears nothing; a release at 3 s runs StopRecordingTask with the given delay.
     */
    private void stopRecording(int delay) {
        MyLog.i(TAG, "stop recording state: " + mRecorder.getState().name());
        // getHandler returns null while the view is detached, so the removal is skipped then.
        if (getHandler() != null) {
            getHandler().removeCallbacks(mCallAnimationRunnable);
        }
        mProgressView.stop();
        long now = System.currentTimeMillis();
        if ((now - mRecordStartedTime) > MIN_DURATION) {
            new StopRecordingTask().execute(delay);
        } else {
            resetRecorder();
            Toast.makeText(getContext(), "message is too short", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reset recorder object to initial state
     *
     * @return {@code true} if successful, otherwise false
     */
    private boolean resetRecorder() {
        // Returns false only when prepare throws; it runs after every recording, on quick taps and
        // on drags, to leave the recorder READY.
        mRecorder.reset();
        boolean success = true;
        try {
            mRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. For
     * each long-enough recording the listener therefore gets two calls: MESSAGE_ENDED at once,
     * then the Base64 audio or MESSAGE_ERROR.
     */
    private class StopRecordingTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            if (mOnRecordingFinished != null) {
                mOnRecordingFinished.onRecordingFinished(MESSAGE_ENDED);
            }
            mSoundPool.play(mSoundCallEnd, VOLUME, VOLUME, 1, 0, 1);
        }

        @Override
        protected String doInBackground(Integer... params) {
            // The delay comes from execute(delay); with 250 ms the recorder keeps capturing for
            // that long after the finger lifts.
            int sleep = params[0];
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            String base64 = null;
            // The state is read before stop() changes it. Only a recorder that was RECORDING and
            // stopped cleanly yields data.
            AudioRecorder.State state = mRecorder.getState();
            mRecorder.stop();
            if (state == AudioRecorder.State.RECORDING && mRecorder.getState() == AudioRecorder.State.STOPPED) {
                base64 = mRecorder.getBase64File();
            }
            return base64;
        }

        @Override
        protected void onPostExecute(String result) {
            // The reset runs whatever the outcome, before the result is handed on, so a new press
            // can record at once.
            resetRecorder();
            if (mOnRecordingFinished != null) {
                result = TextUtils.isEmpty(result) ? MESSAGE_ERROR : result;
                mOnRecordingFinished.onRecordingFinished(result);
            }
        }
    }

    /**
     * The press fields are overwritten on each ACTION_DOWN, while clickCount carries over between
     * presses to detect double taps.
     */
    private class OnButtonTouch implements OnTouchListener {

        private long downTime;
        private boolean mIsLongPressActive;
        private float firstX;
        private float firstY;
        private float lastX;
        private float lastY;
        private int clickCount;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    lastX = firstX = event.getRawX();
                    lastY = firstY = event.getRawY();
                    // mIsLongPressActive records that moving away can still cancel the pending
                    // long press.
                    postDelayed(mLongClickRunnable, LONG_CLICK_TIME);
                    mIsLongPressActive = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A cancel (the gesture taken by a parent) ends the press like a release, but
                    // never counts as a click.
                    long pressTime = (System.currentTimeMillis() - downTime);
                    // check for double click detection
                    if (pressTime < LONG_CLICK_TIME && event.getAction() == MotionEvent.ACTION_UP) {
                        resetRecorder();
                        clickCount++;
                    } else {
                        clickCount = 0;
                    }
                    MyLog.d(TAG, "pressTime: " + pressTime);
                    MyLog.d(TAG, "clickCount: " + clickCount);
                    if (clickCount == 2 && mDoubleTapListener != null) {
                        clickCount = 0;
                        mDoubleTapListener.onDoubleTap();
                    }
                    // The pending long press is always removed; a running recording is stopped
                    // with the safe delay, and the flag is then cleared in every case.
                    getHandler().removeCallbacks(mLongClickRunnable);
                    if (mIsRecording) {
                        stopRecording(STOP_RECORDING_SAFE_TIME);
                    }
                    mIsRecording = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While recording, and for the rest of a press whose recording ended at the
                    // maximum duration, moves neither cancel the recording nor reach the moving
                    // listener.
                    if (mIsRecording || mRecordStartedTime > downTime) {
                        break;
                    }
                    // Deltas are measured from the previous event in raw screen coordinates, so
                    // they do not depend on where the view itself sits.
                    int deltaX = (int) (event.getRawX() - lastX);
                    int deltaY = (int) (event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (mIsLongPressActive) {
                        // Check if moved to a threshold
                        double dist = Math.hypot(Math.abs(lastX - firstX), Math.abs(lastY - firstY));
                        if ((int) dist > mBtnMoveThreshold) {
                            mIsLongPressActive = false;
                            getHandler().removeCallbacks(mLongClickRunnable);
                            // Runs on the recorder thread created in initView.
                            mRecorderHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    resetRecorder();
                                }
                            });
                        }
                    }
                    // The moving listener gets every move while no recording is active, before and
                    // after the threshold is crossed.
                    if (mOnMovingListener != null) {
                        mOnMovingListener.onMoving(deltaX, deltaY);
                    }
                    break;
            }
            // Returning true consumes every event, so the listener keeps getting the rest of the
            // gesture.
            return true;
        }
    }

    public interface OnRecordingFinishedListener {
        void onRecordingFinished(String result);
    }

    public interface OnMovingListener {
        void onMoving(int deltaX, int deltaY);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

}
