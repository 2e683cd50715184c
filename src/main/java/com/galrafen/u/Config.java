/*
 * Abstract per-application settings that each App subclass returns from initConfig. getInstance
 * reaches them through App.getApp(), so it works only after App.onCreate. Subclasses must supply
 * the Mint key, map activity, customization URL, app id, app type and user type. The settings
 * activity, first intro screen and push helper have defaults that subclasses can override.
 */
package com.galrafen.u;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galrafen.u.models.service.AppCustomization;
import com.galrafen.u.notifications.PushUtils;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.ui.SettingsActivity;

public abstract class Config {

    private AppCustomization appCustomization;

    public static Config getInstance() {
        return App.getApp().getConfig();
    }

    public AppCustomization getAppCustomization() {
        return appCustomization;
    }

    /**
     * Creates the default on first use and stores it, so later getAppCustomization calls also
     * return it until setAppCustomization replaces it.
     */
    public AppCustomization getAppCustomizationOrDefault() {
        if (appCustomization == null) {
            appCustomization = AppCustomization.generateDefault();
        }
        return appCustomization;
    }

    public void setAppCustomization(AppCustomization appCustomization) {
        this.appCustomization = appCustomization;
    }

    public abstract String mintApiKey();

    public abstract Class<? extends MapActivity> getMapActivity();

    public abstract String getAppCustomizationRequestUrl();

    public abstract int getAppId();

    public Class<? extends SettingsActivity> getSettingsActivity() {
        return SettingsActivity.class;
    }

    public int getFirstIntroScreen() {
        return 0;
    }

    public PushUtils getPushUtils(Context context) {
        return new PushUtils(context);
    }

    @NonNull
    public abstract AppType getAppType();

    public abstract int getUserType();

    public enum AppType {
        AGENT,
        SEEYOO
    }

}
