/*
 * Keeps a latitude and longitude as serializable doubles, with a LatLng cached beside them. The
 * cache is transient, so getLatLng rebuilds it from lat and lon whenever it is null, for example
 * after deserialization. equals and hashCode use only the two doubles, bit-wise, so NaN equals NaN
 * while 0.0 and -0.0 differ.
 */
package com.galrafen.u.models;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * Represents a {@link LatLng} that can be serialized and deserialized using SeeU server
 */
public class BaseLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lat, lon;
    private transient LatLng position;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLocation(LatLng location) {
        lat = location.latitude;
        lon = location.longitude;
        position = new LatLng(lat, lon);
    }

    /**
     * A null Location leaves the stored coordinates and the cache unchanged.
     */
    public void setLocation(Location location) {
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            position = new LatLng(lat, lon);
        }
    }

    public LatLng getLatLng() {
        if (position == null) {
            position = new LatLng(lat, lon);
        }
        return position;
    }

    public Location getLocation() {
        // A new Location is built on each call, with an empty provider name and only latitude and
        // longitude set.
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BaseLocation))
            return false;

        BaseLocation that = (BaseLocation) o;

        if (Double.compare(that.lat, lat) != 0)
            return false;
        return Double.compare(that.lon, lon) == 0;

    }

    @Override
    public int hashCode() {
        long temp;
        temp = Double.doubleToLongBits(lat);
        // Folds each 64-bit pattern into an int and combines the two with 31, so equal locations
        // always hash alike.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(lon);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

}
