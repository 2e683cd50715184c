/*
 * Reduces a Directions response to a list of coordinates by decoding the first route's encoded
 * overview polyline with PolyUtil. It returns null when there are no routes or the first route has
 * no overview_polyline, and any later routes are ignored.
 */
package com.galrafen.u.models.googleapis;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class GaDirections extends GoogleApiBaseModel implements GaPoints {

    private List<GaRoute> routes;

    @Override
    public List<LatLng> getPoints() {
        if (routes != null && !routes.isEmpty()) {
            GaPolyline p = routes.get(0).polyline;
            if (p != null) {
                return PolyUtil.decode(p.points);
            }
        }
        return null;
    }

    private static class GaPolyline {
        private String points;
    }

    private static class GaRoute {

        @SerializedName("overview_polyline")
        private GaPolyline polyline;
    }
}
