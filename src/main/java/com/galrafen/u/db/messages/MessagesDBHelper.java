package com.galrafen.u.db.messages;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.PictureMessage;
import com.galrafen.u.models.messages.TextMessage;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** DB Helper to add and get messages from messages table */
public class MessagesDBHelper {

	private MessagesDbHandler mHandler;
	private static final String TAG = "MessagesDBHelper";

	public MessagesDBHelper() {
		mHandler = MessagesDbHandler.getInstance();
	}

	/** Clears all the messages from the messages table */
	public void clearAllMessages() {
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		for (String uri : getImagesUris()) {
			File f;
			if (uri.startsWith("file://")) {
				f = new File(uri.replace("file://", ""));
			} else {
				f = diskCache.get(uri);
			}
			boolean success = f.delete();
			// The log prints the first 10 characters, so each URI is expected to be at least that
			// long.
			MyLog.i(TAG, uri.substring(0, 10) + "... removed: " + success);
		}

		SQLiteDatabase db = mHandler.getWritableDatabase();
		db.delete(MessagesDbHandler.TABLE_MESSAGES, null, null);
	}

	/**
	 * Updates the "is_sent" value of a specific message. It is used to gray out
	 * messages whose receiver was not connected when the sender sent the
	 * message.
	 * 
	 * @param id
	 *            - id of the message to update
	 * @param isSent
	 *            - value that indicates whether the message was sent
	 * @return true - if the row was updated. false otherwise
	 */
	public boolean setMessageSent(long id, boolean isSent) {
		SQLiteDatabase db = mHandler.getWritableDatabase();
		ContentValues values = new ContentValues();
		// ContentValues stores the boolean as 1 or 0, which getMessages reads back with == 1.
		values.put(MessagesDbHandler.KEY_IS_SENT, isSent);

		// updating row
		int affected = db.update(MessagesDbHandler.TABLE_MESSAGES, values, MessagesDbHandler.KEY_ID + "=?", new String[] { String.valueOf(id) });
		return (affected != 0);
	}

	/**
	 * Adds a self message to the messages table. It will be set "is_read"
	 * column to true
	 * 
	 * @param msg
	 *            - message to add
	 * @return the id of the newly inserted row
	 */
	public long addSelfMessage(Message msg) {
		SQLiteDatabase db = mHandler.getWritableDatabase();
		// Self messages are always stored as read, whatever their sender id.
		return addMessage(msg, db, true);
	}

	/**
	 * Adds list of messages to the messages table
	 * 
	 * @param messages
	 *            - list of messages to add
	 */
	public void addMessages(List<Message> messages) {
		SQLiteDatabase db = mHandler.getWritableDatabase();
		for (Message msg : messages) {
			addMessage(msg, db);
		}
	}

	/**
	 * Gets all the messages from the messages table
	 * 
	 * @return list of all the messages
	 */
	public List<Message> getMessages() {
		return getMessages(null, null);
	}

	/**
	 * Gets all the unread messages from the messages table
	 * 
	 * @return list of all the unread messages
	 */
	public List<Message> getNewMessages() {
		// is_read holds 1 or 0, so "0" selects the unread rows.
		return getMessages(MessagesDbHandler.KEY_IS_READ + "=?", new String[] { String.valueOf(0) });
	}

	/**
	 * Gets a list of the messages according to the selection received
	 * 
	 * @param selection
	 *            - the selection criteria
	 * @param selectionArgs
	 *            - arguments for the selection
	 * @return list of messages according to the selection criteria
	 */
	private List<Message> getMessages(String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHandler.getWritableDatabase();
		// Messages come back oldest first.
		Cursor cursor = db.query(MessagesDbHandler.TABLE_MESSAGES, null, selection, selectionArgs, null, null, MessagesDbHandler.KEY_DATE + " ASC");
		List<Message> messagesList = getMessages(cursor);
		cursor.close();

		// marking all messages as read
		ContentValues values = new ContentValues();
		values.put(MessagesDbHandler.KEY_IS_READ, true);

		// updating rows
		db.update(MessagesDbHandler.TABLE_MESSAGES, values, null, null);

		return messagesList;
	}

