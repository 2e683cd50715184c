/*
 * Turns off the lock screen with a KeyguardLock held in static state and turns it back on later.
 * reEnable does nothing unless disable has created a lock since the last reEnable, because it
 * clears the lock after use.
 */
package com.galrafen.u.ui.utils;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardUtils {

    private static KeyguardManager.KeyguardLock sKeyguardLock;
    private static boolean sIsEnabled;

    public static void disable(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        sKeyguardLock = keyguardManager.newKeyguardLock("MyKeyguardLock");
        sKeyguardLock.disableKeyguard();
        sIsEnabled = false;
    }

    public static void reEnable() {
        if (sKeyguardLock == null || sIsEnabled) return;
        sKeyguardLock.reenableKeyguard();
        sKeyguardLock = null;
        sIsEnabled = true;
    }
}
