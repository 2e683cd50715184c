/*
 * Robolectric tests for the profile and settings screens. Profile tests register a device with the
 * stub server and type a name. They run the picture flow through pickAndCrop: the chooser, a
 * content URI, and the crop screen writing a square image into its output. They then press
 * Continue through continueAndRead and compare the server's stored profile with Prefs. Other tests
 * check that a typed name or a crop result survives the screen being recreated, and that a blank
 * name is refused. Settings tests fake an installed navigation app and toggle push-to-talk against
 * a live SessionStatusService.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.models.session.SessionStatus;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A real image file of the given size, as a gallery or the crop screen leaves it. */
    private static void writeImage(File file, int w, int h) throws Exception {
        // A blank RGB image, so reading it back gives exactly the given size.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
    }

    /**
     * Gallery with a square crop: the chooser covers the screen, the picked image returns and the
     * crop screen writes the square into the output it was given. Answers the crop screen's start.
     */
    private ShadowActivity.IntentForResult pickAndCrop(ActivityController<ProfileActivity> c) throws Exception {
        ShadowActivity shadow = shadowOf(c.get());
        ((View) c.get().findViewById(R.id.profile_picture).getParent().getParent()).performClick();
        // The first item of the picture source dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser covers the screen, so the profile screen is paused and stopped, as it would
        // be on a device.
        c.pause().stop();
        File picked = new File(app.getCacheDir(), "picked.png");
        // A non-square 300x240 image, so that a square result shows the crop was applied.
        writeImage(picked, 300, 240);
        Uri content = Uri.parse("content://media/external/images/media/6");
        // Lets the content resolver open the picked file behind this URI.
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(picked));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));

        // The crop screen is started asynchronously after the picked image returns.
        Stub.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 240x240 square where the crop screen was told to save.
        writeImage(new File(out.getPath()), 240, 240);
        Thread.sleep(5); // the app names its temp files by the millisecond
        // Returned unanswered, so each caller can deliver the crop result in its own way.
        return crop;
    }

    /** Presses Continue and, once the screen has closed, answers the profile that the server holds. */
    private static JSONObject continueAndRead(ProfileActivity activity, String deviceId) throws Exception {
        activity.findViewById(R.id.profile_continue).performClick();
        Stub.waitFor(activity::isFinishing);
        // The device id goes URL-encoded as a query parameter; only the reply's payload is
        // returned.
        return Stub.call("GET", "api/user/profile?deviceId=" + URLEncoder.encode(deviceId, "UTF-8"), null)
                .getJSONObject("payload");
    }

    @Test
    public void registeredUserSendsNameAndCroppedPictureThenOpensTheMap() throws Exception {
        Stub.start();
        String deviceId = Stub.register("972", "526000601");
        Prefs prefs = new Prefs(app);
        prefs.setDeviceId(deviceId);

        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
                new Intent("com.galrafen.u.ACTION_REGISTER_FINISH").putExtra("is_register", true)).setup();
        ProfileActivity activity = c.get();
        ShadowActivity shadow = shadowOf(activity);
        // a new name on each run: the server keeps its users while it runs
        String name = "Dana " + System.currentTimeMillis();
        ((EditText) activity.findViewById(R.id.profile_name)).setText(name);

        Intent crop = pickAndCrop(c).intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Answers the crop with the same output URI it was given.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // Restart and resume mirror the pause and stop done in pickAndCrop.
        c.restart().resume();

        JSONObject profile = continueAndRead(activity, deviceId);
        assertEquals(name, profile.getString("name"));
        assertEquals(name, prefs.getUserName());
        assertEquals(profile.getString("pictureUrl"), prefs.getUserPicUrl());
        // The crop wrote 240x240, but the uploaded picture is 200x200, so the app scales it down
        // before sending.
        BufferedImage sent = ImageIO.read(new URL(prefs.getUserPicUrl()));
        assertEquals(200, sent.getWidth());
        assertEquals(200, sent.getHeight());
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Config.getInstance().getMapActivity().getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNameTypedBeforeTheScreenIsRecreatedIsStillSent() throws Exception {
        Stub.start();
        String deviceId = Stub.register("972", "526000603");
        Prefs prefs = new Prefs(app);
        prefs.setDeviceId(deviceId);
        // A stored name "Dana" prefills the field; the name typed before recreation must replace
        // it.
        prefs.setPhoneNumber("0526000603");
        prefs.setUserName("Dana");
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        String name = "Dana " + System.currentTimeMillis();
        ((EditText) c.get().findViewById(R.id.profile_name)).setText(name);

        // the system recreates the screen while the user is away, e.g. in the camera
        c.recreate();
        ProfileActivity activity = c.get();
        JSONObject profile = continueAndRead(activity, deviceId);
        assertEquals(name, profile.getString("name"));
        assertEquals(name, prefs.getUserName());
    }

    @Test
    public void aPictureCroppedWhileTheScreenTurnedIsTaken() throws Exception {
        new Prefs(app).setPhoneNumber("0526000604");
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        ShadowActivity.IntentForResult crop = pickAndCrop(c);

        // the screen turns while the crop screen is open: the profile screen is recreated
        c.recreate();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result goes to the new instance under the old request code, as after a real
        // rotation.
        shadowOf(c.get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The 240 px square is again stored at 200 px.
        assertEquals(200, ImageIO.read(c.get().getPicFile()).getWidth());
    }

    @Test
    public void emptyNameIsRefusedAndNothingIsSent() {
        new Prefs(app).setPhoneNumber("0526000602");
        ProfileActivity activity = Robolectric.setupActivity(ProfileActivity.class);
        ((EditText) activity.findViewById(R.id.profile_name)).setText("   ");
        activity.findViewById(R.id.profile_continue).performClick();
        assertEquals("Name field can't be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Refusing the name starts no screen and leaves this one open.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chosenNavigationAppIsStoredAndShown() {
        // Installs a fake app whose activity handles VIEW intents with the geo scheme, so it is
        // offered as a navigation app.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo nav = new PackageInfo();
        nav.packageName = "org.example.navigator";
        nav.applicationInfo = new ApplicationInfo();
        nav.applicationInfo.packageName = nav.packageName;
        nav.applicationInfo.nonLocalizedLabel = "Navigator";
        pm.installPackage(nav);
        ComponentName main = new ComponentName(nav.packageName, nav.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        pm.addIntentFilterForActivity(main, geo);

        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        TextView selected = activity.findViewById(R.id.settings_default_nav_app_selected);
        // No navigation app is shown until one is chosen.
        assertEquals(View.GONE, selected.getVisibility());
        ((View) selected.getParent()).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        GridView grid = (GridView) shadowOf((AlertDialog) chooser).getView();
        // Idling lets the grid lay out its children before getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        assertFalse(chooser.isShowing());
        // The choice is stored by package name and shown by its label.
        assertEquals(nav.packageName, new Prefs(app).getPreferredNavigationPackage());
        assertEquals(View.VISIBLE, selected.getVisibility());
        assertEquals("Now: Navigator", selected.getText().toString());
    }

    @Test
    public void pttSwitchStoresItsStateAndTellsTheSessionService() {
        // the service's push-to-talk button reads its tone's length, as a media player would
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // An empty status payload gives the service a session to work with without polling a
        // server.
        AppStatus.setSessionStatus(new Gson().fromJson("{payload:{}}", SessionStatus.class));
        ServiceController<SessionStatusService> sc = Robolectric.buildService(SessionStatusService.class).create();
        SessionStatusService service = sc.get();
        try {
            SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
            // Idling lets the settings screen reach the service before the switch's state is read.
            shadowOf(Looper.getMainLooper()).idle();
            CheckedTextView ptt = activity.findViewById(R.id.settings_floating_ptt);
            assertTrue(ptt.isChecked());
            // The foreground notification before the toggle, for comparison after.
            Notification before = shadowOf(service).getLastForegroundNotification();

            ptt.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(ptt.isChecked());
            assertFalse(new Prefs(app).getShowExternalPttBtn());
            // the service posts its ongoing notification again
            assertNotSame(before, shadowOf(service).getLastForegroundNotification());
        } finally {
            sc.destroy();
            AppStatus.setSessionStatus(null);
        }
    }
}
