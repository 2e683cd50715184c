/*
 * Parses JSON into the caller-given classOfT as BaseParser does, but reads Date fields through
 * DateUTCDeserializer. The result is cast to BaseResponse, so classOfT must be a BaseResponse
 * type.
 */
package com.galrafen.u.parsers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.parsers.deserializers.DateUTCDeserializer;

import java.util.Date;

public class UtcDateParser extends BaseParser {
	
	public UtcDateParser(Class<?> classOfT) {
		super(classOfT);
	}

	@Override
	public BaseResponse parse(String json) throws JsonSyntaxException {
		return (BaseResponse)new GsonBuilder().registerTypeAdapter(Date.class,
				new DateUTCDeserializer()).create().fromJson(json, classOfT);
	}
}
