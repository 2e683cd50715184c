/*
 * Gathers the fields for a connect request at construction: the app version from Prefs, the device
 * language, and the user type and app id from Config, on top of what DeviceTypeRequest adds.
 */
package com.galrafen.u.models.user;

import android.annotation.SuppressLint;

import com.galrafen.u.Config;
import com.galrafen.u.models.DeviceTypeRequest;
import com.galrafen.u.utils.Prefs;

import java.util.Locale;

public class ConnectRequest extends DeviceTypeRequest {
    private int appVersion;
    private String language;
    private int userType;
    private int applicationId;


    @SuppressLint("DefaultLocale")
    public ConnectRequest() {
        super();
        appVersion = new Prefs().getAppVersion();


        // Java may report Hebrew under the legacy code iw, so iw is sent as he.
        language = Locale.getDefault().getLanguage().replace("iw", "he");

        userType = Config.getInstance().getUserType();

        applicationId = Config.getInstance().getAppId();
    }
}