	/** Creates a list of messages according to a cursor */
	private List<Message> getMessages(Cursor cursor) {
		List<Message> messagesList = new ArrayList<Message>();

		if (cursor.moveToFirst()) {
			// Column indexes are looked up once, before the loop.
			int idIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_ID);
			int deviceIdIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_DEVICE_ID);
			int nameIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_NAME);
			int picUrlIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_PIC_URL);
			int messageIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_MESSAGE);
			int dateIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_DATE);
			int typeIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_TYPE);
			int isSentIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_IS_SENT);
			do {
				Message m = null;
				// The type column holds the simple class name written by getValues. Rows of any
				// other type are skipped.
				String type = cursor.getString(typeIndex);

				if (type.equals(TextMessage.class.getSimpleName()))
					m = new TextMessage();
				else if (type.equals(PictureMessage.class.getSimpleName()))
					m = new PictureMessage();

				if (m != null) {
					m.setId(cursor.getLong(idIndex));
					m.setSenderDeviceId(cursor.getString(deviceIdIndex));
					m.setSenderName(cursor.getString(nameIndex));
					m.setSenderPicUri(cursor.getString(picUrlIndex));
					m.setMessage(cursor.getString(messageIndex));
					m.setDate(new Date(cursor.getLong(dateIndex)));
					m.setSent(cursor.getInt(isSentIndex) == 1);
					messagesList.add(m);
				}
			} while (cursor.moveToNext());
		}
		return messagesList;
	}

	/**
	 * Gets a list of the URIs of all the picture messages
	 * 
	 * @return list of the URIs of all the picture messages
	 */
	public List<String> getImagesUris() {
		List<String> messagesList = new ArrayList<String>();
		SQLiteDatabase db = mHandler.getWritableDatabase();
		Cursor cursor = db.query(MessagesDbHandler.TABLE_MESSAGES, new String[] { MessagesDbHandler.KEY_MESSAGE }, MessagesDbHandler.KEY_TYPE + "=?",
				new String[] { PictureMessage.class.getSimpleName() }, null, null, MessagesDbHandler.KEY_DATE + " ASC");

		if (cursor.moveToFirst()) {
			int messageIndex = cursor.getColumnIndex(MessagesDbHandler.KEY_MESSAGE);
			do {
				messagesList.add(cursor.getString(messageIndex));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return messagesList;
	}

	/**
	 * Gets the number of unread messages
	 * 
	 * @return the number of unread messages
	 */
	public int getNewMessagesCount() {
		SQLiteDatabase db = mHandler.getWritableDatabase();
		Cursor cursor = db.query(MessagesDbHandler.TABLE_MESSAGES, new String[] { MessagesDbHandler.KEY_ID }, MessagesDbHandler.KEY_IS_READ + "=?",
				new String[] { "0" }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Adds a message to the table. The message will be set as read according to
	 * the message sender ID and local device ID.
	 * 
	 * @param message
	 *            - message to add
	 * @param db
	 *            - database handler
	 */
	private void addMessage(Message message, SQLiteDatabase db) {
		// Messages sent from this device are stored as read. The sender device id must not be null
		// here.
		addMessage(message, db, message.getSenderDeviceId().equals(AppStatus.getDeviceId()));
	}

	/**
	 * Adds a message to the table
	 * 
	 * @param message
	 *            - message to add
	 * @param db
	 *            - database handler
	 * @param isRead
	 *            - will the message be initialised as read or not
	 * @return the id of the newly inserted row
	 */
	private long addMessage(Message message, SQLiteDatabase db, boolean isRead) {
		ContentValues values = getValues(message);
		values.put(MessagesDbHandler.KEY_IS_READ, isRead);
		return db.insert(MessagesDbHandler.TABLE_MESSAGES, null, values);
	}

	/** Creates a ContentValues from a message */
	private ContentValues getValues(Message message) {
		ContentValues values = new ContentValues();

		if (message.getSenderDeviceId() != null)
			values.put(MessagesDbHandler.KEY_DEVICE_ID, message.getSenderDeviceId());

		if (message.getSenderName() != null) {
			// If self message, change name string to "me"
			String localDeviceId = AppStatus.getDeviceId();
			String senderDeviceId = message.getSenderDeviceId();
			// For a message from this device, the stored name becomes the localized "me" string,
			// and the passed message object is changed as well.
			if (localDeviceId.equals(senderDeviceId)) {
				Resources res = App.getApp().getResources();
				String me = res.getString(R.string.me);
				message.setSenderName(me);
			}
			values.put(MessagesDbHandler.KEY_NAME, message.getSenderName());
		}

		if (message.getSenderPicUri() != null)
			values.put(MessagesDbHandler.KEY_PIC_URL, message.getSenderPicUri());

		if (message.getMessage() != null)
			values.put(MessagesDbHandler.KEY_MESSAGE, message.getMessage());

		// The date is stored as epoch milliseconds and read back with new Date(long).
		if (message.getDate() != null)
			values.put(MessagesDbHandler.KEY_DATE, message.getDate().getTime());

		// Readers compare this value against the TextMessage and PictureMessage simple names.
		values.put(MessagesDbHandler.KEY_TYPE, message.getClass().getSimpleName());

		values.put(MessagesDbHandler.KEY_IS_SENT, message.isSent());

		return values;
	}

}
