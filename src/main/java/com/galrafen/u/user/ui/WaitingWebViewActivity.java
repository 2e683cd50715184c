/*
 * Shows the current service's waiting web page until a session starts, then hands over to
 * UserMapActivity. A session is noticed through the ACTION_SESSION_START local broadcast, which is
 * received only between onStart and onStop. It is also caught by the check in onResume, which
 * covers a session id stored while the receiver was unregistered. When the page first finishes
 * loading, a JavaScript call passes it the server URL, device id and service id.
 */
package com.galrafen.u.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.galrafen.u.Config;
import com.galrafen.u.network.NetworkUtils;
import com.galrafen.u.ui.BaseActivity;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.ui.WebViewFragment;
import com.galrafen.u.user.R;
import com.galrafen.u.user.databinding.ActivityWaitingBinding;
import com.galrafen.u.utils.AppStatus;

public class WaitingWebViewActivity extends BaseActivity implements WebViewFragment.WebViewListener {
    /**
     * The try/catch inside the script swallows the error a page without startWithParams would
     * throw.
     */
    private static final String JS_START_FORMAT = "javascript: try{startWithParams('%s', '%s', '%s')} catch(err){}";
    private boolean mIsStarted;

    private BroadcastReceiver mSessionStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSessionActive();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityWaitingBinding binder = DataBindingUtil.setContentView(this, R.layout.activity_waiting);

        // Requires Config to hold an app customization before this activity starts.
        final String webViewData = Config.getInstance().getAppCustomization().getWebViewData();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(binder.content.getId(), WebViewFragment.newInstance(webViewData));
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppStatus.getSessionId() != null) {
            onSessionActive();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(MapActivity.ACTION_SESSION_START);
        LocalBroadcastManager.getInstance(this).registerReceiver(mSessionStartReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSessionStartReceiver);
    }

    private void onSessionActive() {
        Intent intent = new Intent(this, UserMapActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // mIsStarted limits the start call to the first finished load, so later page loads in this
        // view don't repeat it.
        if (!mIsStarted) {
            mIsStarted = true;
            view.loadUrl(String.format(JS_START_FORMAT, escapeJs(NetworkUtils.getServerUrl(true)), escapeJs(AppStatus.getDeviceId()), escapeJs(AppStatus.getServiceId())));
        }
    }

    // Escapes a value placed inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            // A null value stays null, and String.format then prints the word null inside the
            // quotes.
            return null;
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before a quote would itself be doubled, turning it's into it\\'s and closing the
        // string early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself.
        return false;
    }
}
