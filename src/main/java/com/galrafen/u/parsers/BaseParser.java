package com.galrafen.u.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.models.BaseResponse;

/**
 * Gson parser for a response class given at construction; subclasses override parse for custom
 * adapters or side effects.
 */
public class BaseParser {

	protected Class<?> classOfT;
	
	/**
	 * 
	 * @param classOfT the class to parse.
	 */
	public BaseParser(Class<?> classOfT) {
		this.classOfT = classOfT;
	}
	
	/**
	 * parse the given json into this object T.
	 * 
	 * @param json
	 *            to parse.
	 * @return parsed object.
	 * @throws JsonSyntaxException
	 */
	public BaseResponse parse(String json) throws JsonSyntaxException {
		// classOfT must be a BaseResponse subtype or the cast throws ClassCastException.
		return (BaseResponse) new Gson().fromJson(json, 
				classOfT);
	}
}
