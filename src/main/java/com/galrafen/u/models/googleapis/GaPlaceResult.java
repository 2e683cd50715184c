/*
 * Gson model of a Places result, also built locally from an id, address, name and Location. A
 * details response nests the place under "result", and getResult unwraps it. The address falls
 * back to vicinity, and the distance is computed lazily from the position and cached in a
 * transient field. Equality and hashing use only placeId.
 */
package com.galrafen.u.models.googleapis;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.galrafen.u.location.LocationUtils;

import java.util.List;

@SuppressWarnings("unused")
public class GaPlaceResult extends GoogleApiBaseModel {

    @SerializedName("place_id")
    private String placeId;

    @SerializedName("formatted_address")
    private String address;

    private String vicinity;
    private String name;
    private PlaceGeometry geometry;
    private List<Photo> photos;
    private GaPlaceResult result;

    /**
     * Transient, so it is never serialized and is rebuilt or set again after deserialization.
     */
    private transient String distance;

    private class PlaceGeometry {
        private PlaceLocation location;
    }

    private class PlaceLocation {
        private double lat, lng;
    }

    private class Photo {
        @SerializedName("photo_reference")
        String reference;
        int width;
    }

    private static final String PHOTO_FORMAT = "https://maps.googleapis.com/maps/api/place/photo?key=YOUR_API_KEY&photoreference=%s&maxwidth=%d";

    /**
     * Builds the geometry by hand so that getPosition and getDistance work as for parsed results.
     * The location must be non-null.
     */
    public GaPlaceResult(String id, String address, String name, Location location) {
        placeId = id;
        this.address = address;
        this.name = name;
        geometry = new PlaceGeometry();
        geometry.location = new PlaceLocation();
        geometry.location.lat = location.getLatitude();
        geometry.location.lng = location.getLongitude();
    }

    public String getAddress() {
        // When formatted_address is absent, vicinity is returned instead, which may also be null.
        return address == null ? vicinity : address;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return new LatLng(geometry.location.lat, geometry.location.lng);
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDistance() {
        // Computed once through LocationUtils, with "--" as the fallback text, then cached until
        // setDistance replaces it.
        if (distance == null) {
            Location location = new Location("");
            location.setLatitude(geometry.location.lat);
            location.setLongitude(geometry.location.lng);
            distance = LocationUtils.getDistanceStringInKm(location, "--");
        }
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Picks the first photo wider than the requested width, otherwise the first photo, and passes
     * the requested width as maxwidth. With widths 400, 800 and 1600, a request of 600 picks 800
     * and a request of 2000 picks 400. Returns null when there are no photos.
     */
    public String getImageUrl(int width) {
        if (photos != null && !photos.isEmpty()) {
            int index = 0;
            for (int i=0; i<photos.size(); i++) {
                if (photos.get(i).width > width) {
                    index = i;
                    break;
                }
            }

            String reference = photos.get(index).reference;
            return String.format(PHOTO_FORMAT, reference, width);
        }
        return null;
    }

    /**
     * Returns the nested place with the outer status copied in, so its getErrorMessage reports the
     * response status. Without a nested place it returns itself.
     */
    public GaPlaceResult getResult() {
        if (result == null) {
            return this;
        }
        result.status = status;
        return result;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GaPlaceResult)) return false;

        GaPlaceResult that = (GaPlaceResult) o;

        // Compares by placeId alone, which keeps equals consistent with hashCode.
        return this.placeId.equals(that.placeId);
    }

    @Override
    public int hashCode() {
        return this.placeId.hashCode();
    }
}
