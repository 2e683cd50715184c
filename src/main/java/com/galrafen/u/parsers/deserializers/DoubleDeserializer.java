/*
 * Converts a JSON value to a Double by parsing its string form, so numbers given as strings are
 * accepted, and any failure gives 0 instead of an error.
 */
package com.galrafen.u.parsers.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DoubleDeserializer implements JsonDeserializer<Double> {

	@Override
	public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		Double d;
		try {
			// Any exception is caught here, whether from reading the element as a string or from
			// parsing it, so "1.5" gives 1.5 while "abc" gives 0.0.
			d = Double.parseDouble(json.getAsString());
		} catch (Exception e) {
			d = 0D;
		}
		return d;
	}
	
}
