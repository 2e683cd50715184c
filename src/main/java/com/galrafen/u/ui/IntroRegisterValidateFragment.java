/*
 * Asks the user to confirm the number held by IntroActivity, and on confirmation registers it
 * before the pager moves to the code page. The number is shown in onResume and again when the
 * pager selects this page, because the view can exist before the phone page stores a new number.
 * Cancel moves back one page without any request, and continue runs a RegisterTask with a progress
 * dialog. Both outcomes are sent to analytics, with the error message or with null on success, and
 * only success moves the pager forward.
 */
package com.galrafen.u.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.user.RegisterRequest;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.user.RegisterTask;
import com.galrafen.u.utils.AnalyticsUtils;

/**
 * Second register page: shows the number for confirmation. Continue registers it, so the server
 * texts the code; cancel goes back to the number.
 */
public class IntroRegisterValidateFragment extends IntroBaseFragment
        implements TaskManager.OnTaskExecuted, View.OnClickListener {

    private TextView mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_validate, container, false);
        mText = (TextView) view.findViewById(R.id.register_validate_text);
        view.findViewById(R.id.register_validate_cancel).setOnClickListener(this);
        view.findViewById(R.id.register_validate_continue).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showNumber();
    }

    @Override
    public void onFragmentSelected() {
        showNumber();
    }

    private void showNumber() {
        // onFragmentSelected can run before onCreateView or while detached, so both the view and
        // the activity are checked first.
        if (mText != null && getIntroActivity() != null) {
            IntroActivity activity = getIntroActivity();
            // With a prefix of 44 and a number of 7700900123, the string receives "+44
            // 7700900123".
            mText.setText(getString(R.string.register_is_right_number,
                    "+" + activity.getPhonePrefix() + " " + activity.getPhoneNumber()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_validate_cancel) {
            mOnNextScreen.onNextScreen(-1);
        } else {
            IntroActivity activity = getIntroActivity();
            new TaskManager(App.getProgressDialog(activity), this).executeTask(new RegisterTask(
                    new RegisterRequest(activity.getPhoneNumber(), activity.getPhonePrefix())));
        }
    }

    @Override
    public void onExecuted(BaseResponse response, NetworkTask task) {
        IntroActivity activity = getIntroActivity();
        AnalyticsUtils.onPhoneSent(activity.getPhoneNumber(), activity.getPhonePrefix(), null);
        mOnNextScreen.onNextScreen(1);
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {
        IntroActivity activity = getIntroActivity();
        AnalyticsUtils.onPhoneSent(activity.getPhoneNumber(), activity.getPhonePrefix(),
                error.getErrorMessage());
        Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
