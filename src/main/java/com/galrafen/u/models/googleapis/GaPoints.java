/*
 * Common source of route coordinates, implemented by the directions and snap-to-road responses.
 */
package com.galrafen.u.models.googleapis;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface GaPoints {

    List<LatLng> getPoints();
}
