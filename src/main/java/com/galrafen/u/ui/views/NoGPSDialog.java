/*
 * An AlertDialog built entirely in its constructor, with title, message and two buttons, so
 * callers only need to show it.
 */
package com.galrafen.u.ui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.galrafen.u.R;

/**
 * Tells that location is off; enable opens the location settings.
 */
public class NoGPSDialog extends AlertDialog {

    public NoGPSDialog(final Context context) {
        super(context);
        setTitle(R.string.dialog_no_gps_title);
        setMessage(context.getString(R.string.dialog_no_gps_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.enable), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context passed to the
                // constructor must be one that can start activities on its own.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        // The cast picks the DialogInterface.OnClickListener overload over the Message one; with a
        // null listener the button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }
}
