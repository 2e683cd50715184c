/*
 * Reads and writes the contacts table through the ContactsDBHandler singleton. It covers bulk
 * import, server sync, the letter-indexed contact list and recent contacts, and it fills
 * participants and messages with stored names and pictures. A full import is a mark-and-sweep that
 * needs its three calls in order: prepareForUpdate clears is_updated on every row, addContact or
 * addContacts sets it again on each contact they classify as new, unchanged or edited, and
 * finishUpdate deletes the rows still at 0. New contacts and contacts whose phone numbers changed
 * get is_synced 0; getContactsToSync picks these up and setContactsSynced sets the flag back.
 * Writes go through getContentValues, which skips null fields, so clearing a field on a Contact
 * keeps that column out of an update.
 */
package com.galrafen.u.db.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galrafen.u.App;
import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.models.ServerContact;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.utils.FileUtils;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactsDBHelper {

    private static final String TAG = "ContactsDBHelper";
    /**
     * Shared singleton handler; every method asks it for the writable database instead of keeping
     * a database reference.
     */
    private ContactsDBHandler mHandler;
    /**
     * Row limit for getResent, so the recent section lists at most five contacts.
     */
    public static final int RECENT_COUNT = 5;
    /**
     * Columns read when reconciling a participant; phones is included because the participant
     * receives the contact's numbers.
     */
    private static final String[] PARTICIPANT_DETAILS_COLUMNS = new String[]{
            ContactsDBHandler.KEY_ID,
            ContactsDBHandler.KEY_DEVICE_ID,
            ContactsDBHandler.KEY_NAME,
            ContactsDBHandler.KEY_PIC_URI,
            ContactsDBHandler.KEY_PHONES};
    /**
     * Message senders need only a name and a picture, found by device id, so phones are not read.
     */
    private static final String[] MESSAGES_DETAILS_COLUMNS = new String[]{
            ContactsDBHandler.KEY_ID,
            ContactsDBHandler.KEY_DEVICE_ID,
            ContactsDBHandler.KEY_NAME,
            ContactsDBHandler.KEY_PIC_URI};

    public ContactsDBHelper(Context context) {
        mHandler = ContactsDBHandler.getInstance(context);
    }

    /**
     * Falls back to the application context taken from App.
     */
    public ContactsDBHelper() {
        this(App.getApp());
    }

    /**
     * First step of a full import; until finishUpdate runs, every row not passed to addContact
     * again stays marked for deletion.
     */
    public void prepareForUpdate() {
        ContentValues values = new ContentValues();
        values.put(ContactsDBHandler.KEY_UPDATED, false);
        mHandler.getWritableDatabase().update(ContactsDBHandler.TABLE_CONTACTS, values, null, null);
    }

    /**
     * Removes every contact whose is_updated flag was not set back to true since prepareForUpdate,
     * meaning those missing from the latest import.
     */
    public void finishUpdate() {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        db.delete(ContactsDBHandler.TABLE_CONTACTS,
                "is_updated=?",
                new String[]{"0"});
    }

    /**
     * Inserts, marks or updates a single contact; the private overload shows how the contact's
     * state decides the write.
     */
    public void addContact(Contact contact) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        addContact(contact, db);
    }

    public Contact getContact(long contactId) {
        return getContact(contactId, null);
    }

    /**
     * A null columns array reads every column; returns null when no row has this id.
     */
    public Contact getContact(long contactId, String[] columns) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        return getContactFromId(contactId, columns, db);
    }

    /**
     * Matches the name exactly and returns the first row found, or null.
     */
    public Contact getContactFromName(String name) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        return getContactFromName(name, null, db);
    }

    /**
     * Lookup by seeUPhone is not supported; always returns null.
     */
    public Contact getContact(String seeUPhone, String[] columns) {
        return null;
    }

    /**
     * Adds a list of contacts to the DB. New contacts are inserted, existing ones are updated
     * according to whether they changed.
     *
     * @param contacts The contacts to add to the DB
     */
    public void addContacts(List<Contact> contacts) {
        // One database handle is shared by all the per-contact writes.
        SQLiteDatabase db = mHandler.getWritableDatabase();
        for (Contact c : contacts) {
            addContact(c, db);
        }
    }

    /**
     * Gets a list of all the contacts in the DB, with the required columns.
     */
    public List<Contact> getAllContacts(String[] columns) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        Cursor cursor = db.query(ContactsDBHandler.TABLE_CONTACTS, columns, null, null, null, null, null);
        List<Contact> contacts = getContactsFromCursor(cursor);
        cursor.close();
        return contacts;
    }

    /**
     * Gets a list of the requested contacts (with columns = name, phone numbers and id).
     * Group ids (non-positive) are replaced by the ids of their members.
     *
     * @param ids Set of contacts ids to get the details from.
     */
    public List<Contact> getContactsFromSet(Set<Long> ids) {
        String[] columns = {ContactsDBHandler.KEY_NAME, ContactsDBHandler.KEY_PHONES, ContactsDBHandler.KEY_ID};
        GroupsDBHelper gHelper = new GroupsDBHelper();
        //first go over the ids set, and for the groups ids replace with their children.
        Set<Long> allSet = new HashSet<>();
        // Example: ids {3, -2}, where group -2 holds {3, 7}, give {3, 7}, because the set merges
        // duplicates.
        for (long id : ids) {
            if (id > 0) {
                allSet.add(id);
            } else {
                Set<Long> set = gHelper.getContactsIdsFromGroup(id);
                allSet.addAll(set);
            }
        }

        // Each distinct long maps to a distinct string, so the argument count always equals the
        // number of placeholders.
        Set<String> ids_str = new HashSet<>(allSet.size());
        StringBuilder builder = new StringBuilder(ContactsDBHandler.KEY_ID);
        builder.append(" IN (");
        // Builds one placeholder per id, e.g. ids {4, 9, 12} give "_id IN (?,?,?)". The trailing
        // comma, if any, is then replaced by the closing parenthesis; no ids give "_id IN ()".
        for (long id : allSet) {
            builder.append("?,");
            ids_str.add(String.valueOf(id));
        }
        builder.replace(builder.length() - (allSet.isEmpty() ? 0 : 1), builder.length(), ")");
        String selection = builder.toString();
        MyLog.i(TAG, "selection: " + selection);
        String[] selectionArgs = ids_str.toArray(new String[allSet.size()]);

        SQLiteDatabase db = mHandler.getWritableDatabase();
        Cursor cursor = db.query(ContactsDBHandler.TABLE_CONTACTS, columns, selection, selectionArgs, null, null, null);
        List<Contact> selected = getContactsFromCursor(cursor);

        cursor.close();
        return selected;
    }

    /**
     * Gets a list of all contacts that need to be synced.
     */
    public List<Contact> getContactsToSync() {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        // addContact stores new contacts, and contacts whose phone numbers changed, with is_synced
        // 0.
        Cursor cursor = db.query(ContactsDBHandler.TABLE_CONTACTS,
                new String[]{ContactsDBHandler.KEY_ID, ContactsDBHandler.KEY_PHONES},
                "is_synced=?",
                new String[]{"0"}, null, null, null);
        List<Contact> contacts = getContactsFromCursor(cursor);
        cursor.close();

        return contacts;
    }

    /**
     * Sets that all the contacts were synced with the server, and updates their seeUPhone
     */
    public void setContactsSynced(List<ServerContact> serverContacts) {
        if (serverContacts != null && !serverContacts.isEmpty()) {
            String[] columns = new String[]{ContactsDBHandler.KEY_PIC_URI};
            // One ContentValues is reused for every server contact, so the picture entry must be
            // set or removed on each pass.
            ContentValues values = new ContentValues();
            values.put(ContactsDBHandler.KEY_SYNCED, true);
            SQLiteDatabase db = mHandler.getWritableDatabase();
            for (ServerContact sContact : serverContacts) {
                Contact dbContact = getContact(sContact.getContactId(), columns);
                // A contact deleted locally since the upload has no row to mark.
                if (dbContact == null) {
                    continue;
                }

                String dbPic = dbContact.getPictureUri();
                String sPic = sContact.getPictureUrl();
                // A server picture URL only fills an empty local picture; an existing local
                // picture is kept by removing the key left over from the previous iteration.
                if (TextUtils.isEmpty(dbPic)) {
                    values.put(ContactsDBHandler.KEY_PIC_URI, sPic);
                } else {
                    values.remove(ContactsDBHandler.KEY_PIC_URI);
                }
                values.put(ContactsDBHandler.KEY_SEEU_PHONE, sContact.getSeeUPhone());
                db.update(ContactsDBHandler.TABLE_CONTACTS, values,
                        "_id=?",
                        new String[]{String.valueOf(sContact.getContactId())});
            }
        }
    }

    /**
     * Returns a cursor with the list of all distinct first letters of the contacts.
     */
    public Cursor getListGroups() {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        // Distinct query grouped by letter_index gives one row per first letter, carrying one
        // contact's _id, sorted with the UNICODE collation. The caller owns the cursor and must
        // close it.
        return db.query(true,
                ContactsDBHandler.TABLE_CONTACTS,
                new String[]{ContactsDBHandler.KEY_ID, ContactsDBHandler.KEY_INDEX},
                null, null,
                ContactsDBHandler.KEY_INDEX,
                null,
                "letter_index COLLATE UNICODE ASC",
                null);
    }

    /**
     * Places header rows before the letter groups: a recent row under ID_RESENT when hasResent
     * finds a contact with an interaction, and a groups row under ID_GROUPS when the app
     * customization enables groups. The MergeCursor returns these extra rows first, then the
     * letters.
     */
    public Cursor getListGroupsWithExtras() {
        Resources res = App.getApp().getResources();
        MatrixCursor extraCursor = new MatrixCursor(new String[]{ContactsDBHandler.KEY_ID, ContactsDBHandler.KEY_INDEX});
        if (hasResent()) {
            String resent = res.getString(R.string.contacts_recent);
            extraCursor.addRow(new Object[]{ContactsDBHandler.ID_RESENT, resent});
        }
        if (Config.getInstance().getAppCustomizationOrDefault().isGroupsEnabled()) {
            String groups = res.getString(R.string.groups);
            extraCursor.addRow(new Object[]{ContactsDBHandler.ID_GROUPS, groups});
        }

        Cursor cursor = getListGroups();
        return new MergeCursor(new Cursor[]{extraCursor, cursor});
    }

    /**
     * Returns a cursor with the list of first letters of the contacts whose name matches the given string.
     *
     * @param constraint The string to filter
     */
    public Cursor getFilteredGroups(String constraint) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        // The first pattern matches names that start with the constraint, and the second matches
        // names with a later word that starts with it, so "Ro" keeps both "Rose" and "Mary Rowe".
        // Only letters with at least one matching contact are returned.
        return db.query(true,
                ContactsDBHandler.TABLE_CONTACTS,
                new String[]{ContactsDBHandler.KEY_ID, ContactsDBHandler.KEY_INDEX},
                "name LIKE ? OR name LIKE ? COLLATE NOCASE",
                new String[]{constraint + "%", "% " + constraint + "%"},
                ContactsDBHandler.KEY_INDEX,
                null,
                "letter_index COLLATE UNICODE ASC",
                null);
    }

    /**
     * Returns the contacts of one letter group, sorted by name, with the columns needed to show
     * each child row.
     */
    public Cursor getChildrenByFirstLetter(String firstLetter, String constraint) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        String[] args;
        String where;
        //if no constraint, just fetch by the first letter
        if (TextUtils.isEmpty(constraint)) {
            args = new String[]{firstLetter + "%"};
            where = "name LIKE ? COLLATE NOCASE";
        } else {
            //if there's a constraint, fetch by the first letter and also filter by the constraint
            args = new String[]{firstLetter + "%", constraint + "%", "% " + constraint + "%"};
            where = "name LIKE ? AND " +
                    "( name LIKE ? OR " +
                    "name LIKE ? ) COLLATE NOCASE";
        }

        // Example: firstLetter "M" and constraint "Ro" give name LIKE 'M%' AND (name LIKE 'Ro%' OR
        // name LIKE '% Ro%'), which keeps "Mary Rowe" and drops "Maria". The caller owns the
        // cursor.
        return db.query(true,
                ContactsDBHandler.TABLE_CONTACTS,
                new String[]{
                        ContactsDBHandler.KEY_ID,
                        ContactsDBHandler.KEY_NAME,
                        ContactsDBHandler.KEY_PIC_URI,
                        ContactsDBHandler.KEY_DEVICE_ID,
                        ContactsDBHandler.KEY_PHONES},
                where,
                args,
                null,
                null,
                "name ASC",
                null);
    }

    /**
     * Whether any contact has a recorded interaction; the cursor it reads is closed.
     */
    public boolean hasResent() {
        // moveToFirst returns false on an empty cursor, which is the no-recent case.
        Cursor cursor = getResent();
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    public Cursor getResent() {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        // last_interaction > 0 leaves out contacts with no recorded interaction; the newest
        // RECENT_COUNT rows come first.
        return db.query(ContactsDBHandler.TABLE_CONTACTS,
                new String[]{
                        ContactsDBHandler.KEY_ID,
                        ContactsDBHandler.KEY_NAME,
                        ContactsDBHandler.KEY_PIC_URI,
                        ContactsDBHandler.KEY_DEVICE_ID,
                        ContactsDBHandler.KEY_PHONES},
                "last_interaction>?",
                new String[]{"0"},
                null, null,
                "last_interaction DESC",
                String.valueOf(RECENT_COUNT));
    }

    /**
     * Looks up each id on its own with all columns; ids with no matching row are skipped, so the
     * list can be shorter than the set.
     */
    public List<Contact> getSelectedContacts(Set<Long> ids) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        List<Contact> contacts = new ArrayList<>();
        for (long id : ids) {
            Contact contact = getContactFromId(id, null, db);
            if (contact != null) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    public void setLastInteracted(Set<Long> selectedContacts) {
        // One timestamp is taken before the loop, so every selected contact gets the same
        // last_interaction value.
        long currentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        SQLiteDatabase db = mHandler.getWritableDatabase();
        for (long contactId : selectedContacts) {
            values.put(ContactsDBHandler.KEY_LAST_INTERACT, currentTime);
            db.update(ContactsDBHandler.TABLE_CONTACTS, values,
                    "_id=?",
                    new String[]{String.valueOf(contactId)});
        }
    }

    /**
     * Stores the given time as it is; a value of 0 or less keeps the contact out of getResent.
     */
    public void setLastInteracted(long contactId, long lastInteraction) {
        ContentValues values = new ContentValues();
        values.put(ContactsDBHandler.KEY_LAST_INTERACT, lastInteraction);
        SQLiteDatabase db = mHandler.getWritableDatabase();
        db.update(ContactsDBHandler.TABLE_CONTACTS, values,
                "_id=?",
                new String[]{String.valueOf(contactId)});
    }

    /**
     * Participants flagged as self are skipped, and a null or empty list does nothing.
     */
    public void updateParticipantsDetails(List<Participant> participants) {
        if (participants != null && !participants.isEmpty()) {
            SQLiteDatabase db = mHandler.getWritableDatabase();

            for (Participant p : participants) {
                if (!p.isSelf()) {
                    updateParticipantDetails(p, PARTICIPANT_DETAILS_COLUMNS, db);
                }
            }
        }
    }

    public void updateParticipantDetails(Participant participant) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        updateParticipantDetails(participant, PARTICIPANT_DETAILS_COLUMNS, db);
    }

    /**
     * Fills the participant from the stored contact and writes back what the participant knows
     * better. The Contact object doubles as the update set: getContentValues leaves out any field
     * set to null, and the row is written only when needDBupdate becomes true.
     */
    private void updateParticipantDetails(Participant participant, String[] columns, SQLiteDatabase db) {
        Contact contact = null;
        //try getting the contact details to update the participant with, in the following order
        if (participant.getContactId() != null) {
            contact = getContactFromId(participant.getContactId(), columns, db);
        }
        if (contact == null && participant.getDeviceId() != null) {
            contact = getContactFromDeviceId(participant.getDeviceId(), columns, db);
        }
        if (contact == null && !TextUtils.isEmpty(participant.getPhoneNumber())) {
            contact = getContactFromSeeuPhone(participant.getPhoneNumber(), columns, db);
        }

        if (contact != null) {
            boolean needDBupdate = false;
            String pName = participant.getName();
            String cName = contact.getName();
            // Name rules: an empty participant name takes the stored name. A real stored name wins
            // over a different participant name, with no write. An empty or "unknown" stored name
            // is replaced by the participant's name, and that name is written.
            if (TextUtils.isEmpty(pName)) {
                participant.setName(cName);
                contact.setName(null);
            } else if (!TextUtils.isEmpty(cName) && !cName.equals("unknown")) {
                if (!pName.equals(cName)) {
                    participant.setName(cName);
                } else {
                    contact.setName(null);
                }
            } else {
                needDBupdate = true;
                contact.setName(pName);
            }

            // null means both pictures are equal and nothing moves; true sends the participant's
            // picture to the DB; false sends the stored picture to the participant.
            Boolean updateParticipantImage = null;
            String pPicUri = participant.getPictureUrl();
            String cPicUri = contact.getPictureUri();
            if (TextUtils.isEmpty(pPicUri)) {
                updateParticipantImage = false;
            } else if (TextUtils.isEmpty(cPicUri)) {
                updateParticipantImage = true;
            } else if (!pPicUri.equals(cPicUri)) {
                //if picture from db is local or provider source, use that
                updateParticipantImage = !cPicUri.startsWith("file://") && !cPicUri.startsWith("content://");
            } else {
                contact.setPictureUri(null); //no need for pic update
            }

            String deviceId = participant.getDeviceId();
            File marker = null;
            if (!TextUtils.isEmpty(deviceId)) {
                // Marker file in the markers directory, named after the participant's device id.
                marker = new File(FileUtils.getMarkersDirectory(), deviceId);
            }

            if (updateParticipantImage != null) {
                needDBupdate |= updateParticipantImage;
                if (updateParticipantImage) {
                    contact.setPictureUri(pPicUri);
                    if (marker != null) {
                        // A new picture is being stored, so this device's existing marker file is
                        // deleted.
                        marker.delete();
                    }
                } else {
                    participant.setPictureUrl(cPicUri);
                    contact.setPictureUri(null);
                }
            }
            // Checked after the possible delete, so a marker URI is set only when the file still
            // exists.
            if (marker != null && marker.exists()) {
                participant.setMarkerUri(marker.getPath());
            }

            // A non-empty participant device id that differs from the stored one is written;
            // otherwise the field is cleared so the column is left as it is.
            if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(contact.getDeviceId())) {
                needDBupdate = true;
                contact.setDeviceId(deviceId);
            } else {
                contact.setDeviceId(null);
            }

            // Phone numbers only flow from the contact to the participant, as a new list; the
            // participant keeps its own numbers when the contact has none.
            List<String> contactNumbers = contact.getPhoneNumbers();
            if (contactNumbers != null && !contactNumbers.isEmpty()) {
                participant.setPhoneNumbers(new ArrayList<>(contactNumbers));
            }

            // Written by _id, which the lookup always filled because the column sets used here
            // include it.
            if (needDBupdate) {
                ContentValues values = getContentValues(contact);
                db.update(ContactsDBHandler.TABLE_CONTACTS, values,
                        "_id=?",
                        new String[]{String.valueOf(contact.getId())});
            }
        }
    }

    /**
     * One database handle is shared across all messages; the list must not be null, since it is
     * iterated directly.
     */
    public void updateMessagesDetails(List<Message> messages) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        for (Message m : messages) {
            updateMessageDetails(m, MESSAGES_DETAILS_COLUMNS, db);
        }
    }

    public void updateMessageDetails(Message message) {
        SQLiteDatabase db = mHandler.getWritableDatabase();
        updateMessageDetails(message, MESSAGES_DETAILS_COLUMNS, db);
    }

    /**
     * Looks the sender up by device id only; an empty stored name or picture leaves the message's
     * own value in place.
     */
    private void updateMessageDetails(Message message, String[] columns, SQLiteDatabase db) {
        Contact contact = getContactFromDeviceId(message.getSenderDeviceId(), columns, db);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getName())) {
                message.setSenderName(contact.getName());
            }
            if (!TextUtils.isEmpty(contact.getPictureUri())) {
                message.setSenderPicUri(contact.getPictureUri());
            }
        }
    }

    /**
     * Every path sets is_updated to true, so finishUpdate keeps the row.
     */
    private void addContact(Contact contact, SQLiteDatabase db) {
        ContentValues values = getContentValues(contact);
        values.put(ContactsDBHandler.KEY_UPDATED, true);
        ContactsDBHandler.ContactState state = getContactState(contact, db);
        // NEW inserts all values with is_synced 0. UNCHANGED replaces the values with just the
        // is_updated flag. EDITED_NEED_SYNC sets is_synced 0 and falls through into EDITED,
        // sharing its picture handling.
        switch (state) {
            case NEW:
                values.put(ContactsDBHandler.KEY_SYNCED, false);
                db.insert(ContactsDBHandler.TABLE_CONTACTS, null, values);
                return;
            case UNCHANGED:
                values = new ContentValues();
                values.put(ContactsDBHandler.KEY_UPDATED, true);
                break;
            case EDITED_NEED_SYNC:
                values.put(ContactsDBHandler.KEY_SYNCED, false);
            case EDITED:
            {
                String picUri = contact.getPictureUri();
                // An incoming http picture URI is dropped so that it does not overwrite the stored
                // picture column.
                if (picUri != null && picUri.startsWith("http")) {
                    values.remove(ContactsDBHandler.KEY_PIC_URI);
                }
                break;
            }
            default:
                break;
        }
        // NEW has already returned, so this update runs only for existing rows, matched by the
        // contact's id.
        db.update(ContactsDBHandler.TABLE_CONTACTS, values,
                "_id=?",
                new String[]{String.valueOf(contact.getId())});
    }

    private Contact getContactFromId(long contactId, String[] columns, SQLiteDatabase db) {
        String selection = "_id=?";
        String[] selectionArgs = {String.valueOf(contactId)};
        return getContact(selection, selectionArgs, columns, db);
    }

    private Contact getContactFromSeeuPhone(String seeUPhone, String[] columns, SQLiteDatabase db) {
        String selection = "seeu_phone=?";
        String[] selectionArgs = {seeUPhone};
        return getContact(selection, selectionArgs, columns, db);
    }

    private Contact getContactFromName(String name, String[] columns, SQLiteDatabase db) {
        String selection = "name=?";
        String[] selectionArgs = {name};
        return getContact(selection, selectionArgs, columns, db);
    }

    /**
     * Returns only the first row of the selection, or null if none match; the cursor is closed
     * here.
     */
    private Contact getContact(String selection, String[] selectionArgs, String[] columns, SQLiteDatabase db) {
        Cursor cursor = db.query(ContactsDBHandler.TABLE_CONTACTS, columns, selection, selectionArgs,
                null, null, null);
        Contact c = null;
        if (cursor.moveToFirst()) {
            c = getContactFromCursor(cursor);
        }
        cursor.close();
        return c;
    }

    /**
     * Several rows can share a device id; only the first one returned is used.
     */
    private Contact getContactFromDeviceId(String deviceId, String[] columns, SQLiteDatabase db) {
        Cursor cursor = db.query(ContactsDBHandler.TABLE_CONTACTS, columns,
                "device_id=?",
                new String[]{deviceId},
                null, null, null, null);
        Contact contact = null;
        if (cursor.moveToFirst()) {
            contact = getContactFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

    /**
     * Example: the name "dana" gives name "dana" and letter_index "D", upper-cased in the default
     * locale; getListGroups groups the list by this letter.
     */
    private ContentValues getContentValues(Contact contact) {
        ContentValues values = new ContentValues();
        if (contact.getId() != null) {
            values.put(ContactsDBHandler.KEY_ID, contact.getId());
        }
        if (contact.getName() != null) {
            values.put(ContactsDBHandler.KEY_NAME, contact.getName());
            String indexLetter = contact.getName().substring(0, 1).toUpperCase(Locale.getDefault());
            values.put(ContactsDBHandler.KEY_INDEX, indexLetter);
        }
        if (contact.getPhoneNumbersStr() != null) {
            values.put(ContactsDBHandler.KEY_PHONES, contact.getPhoneNumbersStr());
        }
        if (contact.getPictureUri() != null) {
            values.put(ContactsDBHandler.KEY_PIC_URI, contact.getPictureUri());
        }
        if (contact.getDeviceId() != null) {
            values.put(ContactsDBHandler.KEY_DEVICE_ID, contact.getDeviceId());
        }
        if (contact.getSeeuPhone() != null) {
            values.put(ContactsDBHandler.KEY_SEEU_PHONE, contact.getSeeuPhone());
        }
        if (contact.getDeviceId() != null) {
            values.put(ContactsDBHandler.KEY_DEVICE_ID, contact.getDeviceId());
        }
        return values;
    }

    /**
     * Reads only the columns present in the cursor, so a narrow projection leaves the other fields
     * unset.
     */
    public Contact getContactFromCursor(Cursor cursor) {
        Contact contact = new Contact();
        int columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_ID);
        if (columnIndex != -1) {
            contact.setId(cursor.getLong(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_NAME)) != -1) {
            contact.setName(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_PHONES)) != -1) {
            contact.setPhoneNumbersStr(cursor.getString(columnIndex));
        }
        if ((columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_PIC_URI)) != -1) {
            contact.setPictureUri(cursor.getString(columnIndex));
        }

        if ((columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_DEVICE_ID)) != -1) {
            contact.setDeviceId(cursor.getString(columnIndex));
        }

        return contact;
    }

    /**
     * A null or empty cursor gives an empty list; the caller still closes the cursor.
     */
    private List<Contact> getContactsFromCursor(Cursor cursor) {
        List<Contact> contacts = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                contacts.add(getContactFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return contacts;
    }

    /**
     * Compares the incoming contact with its row by _id. A phone change takes priority and needs a
     * new sync. A name change, or a non-null incoming picture that differs, is a plain edit. A
     * null incoming picture never counts as a change, and no row means NEW.
     */
    private ContactsDBHandler.ContactState getContactState(Contact contact, SQLiteDatabase db) {
        ContactsDBHandler.ContactState contactState;
        Cursor cursor = db.query(ContactsDBHandler.TABLE_CONTACTS,
                new String[]{
                        ContactsDBHandler.KEY_NAME,
                        ContactsDBHandler.KEY_PHONES,
                        ContactsDBHandler.KEY_PIC_URI},
                "_id=?",
                new String[]{String.valueOf(contact.getId())},
                null, null, null);
        if (cursor.moveToFirst()) {
            String phoneNumbers = cursor.getString(cursor.getColumnIndex(ContactsDBHandler.KEY_PHONES));
            String name = cursor.getString(cursor.getColumnIndex(ContactsDBHandler.KEY_NAME));
            String pictureUri = cursor.getString(cursor.getColumnIndex(ContactsDBHandler.KEY_PIC_URI));
            if (!phoneNumbers.equals(contact.getPhoneNumbersStr())) {
                contactState = ContactsDBHandler.ContactState.EDITED_NEED_SYNC;
            } else if (!name.equals(contact.getName())) {
                contactState = ContactsDBHandler.ContactState.EDITED;
            } else if (contact.getPictureUri() != null && !contact.getPictureUri().equals(pictureUri)) {
                contactState = ContactsDBHandler.ContactState.EDITED;
            } else {
                contactState = ContactsDBHandler.ContactState.UNCHANGED;
            }
        } else {
            contactState = ContactsDBHandler.ContactState.NEW;
        }
        cursor.close();
        return contactState;
    }
}
