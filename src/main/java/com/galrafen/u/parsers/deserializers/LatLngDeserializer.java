/*
 * Builds a map LatLng from a JSON object whose latitude and longitude members have names chosen by
 * the caller at construction. One instance therefore fits one key pair, such as "lat"/"lng".
 */
package com.galrafen.u.parsers.deserializers;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LatLngDeserializer implements JsonDeserializer<LatLng> {

	private final String latKey;
	private final String lngKey;
	
	public LatLngDeserializer(String latKey, String lngKey) {
		this.latKey = latKey;
		this.lngKey = lngKey;
	}
	
	@Override
	public LatLng deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		// If either key is absent, obj.get returns null and the getAsDouble call that follows
		// throws.
		double lat = obj.get(latKey).getAsDouble();
		double lng = obj.get(lngKey).getAsDouble();
		return new LatLng(lat, lng);
	}
	
}
