/*
 * Parses voice messages, building each Message with MessageDeserializer, and then updates contact
 * details for a non-empty list.
 */
package com.galrafen.u.parsers;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.parsers.deserializers.MessageDeserializer;

import java.util.List;

public class VoiceMessagesParser extends BaseParser {

	public VoiceMessagesParser() {
		super(null);
	}
	
	@Override
	public VoiceMessages parse(String json) throws JsonSyntaxException {
		GsonBuilder builder = new GsonBuilder();
		// The adapter is registered for the Message type itself, so Gson uses it for Message
		// values anywhere inside VoiceMessages.
		builder.registerTypeAdapter(Message.class, new MessageDeserializer());

		VoiceMessages messages = builder.create().fromJson(json,
				VoiceMessages.class);

		List<Message> list = messages.getMessages();
		// Unlike MessageListParser, the list is never written to MessagesDBHelper, and a null or
		// empty list skips the contacts step as well.
		if (list != null && !list.isEmpty()) {

			/** update contact name if exists **/
			ContactsDBHelper contactDBHelper = new ContactsDBHelper();
			contactDBHelper.updateMessagesDetails(list);
		}

		return messages;
	}
}
