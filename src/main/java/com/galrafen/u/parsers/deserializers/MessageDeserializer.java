/*
 * Picks the concrete Message subclass by checking which marker key the JSON object has, then binds
 * the whole element to that class. A separate Gson instance is used for the binding, and it has
 * only a UTC Date deserializer registered.
 */
package com.galrafen.u.parsers.deserializers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.PictureMessage;
import com.galrafen.u.models.messages.TextMessage;
import com.galrafen.u.models.messages.VoiceMessage;

import java.lang.reflect.Type;
import java.util.Date;

public class MessageDeserializer implements JsonDeserializer<Message> {

	@Override
	public Message deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		JsonObject obj = element.getAsJsonObject();
		
		// A fresh Gson is built on each call rather than using the context. That Gson has no
		// Message adapter, so binding a subclass does not route back into this method.
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new DateUTCDeserializer());

		// The checks run in order, so an object with both messageText and pictureUrl becomes a
		// TextMessage.
		if (obj.has("messageText")) {
			return builder.create().fromJson(element, TextMessage.class);
		} else if (obj.has("pictureUrl")) {
			return builder.create().fromJson(element, PictureMessage.class);
		} else if (obj.has("vmsg")) {
			return builder.create().fromJson(element, VoiceMessage.class);
		} else {
			// Any other shape maps to null, not an exception.
			return null;
		}
	}
}
