/*
 * Makes sure the device holds a Google Cloud Messaging registration id and that the app's server
 * knows it. checkGCM first checks Google Play services on the calling activity. It then caches the
 * default shared preferences in a static field and starts a background thread. That thread reads
 * the saved id, requests a new one if none is saved or the app version changed, saves it, and
 * sends it to the server when it differs from the id the server reported. The private helpers read
 * and write that static preferences field, so checkGCM must have run first; clearRegId opens the
 * preferences itself.
 */
package com.galrafen.u.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galrafen.u.models.user.GcmRequest;
import com.galrafen.u.network.user.GCMPushIdTask;
import com.galrafen.u.utils.MyLog;

import java.io.IOException;

public class GCMUtils {
    private static final String TAG = GCMUtils.class.getSimpleName();

    /**
     * getNewRegId makes at most this many register attempts, each preceded by a THREAD_SLEEP_TIME
     * pause.
     */
    private static final int MAX_RETRIES = 3;
    protected static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Pause in milliseconds before each registration attempt, so three failing attempts take at
     * least 15 seconds of sleep.
     */
    private static final long THREAD_SLEEP_TIME = 5 * 1000;

    /**
     * Request code handed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PREF_REGISTRATION_ID = "gcmRegistrationId";
    private static final String PREF_VERSION_NUM = "gcmAppVersionNum";

    /**
     * Assigned by checkGCM only after Play services pass the check; until then it is null and
     * getPrefRegId, savePrefRegId and isNewVersion would throw NullPointerException.
     */
    private static SharedPreferences sPrefs;

    /**
     * Returns only whether Play services are usable; the registration finishes later on the
     * started thread, so true does not mean an id was obtained or sent.
     */
    public static boolean checkGCM(Activity source, final String serverRegId) {
        boolean result = false;
        if (isPlayServicesAvailable(source)) {
            result = true;
            MyLog.d(TAG, "server RegId: " + serverRegId);
            // The background thread gets the application context, not the activity, for
            // preferences, registration and the server call.
            final Context context = source.getApplicationContext();
            sPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    String regId = getSavedRegId(context);
                    MyLog.d(TAG, "saved RegId: " + regId);
                    if (TextUtils.isEmpty(regId)) {
                        regId = getNewRegId(context);
                    }
                    if (!TextUtils.isEmpty(regId)) {
                        savePrefRegId(regId);
                        // A server id equal to the local one skips the send; a null serverRegId
                        // never equals, so the id is always sent in that case.
                        if (!regId.equals(serverRegId)) {
                            registerToServer(regId, context);
                        }
                    }
                }
            });
            t.start();
        }
        return result;
    }

    private static boolean isPlayServicesAvailable(Activity source) {
        boolean result = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(source);
        // Any non-success code returns false and starts no thread; recoverable codes also show the
        // Play services dialog on the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            result = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil
                        .getErrorDialog(resultCode, source, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                MyLog.d(TAG, "This device is not supported.");
            }
        }
        return result;
    }

    /**
     * After a version change this returns "" and clears the saved id, so that a fresh id is
     * requested now and on later runs until one is had. isNewVersion also stores the new version
     * code, so a second call returns false.
     */
    private static String getSavedRegId(Context context) {
        String regId = "";
        if (isNewVersion(context)) {
            MyLog.d(TAG, "App version changed.");
            savePrefRegId("");
        } else {
            regId = getPrefRegId();
            if (TextUtils.isEmpty(regId)) {
                MyLog.d(TAG, "Registration not found.");
                regId = "";
            }
        }
        return regId;
    }

    private static String getNewRegId(Context context) {
        String regId = "";
        // register is a blocking network call, which is why this runs only on the thread started
        // by checkGCM.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        int i = 0;
        do {
            try {
                Thread.sleep(THREAD_SLEEP_TIME);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                regId = gcm.register(SENDER_ID);
                Log.d(TAG, "New regId: " + regId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            i++;
        } while ((i < MAX_RETRIES) && TextUtils.isEmpty(regId));
        return regId;
    }

    private static void registerToServer(String regId, Context context) {
        boolean result = false;
        GcmRequest request = new GcmRequest(regId);
        GCMPushIdTask task = new GCMPushIdTask(request);
        try {
            // An IOException from the task leaves result false, so onRegistered is not reached.
            result = task.getResult().isSuccess();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MyLog.d(TAG, "regId sent to server: " + result);

        if (result) {
            onRegistered(context);
        }
    }

    private static void onRegistered(Context context) {

    }

    private static String getPrefRegId() {
        return sPrefs.getString(PREF_REGISTRATION_ID, "");
    }

    private static void savePrefRegId(String regId) {
        sPrefs.edit().putString(PREF_REGISTRATION_ID, regId).apply();
    }

    private static boolean isNewVersion(Context context) {
        // -1 is the default when no version has been stored, so a first run counts as a new
        // version and the saved id is cleared.
        int lastVersion = sPrefs.getInt(PREF_VERSION_NUM, -1);
        int versionCode = getAppVersion(context);
        boolean isNew = (lastVersion != versionCode);
        if (isNew) {
            sPrefs.edit().putInt(PREF_VERSION_NUM, versionCode).apply();
        }
        return isNew;
    }

    private static int getAppVersion(Context context) {
        // Stays 0 if the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds its own preferences handle, so it works even before checkGCM has set sPrefs;
     * GcmBroadcastReceiver calls it for broadcasts from GCM_REMOVE_ID.
     */
    public static void clearRegId(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_REGISTRATION_ID, null).apply();
    }
}
