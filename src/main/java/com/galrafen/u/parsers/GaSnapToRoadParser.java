/*
 * Parses a JSON string into GaSnapToRoad, with every LatLng read through a LatLngDeserializer
 * given the field names "latitude" and "longitude".
 */
package com.galrafen.u.parsers;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.googleapis.GaSnapToRoad;
import com.galrafen.u.parsers.deserializers.LatLngDeserializer;

public class GaSnapToRoadParser extends BaseParser {

	public GaSnapToRoadParser() {
		super(GaSnapToRoad.class);
	}

	@Override
	public GaSnapToRoad parse(String json) throws JsonSyntaxException {
		// Only these two names differ from GaDirectionsParser, so the same LatLng type is filled
		// from differently named JSON fields.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(LatLng.class, new LatLngDeserializer("latitude",
						"longitude")).create();

		return gson.fromJson(json, GaSnapToRoad.class);
	}
}
