package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location provider: it hands on what Android's own
 * LocationManager knows and reports from its GPS and network providers.
 */
public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    // The app's listeners and the LocationManager listeners that forward to them.
    private final Map<LocationListener, android.location.LocationListener> mForwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * The freshest last-known fix of the GPS and network providers, or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = getManager(client);
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = null;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException ignore) {
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Every fix of the GPS and network providers reaches the listener on the main thread, until
     * removeLocationUpdates or the client disconnects.
     */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = getManager(client);
        android.location.LocationListener forwarder = listener::onLocationChanged;
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                try {
                    manager.requestLocationUpdates(provider, 0, 0, forwarder, Looper.getMainLooper());
                } catch (SecurityException ignore) {
                }
            }
        }
        mForwarders.put(listener, forwarder);
        client.addDisconnectTask(() -> removeLocationUpdates(client, listener));
        return success();
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = mForwarders.remove(listener);
        if (forwarder != null) {
            getManager(client).removeUpdates(forwarder);
        }
        return success();
    }

    private static LocationManager getManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static PendingResult<Status> success() {
        return new PendingResult<>(() -> new Status(CommonStatusCodes.SUCCESS));
    }
}
