/*
 * Checks, under Robolectric, what the app's manifest and packaged resources give at start: the
 * singletons the application sets up, its version name, three fonts, one string resource and the
 * launcher activity. A second test checks navigation to a map marker. It must hand the preferred
 * navigation package a geo URI with decimal points, even when the default locale writes commas.
 */
package com.galrafen.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.ui.IntroActivity;
import com.galrafen.u.user.UserConfig;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.Prefs;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsFromTheManifestAndThePackagedResources() throws Exception {
        // The cast holds only when the manifest names App as the application class that
        // Robolectric builds.
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(Config.getInstance() instanceof UserConfig);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(AnalyticsUtils.getMixpanel());
        assertEquals("2.0", app.getVersionName());
        // createFromAsset throws when an asset is missing, so each of these names must be packaged
        // under the assets.
        for (String font : new String[]{"nexa_bold.otf", "nexa_italic.otf", "nova_light_regular.otf"}) {
            assertNotNull(Typeface.createFromAsset(app.getAssets(), font));
        }
        // the given R's id, packaged by aapt under the same number
        assertEquals("localhost", app.getString(0x7f0700d0));

        // setPackage keeps resolution inside this app, so a launcher activity of another installed
        // package cannot answer.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(IntroActivity.class.getName(), info.activityInfo.name);
    }

    @Test
    public void navigationToAMarkerGivesTheNavigationAppDecimalPointsInAnyLanguage() {
        App app = (App) RuntimeEnvironment.getApplication();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "org.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // A package info with an ApplicationInfo is enough for the shadow package manager to list
        // it as installed, and the preference then names it as the navigation app.
        shadowOf(app.getPackageManager()).installPackage(maps);
        new Prefs(app).setPreferredNavPackage(maps.packageName);
        // The anonymous subclass builds a marker with id m1 at 32.1, 34.8 without any map behind
        // it.
        Marker marker = new Marker("m1", new MarkerOptions().position(new LatLng(32.1, 34.8))) {};
        Activity map = Robolectric.buildActivity(Activity.class).setup().get(); // the map, as it calls it

        Locale locale = Locale.getDefault();
        // Formatted with %f under this locale, 32.1 reads 32,100000, while the assertion below
        // wants 32.100000.
        Locale.setDefault(Locale.GERMANY); // a comma before the decimals
        try {
            LocationUtils.navigateTo(map, marker);
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when
            // navigateTo throws.
            Locale.setDefault(locale);
        }
        // The intent that navigateTo started from the activity; its package and data are checked
        // below.
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(maps.packageName, navigate.getPackage());
        assertEquals("geo:32.100000,34.800000", navigate.getDataString());
    }
}
