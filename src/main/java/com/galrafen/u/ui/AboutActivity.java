/*
 * Inflates the about layout and fills its version text from the about_version string resource,
 * formatted with the app's version name.
 */
package com.galrafen.u.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galrafen.u.App;
import com.galrafen.u.R;

/**
 * Shows the app's version name and the copyright line.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView version = (TextView) findViewById(R.id.about_version);
        // The version name is passed as the format argument of the string resource.
        version.setText(getString(R.string.about_version, App.getApp().getVersionName()));
    }
}
