/*
 * Exercises contact sync, the contacts picker, groups and the map's invite flow under Robolectric.
 * PhoneContacts serves the phone's contacts from an in-memory SQLite database, while addContacts
 * and GroupsDBHelper write straight into the app's own tables. click and search find a row by the
 * name it shows, scroll to it and tap it, each waiting through Stub.waitFor while background
 * loading lands. Tests that begin at the map reuse a MapSessionTest instance for the device, the
 * service and teardown. They pass results between activities with receiveResult, as Android would.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.db.contacts.ContactsDBHandler;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.db.contacts.ContactsGroup;
import com.galrafen.u.db.contacts.GroupsDBHelper;
import com.galrafen.u.models.ServerContact;
import com.galrafen.u.services.SyncContactsService;
import com.galrafen.u.ui.adapters.ContactsBaseAdapter;
import com.galrafen.u.ui.views.ContactsSearchView;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts as Android's contacts provider serves them: contacts and their phones. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * An in-memory database that holds both tables for as long as this provider lives.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so nothing outlives the provider.
            mDb = SQLiteDatabase.create(null);
            // Column names follow ContactsContract: _id and display_name for contacts, and
            // contact_id and data1 (Phone.NUMBER) for phones.
            mDb.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT)");
            mDb.execSQL("CREATE TABLE phones(contact_id INTEGER, data1 TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            // Only Phone.CONTENT_URI maps to phones, and every other URI, the contacts URI
            // included, reads and writes contacts.
            return uri.equals(Phone.CONTENT_URI) ? "phones" : "contacts";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order pass straight to SQLite, so the app's
            // query must name only these columns.
            return mDb.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The insert returns the table URI it was given rather than a URI for the new row.
            mDb.insert(table(uri), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void syncStoresThePhoneContactsAndMarksTheOneThatUsesTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Stub.start();
        Prefs prefs = new Prefs(app);
        // This device is the one that syncs, and its name is set as registration would set it.
        prefs.setDeviceId(Stub.register("972", "507770701"));
        prefs.setUserName("Seven");
        // A second number is registered so the server knows it as an app user. The contact
        // 050-777-0702, read in Israel, is +972507770702, this same number.
        Stub.register("972", "507770702");

        // The SIM country il makes local numbers parse as Israeli.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("il");
        addPhoneContacts(new String[][]{{"7301", "Dana Seven", "050-777-0702"},
                {"7302", "Eli Seven", "052-777-0703"}, {"7303", "Gil Seven", "12345"}});

        // a registered device opens the app: the intro starts the sync
        Robolectric.buildActivity(IntroActivity.class).create();
        // getNextStartedService returns the intent that the intro passed to startService, which
        // carries the sync type.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncContactsService.TYPE_ALL, sync.getIntExtra(Extras.SYNC_TYPE, -1));
        // The service is started by hand with that intent: startCommand(0, 1) passes no flags and
        // a start id of 1.
        Robolectric.buildService(SyncContactsService.class, sync).create().startCommand(0, 1);
        // The wait ends once the sync records the time of its last server update.
        Stub.waitFor(() -> prefs.getLastContactsUpdateServer() > 0);

        // Only ids 7300 to 7399 are read, so contacts stored by other tests do not count.
        Cursor c = ContactsDBHandler.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT _id, seeu_phone FROM contacts WHERE _id BETWEEN 7300 AND 7399 ORDER BY _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getLong(0) + " " + c.getString(1));
        }
        c.close();
        // the number that libphonenumber refuses keeps its contact out
        assertEquals(Arrays.asList("7301 +972507770702", "7302 "), rows);
    }

    @Test
    public void withoutASimTheLocalImportReadsLocalNumbersInTheLocaleCountry() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With an empty SIM country, the default locale decides, and it is set to the US here.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("");
        Locale.setDefault(Locale.US);
        addPhoneContacts(new String[][]{{"7311", "Hal Seven", "(650) 253-0000"}});
        Robolectric.buildService(SyncContactsService.class,
                new Intent().putExtra(Extras.SYNC_TYPE, SyncContactsService.TYPE_LOCAL)).create().startCommand(0, 1);
        // The local import runs in the background, so the wait holds until contact 7311 is stored.
        Stub.waitFor(() -> new ContactsDBHelper().getContact(7311) != null);
        // The number is kept as it was typed, in its US format.
        assertEquals(List.of("(650) 253-0000"), new ContactsDBHelper().getContact(7311).getPhoneNumbers());
    }

    @Test
    public void theServersReplyMarksItsContactsSyncedPastOneDeletedHere() {
        // Only 7321 is stored. 7329 is never added, as if it had been deleted on the phone.
        addContacts(7321, "Ida Seven");
        ServerContact gone = new ServerContact();
        gone.setContactId(7329);
        ServerContact ida = new ServerContact();
        ida.setContactId(7321);
        ida.setSeeuFullPhone("+972507770321");
        // The reply lists both contacts, and marking them must get past the one that is missing.
        new ContactsDBHelper().setContactsSynced(Arrays.asList(gone, ida));
        // Once it is marked synced with its app phone, Ida drops out of the contacts still to
        // sync.
        assertFalse(new ContactsDBHelper().getContactsToSync().stream().anyMatch(c -> c.getId() == 7321));
    }

    @Test
    public void aContactSavedAgainWithNewNumbersStoresTheNewOnes() {
        Contact c = new Contact();
        c.setId(7331);
        c.setName("Jon Seven");
        c.setPhoneNumbers(Arrays.asList("0507770331"));
        // Saving the same id again replaces the number list rather than adding to it.
        new ContactsDBHelper().addContact(c);
        c.setPhoneNumbers(Arrays.asList("0507770332"));
        new ContactsDBHelper().addContact(c);
        assertEquals(List.of("0507770332"), new ContactsDBHelper().getContact(7331).getPhoneNumbers());
    }

    @Test
    public void contactsWithoutAnIdGoIntoASet() {
        Gson gson = new Gson();
        // Gson leaves the id unset on both contacts, yet the set must still hold two.
        Set<Contact> set = new HashSet<>(Arrays.asList(gson.fromJson("{\"name\":\"Kai\"}", Contact.class),
                gson.fromJson("{\"name\":\"Lou\"}", Contact.class)));
        assertEquals(2, set.size());
    }

    @Test
    public void noIdsToInviteFindNoContacts() {
        // An empty set of ids gives an empty list.
        assertEquals(List.of(), new ContactsDBHelper().getContactsFromSet(new HashSet<>()));
    }

    @Test
    public void picksContactsByNameAndAGroupAndInvitesTheirIds() throws Exception {
        addContacts(7101, "Anna Seven", 7102, "Boris Seven", 7103, "Carmen Seven");
        ContactsGroup team = new ContactsGroup();
        team.setName("Seven team");
        // The group holds Anna and Carmen.
        team.setMembers(new HashSet<>(Arrays.asList(7101L, 7103L)));
        new GroupsDBHelper().addGroup(team);

        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Each search narrows the list and then picks the contact, while the group is picked from
        // the full list.
        search(a, "ann", "Anna Seven");
        search(a, "bor", "Boris Seven");
        click(a, "Seven team");
        search(a, "car", "Carmen Seven");
        // backspace in the empty search box drops the last chip and its choice
        a.findViewById(R.id.contacts_search_editText)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // With nothing chosen the box holds one child, as the group test below shows. So four
        // children are the chips of Anna, Boris and the group, after Carmen's chip is dropped.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.contacts_search_box)).getChildCount());

        // Invite finishes with contact ids and the group id in one set. Anna stays a single entry
        // even though the group holds her too.
        a.findViewById(R.id.contacts_btn_invite).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList(7101L, 7102L, team.getId())),
                shadowOf(a).getResultIntent().getSerializableExtra(Extras.CONTACTS_SET));
    }

    @Test
    public void aSearchThatChangesTwiceShowsTheNewMatchOnceAndTheGroupsStillOpen() throws Exception {
        addContacts(7401, "Hana Seven", 7402, "Ivan Seven");
        ContactsGroup team = new ContactsGroup();
        team.setName("Seven crew");
        team.setMembers(new HashSet<>(Arrays.asList(7401L)));
        new GroupsDBHelper().addGroup(team);
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.contacts_list);
        ((EditText) a.findViewById(R.id.contacts_search_editText)).setText("ha");
        Stub.waitFor(() -> positionOf(list, "Hana Seven") >= 0);
        ((EditText) a.findViewById(R.id.contacts_search_editText)).setText("iv");
        Stub.waitFor(() -> positionOf(list, "Ivan Seven") >= 0);
        assertEquals(3, list.getCount()); // its letter, its row and the footer

        // Picking after the searches shows that the group row is still there to tap.
        click(a, "Ivan Seven");
        click(a, "Seven crew");
        assertEquals(Set.of(7402L, team.getId()), getSelected(a));
    }

    /** The map's part of a test that starts at the map (its device, service and teardown). */
    private final MapSessionTest mMap = new MapSessionTest();
    /**
     * The intent the map used to start the picker, kept so backToMap can return the result to that
     * request.
     */
    private Intent mToPicker;

    @After
    public void closeMap() {
        // Closes the map's part after every test, including tests that never open the map.
        mMap.close();
    }

    /** With WhatsApp installed, the map's start button opens the picker and its WhatsApp row is tapped. */
    private ContactsActivity whatsAppRow(UserMapActivity map) throws Exception {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // A package info with an ApplicationInfo is enough for the shadow package manager to count
        // the package as installed.
        shadowOf(map.getPackageManager()).installPackage(whatsApp);
        // The map's main button starts the picker for a result.
        map.findViewById(R.id.map_main_button).performClick();
        mToPicker = shadowOf(map).getNextStartedActivityForResult().intent;
        ContactsActivity picker = Robolectric.buildActivity(ContactsActivity.class, mToPicker).setup().get();
        // The row is found by its label, which comes from a string resource.
        click(picker, picker.getString(R.string.contacts_invite_whatsapp));
        // Tapping the row creates a session in the background, and AppStatus holds its id once the
        // reply lands.
        Stub.waitFor(() -> AppStatus.getSessionId() != null);
        // The next activity started is aimed at that package.
        assertEquals("com.whatsapp", shadowOf(picker).getNextStartedActivity().getPackage());
        return picker;
    }

    /** The picker closes and the map takes its result, as Android hands it back. */
    private void backToMap(UserMapActivity map, ContactsActivity picker) throws InterruptedException {
        // The picker finishes first, and then its result is handed to the map under the original
        // request intent.
        picker.finish();
        shadowOf(map).receiveResult(mToPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The map's service starts polling the session, and the call views are checked only after
        // that.
        Stub.waitFor(mMap.service::isPolling);
        assertEquals(View.VISIBLE, map.findViewById(R.id.main_call_view).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_btn_close).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_btn_mute).getVisibility());
    }

    @Test
    public void theWhatsAppRowsSessionGoesLiveOnTheMap() throws Exception {
        Stub.start();
        String me = Stub.register("972", "507770811");
        UserMapActivity map = mMap.openMap(me);
        backToMap(map, whatsAppRow(map));
        // The server holds this device in the same session that the app recorded.
        assertEquals(AppStatus.getSessionId(), Stub.sessionOf(me));
    }

    @Test
    public void contactsPickedAfterTheWhatsAppRowAreInvitedIntoItsLiveSession() throws Exception {
        addContacts(7501, "Kim Seven", 7502, "Lea Seven");
        Stub.start();
        // The stored contact 7501 has the number 050777501, which is 50777501 without its leading
        // 0, the number registered here. The same holds for 7502.
        Stub.register("972", "50777501");
        Stub.register("972", "50777502");
        UserMapActivity map = mMap.openMap(Stub.register("972", "507770821"));
        ContactsActivity picker = whatsAppRow(map);
        // Contacts picked after the row are invited into that row's session.
        click(picker, "Kim Seven");
        click(picker, "Lea Seven");
        picker.findViewById(R.id.contacts_btn_invite).performClick();
        backToMap(map, picker);
        // both wait in the session's first status as invited
        Stub.waitFor(() -> ((ViewGroup) map.findViewById(R.id.main_pending_view)).getChildCount() == 2);
    }

    @Test
    public void groupsAreCreatedEditedAndDeletedAndADeletedGroupIsUnchosen() throws Exception {
        addContacts(7201, "Dora Seven", 7202, "Ezra Seven", 7203, "Fay Seven");
        ActivityController<ContactsActivity> contacts = Robolectric.buildActivity(ContactsActivity.class).setup();
        ContactsActivity a = contacts.get();
        // The groups button starts the groups screen for a result, and the contacts screen is
        // paused and stopped, as Android does while it is covered.
        a.findViewById(R.id.contacts_goto_groups).performClick();
        Intent toGroups = shadowOf(a).getNextStartedActivityForResult().intent;
        contacts.pause().stop();
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class, toGroups).setup().get();

        // create: refused without members, then without a name
        groups.onCreateGroup(null);
        CreateGroupActivity create = openFrom(groups);
        // Done with no members shows the empty-members toast, and done with members but no name
        // shows the empty-name toast.
        create.findViewById(R.id.create_group_done).performClick();
        assertEquals(create.getString(R.string.create_group_empty_members), ShadowToast.getTextOfLatestToast());
        click(create, "Dora Seven");
        click(create, "Ezra Seven");
        create.findViewById(R.id.create_group_done).performClick();
        assertEquals(create.getString(R.string.create_group_empty_name), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Seven hikers");
        create.findViewById(R.id.create_group_done).performClick();
        // returnTo waits for the create screen to finish and then hands its result to the groups
        // screen.
        returnTo(groups, create);

        // edit: another name, one member less
        click(groups, "Seven hikers");
        CreateGroupActivity edit = openFrom(groups);
        assertEquals("Seven hikers", ((TextView) edit.findViewById(R.id.create_group_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.create_group_name)).setText("Seven walkers");
        // Tapping a member already in the group removes it, which leaves only Dora, id 7201.
        click(edit, "Ezra Seven");
        edit.findViewById(R.id.create_group_done).performClick();
        returnTo(groups, edit);
        // The group is found by its new name, since its id comes only from the database.
        ContactsGroup group = new GroupsDBHelper().getAllGroups().stream()
                .filter(g -> g.getName().equals("Seven walkers")).findFirst().get();
        assertEquals(Set.of(7201L), group.getMembers());

        // back on the contacts screen the group is chosen
        contacts.restart().resume();
        click(a, "Seven walkers");
        assertEquals(Set.of(group.getId()), getSelected(a));
        a.findViewById(R.id.contacts_goto_groups).performClick();
        toGroups = shadowOf(a).getNextStartedActivityForResult().intent;
        contacts.pause().stop();
        groups = Robolectric.buildActivity(GroupsActivity.class, toGroups).setup().get();

        // delete it: the contacts screen unchooses it and an empty choice is refused
        click(groups, "Seven walkers");
        CreateGroupActivity delete = openFrom(groups);
        // Delete asks for confirmation, and the positive button confirms it.
        delete.findViewById(R.id.create_group_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        returnTo(groups, delete);
        assertNull(new GroupsDBHelper().getGroup(group.getId()));
        groups.finish();
        // The groups screen's result reaches the contacts screen before it resumes, so the deleted
        // group can leave the choice.
        shadowOf(a).receiveResult(toGroups, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        contacts.restart().resume();
        assertEquals(Set.of(), getSelected(a));
        // The search box is back to one child, so no chip is left.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.contacts_search_box)).getChildCount());
        // Inviting with nothing chosen shows an alert and keeps the screen open.
        a.findViewById(R.id.contacts_btn_invite).performClick();
        assertEquals(a.getString(R.string.contacts_invite_empty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void clearingAllChipsTwiceRemovesEachChipOnce() throws Exception {
        addContacts(7351, "Mia Seven");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // Picking Mia adds one chip. The listener is set afterwards, so only the events that
        // follow are recorded.
        click(create, "Mia Seven");
        List<String> events = new ArrayList<>();
        ((ContactsSearchView) create.findViewById(R.id.contacts_search_widget))
                .setOnItemEventListener((item, type) -> events.add(type + " " + item.getName()));
        // The action button clears all chips, and the second click finds none and must report
        // nothing more.
        create.findViewById(R.id.contacts_search_btn_action).performClick();
        create.findViewById(R.id.contacts_search_btn_action).performClick();
        assertEquals(List.of("REMOVED Mia Seven"), events);
    }

    /** Adds contacts (id, name, number) to the phone's contacts provider. */
    private static void addPhoneContacts(String[][] phone) {
        Context app = RuntimeEnvironment.getApplication();
        // Registers PhoneContacts under the contacts authority, so the app's queries through
        // ContactsContract reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        for (String[] c : phone) {
            ContentValues contact = new ContentValues();
            // The ids are given explicitly so that tests can find their own contacts later.
            contact.put(ContactsContract.Contacts._ID, Long.parseLong(c[0]));
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, c[1]);
            app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
            ContentValues number = new ContentValues();
            // Each phone row links to its contact through contact_id.
            number.put(Phone.CONTACT_ID, Long.parseLong(c[0]));
            number.put(Phone.NUMBER, c[2]);
            app.getContentResolver().insert(Phone.CONTENT_URI, number);
        }
    }

    private static void addContacts(Object... idsAndNames) {
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < idsAndNames.length; i += 2) {
            Contact c = new Contact();
            // The arguments alternate a boxed Integer id and a String name, and the casts fail for
            // any other order or type.
            c.setId((Integer) idsAndNames[i]);
            c.setName((String) idsAndNames[i + 1]);
            // Each number is built from the id: 7101 gives 05077 followed by 7101, that is
            // 050777101.
            c.setPhoneNumbers(Arrays.asList("05077" + idsAndNames[i]));
            contacts.add(c);
        }
        new ContactsDBHelper().addContacts(contacts);
    }

    private static Set<Long> getSelected(ContactsActivity a) {
        ExpandableListView list = a.findViewById(R.id.contacts_list);
        // The adapter holds the chosen ids, contact ids and group ids alike.
        return ((ContactsBaseAdapter) list.getExpandableListAdapter()).getSelectedContacts();
    }

    /** Types in the search box, waits for the list to narrow to one letter and picks the contact. */
    private static void search(ContactsActivity a, String text, String name) throws InterruptedException {
        ((EditText) a.findViewById(R.id.contacts_search_editText)).setText(text);
        ExpandableListView list = a.findViewById(R.id.contacts_list);
        // Waits until the list narrows to a single letter section before picking within it.
        Stub.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        click(a, name);
    }

    /** Scrolls the screen's list to the row of this contact or group and clicks it. */
    private static void click(Activity a, String name) throws InterruptedException {
        AbsListView list = a.findViewById(R.id.contacts_list);
        // The position and the row are held in one-slot arrays so that the lambdas can set them.
        int[] at = {-1};
        // positionOf is tried again on each pass, so a list that is still loading is waited for
        // until the name appears.
        Stub.waitFor(() -> (at[0] = positionOf(list, name)) >= 0);
        // setSelection scrolls the list so that the row gets a child view.
        list.setSelection(at[0]);
        View[] row = {null};
        // Child views are counted from the first visible position, so the child index is the row's
        // position minus getFirstVisiblePosition. The wait holds until that child exists and shows
        // the name, since views are reused while scrolling.
        Stub.waitFor(() -> (row[0] = list.getChildAt(at[0] - list.getFirstVisiblePosition())) != null
                && shows(row[0], name));
        if (row[0].hasOnClickListeners()) {
            row[0].performClick(); // a row that takes its own taps, as the WhatsApp row does
        } else {
            // Other rows go through the list's item click, with the row's position and id, as a
            // tap on a list row does.
            list.performItemClick(row[0], at[0], list.getItemIdAtPosition(at[0]));
        }
    }

    private static boolean shows(View row, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case.
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * Maps each item to a name: a cursor's name column, a group's name, or a label for the
     * one-column row that holds ContactsDBHandler.ID_WHATSAPP. The first exact match wins, and -1
     * means none matched.
     */
    private static int positionOf(AbsListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Cursor && ((Cursor) item).getColumnIndex("name") >= 0) {
                item = ((Cursor) item).getString(((Cursor) item).getColumnIndex("name"));
            } else if (item instanceof ContactsGroup) {
                item = ((ContactsGroup) item).getName();
            } else if (item instanceof Cursor && ((Cursor) item).getColumnCount() == 1
                    && ((Cursor) item).getLong(0) == ContactsDBHandler.ID_WHATSAPP) {
                item = "WhatsApp";
            }
            if (name.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    private static CreateGroupActivity openFrom(GroupsActivity groups) {
        // The groups screen starts the create screen for a result, and that intent is built into a
        // new activity here.
        Intent intent = shadowOf(groups).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
    }

    /** Waits for the group screen to finish and hands its result back as Android does. */
    private static void returnTo(GroupsActivity groups, CreateGroupActivity create) throws InterruptedException {
        // The create screen finishes by itself after saving or deleting, so the wait comes before
        // its result is read.
        Stub.waitFor(create::isFinishing);
        // The result is keyed to the create screen's own intent, the same intent it was started
        // with.
        shadowOf(groups).receiveResult(create.getIntent(), shadowOf(create).getResultCode(),
                shadowOf(create).getResultIntent());
    }
}
