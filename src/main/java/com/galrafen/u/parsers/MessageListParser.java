/*
 * Parses a message list, reading Date fields through DateUTCDeserializer. A non-empty list goes
 * first to ContactsDBHelper.updateMessagesDetails and then to MessagesDBHelper.addMessages, and
 * the parsed MessageList is returned.
 */
package com.galrafen.u.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.db.messages.MessagesDBHelper;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.MessageList;
import com.galrafen.u.parsers.deserializers.DateUTCDeserializer;

import java.util.Date;
import java.util.List;

public class MessageListParser extends BaseParser {

	public MessageListParser() {
		super(null);
	}
	
	@Override
	public MessageList parse(String json) throws JsonSyntaxException {
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new DateUTCDeserializer()).create();

		MessageList messages = gson.fromJson(json,
				MessageList.class);

		List<Message> list = messages.getMessages();
		// A null or empty list skips both database steps, and the MessageList is still returned.
		if (list != null && !list.isEmpty()) {

			/** update contact name if exists **/
			ContactsDBHelper contactDBHelper = new ContactsDBHelper();
			// This runs before addMessages, and both receive the same list instance, so the
			// contacts step always sees the messages before they are stored.
			contactDBHelper.updateMessagesDetails(list);

			/** update session messages history **/
			MessagesDBHelper messagesDBHelper = new MessagesDBHelper();
			messagesDBHelper.addMessages(list);
		}

		return messages;
	}
}
