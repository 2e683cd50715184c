package com.google.android.gms.location.places;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GeoDataApi: autocomplete asks the Google Places web API
 * (place/autocomplete/json) for predictions around the centre of the bounds.
 */
public final class GeoDataApi {

    private static final String AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    private static final int TIMEOUT_MILLIS = 20000;

    GeoDataApi() {
    }

    /**
     * The request runs when the result is awaited, so await it off the main thread.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
        // The client and filter are not used here, whereas the real API hands both to Play
        // services.
        return new PendingResult<>(() -> fetch(query, bounds));
    }

    private static AutocompletePredictionBuffer fetch(String query, LatLngBounds bounds) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        try {
            String url = AUTOCOMPLETE_URL + "?input=" + URLEncoder.encode(query, "UTF-8");
            if (bounds != null) {
                LatLng center = bounds.getCenter();
                // Only the centre of the bounds is sent, as a location bias with no radius,
                // whereas the real API biases results to the whole box.
                url += "&location=" + center.latitude + "," + center.longitude;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return failed(CommonStatusCodes.NETWORK_ERROR, "HTTP " + connection.getResponseCode());
                }
                JSONObject answer = new JSONObject(read(connection.getInputStream()));
                String status = answer.optString("status");
                // ZERO_RESULTS is a successful query that found nothing.
                if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
                    return failed(CommonStatusCodes.ERROR, status);
                }
                JSONArray items = answer.optJSONArray("predictions");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    predictions.add(new AutocompletePrediction(item.optString("place_id"),
                            item.optString("description")));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return failed(CommonStatusCodes.NETWORK_ERROR, e.toString());
        }
        return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.SUCCESS), predictions);
    }

    private static AutocompletePredictionBuffer failed(int code, String message) {
        return new AutocompletePredictionBuffer(new Status(code, message), new ArrayList<>());
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
