package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker that its map keeps in memory. The map creates it
 * and overrides the protected hooks to learn of removal and of the info window.
 */
public class Marker {

    private final String mId;
    // The marker's own copy of the options it was added with, updated by the setters.
    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    protected Marker(String id, MarkerOptions options) {
        mId = id;
        mOptions = options.copy();
    }

    /**
     * Called when the marker is removed from its map.
     */
    protected void onRemove() {
    }

    /**
     * Called when the marker's info window opens.
     */
    protected void onShowInfoWindow() {
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public void setPosition(LatLng position) {
        mOptions.position(position);
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public void setTitle(String title) {
        mOptions.title(title);
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public void setSnippet(String snippet) {
        mOptions.snippet(snippet);
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.icon(icon);
    }

    public boolean isVisible() {
        return mOptions.isVisible();
    }

    /**
     * A hidden marker shows no info window.
     */
    public void showInfoWindow() {
        if (isVisible()) {
            onShowInfoWindow();
            mInfoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mInfoWindowShown = false;
        onRemove();
    }
}
