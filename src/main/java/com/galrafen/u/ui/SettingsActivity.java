/*
 * Settings screen: a toggle for the floating PTT button, a label for the preferred navigation app,
 * and links to profile, groups, about, feedback mail, sharing and the navigation-app chooser.
 * AppCustomization decides whether the PTT toggle and the groups button appear. The PTT flag lives
 * in Prefs. It is reread on each resume, and when flipped it is saved and a local
 * ACTION_PTT_CHANGED broadcast is sent.
 */
package com.galrafen.u.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.service.AppCustomization;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.views.IntentChooserDialog;
import com.galrafen.u.utils.Prefs;

public class SettingsActivity extends BaseActivity {

	/**
	 * In-memory copy of the Prefs flag, reloaded in onResume and flipped by switchPttSetting; the
	 * checkbox mirrors it.
	 */
	private boolean mIsPttEnabled;
    private CheckedTextView mPttCheckbox;
    private Prefs mPrefs;
    private TextView mTvNavAppSelected;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
        mPrefs = new Prefs(this);
		AppCustomization customization = Config.getInstance().getAppCustomizationOrDefault();
		mPttCheckbox = (CheckedTextView) findViewById(R.id.settings_floating_ptt);
		mTvNavAppSelected = (TextView) findViewById(R.id.settings_default_nav_app_selected);

        setupNavSelectedApp();

		// When PTT is disabled, the checkbox is hidden and has no listener, so the setting cannot
		// be changed from here.
		if (customization.isPttEnabled()) {
			mPttCheckbox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switchPttSetting();
				}
			});
		} else {
			mPttCheckbox.setVisibility(View.GONE);
		}
		boolean showGroups = customization.isGroupsEnabled();
		findViewById(R.id.settings_btn_groups).setVisibility(showGroups ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume, so a value changed elsewhere while paused is shown.
		mIsPttEnabled = mPrefs.getShowExternalPttBtn();
		managePttSetting();
	}

    /**
     * Shows the label of the preferred navigation application, or hides the view if there is none
     */
    private void setupNavSelectedApp() {
        String packageName = mPrefs.getPreferredNavigationPackage();
        if (TextUtils.isEmpty(packageName)) {
            mTvNavAppSelected.setVisibility(View.GONE);
        } else {
            PackageManager pm = getPackageManager();
            try {
                // If the saved package is no longer installed, this throws NameNotFoundException
                // and the label is hidden.
                ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                CharSequence label = info.loadLabel(pm);
                String text = getString(R.string.current_nav_app_format, label);
                mTvNavAppSelected.setText(text);
                mTvNavAppSelected.setVisibility(View.VISIBLE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                mTvNavAppSelected.setVisibility(View.GONE);
            }
        }
    }

	private void switchPttSetting() {
        // The value is flipped, saved, shown and only then broadcast, so anything that reads the
        // preference on the broadcast sees the new value.
        mIsPttEnabled = !mIsPttEnabled;
		mPrefs.setShowExternalPttBtn(mIsPttEnabled);
		managePttSetting();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SessionStatusService.ACTION_PTT_CHANGED));
	}

    /**
     * Sets the checked state of the PTT checkbox from the current setting
     */
	private void managePttSetting() {
		mPttCheckbox.setChecked(mIsPttEnabled);
	}

	public void onClickProfile(View v) {
		startActivity(new Intent(this, ProfileActivity.class));
	}

    public void onClickGroups(View v) {
        startActivity(new Intent(this, GroupsActivity.class));
    }

	public void onClickAbout(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public void onClickFeedback(View v) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// If no app handles the mailto intent, startActivity throws ActivityNotFoundException,
		// which is caught and shown as a toast.
		intent.setData(Uri.fromParts("mailto", getString(R.string.feedback_email), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
		}
	}

	public void onClickShare(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
		// A chooser is always shown, even when only one app can share text.
		startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
	}

    public void onClickNavigation (View view) {
        // The coordinates are zero because the callback uses only the chosen intent's package; a
        // null intent leaves the saved preference unchanged.
        LocationUtils.createNavigationIntent(this, 0d, 0d, new IntentChooserDialog.OnIntentSelectedListener() {
            @Override
            public void onIntentSelected(Intent intent) {
                if (intent != null) {
                    mPrefs.setPreferredNavPackage(intent.getPackage());
                    // Refreshes the label so the new choice shows without reopening the screen.
                    setupNavSelectedApp();
                }
            }
        });
    }
}
