/*
 * Parses session status JSON with DoubleDeserializer for numbers. On success, it updates
 * participant details in ContactsDBHelper.
 */
package com.galrafen.u.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.models.session.SessionStatus;
import com.galrafen.u.parsers.deserializers.DoubleDeserializer;

public class StatusParser extends BaseParser {

	public StatusParser() {
		super(null);
	}
	
	@Override
	public SessionStatus parse(String json) throws JsonSyntaxException {
		// Gson matches adapters by exact type, so both Double and primitive double are registered
		// to cover boxed and primitive fields.
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Double.class, new DoubleDeserializer())
				.registerTypeAdapter(double.class, new DoubleDeserializer())
				.create();

		SessionStatus status = gson.fromJson(json, SessionStatus.class);
		// A failed status is returned without touching the contacts database.
		if (status.isSuccess()) {

			/** update participants details **/
			ContactsDBHelper dbHelper = new ContactsDBHelper();
			dbHelper.updateParticipantsDetails(status.getParticipants());
		}
		
		return status;
	}
}
