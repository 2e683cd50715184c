package com.galrafen.u.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.AppEventsLogger;
import com.galrafen.u.R;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

public class BaseActivity extends FragmentActivity {
    private static final String TAG_LIFECYCLE = "LifeCycle";

    public static final String ACTION_ON_RESUME = "com.galrafen.u.ACTION_ON_RESUME";
    public static final String ACTION_ON_STOP = "com.galrafen.u.ACTION_ON_STOP";
    /**
     * Simple class name of the concrete subclass, used both for logging and for the top-activity
     * check.
     */
    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i(TAG_LIFECYCLE, "onCreate --> " + TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.i(TAG_LIFECYCLE, "onNewIntent --> " + TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG_LIFECYCLE, "onActivityResult --> " + TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i(TAG_LIFECYCLE, "onResume --> " + TAG);

        // The name stays recorded as on top from onResume until onPause clears it, and isVisible
        // depends on that.
        AppStatus.setActivityOnTop(getClass().getSimpleName());
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification this app has posted is cleared whenever any of its activities
        // resumes.
        manager.cancelAll();

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_ON_RESUME));

        AppEventsLogger.activateApp(this, getString(R.string.fbApplicationId));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyLog.i(TAG_LIFECYCLE, "onRestart --> " + TAG);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(TAG_LIFECYCLE, "onPause --> " + TAG);
        AppStatus.setActivityOnTop(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyLog.i(TAG_LIFECYCLE, "onStart --> " + TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i(TAG_LIFECYCLE, "onStop --> " + TAG);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_ON_STOP));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG_LIFECYCLE, "onDestroy --> " + TAG);
    }

    /**
     * Without a stored device id, the activity restarts the app at IntroActivity in a fresh task
     * and finishes itself. Callers must stop their setup when this returns false.
     */
    protected boolean checkDeviceId() {
        Prefs prefs = new Prefs(this);
        String deviceId = prefs.getDeviceId();
        if (deviceId == null) {
            Intent intent = new Intent(this, IntroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return false;
        }

        return true;
    }

    public boolean isVisible() {
        return !TextUtils.isEmpty(TAG) && TAG.equals(AppStatus.getActivityOnTop());
    }

}
