package com.galrafen.u.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ServerContacts;
import com.galrafen.u.models.user.SyncContactsRequest;
import com.galrafen.u.network.user.SyncContactsTask;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Runs one sync pass per start request on the IntentService worker thread. The "sync_type" extra
 * chooses the pass and defaults to TYPE_ALL; any other value does nothing.
 */
public class SyncContactsService extends IntentService {
    private static final long SYNC_LOCAL_INTERVAL = 4 * 60 * 60 * 1000; // 4h
    private static final long SYNC_SERVER_INTERVAL = 12 * 60 * 60 * 1000; // 12h

    private static final String TAG = "SyncContactsService";

    public static final int TYPE_ALL = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_SERVER = 2;

    public SyncContactsService() {
        super("SyncContactsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int type = intent.getIntExtra(Extras.SYNC_TYPE, TYPE_ALL);
        switch (type) {
            case TYPE_ALL:
                // Local import runs before the server upload so that getContactsToSync sees
                // contacts added in this same pass.
                syncLocalContacts();
                syncWithServer();
                break;

            case TYPE_LOCAL:
                syncLocalContacts();
                break;

            case TYPE_SERVER:
                syncWithServer();
                break;
        }
    }

    private void syncWithServer() {
        Prefs prefs = new Prefs(this);
        String deviceId = prefs.getDeviceId();
        if (deviceId == null) {
            return;
        }

        long timeNow = System.currentTimeMillis();
        long lastUpdate = prefs.getLastContactsUpdateServer();
        // Inside the 12h window (43,200,000 ms) no upload happens, but an empty recent list is
        // still filled from the call log.
        if (timeNow - lastUpdate < SYNC_SERVER_INTERVAL) {
            ContactsDBHelper helper = new ContactsDBHelper(SyncContactsService.this);
            if (!helper.hasResent()) {
                populateRecent(helper);
            }

            return;
        }

        ContactsDBHelper helper = new ContactsDBHelper(this);
        List<Contact> contacts = helper.getContactsToSync();
        if (contacts.isEmpty()) {
            return;
        }

        SyncContactsRequest request = new SyncContactsRequest();
        request.setContacts(contacts);
        MyLog.d(TAG, request.toString());
        SyncContactsTask task = new SyncContactsTask(request);

        try {
            BaseResponse response = task.getResult();
            if (response instanceof ServerContacts) {
                ServerContacts sContacts = (ServerContacts) response;
                if (sContacts.isSuccess()) {
                    helper.setContactsSynced(sContacts.getContacts());
                    // The server timestamp is stored only after a successful reply. A failed or
                    // non-matching reply leaves it unchanged, so the next start tries again.
                    prefs.setLastContactsUpdateServer(System.currentTimeMillis());
                }
            }

        } catch (JsonSyntaxException | IOException e) {
            e.printStackTrace();
        }
    }

    private void syncLocalContacts() {
        Prefs prefs = new Prefs(this);
        long timeNow = System.currentTimeMillis();
        long lastUpdate = prefs.getLastContactsUpdateLocal();
        if (timeNow - lastUpdate < SYNC_LOCAL_INTERVAL) {
            return;
        }

        ContentResolver cr = getContentResolver();
        Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null,
                null,
                null,
                null);

        int count = phones == null ? 0 : phones.getCount();
        MyLog.i(TAG, "cursor count: " + count);

        if (count == 0) {
            if (phones != null) {
                phones.close();
            }
            return;
        }

        ContactsDBHelper helper = new ContactsDBHelper(this);
        // prepareForUpdate and finishUpdate bracket the addContact calls and are always called as
        // a pair here.
        helper.prepareForUpdate();

        if (phones.moveToFirst()) {
            String countryCode;

            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Uppercase ISO region of the SIM, used as the default region for numbers written
                // without a "+" prefix. If the lookup throws or gives an empty value, for example
                // when no SIM is present, the device locale's country is used instead.
                countryCode = tm.getSimCountryIso().toUpperCase(); // US, RU, etc.
                if (countryCode.isEmpty()) {
                    countryCode = Locale.getDefault().getCountry();
                }
            } catch (Exception e) {
                countryCode = Locale.getDefault().getCountry();
            }

            do {
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                long id = phones.getLong(phones.getColumnIndex(ContactsContract.Contacts._ID));

                List<String> userPhones = getPhoneNumbers(cr, String.valueOf(id), countryCode);
                // Contacts with no valid phone number are never stored. This covers both a failed
                // query (null) and a list where every number was rejected.
                if (userPhones == null || userPhones.isEmpty()) {
                    continue;
                }

                String pictureUri = getUserPictureUri(id);
                Contact contact = new Contact();
                contact.setId(id);
                contact.setPhoneNumbers(userPhones);
                contact.setPictureUri(pictureUri);
                contact.setName(name);

                helper.addContact(contact);
            } while (phones.moveToNext());
        }

