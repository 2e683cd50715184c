package com.galrafen.u.models.googleapis;

import com.google.android.gms.maps.model.LatLng;
import com.galrafen.u.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Snap-to-road response.
 *
 * returns: A {@link List} of {@link LatLng} with route data.
 * if returned data is empty, then: SNAP TO ROAD FAILED
 */
public class GaSnapToRoad extends BaseResponse implements GaPoints {

    private List<SnappedPoint> snappedPoints;

    /**
     * Always returns a list, empty when nothing was snapped. Points keep the response order.
     */
    @Override
    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (snappedPoints != null) {
            for (SnappedPoint sp: snappedPoints) {
                points.add(sp.location);
            }
        }
        return points;
    }

    @Override
    public String getErrorMessage() {
        // "OK" only when snapped points were returned, null otherwise
        return snappedPoints != null && !snappedPoints.isEmpty() ? "OK" : null;
    }

    /**
     * Parsed straight into LatLng, so each location needs "latitude" and "longitude" fields.
     */
    private static class SnappedPoint {
        LatLng location;
    }
}
