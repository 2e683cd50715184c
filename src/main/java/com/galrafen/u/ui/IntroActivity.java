/*
 * Entry screen that either skips the intro for a registered device or shows the registration
 * pager. With a saved device id and no IS_REGISTER extra, it launches the register-finish or
 * app-launch action depending on whether a user name is saved, starts a full contact sync and
 * finishes. Otherwise it starts a local sync on first run and pages through the phone, validate
 * and code fragments. Those fragments store phone details here, which survive recreation, and
 * advance through onNextScreen. Stepping past the last page finishes registration.
 */
package com.galrafen.u.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.services.SyncContactsService;
import com.galrafen.u.ui.views.MyCirclePageIndicator;
import com.galrafen.u.ui.views.MyViewPager;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends FragmentActivity implements IntroBaseFragment.OnNextIntroScreen {

    private static final String TAG = "IntroActivity";

    /**
     * Index 0 is the first pager page; it serves as the last page limit for the pager and
     * indicator, and as the start page once the intro was shown.
     */
    public static final int             REGISTER_SCREEN_INDEX = 0;

    /**
     * Both actions are sent with setPackage, so only this app's components can receive them.
     */
    private static final String         ACTION_REGISTER_FINISH =
            "com.galrafen.u.ACTION_REGISTER_FINISH";
    private static final String         ACTION_LAUNCH_APP =
            "com.galrafen.u.ACTION_LAUNCH_APP";

    private MyViewPager                 mPager;

    private String                      mPhoneNumber;
    private String                      mPhonePrefix;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i(TAG, "onCreate");

        if (savedInstanceState != null) {
            mPhoneNumber = savedInstanceState.getString("phone");
            mPhonePrefix = savedInstanceState.getString("prefix");
        }

        // The configured first screen is used only when the intro has not been shown yet.
        int initialScreen = Config.getInstance().getFirstIntroScreen();

        final Prefs prefs = new Prefs(this);

        if (!TextUtils.isEmpty(prefs.getDeviceId()) && !getIntent().
                getBooleanExtra(Extras.IS_REGISTER, false)) {
            // An empty user name leads to the register-finish action, and a saved one to the
            // app-launch action.
            if (TextUtils.isEmpty(prefs.getUserName())) {
                onRegisterFinished();
            } else {
                onStartApp();
            }

            Intent intent = new Intent(this, SyncContactsService.class);
            // The registered path starts the contact sync with TYPE_ALL, and a first run uses
            // TYPE_LOCAL.
            intent.putExtra(Extras.SYNC_TYPE, SyncContactsService.TYPE_ALL);
            startService(intent);

            finish();
        } else {
            if (prefs.isIntroShown()) {
                initialScreen = REGISTER_SCREEN_INDEX;
            } else {
                AnalyticsUtils.onFirstRun();

                Intent intent = new Intent(this, SyncContactsService.class);
                intent.putExtra(Extras.SYNC_TYPE, SyncContactsService.TYPE_LOCAL);
                startService(intent);
            }

            setContentView(R.layout.activity_intro);

            mPager = (MyViewPager) findViewById(R.id.pager);
            // A limit of 4 exceeds the three pages, so no fragment is torn down while the user
            // moves between them.
            mPager.setOffscreenPageLimit(4);
            mPager.setLastPage(REGISTER_SCREEN_INDEX);
            mPager.setAdapter(new IntroAdapter(getSupportFragmentManager()));

            MyCirclePageIndicator indicator =
                    (MyCirclePageIndicator) findViewById(R.id.indicator);
            indicator.setLastPage(REGISTER_SCREEN_INDEX);
            indicator.setViewPager(mPager);
            // Reaching page 0 marks the intro as shown, so later launches start on that page.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    MyLog.i(TAG, "onPageSelected: " + position);

                    if (position == REGISTER_SCREEN_INDEX) {
                        prefs.setIntroShown();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            indicator.setCurrentItem(initialScreen);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are written before super and restored in onCreate, and null values
        // round-trip as null.
        outState.putString("phone", mPhoneNumber);
        outState.putString("prefix", mPhonePrefix);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Going back through onNextScreen(-1) also calls onFragmentSelected on the earlier page,
        // and on page 0 the default back action runs.
        if (mPager.getCurrentItem() > 0) {
            onNextScreen(-1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i(TAG, "onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyLog.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        MyLog.i(TAG, "onResumeFragments");
    }

    @Override
    protected void onDestroy() {
        // Analytics are flushed only when a phone number was entered during this visit.
        if (mPhoneNumber != null) {
            AnalyticsUtils.flush();
        }

        super.onDestroy();

        MyLog.i(TAG, "onDestroy");
    }

    public void setPhoneDetails(String prefix, String phone) {
        mPhonePrefix = prefix;
        mPhoneNumber = phone;
    }

    public String getPhonePrefix() {
        return mPhonePrefix;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void onClickStartTutorial(View v) {
        // Jumps to page 1, the page after the register index.
        mPager.setCurrentItem(REGISTER_SCREEN_INDEX + 1);
    }

    @Override
    public void onNextScreen(int delta) {
        // Example with three pages: on page 2, a delta of +1 gives 3, which equals the count, so
        // registration finishes and the screen closes. From page 1, +1 gives 2, and that fragment
        // is notified before it is shown.
        int index = mPager.getCurrentItem() + delta;
        IntroAdapter adapter = (IntroAdapter) mPager.getAdapter();

        if (index < adapter.getCount()) {

            // instantiateItem answers the page's fragment that the pager shows, also the one
            // restored after recreation; getItem would make a new, unattached one.
            Fragment fragment = (Fragment) adapter.instantiateItem(mPager, index);

            if (fragment instanceof IntroBaseFragment) {
                ((IntroBaseFragment) fragment).onFragmentSelected();
            }

            mPager.setCurrentItem(index);

        } else if (index == adapter.getCount()) {
            onRegisterFinished();
            finish();
        }
    }

    private void onRegisterFinished() {
        // The IS_REGISTER extra is set to true on the register-finish intent.
        Intent intent = new Intent(ACTION_REGISTER_FINISH).putExtra(Extras.IS_REGISTER, true);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    private void onStartApp() {
        startActivity(new Intent(ACTION_LAUNCH_APP).setPackage(getPackageName()));
    }

    private static class IntroAdapter extends FragmentPagerAdapter {

        /**
         * The three fragments are created once, and getItem returns these instances.
         * FragmentPagerAdapter asks getItem only when the manager has no fragment for that page
         * yet.
         */
        private List<Fragment> mFragments = new ArrayList<>();


        public IntroAdapter(FragmentManager fm) {
            super(fm);

            IntroRegisterPhoneFragment phoneFrag = new IntroRegisterPhoneFragment();
            mFragments.add(phoneFrag);

            IntroRegisterValidateFragment validateFrag = new IntroRegisterValidateFragment();
            mFragments.add(validateFrag);

            IntroRegisterCodeFragment codeFrag = new IntroRegisterCodeFragment();
            mFragments.add(codeFrag);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
