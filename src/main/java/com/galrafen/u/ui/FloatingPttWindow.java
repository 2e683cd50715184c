/*
 * Shows a floating push-to-talk overlay from a service through the WindowManager, made of a
 * draggable record button, a player strip and a centered options panel. The constructor builds all
 * three views once, and the show and hide methods only attach and detach them, with flags so the
 * button and player are attached at most once. Strings from the button arrive in
 * onRecordingFinished: two marker values toggle its loading state, and any other value is sent
 * over the socket service or a network task. A double tap opens the options panel only when no
 * activity is on top, and every options click detaches the panel again.
 */
package com.galrafen.u.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.messages.SocketPttEmit;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.messages.SendVoiceMessageTask;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.views.PTTButton;
import com.galrafen.u.ui.views.PTTButton.OnDoubleTapListener;
import com.galrafen.u.ui.views.PTTButton.OnMovingListener;
import com.galrafen.u.ui.views.PTTButton.OnRecordingFinishedListener;
import com.galrafen.u.ui.views.PTTPlayer;
import com.galrafen.u.ui.views.PTTPlayer.OnPlayerFinishedListener;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

public class FloatingPttWindow implements
        OnRecordingFinishedListener, OnMovingListener, OnDoubleTapListener, OnClickListener {

    private static final String     TAG = FloatingPttWindow.class.getSimpleName();
    /**
     * Shared template for all overlay windows: system-alert type, wrap-content size, not
     * focusable, translucent. initViews sets its gravity to top-left before the button and options
     * params copy it, and the player is attached with this object itself.
     */
    private static final LayoutParams PARAMS = new LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT,
        LayoutParams.TYPE_SYSTEM_ALERT,
        LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT);


    private SessionStatusService    mService;

    private WindowManager           mWManager;

    private LayoutParams            mButtonParams;
    private LayoutParams            mOptionsParams;

    private PTTButton               mPttButton;

    private PTTPlayer               mPttPlayer;
    private FrameLayout             mPlayerLayout;

    private View                    mOptionsView;

    /**
     * These flags guard the add and remove calls, so repeated show or hide calls do nothing
     * instead of touching the WindowManager again.
     */
    private boolean                 mIsButtonShowing;
    private boolean                 mIsPlayerShowing;

    /**
     * Upper bounds in pixels for the button's x and y, computed once in initPttButton and checked
     * by canMoveHorizontal and canMoveVertical.
     */
    private int                     mMaxX;
    private int                     mMaxY;


    public FloatingPttWindow(SessionStatusService service) {
        mService = service;

        initViews();
    }

    public void showButton() {
        // The button is added only while the app customization enables PTT, while hideButton
        // removes it whatever the setting.
        boolean isCustomizationEnabled =
                Config.getInstance().getAppCustomizationOrDefault().isPttEnabled();

        if (!mIsButtonShowing && isCustomizationEnabled) {
            mWManager.addView(mPttButton, mButtonParams);
            mIsButtonShowing = true;
        }
    }

    public void hideButton() {
        if (mIsButtonShowing) {
            mWManager.removeView(mPttButton);
            mIsButtonShowing = false;
        }
    }

    public void showPlayer() {
        if (!mIsPlayerShowing) {
            mWManager.addView(mPlayerLayout, PARAMS);
            mPttPlayer.setVisibility(View.VISIBLE);
            mIsPlayerShowing = true;
        }
    }

    public void hidePlayer() {
        if (mIsPlayerShowing) {
            // The player is told to hide before its container leaves the window, and showPlayer
            // makes it visible again on the next attach.
            mPttPlayer.hide(false);
            mWManager.removeView(mPlayerLayout);
            mIsPlayerShowing = false;
        }
    }

    public void hideAll() {
        hideButton();
        hidePlayer();
        // The options view may be open; removeView throws if it is not attached.
        try {
            mWManager.removeView(mOptionsView);
        } catch (IllegalArgumentException ignored) {}
    }

    public PTTPlayer getPttPlayer() {
        return mPttPlayer;
    }

    public boolean isButtonShowing() {
        return mIsButtonShowing;
    }

    public boolean isPlayerShowing() {
        return mIsPlayerShowing;
    }

    private void initViews() {
        // The order matters: the WindowManager and PARAMS.gravity must be set before the init
        // methods copy PARAMS into their own params.
        mWManager = (WindowManager) mService.getSystemService(Context.WINDOW_SERVICE);
        PARAMS.gravity = Gravity.TOP | Gravity.LEFT;
        initPttButton();
        initPttPlayer();
        initOptions();
    }

    private void initPttButton() {
        mPttButton = new PTTButton(mService);
        mPttButton.setId(R.id.ptt_button_btn_record);
        mPttButton.setOnRecordingFinishedListener(this);
        mPttButton.setOnMovingListener(this);
        mPttButton.setOnDoubleTapListener(this);

        Resources res = mService.getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        int btnSize = res.getDimensionPixelSize(R.dimen.ptt_button_progress_bg_size);
        int callViewHeight = res.getDimensionPixelSize(R.dimen.call_view_height);
        // The system status bar height is looked up by name, and 0 is used when the resource is
        // not found.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarSize;
        if (resId > 0) {
            statusBarSize = res.getDimensionPixelSize(resId);
        } else {
            statusBarSize = 0;
        }
        mButtonParams = new LayoutParams();
        mButtonParams.copyFrom(PARAMS);
        // Example: width 1080, button 150, height 1920, status bar 75 and call view 200 give mMaxX
        // 930 and mMaxY 1695. The button then starts at x 930 on the right edge and y 1495, above
        // the call view area.
        mMaxX = width - btnSize;
        mButtonParams.x = mMaxX;
        mMaxY = height - btnSize - statusBarSize;
        mButtonParams.y = mMaxY - callViewHeight;
    }

    private void initPttPlayer() {
        mPttPlayer = new PTTPlayer(mService);
        mPttPlayer.setBackgroundColor(mService.getResources().getColor(R.color.app_bg_blue));
        mPttPlayer.setVisibility(View.GONE);
        mPttPlayer.setOnPlayerFinishedListener(new OnPlayerFinishedListener() {
            @Override
            public void onPlayerFinished() {
                hidePlayer();
            }
        });

        mPlayerLayout = new FrameLayout(mService);
        mPlayerLayout.addView(mPttPlayer, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void initOptions() {
        // Inflated with no parent because the panel becomes its own window in onDoubleTap.
        mOptionsView = LayoutInflater.from(mService).inflate(R.layout.view_ptt_options, null, false);
        mOptionsView.findViewById(R.id.ptt_options_open).setOnClickListener(this);
        mOptionsView.findViewById(R.id.ptt_options_close).setOnClickListener(this);
        mOptionsView.findViewById(R.id.ptt_options_end).setOnClickListener(this);
        mOptionsView.findViewById(R.id.ptt_options_hide).setOnClickListener(this);

        mOptionsParams = new LayoutParams();
        mOptionsParams.copyFrom(PARAMS);
        mOptionsParams.gravity = Gravity.CENTER;
        // Unlike the button, the panel is centered and focusable, so it can take focus and receive
        // the back key in the listener set in onDoubleTap.
        mOptionsParams.flags &= ~LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    @Override
    public void onRecordingFinished(String message) {
        // Only up to 20 characters are logged; substring is bounded by the length, so shorter
        // messages are logged whole.
        MyLog.i(TAG, "PTT message: " + message.substring(0, Math.min(20, message.length())) + "...");

        // The two marker strings only drive the loading indicator: ended starts it and error stops
        // it. Any other string is treated as the recorded message and sent.
        switch (message) {
            case PTTButton.MESSAGE_ENDED:
                mPttButton.setLoading(true);
                break;

            case PTTButton.MESSAGE_ERROR:
                mPttButton.setLoading(false);
                break;

            default:
                sendPtt(message);
                break;
        }
    }

    private void sendPtt(String message) {
        // When the socket is connected, the message goes as an emit extra to SocketService, and
        // loading is cleared right away without waiting for delivery.
        if (SocketService.isConnected()) {
            SocketPttEmit msg = new SocketPttEmit(message);
            mService.startService(new Intent(mService, SocketService.class)
                    .putExtra(Extras.EMIT_MESSAGE, msg));

            String sessionId = AppStatus.getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                // Analytics are recorded only with a non-empty session id, and the second argument
                // is true when the map is not the top screen.
                AnalyticsUtils.onPttSent(sessionId, !AppStatus.isMapOnTop(), null);
            }

            mPttButton.setLoading(false);

        } else {
            // Otherwise SocketService is started without an emit, and the message goes through a
            // network task. Loading is cleared on success and on error alike.
            mService.startService(new Intent(mService, SocketService.class));

            new TaskManager(
                    new TaskManager.OnTaskExecuted() {
                @Override
                public void onExecuted(BaseResponse result, NetworkTask task) {
                    mPttButton.setLoading(false);
                }

                @Override
                public void onError(ResponseError error, NetworkTask task) {
                    mPttButton.setLoading(false);
                }
            }).executeTask(new SendVoiceMessageTask(message));
        }
    }

    @Override
    public void onMoving(int deltaX, int deltaY) {
        // Each axis is checked on its own, so a drag past one edge still moves along the other.
        // Example: x 930 with mMaxX 930 and deltaX 10 gives 940, which is rejected, while a valid
        // y still changes.
        int newX = mButtonParams.x + deltaX;
        int newY = mButtonParams.y + deltaY;

        boolean hasMoved = false;
        if (canMoveHorizontal(newX)) {
            hasMoved = true;
            mButtonParams.x = newX;
        }
        if (canMoveVertical(newY)) {
            hasMoved = true;
            mButtonParams.y = newY;
        }
        if (hasMoved) {
            // The layout is updated only when at least one axis changed.
            mWManager.updateViewLayout(mPttButton, mButtonParams);
        }
    }

    private boolean canMoveVertical(int newY) {
        return newY >= 0 && newY <= mMaxY;
    }

    private boolean canMoveHorizontal(int newX) {
        return newX >= 0 && newX <= mMaxX;
    }

    @Override
    public void onDoubleTap() {
        // With an activity on top, a double tap does nothing.
        boolean isAppClosed = AppStatus.getActivityOnTop() == null;

        if (isAppClosed) {
            mWManager.addView(mOptionsView, mOptionsParams);// show options to user
            mOptionsView.requestFocus();
            mOptionsView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isHandled = false;
                    // Only the first back-key event removes the panel, since repeats are skipped
                    // and other keys are left unhandled.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        mWManager.removeView(mOptionsView);
                        isHandled = true;
                    }
                    return isHandled;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Open starts the map activity with NEW_TASK because the context is a service; end quits
        // the session; hide broadcasts ACTION_SWITCH_PTT. Close has no branch and only removes the
        // panel below.
        int id = v.getId();
        if (id == R.id.ptt_options_open) {
            mService.startActivity(
                    new Intent(mService, Config.getInstance().getMapActivity())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else if (id == R.id.ptt_options_end) {
            mService.quitSession();

        } else if (id == R.id.ptt_options_hide) {
            mService.sendBroadcast(new Intent(SessionStatusService.ACTION_SWITCH_PTT));

        }

        // After any of the four buttons the panel is detached, and the catch covers a panel that
        // the back key already removed.
        try {
            mWManager.removeView(mOptionsView); // close dialog
        } catch (IllegalArgumentException ignored) {}
    }
}
