package com.galrafen.u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;

import com.galrafen.u.ui.IntroActivity;
import com.galrafen.u.user.UserConfig;
import com.galrafen.u.utils.AnalyticsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsFromTheManifestAndThePackagedResources() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(Config.getInstance() instanceof UserConfig);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(AnalyticsUtils.getMixpanel());
        assertEquals("2.0", app.getVersionName());
        for (String font : new String[]{"nexa_bold.otf", "nexa_italic.otf", "nova_light_regular.otf"}) {
            assertNotNull(Typeface.createFromAsset(app.getAssets(), font));
        }
        // the given R's id, packaged by aapt under the same number
        assertEquals("localhost", app.getString(0x7f0700d0));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(IntroActivity.class.getName(), info.activityInfo.name);
    }
}
