package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' CameraUpdate: a new target and, unless NaN, a new zoom.
 */
public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        float zoom = Float.isNaN(mZoom) ? camera.zoom : mZoom;
        return new CameraPosition(mTarget, zoom, camera.tilt, camera.bearing);
    }
}
