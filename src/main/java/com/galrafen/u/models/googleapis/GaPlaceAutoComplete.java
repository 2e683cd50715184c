package com.galrafen.u.models.googleapis;

/**
 * An autocomplete prediction: the place id to look up, and the description the list shows.
 */
public class GaPlaceAutoComplete {

    private final String placeId;
    private final String description;

    public GaPlaceAutoComplete(String placeId, String description) {
        this.placeId = placeId;
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    @Override
    public String toString() {
        return description;
    }
}
