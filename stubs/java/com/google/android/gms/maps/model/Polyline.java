package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline: a line that its map keeps in memory. The map creates it and
 * overrides onRemove to learn of its removal.
 */
public class Polyline {

    private final List<LatLng> mPoints;
    private boolean mVisible = true;

    protected Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.getPoints());
    }

    /**
     * Called when the polyline is removed from its map.
     */
    protected void onRemove() {
    }

    /**
     * A copy, as the real one gives.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints.clear();
        mPoints.addAll(points);
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void remove() {
        onRemove();
    }
}
