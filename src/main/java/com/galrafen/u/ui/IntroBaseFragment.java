package com.galrafen.u.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page of the intro pager. The hosting activity moves the pager when a page asks for it.
 */
public class IntroBaseFragment extends Fragment {

    public interface OnNextIntroScreen {
        void onNextScreen(int delta);
    }

    protected OnNextIntroScreen mOnNextScreen;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnNextScreen = (OnNextIntroScreen) context;
    }

    /**
     * Called just before the pager moves to this page. The page may not be attached yet (the
     * adapter's instance after a recreation), so overrides check for a view first.
     */
    public void onFragmentSelected() {
    }

    protected IntroActivity getIntroActivity() {
        return (IntroActivity) getActivity();
    }
}
