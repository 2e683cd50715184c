/*
 * Static helpers that hold app-wide location state: the last location, the ETA, the GPS state and
 * the per-session location flag. They also provide distance and bounds math and open an external
 * navigation app. getLocation never returns null. It falls back to the most accurate last-known
 * provider fix, then to a marker location at 0,0 from the fake provider, which isLocationValid
 * rejects. navigateTo tries the stored preferred navigation package first, then offers a chooser
 * of apps that handle a geo: URI, and remembers the chosen package.
 */
package com.galrafen.u.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.ui.views.IntentChooserDialog;
import com.galrafen.u.ui.views.IntentChooserDialog.OnIntentSelectedListener;
import com.galrafen.u.utils.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocationUtils {

    public static final String FAKE_LOC_PROVIDER = "fakeLocation";
    public static final int SEARCH_PLACE_RADIUS = 1000;

    /**
     * null means not yet queried. onProviderChanged resets it, so the next isGPSEnabled call asks
     * LocationManager again.
     */
    private static Boolean sIsGpsEnabled;
    private static Boolean sLocationEnabledForSession;
    /**
     * Time GPS was last seen disabled. It starts the MAX_NO_GPS_ENABLED countdown in getLocation.
     */
    private static long sLastGpsNotEnabled;
    public static final long MAX_NO_GPS_ENABLED = TimeUnit.MINUTES.toMillis(2);

    private static Location sLocation;
    private static long sETA;

    private static final String DEFAULT_NAV_URI = "geo:%1$f,%2$f";
    private static final String WAZE_PACKAGE = "com.waze";
    private static final String WAZE_NAV_URI = "waze://?ll=%1$f,%2$f&navigate=yes";
    private static final String MAPS_PACKAGE = "com.google.android.apps.maps";
    private static final String MAPS_NAV_URI = "google.navigation:q=%1$f,%2$f";

    public static boolean isLocationEnabled() {
        return isGPSEnabled() || isNetLocationEnabled();
    }

    /**
     * When location is off, this returns the stored flag and then stores true. For example, a
     * stored false returns false once, and the next call returns true.
     */
    public static boolean isLocationEnabledForSession() {
        boolean isEnabled = LocationUtils.isLocationEnabled();
        if (isEnabled)
            isEnabled = true;
        else {
            isEnabled = getLocationEnabledForSession();
            LocationUtils.setLocationEnabledForSession(true);
        }
        return isEnabled;
    }

    private static boolean getLocationEnabledForSession() {
        // Loaded from Prefs on first use and cached afterwards.
        if (sLocationEnabledForSession == null)
            sLocationEnabledForSession = new Prefs().getLocationEnabled();
        return sLocationEnabledForSession;
    }

    public static void setLocationEnabledForSession(boolean enabled) {
        // Writes to Prefs only when the value actually changes.
        if (enabled != getLocationEnabledForSession()) {
            new Prefs().setLocationEnabled(enabled);
        }
        sLocationEnabledForSession = enabled;
    }

    /**
     * Package-visible so that a provider listener can drop the cached GPS state. It records the
     * time if GPS is now off.
     */
    protected static void onProviderChanged() {
        sIsGpsEnabled = null;
        if (!isGPSEnabled())
            sLastGpsNotEnabled = System.currentTimeMillis();
    }

    public static boolean isGPSEnabled() {
        if (sIsGpsEnabled == null)
            sIsGpsEnabled = isLocationProviderEnabled(LocationManager.GPS_PROVIDER);
        return sIsGpsEnabled;
    }

    public static boolean isNetLocationEnabled() {
        return isLocationProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isLocationProviderEnabled(String provider) {
        final LocationManager locationManager = (LocationManager) App.getApp()
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(provider);
    }

    public static void setLocation(Location location) {
        sLocation = location;
    }

    public static Location getLocation() {
        long now = System.currentTimeMillis();
        // On first use, this seeds the location. If GPS is off at that moment, the two-minute
        // countdown starts now.
        if (sLocation == null) {
            sLocation = getInitialLocation();
            if (!isGPSEnabled())
                sLastGpsNotEnabled = now;
        }
        // Example: GPS found off at time t. A call at t plus 2 min 1 s swaps a valid location for
        // the fake one, which callers then treat as unknown. sLastGpsNotEnabled starts at 0, so a
        // location given to setLocation before any off time was recorded is replaced at once while
        // GPS is off.
        if (!isGPSEnabled() && now - sLastGpsNotEnabled > MAX_NO_GPS_ENABLED)
            if (isLocationValid(sLocation))
                sLocation = generateFakeLocation();
        return sLocation;
    }

    public static Location getLocation(GoogleApiClient client) {
        // getLastLocation can return null. In that case getLocation rebuilds the location from the
        // provider fixes.
        sLocation = LocationServices.FusedLocationApi.getLastLocation(client);
        return getLocation();
    }

    public static LatLng getLatLng() {
        Location loc = getLocation();
        return new LatLng(loc.getLatitude(), loc.getLongitude());
    }

    private static Location getInitialLocation() {
        final LocationManager locationManager = (LocationManager) App.getApp()
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        Location location = null;
        for (String provider : providers) {
            // Keeps the fix with the smallest accuracy radius across all providers.
            Location tempLoc = locationManager.getLastKnownLocation(provider);
            if (tempLoc != null)
                if (location == null || tempLoc.getAccuracy() < location.getAccuracy())
                    location = tempLoc;
        }
        if (location == null)
            location = generateFakeLocation();

        return location;
    }

    /**
     * Coordinates 0,0 with FAKE_LOC_PROVIDER. Both isLocationValid checks reject it.
     */
    private static Location generateFakeLocation() {
        Location location = new Location(LocationUtils.FAKE_LOC_PROVIDER);
        location.setLongitude(0);
        location.setLatitude(0);
        return location;
    }

    public static long getETA() {
        return sETA;
    }

    public static void setETA(long eta) {
        sETA = eta;
    }

    /**
     * etaMillis is an absolute time, and 0 means no ETA yet. Example: 25.5 minutes ahead is
     * floored to 25 and uses the minutes string. One minute or less, including a time in the past,
     * reads as arrived. One hour or more uses the more-than-an-hour text.
     */
    public static String generateArrivingIn(Resources res, long etaMillis) {
        long etaDelta = etaMillis - System.currentTimeMillis();

        String eta;
        if (etaMillis == 0) {
            eta = res.getString(R.string.eta_arriving_in_ellipsis);
        } else if (etaDelta <= TimeUnit.MINUTES.toMillis(1)) {
            eta = res.getString(R.string.arrived);
        } else if (etaDelta < TimeUnit.HOURS.toMillis(1)) {
            // use minutes
            long minutes = TimeUnit.MILLISECONDS.toMinutes(etaDelta);
            eta = res.getString(R.string.eta_arriving_in_minutes,
                    minutes);
        } else {
            eta = res.getString(R.string.eta_more_than_hour);
        }
        return eta;
    }


    public static boolean isLocationValid(Location location) {
        // 0,0 is treated as no location. The Location overload also rejects the fake provider,
        // while the LatLng overload checks coordinates only.
        return (location.getLatitude() != 0 || location.getLongitude() != 0) && !FAKE_LOC_PROVIDER.equals(location.getProvider());
    }

    public static boolean isLocationValid(LatLng location) {
        return (location.latitude != 0 || location.longitude != 0);
    }

    /**
     * Mean Earth radius in metres, used to turn a distance into an angle.
     */
    private static final double EARTH_RADIUS = 6371009;

    public static LatLngBounds fromLocation(double radius) {
        // The offsets run along the diagonals. For radius 1000, each corner is about 707 m north
        // or south and east or west, which gives a box about 1,414 m on each side.
        LatLng southwest = computeOffset(getLatLng(), radius, 225);
        LatLng northeast = computeOffset(getLatLng(), radius, 45);
        return new LatLngBounds(southwest, northeast);
    }

    private static LatLng computeOffset(LatLng from, double distance, double heading) {
        // Great-circle destination point: the distance becomes an angle in radians, then the
        // latitude and the longitude change are solved on a sphere.
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(fromLat);
        double cosFromLat = Math.cos(fromLat);
        double sinLat = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
        double dLng = Math.atan2(
                sinDistance * cosFromLat * Math.sin(heading),
                cosDistance - sinFromLat * sinLat);
        return new LatLng(Math.toDegrees(Math.asin(sinLat)), Math.toDegrees(fromLng + dLng));
    }

    public static String getDistanceStringInKm(Location location, String defaultValue) {
        // The defaultValue is kept when the own position is fake or the target is invalid.
        if (!LocationUtils.FAKE_LOC_PROVIDER.equals(LocationUtils.getLocation().getProvider()) && isLocationValid(location)) {
            // The result is in km with a floor of 0.1. For example, 12,345 m gives "12", 3,456 m
            // gives "3.5" and 40 m gives "0.1". The decimal separator follows the default locale.
            float distKm = Math.max(LocationUtils.getLocation().distanceTo(location) / 1000, 0.1f);
            String formatStr = distKm >= 10 ? "%.0f" : "%.1f";
            defaultValue = String.format(formatStr, distKm);
        }
        return defaultValue;
    }

    public static float distanceBetween(LatLng loc1, LatLng loc2) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0].
        Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude, results);
        return results[0];
    }
    
    public static void navigateTo(final Context context, Marker marker) {
        LatLng position = marker.getPosition();
        getNavigationIntent(context, position.latitude, position.longitude,
                new IntentChooserDialog.OnIntentSelectedListener() {
                    @Override
                    public void onIntentSelected(Intent intent) {
                        if (intent != null) {
                            // The package is saved as preferred before launching, so a later
                            // navigateTo uses it directly without showing the chooser.
                            new Prefs(context).setPreferredNavPackage(intent.getPackage());
                            try {
                                context.startActivity(intent);
                                return;
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached when no app handled the intent, either because the list was
                        // empty or because launching failed.
                        Toast.makeText(context, R.string.navigation_app_not_found, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private static void getNavigationIntent(Context context, double lat, double lon, OnIntentSelectedListener l) {
        PackageManager pm = context.getPackageManager();
        String preferred = new Prefs(context).getPreferredNavigationPackage();
        if (!TextUtils.isEmpty(preferred)) {
            try {
                // Checks that the preferred package is still installed. NameNotFoundException
                // falls through to the chooser.
                pm.getApplicationInfo(preferred, PackageManager.GET_ACTIVITIES);
                Intent intent = getNavigationIntent(preferred, lat, lon);
                l.onIntentSelected(intent);
                return;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        createNavigationIntent(context, lat, lon, l);
    }

    public static void createNavigationIntent(Context context, double lat, double lon, final OnIntentSelectedListener l) {
        PackageManager pm = context.getPackageManager();
        // A plain geo: intent is used only to find which apps can navigate. Locale.US keeps a dot
        // as the decimal point in the URI.
        Intent dummy = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Locale.US, DEFAULT_NAV_URI, lat, lon)));
        List<ResolveInfo> infos = pm.queryIntentActivities(dummy, PackageManager.MATCH_DEFAULT_ONLY);

        List<LabeledIntent> intents = new ArrayList<LabeledIntent>();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            Intent intent = getNavigationIntent(packageName, lat, lon);
            // Each app gets an intent with its own URI format, labelled with its application label
            // and activity icon.
            intents.add(new LabeledIntent(intent, packageName, info.activityInfo.applicationInfo.labelRes, info.activityInfo.getIconResource()));
        }
        if (intents.isEmpty()) {
            if (l != null)
                l.onIntentSelected(null);
        } else
            IntentChooserDialog.show(context, intents,
                    context.getString(R.string.navigate_using), new OnIntentSelectedListener() {
                        @Override
                        public void onIntentSelected(Intent intent) {
                            if (l != null)
                                l.onIntentSelected(intent);
                        }
                    });
    }

    private static Intent getNavigationIntent(String packageName, double lat, double lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Setting the package sends the intent to that app only.
        intent.setPackage(packageName);

        String uriFormat = getNavUriFormatForPackage(packageName);
        intent.setData(Uri.parse(String.format(Locale.US, uriFormat, lat, lon)));
        return intent;
    }

    private static String getNavUriFormatForPackage(String packageName) {
        String uriFormat;
        // Waze and Google Maps get their own navigation URIs, and any other package gets the geo:
        // URI.
        switch (packageName) {
            case WAZE_PACKAGE:
                uriFormat = WAZE_NAV_URI;
                break;
            case MAPS_PACKAGE:
                uriFormat = MAPS_NAV_URI;
                break;
            default:
                uriFormat = DEFAULT_NAV_URI;
                break;
        }
        return uriFormat;
    }
}
