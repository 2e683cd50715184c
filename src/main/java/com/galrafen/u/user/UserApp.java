/*
 * Supplies a UserConfig as the app's Config by overriding initConfig from App.
 */
package com.galrafen.u.user;

import android.support.annotation.NonNull;

import com.galrafen.u.App;
import com.galrafen.u.Config;

/**
 * The client app's Application.
 */
public class UserApp extends App {

    @NonNull
    @Override
    protected Config initConfig() {
        return new UserConfig();
    }
}
