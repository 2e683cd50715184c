/*
 * Opens the SQLite database named contactsManager, which holds a contacts table and a groups
 * table, through a single process-wide helper instance. SQLiteOpenHelper calls onCreate when the
 * database file is new and onUpgrade when the stored version is older than DATABASE_VERSION. The
 * public KEY_ and TABLE_ constants name the columns and tables that the create statements define.
 */
package com.galrafen.u.db.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactsDBHandler extends SQLiteOpenHelper {
    public static final String KEY_MEMBERS_NAMES = "members_names";
    public static final String KEY_MEMBERS = "members";
    public static final String TABLE_GROUPS = "groups";
    /**
     * AUTOINCREMENT keeps SQLite from reusing the id of a deleted group; members and members_names
     * are stored as plain text columns.
     */
    private static final String CREATE_GROUPS_TABLE = "CREATE TABLE IF NOT EXISTS groups(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,picture_uri TEXT,large_pic_uri TEXT,members TEXT,members_names TEXT)";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_PIC_URI = "picture_uri";
    public static final String KEY_PHONES = "phone_numbers";
    public static final String KEY_INDEX = "letter_index";
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "_id";
    public static final String TABLE_CONTACTS = "contacts";
    public static final String KEY_UPDATED = "is_updated";
    public static final String KEY_LAST_INTERACT = "last_interaction";
    public static final String KEY_SYNCED = "is_synced";
    public static final String KEY_SEEU_PHONE = "seeu_phone";
    /**
     * Here _id is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT, so a row takes whatever id
     * the insert supplies, or the next rowid if none is given.
     */
    private static final String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS contacts(_id INTEGER PRIMARY KEY,letter_index TEXT,name TEXT,phone_numbers TEXT,picture_uri TEXT,device_id TEXT,is_updated INTEGER,is_synced INTEGER,last_interaction INTEGER,seeu_phone TEXT)";
    public static final String KEY_LARGE_PIC_URI = "large_pic_uri";
    public static final int ID_WHATSAPP = -2;
    public static final int ID_NO_GROUPS = -1;
    private static final String TAG = ContactsDBHandler.class.getSimpleName();
    private static final String DATABASE_NAME = "contactsManager";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
     * database, so each bump needs a matching branch there.
     */
    private static final int DATABASE_VERSION = 2;
    public static final int ID_CONTACTS = -3;
    public static final int ID_RESENT = -1;
    public static final int ID_GROUPS = -2;
    private static ContactsDBHandler mSelf = null;

    public enum ContactState {
        NEW, EDITED, EDITED_NEED_SYNC, UNCHANGED;
    }

    private ContactsDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls build only one helper. The context from the first
     * call is kept for the helper's whole life, and later contexts are ignored.
     */
    public static synchronized ContactsDBHandler getInstance(Context context) {
        if(mSelf == null) {
            mSelf = new ContactsDBHandler(context);
        }
        return mSelf;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS in both statements lets them run without failing on a database where the
        // tables already exist.
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_GROUPS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled, adding large_pic_uri, which a fresh
        // database already gets from CREATE_GROUPS_TABLE; any other version pair changes nothing.
        if(newVersion == 2 && oldVersion == 1) {
            db.execSQL("ALTER TABLE groups ADD COLUMN large_pic_uri TEXT");
        }
    }
}
