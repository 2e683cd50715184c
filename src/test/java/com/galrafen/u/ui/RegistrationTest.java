/*
 * Tests of IntroActivity registration against the stub server. A new number is confirmed by an SMS
 * built as a raw PDU and broadcast as Android delivers it, a wrong code shows the server's error,
 * a device already holding an id is routed to the map or its profile, typing still works after the
 * activity is recreated, and MyViewPager draws with one page. enterPhone and typePhone walk the
 * pager from page 0 to page 2, and assertStarted checks the next activity's action, its resolved
 * screen, the is_register extra and that the activity finishes.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Telephony;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.location.CountryPrefixUtils.CountryPrefix;
import com.galrafen.u.ui.views.MyViewPager;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Action of the intent that opens the profile after registration; is_register is expected true
     * only with it.
     */
    private static final String REGISTER_FINISH = "com.galrafen.u.ACTION_REGISTER_FINISH";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Prefs mPrefs = new Prefs(mApp);

    @Test
    public void aNewUserRegistersWithTheCodeFromTheSms() throws Exception {
        // Typed with dashes, the number is shown with them removed after "+972 ".
        IntroActivity activity = enterPhone("050-555-0005");
        assertEquals("We will text a code to +972 0505550005",
                ((TextView) activity.findViewById(R.id.register_validate_text)).getText().toString());

        // the carrier's SMS, as Android hands it to the receivers of SMS_RECEIVED
        byte[] pdu = deliverPdu("15550100", Stub.smsText("505550005"));
        // The PDUs go in the "pdus" extra and the encoding in "format", as receivers of
        // SMS_RECEIVED read them.
        mApp.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        Stub.waitFor(activity::isFinishing);

        // The device id is eight lowercase hex digits, then "+972" and the number without its
        // leading zero.
        assertTrue(mPrefs.getDeviceId().matches("[0-9a-f]{8}\\+972505550005"));
        assertEquals(mPrefs.getDeviceId(), AppStatus.getDeviceId());
        assertEquals("0505550005", mPrefs.getPhoneNumber());
        assertEquals("972", mPrefs.getCountryCode());
        assertStarted(activity, REGISTER_FINISH, ProfileActivity.class);
    }

    @Test
    public void aWrongCodeShowsTheServersErrorAndStoresNothing() throws Exception {
        IntroActivity activity = enterPhone("0505550015");
        // Picks a code that differs from the one the stub expects: 2222 if that one is 1111,
        // otherwise 1111.
        String wrong = Stub.smsCode("505550015").equals("1111") ? "2222" : "1111";
        ((EditText) activity.findViewById(R.id.register_code_text)).setText(wrong);
        activity.findViewById(R.id.register_code_finish).performClick();
        Stub.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
        // A failed check leaves no id, no finish and no started activity.
        assertNull(mPrefs.getDeviceId());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDeviceWithAnIdGoesToTheMapOrToItsProfile() {
        // With both id and name stored, the intro goes straight to the map with the launch action
        // and no is_register.
        mPrefs.setDeviceId("0a0b0c0d+972505550025");
        mPrefs.setUserName("Dana");
        IntroActivity named = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertStarted(named, "com.galrafen.u.ACTION_LAUNCH_APP", UserMapActivity.class);

        // Without a name the same id leads to the profile as after registration.
        mPrefs.setUserName(null);
        IntroActivity unnamed = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertStarted(unnamed, REGISTER_FINISH, ProfileActivity.class);
    }

    @Test
    public void afterTheScreenTurnsTheNumberPageShowsTheTypedNumber() {
        ActivityController<IntroActivity> c = Robolectric.buildActivity(IntroActivity.class).setup();
        // Recreated before typing, so the prefix list, the phone field and the page change must
        // work on the new instance.
        c.recreate();
        typePhone(c.get(), "0505550035");
        assertEquals("We will text a code to +972 0505550035",
                ((TextView) c.get().findViewById(R.id.register_validate_text)).getText().toString());
    }

    @Test
    public void aPagerWithOnePageDraws() {
        MyViewPager pager = new MyViewPager(mApp, null);
        // The adapter supplies only a count and view matching; the test passes if layout and draw
        // throw nothing.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.layout(0, 0, 480, 800);
        pager.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    /** Picks +972, types the phone and confirms it: the server has texted the code. */
    private static IntroActivity enterPhone(String phone) throws Exception {
        // The stub must run before the activity talks to the server.
        Stub.start();
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        typePhone(activity, phone);
        activity.findViewById(R.id.register_validate_continue).performClick();
        // Page 2 appears only after the server answers the request for a code, hence the wait.
        Stub.waitFor(() -> pager.getCurrentItem() == 2);
        return activity;
    }

    /** Picks +972 and types the phone: the pager moves on to the number's page. */
    private static void typePhone(IntroActivity activity, String phone) {
        Spinner prefix = activity.findViewById(R.id.register_prefix);
        // No break: if several entries had the value 972 the last one would stay selected.
        for (int i = 0; i < prefix.getCount(); i++) {
            if (((CountryPrefix) prefix.getItemAtPosition(i)).getValue().equals("972")) {
                prefix.setSelection(i);
            }
        }
        ((EditText) activity.findViewById(R.id.register_phone)).setText(phone);
        activity.findViewById(R.id.register_phone_continue).performClick();
        // The continue button must have moved the pager to page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    private void assertStarted(Activity activity, String action, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(screen.getName(),
                mApp.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // is_register must be true exactly when the action is REGISTER_FINISH, and false (its
        // default) otherwise.
        assertEquals(REGISTER_FINISH.equals(action), started.getBooleanExtra("is_register", false));
        assertTrue(activity.isFinishing());
    }

    /** A GSM SMS-DELIVER PDU from an international number, its text in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        // Type of address for the international number.
        pdu.write(0x91);
        // Digits are packed two per byte with the pair swapped, and an odd count is padded with F;
        // "15550100" gives 0x51, 0x55, 0x10, 0x00.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt(digits.substring(i + 1, i + 2) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0, 0, 0, 0}); // 2024-01-01 00:00:00 UTC
        // UCS-2 text is big-endian UTF-16, and the length byte before it is the count of these
        // bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
