package com.galrafen.u.utils;

import android.content.Context;
import android.content.Intent;

import com.galrafen.u.App;
import com.galrafen.u.R;

/**
 * Sharing the current session's invitation outside the app.
 */
public class SocialUtils {

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * The invitation text with the join link https://host/join/sessionId:deviceId, the form
     * MapActivity.manageIntent parses.
     */
    public static String getShareText(Context context) {
        String link = "https://" + context.getString(R.string.intent_host) + "/"
                + context.getString(R.string.join_prefix) + "/"
                + AppStatus.getSessionId() + ":" + AppStatus.getDeviceId();
        return context.getString(R.string.whatsapp_invite, link);
    }

    /**
     * Shares the text through WhatsApp. Returns false when WhatsApp is not installed.
     */
    public static boolean sendWhatsApp(Context context, String text) {
        if (!App.getApp().isAppInstalled(WHATSAPP_PACKAGE)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WHATSAPP_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(intent);
        return true;
    }
}
