/*
 * Application base class that, when the process starts, stores itself as the static instance and
 * builds the Config supplied by the subclass. It then starts a Mint session with the config's key,
 * replaces the platform default typefaces, and records the version code. After an upgrade it also
 * clears old marker files. Last, it configures the shared image loader and starts analytics. Other
 * code reaches this state through getApp() and the getters, so they return real values only after
 * onCreate has run.
 */
package com.galrafen.u;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.galrafen.u.ui.utils.BitmapUtils;
import com.galrafen.u.ui.views.AppProgressDialog;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.FileUtils;
import com.galrafen.u.utils.Prefs;
import com.splunk.mint.Mint;

import java.io.File;
import java.lang.reflect.Field;

public abstract class App extends Application {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Null until onCreate assigns it, so getApp() and Config.getInstance() need onCreate to have
     * run.
     */
    private static App sSelf;

    DisplayImageOptions mImageOptions;

    private Config mConfig;
    private int mVersionCode;
    private String mVersionName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other steps so that getApp() already works from anything they call.
        sSelf = this;
        // The config must exist before Mint starts, because the session key is read from it.
        mConfig = initConfig();
        Mint.initAndStartSession(this, mConfig.mintApiKey());
        setDefaultFonts();
        isNewVersion();
        initImageLoader();

        AnalyticsUtils.init(this);
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * Each concrete application supplies this. It must not return null, because onCreate reads
     * mintApiKey() from the result right away.
     */
    @NonNull
    protected abstract Config initConfig();

    private void initImageLoader() {
        mImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true)
                .build();
        // getExternalCacheDir() returns null when external storage is not usable, so the internal
        // cache directory is the fallback.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }

        // The disk cache has no size limit. The options built above become the defaults for any
        // display call that passes none.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(mImageOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public DisplayImageOptions getImageOptions() {
        return mImageOptions;
    }

    public DisplayImageOptions.Builder getRoundImageOptions() {
        return getRoundImageOptions(null);
    }


    /**
     * Returns an unbuilt builder, so callers can add options before build(). It copies
     * mImageOptions, so initImageLoader must have run first. It adds a pre-processor that rounds
     * each decoded bitmap, using the given size when it is not null. A null bitmap passes through
     * as null.
     */
    public DisplayImageOptions.Builder getRoundImageOptions(final Integer size) {
        return new DisplayImageOptions.Builder()
                .cloneFrom(getImageOptions())
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        if (bitmap == null) {
                            return null;
                        }
                        return size == null ? BitmapUtils.roundBitmap(bitmap) : BitmapUtils.roundBitmap(bitmap, size);
                    }
                });
    }

    /**
     * Compares the stored version code with the one from the package manager and stores the
     * current code when the two differ. If the lookup fails, the code stays 1 and the name stays
     * empty. Example: stored 12 and current 20 gives true, stores 20 and, since 12 is at most 15,
     * deletes the markers directory. Stored 20 and current 20 gives false and changes nothing.
     */
    private boolean isNewVersion() {
        Prefs prefs = new Prefs(this);
        int oldVersion = prefs.getAppVersion();
        mVersionCode = 1;
        mVersionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionCode = pInfo.versionCode;
            mVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean isNewVersion = mVersionCode != oldVersion;
        if (isNewVersion) {
            prefs.setAppVersion(mVersionCode);
            if (oldVersion <= 15) {
                //delete markers dir
                FileUtils.deleteFileRecursively(FileUtils.getMarkersDirectory());
            }
        }
        return isNewVersion;
    }

    public static Dialog getProgressDialog(Activity activity) {
        AppProgressDialog pd = new AppProgressDialog(activity);
        pd.setMessage(activity.getString(R.string.loading));
        return pd;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
     * that exception is mapped to false.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * Loads four typefaces from assets and writes them by reflection into the static DEFAULT,
     * DEFAULT_BOLD and sDefaults fields of Typeface. Views that use the platform defaults then
     * draw with these fonts.
     */
    private void setDefaultFonts() {
        try {
            Typeface nexa_bold_otf = android.graphics.Typeface.createFromAsset(getAssets(),
                    "nexa_bold.otf");

            Typeface nexa_italic_otf = android.graphics.Typeface.createFromAsset(getAssets(),
                    "nexa_italic.otf");

            Typeface nexa_bold_light_italic_otf = android.graphics.Typeface.createFromAsset(getAssets(),
                    "nexa_italic.otf");

            Typeface nova_light_regular_otf = android.graphics.Typeface.createFromAsset(getAssets(),
                    "nova_light_regular.otf");

            Field DEFAULT = Typeface.class.getDeclaredField("DEFAULT");
            DEFAULT.setAccessible(true);
            DEFAULT.set(null, nova_light_regular_otf);

            Field DEFAULT_BOLD = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            DEFAULT_BOLD.setAccessible(true);
            DEFAULT_BOLD.set(null, nexa_bold_otf);


            // sDefaults is indexed by style constant: NORMAL 0, BOLD 1, ITALIC 2, BOLD_ITALIC 3.
            // The array below follows that order.
            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            sDefaults.set(null, new Typeface[]{
                    nova_light_regular_otf,
                    nexa_bold_otf,
                    nexa_italic_otf,
                    nexa_bold_light_italic_otf
            });
        } catch (Exception e) {
            // A failure such as a missing asset or field is printed and ends the method. Fields
            // set before the failure stay replaced. For example, DEFAULT and DEFAULT_BOLD keep the
            // new fonts when sDefaults is not found.
            e.printStackTrace();
        }
    }

    public static App getApp() {
        return sSelf;
    }
}
