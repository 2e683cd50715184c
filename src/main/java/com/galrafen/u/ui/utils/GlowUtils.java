/*
 * Gives a pressed, enabled TextView a 15-pixel glow in its default text color, and removes the
 * shadow otherwise.
 */
package com.galrafen.u.ui.utils;

import android.widget.TextView;

public class GlowUtils {
    public static void drawableStateChanged(TextView view) {
        if (view.isPressed() && view.isEnabled()) {
            view.setShadowLayer(15, 0, 0, view.getTextColors().getDefaultColor());
        } else {
            view.setShadowLayer(0, 0, 0, 0);
        }
    }
}
