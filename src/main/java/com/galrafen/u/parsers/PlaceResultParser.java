/*
 * Parses through BaseParser, casts the result to GaPlaceResult and returns its inner result, so
 * classOfT must produce a GaPlaceResult.
 */
package com.galrafen.u.parsers;

import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.googleapis.GaPlaceResult;

public class PlaceResultParser extends BaseParser {
	
	public PlaceResultParser(Class<?> classOfT) {
		super(classOfT);
	}

	@Override
	public GaPlaceResult parse(String json) throws JsonSyntaxException {
		GaPlaceResult res = (GaPlaceResult) super.parse(json);

		return res.getResult();
	}
}