        phones.close();
        helper.finishUpdate();

        // The local timestamp is set only after a full import. An empty or null contacts cursor
        // returns earlier without setting it, so the import is tried again on the next start.
        prefs.setLastContactsUpdateLocal(System.currentTimeMillis());

        if (!helper.hasResent()) {
            populateRecent(helper);
        }
    }

    private void populateRecent(ContactsDBHelper helper) {
        final Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
        final String[] CALL_LOG_PROJECTION = {
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.DATE
        };

        long twoWeeksAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14);
        String   WHERE     = CallLog.Calls.DATE + ">?";
        String[] WHERE_ARG = {String.valueOf(twoWeeksAgo)};

        // Row limit is appended to the sort clause: at most 1000 calls from the last 14 days.
        String   ORDER     = String.format("%s limit 1000 ", CallLog.Calls.DEFAULT_SORT_ORDER);

        Cursor calls = getContentResolver().query(CALL_LOG_URI, CALL_LOG_PROJECTION, WHERE, WHERE_ARG, ORDER);
        if (calls == null) {
            return;
        }

        if (!calls.moveToFirst()) {
            calls.close();
            return;
        }

        List<RecentCall> recentCalls = new ArrayList<>();

        do {
            String name = calls.getString(calls.getColumnIndex(CallLog.Calls.CACHED_NAME));

            if (TextUtils.isEmpty(name)) {
                continue;
            }

            Contact contact = helper.getContactFromName(name);
            if (contact == null) {
                continue;
            }

            // equals and hashCode compare only the contact id, so the id must be set before
            // indexOf. Different cached names that resolve to one contact are merged into one
            // entry.
            RecentCall call = new RecentCall(name);
            call.id = contact.getId();
            int index = recentCalls.indexOf(call);

            if (index != -1) {
                RecentCall contained = recentCalls.get(index);
                call.count = contained.count + 1;
                recentCalls.set(index, call);

            } else {
                recentCalls.add(call);
            }
        } while (calls.moveToNext());
        calls.close();

        Collections.sort(recentCalls, new Comparator<RecentCall>() {
            @Override
            public int compare(RecentCall lhs, RecentCall rhs) {
                // Sorts by descending count. Count is the number of repeat calls, so a contact
                // called once has 0.
                return rhs.count - lhs.count;
            }
        });

        long timeMillis = System.currentTimeMillis();

        // At most five contacts are marked. Each one gets a timestamp one millisecond older than
        // the one before it (now, now-1, ..., now-4), so their ranking is kept in the stored
        // times.
        for (RecentCall call : recentCalls.subList(0, Math.min(ContactsDBHelper.RECENT_COUNT, recentCalls.size()))) {
            helper.setLastInteracted(call.id, timeMillis);
            --timeMillis;
        }
    }

    /**
     * Get the URI of person's picture
     * @param personId contact id
     * @return null if picture does not exist
     */
    private String getUserPictureUri(long personId) {
        Uri contactUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, personId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        if (photoUri != null) {
            InputStream inputStream;
            try {
                inputStream = getContentResolver().openInputStream(photoUri);
            } catch (FileNotFoundException e) {
                return null;
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return contactUri.toString();
            }
        }
        return null;
    }

    private List<String> getPhoneNumbers(ContentResolver cr, final String contactId, final String countryCode) {
        List<Phonenumber.PhoneNumber> phoneNumbers = new ArrayList<>();
        List<String> phones = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] { contactId }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null) {
            // A null return means the query failed. An empty list means no number passed
            // validation.
            return null;
        }

        if (cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                MyLog.i(TAG, "phone: " + phone);

                Phonenumber.PhoneNumber np = validatePhone(phone, countryCode);
                // Duplicates are detected on the parsed number, so different spellings of one
                // number collapse into one entry. The first raw string seen is the one kept.
                if (np != null && !phoneNumbers.contains(np)) {
                    phoneNumbers.add(np);
                    phones.add(phone);
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        return phones;
    }

    /**
     * Returns null for empty, unparseable or invalid input.
     */
    private Phonenumber.PhoneNumber validatePhone(String phone, String countryCode) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber np = phoneUtil.parse(phone, countryCode);

            if (phoneUtil.isValidNumber(np)) {
                return np;
            }

        } catch (NumberParseException e) {
            MyLog.d(TAG, phone + "is not a phone");
        }

        return null;
    }

    /**
     * Call-log tally for one contact, keyed by contact id only.
     */
    private class RecentCall {
        private String name;
        int count;
        long id;

        private RecentCall(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof RecentCall) {
                return this.id == ((RecentCall) o).id;
            }

            return false;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }
    }

}
