/*
 * Supplies the user app's fixed values to the shared Config: user type 1, app id 4, app type
 * SEEYOO, the relative customization URL and the Mint API key. It also binds the shared map and
 * push handling to this app's classes, returning UserMapActivity as the map screen and a new
 * UserPushUtils on the given context for each getPushUtils call.
 */
package com.galrafen.u.user;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galrafen.u.Config;
import com.galrafen.u.notifications.PushUtils;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.user.notification.UserPushUtils;
import com.galrafen.u.user.ui.UserMapActivity;

public class UserConfig extends Config {

    @Override
    public int getUserType() {
        return 1;
    }

    @Override
    public int getAppId() {
        return 4;
    }

    @Override
    public String mintApiKey() {
        return "YOUR_MINT_API_KEY";
    }

    @Override
    public String getAppCustomizationRequestUrl() {
        return "api/company/getClientAppCustomization";
    }

    @Override
    public Class<? extends MapActivity> getMapActivity() {
        return UserMapActivity.class;
    }

    @NonNull
    @Override
    public AppType getAppType() {
        return AppType.SEEYOO;
    }

    @Override
    public PushUtils getPushUtils(Context context) {
        return new UserPushUtils(context);
    }
}
