/*
 * The title, message and buttons are filled in show(state, message) rather than in the
 * constructor, because the label of the second button depends on the upgrade state.
 */
package com.galrafen.u.ui.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galrafen.u.R;
import com.galrafen.u.models.user.UpgradeState;

/**
 * Asks to upgrade the app. Upgrade opens the store page; every button cancels the dialog, so the
 * cancel listener decides what follows (UPGRADE_EXIT: the app closes).
 */
public class UpgradeDialog extends AlertDialog {

    public UpgradeDialog(Context context) {
        super(context);
    }

    public void show(UpgradeState state, String message) {
        final Context context = getContext();
        setTitle(R.string.upgrade_title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.upgrade), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The store is asked to open before cancel(), so the cancel listener runs
                // afterwards even when the state is UPGRADE_EXIT.
                openStore(context);
                cancel();
            }
        });
        // Any state other than UPGRADE_EXIT, null included, gets the continue label.
        int other = state == UpgradeState.UPGRADE_EXIT ? R.string.exit : R.string.continue_;
        setButton(BUTTON_NEGATIVE, context.getString(other), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        show();
    }

    private static void openStore(Context context) {
        String id = context.getPackageName();
        try {
            // The market: link is tried first; when no app handles it, the same details page for
            // this package name is opened on the web instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
