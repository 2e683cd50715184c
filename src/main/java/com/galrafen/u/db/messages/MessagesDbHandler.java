/*
 * Owns the SQLite "messages" table: it creates the table on first open, migrates older schemas to
 * version 3 by adding columns, and hands out one shared instance built on the application context.
 */
package com.galrafen.u.db.messages;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrafen.u.App;

public class MessagesDbHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "messagesManager";

	// Database messagesManager table name
	public static final String TABLE_MESSAGES = "messages";

	// Table Columns names
	public static final String KEY_ID = "_id";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PIC_URL = "pic_url";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_DATE = "date";
	public static final String KEY_TYPE = "type";
	/**
	 * Both flags are stored as INTEGER 0 or 1; readers query is_read with "0" and treat is_sent as
	 * true only when it equals 1.
	 */
	public static final String KEY_IS_READ = "is_read";
	public static final String KEY_IS_SENT = "is_sent";

	// String to create messages table
	private static final String CREATE_TABLE_MESSAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGES + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_DEVICE_ID + " TEXT, " + KEY_NAME + " TEXT, " + KEY_PIC_URL + " TEXT, " + KEY_MESSAGE + " TEXT, " + KEY_DATE + " INTEGER, "
			+ KEY_TYPE + " TEXT, " + KEY_IS_READ + " INTEGER, " + KEY_IS_SENT + " INTEGER" + ")";

	private static MessagesDbHandler sInstance;

	public MessagesDbHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_MESSAGES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a move to version 3 is handled: for example, 1 to 3 adds both columns and marks
		// every existing row read and sent, while 2 to 3 adds only is_sent.
		if (newVersion == 3 && oldVersion <= 2) {

			ContentValues values = new ContentValues();
			db.execSQL("ALTER TABLE " + TABLE_MESSAGES + " ADD COLUMN " + KEY_IS_SENT + " INTEGER");
			// Rows that existed before the column was added are set to true rather than left NULL.
			values.put(KEY_IS_SENT, true);
			if (oldVersion == 1) {
				db.execSQL("ALTER TABLE " + TABLE_MESSAGES + " ADD COLUMN " + KEY_IS_READ + " INTEGER");
				values.put(KEY_IS_READ, true);
			}
			if (values.size() != 0) {
				db.update(TABLE_MESSAGES, values, null, null);
			}
		}
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static MessagesDbHandler getInstance() {
		if (sInstance == null) {
			sInstance = new MessagesDbHandler(App.getApp());
		}
		return sInstance;
	}

}
