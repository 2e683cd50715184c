/*
 * Verifies the code texted to the number stored by the earlier pages, then saves the device id
 * that the server returns. A code reaches verify either from a local broadcast with SmsReceiver's
 * action, delivered only while the page is resumed, or from a tap on finish once the text is four
 * digits. verify checks mIsVerifying, keeps the code for analytics and runs a VerifyTask through
 * TaskManager with a progress dialog. onExecuted stores the device id, phone and country code in
 * Prefs and AppStatus and moves the pager on, while onError clears the flag so the user can try
 * again.
 */
package com.galrafen.u.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.user.VerifyRequest;
import com.galrafen.u.models.user.VerifyResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.user.VerifyTask;
import com.galrafen.u.receiver.SmsReceiver;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import java.util.Locale;

/**
 * Last register page: the 4-digit code, filled in from the SMS or typed, is verified and the
 * device id that the server answers is stored.
 */
public class IntroRegisterCodeFragment extends IntroBaseFragment
        implements TaskManager.OnTaskExecuted {

    private EditText mCodeText;
    /**
     * The last code sent, read only by the analytics calls in onExecuted and onError.
     */
    private int mCode;
    // Set while a verify is running, so the SMS and a tap do not send it twice.
    private boolean mIsVerifying;

    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Minus one, the default when the extra is missing, means the SMS could not be read;
            // the user can still type the code.
            int code = intent.getIntExtra(Extras.SMS_VERIFICATION_CODE, -1);
            if (code == -1) {
                Toast.makeText(context, R.string.sms_auto_failed, Toast.LENGTH_SHORT).show();
            } else {
                // The field is filled before verify so the user sees the code, and verify returns
                // early if a verify is already running.
                mCodeText.setText(format(code));
                verify(code);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_code, container, false);
        mCodeText = (EditText) view.findViewById(R.id.register_code_text);
        view.findViewById(R.id.register_code_finish).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = mCodeText.getText().toString().trim();
                        // After trimming, the text must be exactly four digits: "12345" or "12a4"
                        // only show the invalid-code toast.
                        if (text.matches("\\d{4}")) {
                            verify(Integer.parseInt(text));
                        } else {
                            Toast.makeText(getActivity(), R.string.register_invalid_code,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so a code broadcast while the page is paused
        // does not reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSmsReceiver,
                new IntentFilter(SmsReceiver.ACTION_VERIFICATION_CODE));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSmsReceiver);
        super.onPause();
    }

    // The SMS code is parsed as a number, so a leading zero is put back: 123 is sent as "0123".
    private static String format(int code) {
        return String.format(Locale.US, "%04d", code);
    }

    private void verify(int code) {
        if (mIsVerifying) {
            return;
        }
        mIsVerifying = true;
        mCode = code;
        // The phone number and prefix come from IntroActivity, where the phone page stored them.
        IntroActivity activity = getIntroActivity();
        new TaskManager(App.getProgressDialog(activity), this).executeTask(new VerifyTask(
                new VerifyRequest(activity.getPhoneNumber(), activity.getPhonePrefix(),
                        format(code))));
    }

    @Override
    public void onExecuted(BaseResponse response, NetworkTask task) {
        String deviceId = ((VerifyResponse) response).getDeviceId();
        IntroActivity activity = getIntroActivity();
        Prefs prefs = new Prefs(activity);
        prefs.setDeviceId(deviceId);
        prefs.setPhoneNumber(activity.getPhoneNumber());
        prefs.setCountryCode(activity.getPhonePrefix());
        AppStatus.setDeviceId(deviceId);
        // mIsVerifying stays set after success, so a late SMS cannot send a second verify.
        AnalyticsUtils.onCodeSent(mCode, null);
        mOnNextScreen.onNextScreen(1);
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {
        // Clearing the flag only on error lets a new code be sent after a failure.
        mIsVerifying = false;
        AnalyticsUtils.onCodeSent(mCode, error.getErrorMessage());
        Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
