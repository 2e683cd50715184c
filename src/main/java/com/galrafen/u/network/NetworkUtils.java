/*
 * Static helpers shared by network tasks. They build the server base URL, read connectivity from
 * the system ConnectivityManager, and create the BaseResponse objects that stand in for a reply
 * when no call can be made or when the server gives an empty error reply.
 */
package com.galrafen.u.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.models.BaseResponse;

/**
 * Class to manage network.
 */
public class NetworkUtils {
    public static final String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    /**
     * Negative codes mark responses made on the device rather than by the server: -1 for no
     * connection and -2 for a server error with no body.
     */
    public static final int NO_CONNECTION = -1;
    public static final int SERVER_ERROR = -2;
    private static String sServerUrl;

    public enum NetState {
        OFFLINE, WIFI, MOBILE
    }

    public static String getServerUrl() {
        return getServerUrl(true);
    }

    public static String getServerUrl(boolean isSsl) {
        String protocol = isSsl ? HTTPS : HTTP;

        if (sServerUrl == null) {
            sServerUrl = App.getApp().getString(R.string.intent_host);
        }

        return protocol + sServerUrl;
    }

    public static NetState getNetworkState() {
        return getNetworkState(App.getApp());
    }

    /**
     * Wi-Fi is checked first, so it is reported even when another network is also active; a device
     * without Wi-Fi goes on to the active network. Connecting counts as online, and any exception
     * reports OFFLINE.
     */
    public static NetState getNetworkState(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnectedOrConnecting()) {
                return NetState.WIFI;
            } else if (connManager.getActiveNetworkInfo() != null
                    && connManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
                return NetState.MOBILE;
            } else {
                return NetState.OFFLINE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NetState.OFFLINE;
        }
    }

    public static boolean isOnline() {
        return isOnline(App.getApp());
    }

    /**
     * True for WIFI or MOBILE, including networks that are still connecting.
     */
    public static boolean isOnline(Context ctx) {
        return getNetworkState(ctx) != NetState.OFFLINE;
    }

    public static BaseResponse getNoConnectionResponse() {
        BaseResponse response = new BaseResponse();
        response.setCode(NO_CONNECTION);
        response.setErrorMessage("No internet connection");
        return response;
    }

    /**
     * NetworkTask returns this when a non-200 reply has an empty body.
     */
    public static BaseResponse getServerErrorResponse() {
        BaseResponse response = new BaseResponse();
        response.setCode(SERVER_ERROR);
        response.setErrorMessage("SeeYoo service is temporarily not available\n Please try again later");
        return response;
    }
}
