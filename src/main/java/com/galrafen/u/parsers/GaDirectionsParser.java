/*
 * Parses a JSON string into GaDirections, with every LatLng read through a LatLngDeserializer
 * given the field names "lat" and "lng".
 */
package com.galrafen.u.parsers;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.googleapis.GaDirections;
import com.galrafen.u.parsers.deserializers.LatLngDeserializer;

public class GaDirectionsParser extends BaseParser {

	public GaDirectionsParser() {
		super(GaDirections.class);
	}

	@Override
	public GaDirections parse(String json) throws JsonSyntaxException {
		// A new Gson is built on each call, and this adapter applies wherever GaDirections holds a
		// LatLng.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(LatLng.class, new LatLngDeserializer("lat",
						"lng")).create();

		return gson.fromJson(json, GaDirections.class);
	}
}
