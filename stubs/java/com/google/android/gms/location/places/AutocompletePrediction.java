package com.google.android.gms.location.places;

/**
 * Stand-in for Google Play services' AutocompletePrediction: one place that matches the typed
 * text.
 */
public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mDescription;

    AutocompletePrediction(String placeId, String description) {
        mPlaceId = placeId;
        mDescription = description;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public String getDescription() {
        return mDescription;
    }
}
