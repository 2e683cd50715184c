package com.galrafen.u.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.session.IgnoreSessionRequest;
import com.galrafen.u.models.session.Invitation;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.session.IgnoreSessionTask;
import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.notifications.PushUtils;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.ui.adapters.HorizontalContactsAdapter;
import com.galrafen.u.ui.views.ParticipantView;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This is a service for displaying a window over other apps announcing a session invitation.
 */
public class AnswerSessionWindow extends Service implements TaskManager.OnTaskExecuted, View.OnClickListener {
    private static final String TAG = AnswerSessionWindow.class.getSimpleName();

    private TaskManager mTaskManager;
    private WindowManager mWManager;
    private View mRootView;
    private CountDownTimer mTimer;
    private PowerManager.WakeLock mWakeLock;
    private Ringtone mRingtone;
    private Vibrator mVibrator;
    private Invitation mInvitation;
    private List<Invitation> mInvitationList;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.i(TAG, "onStartCommand");
        // Type 1 queues or shows invitations. Type 8 closes the window only when it comes from the
        // inviter currently shown; other types do nothing.
        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra(Extras.PUSH_MESSAGE);
        if (pushMessage.getType() == PushUtils.TYPE_INVITE) {
            handleInvitations(intent);

        } else if (pushMessage.getType() == PushUtils.TYPE_INVITATION_CANCELED
                && mInvitation != null
                && pushMessage.getInviterId().equals(mInvitation.getInviter().getDeviceId())) {

            hide();
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    private void handleInvitations(Intent intent) {
        startService(new Intent(this, SocketService.class));
        List<Invitation> invitationList = AppStatus.getInvitations().getInvitations();

        // The window already exists, so new invitations are only queued, skipping ones already
        // queued or currently shown.
        if (mInvitationList != null) {
            for (Invitation inv : invitationList) {
                if (!mInvitationList.contains(inv) && !inv.equals(mInvitation)) {
                    mInvitationList.add(inv);
                }
            }

        } else {
            mInvitationList = invitationList;

            // Takes invitations off the front of the list until one has both an inviter and a
            // meeting point. If none qualifies, the last one taken fails the check below and the
            // service stops.
            do {
                mInvitation = mInvitationList.remove(0);

            } while ((mInvitation.getInviter() == null || mInvitation.getMeetingPoint() == null)
                    && !mInvitationList.isEmpty());

            if (mInvitation.getInviter() == null || mInvitation.getMeetingPoint() == null) {
                Log.i(TAG, "invitation is broken");
                stopSelf();

            } else {
                mTaskManager = new TaskManager(this);
                initViews(intent);
            }

        }
    }

    private void initViews(Intent intent) {
        PushMessage message = (PushMessage) intent.getSerializableExtra(Extras.PUSH_MESSAGE);
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_answer_session, null);
        TextView tv = (TextView) mRootView.findViewById(R.id.answer_message);
        tv.setText(message.getMessage());

        View btnAccept = mRootView.findViewById(R.id.answer_accept);
        btnAccept.setOnClickListener(this);

        TextView btnReject = (TextView) mRootView.findViewById(R.id.answer_reject);
        btnReject.setOnClickListener(this);

        ParticipantView imgView = (ParticipantView) mRootView.findViewById(R.id.answer_contact_img);
        imgView.setNameVisibility(View.GONE);
        imgView.setParticipant(mInvitation.getInviter());

        HListView listView = (HListView) mRootView.findViewById(R.id.answer_participants);
        List<Participant> participants = mInvitation.getParticipants();
        if (participants.isEmpty()) {
            listView.setVisibility(View.GONE);

        } else {
            listView.setVisibility(View.VISIBLE);
            View headerView = new View(this);
            AbsHListView.LayoutParams params = new AbsHListView.LayoutParams(1,1);
            headerView.setLayoutParams(params);
            listView.addHeaderView(headerView);
            HorizontalContactsAdapter adapter = new HorizontalContactsAdapter(this);
            adapter.setNameColor(Color.WHITE);
            adapter.setNameVisible(true);
            adapter.setParticipants(participants);
            listView.setAdapter(adapter);
        }

        final TextView timeText = (TextView) mRootView.findViewById(R.id.answer_time);

        // Two-minute countdown with a tick every second. For example, 95,000 ms left shows "1:35".
        // On expiry, onClick(null) counts as ignoring the invitation.
        mTimer = new CountDownTimer(120000L, 1000) {
             @SuppressLint("DefaultLocale")
             public void onTick(long millisUntilFinished) {
                 long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                 long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished - TimeUnit.MINUTES.toMillis(minutes));
                 String time = String.format("%d:%02d", minutes, seconds);
                 timeText.setText(time);
             }

             public void onFinish() {
                 MyLog.i(TAG, "timer on finish");
                 timeText.setText("0:00");
                 onClick(null);
             }
        }.start();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Wakes the screen and keeps it on while the invitation rings. The lock is released only
        // in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "MyWakeLock");
        mWakeLock.acquire();

        mWManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        mWManager.addView(mRootView, params);

        Uri path = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.session_call);
        mRingtone = RingtoneManager.getRingtone(this, path);
        mRingtone.play();

        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // No initial delay, then 1s on and 1s off. Repeat index 0 loops the pattern until hide()
        // cancels it.
        long[] pattern = {0, 1000, 1000};
        mVibrator.vibrate(pattern, 0);

        setNotification(message.getMessage());
    }

    private void setNotification(String message) {
        Intent intent = new Intent(this, Config.getInstance().getMapActivity());
        PendingIntent pIntent = PendingIntent.getActivity(this, 1, intent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(message)
                .setContentIntent(pIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .build();

        startForeground(2, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Ringing, vibration and the timer are stopped before anything else, whichever way the
        // invitation ends.
        hide();

        if (mInvitation == null) {
            return;
        }

        // A null view means the timer ran out and is tagged IGNORED. The reject button is tagged
        // REJECTED, and the tag is read back in onError.
        if (v == null || v.getId() == R.id.answer_reject) {
            IgnoreSessionRequest request = new IgnoreSessionRequest(mInvitation.getSessionId());
            NetworkTask task = new IgnoreSessionTask(request);
            task.setTag(v == null ? AnalyticsUtils.InvitationType.IGNORED : AnalyticsUtils.InvitationType.REJECTED);
            mTaskManager.executeTask(task);

        } else {
            Intent intent = new Intent(this, Config.getInstance().getMapActivity());
            intent.putExtra(Extras.PUSH_TYPE, PushUtils.TYPE_INVITE);
            intent.putExtra(Extras.SESSION_ID, mInvitation.getSessionId());
            // NEW_TASK is required when starting an activity from a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        stopSelf();
    }

    @Override
    public void onExecuted(BaseResponse result, NetworkTask task) {
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {
        // onClick stops the service right after sending, so onDestroy may have cleared mInvitation.
        AnalyticsUtils.onInvitationResponse((AnalyticsUtils.InvitationType) task.getTag(),
                mInvitation != null ? mInvitation.getSessionId() : null, error.getErrorMessage());
        hide();
        stopSelf();
    }

    private void hide() {
        stopForeground(true);
        mVibrator.cancel();
        mRingtone.stop();
        mTimer.cancel();

        if (mWManager != null && mRootView != null) {
            // hide() can run more than once, for example from onClick and then onError. Removing a
            // view that is no longer attached throws, so the exception is caught.
            try {
                mWManager.removeView(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInvitation = null;

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
