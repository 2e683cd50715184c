package com.galrafen.u.db.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.galrafen.u.App;
import com.galrafen.u.ui.utils.BitmapUtils;
import com.galrafen.u.utils.FileUtils;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is a helper class to add, remove and get groups from the "groups"
 * table in the database
 * 
 */
public class GroupsDBHelper {

	private static final String TAG = GroupsDBHelper.class.getSimpleName();
	private ContactsDBHandler mHandler;

	// This number defines how many names will appear in the group's name
	private static final int MAX_NAMES = 5;
	// This number defines how many images will be contained in the small group
	// image
	private static final int MAX_GROUP_IMAGES = 3;

	public GroupsDBHelper(Context context) {
		this.mHandler = ContactsDBHandler.getInstance(context);
	}

	public GroupsDBHelper() {
		this(App.getApp());
	}

	/** Gets a cursor with all the groups and extra rows:
	 *  -1 - added only when there are no groups
	 * -2 - always added
	 * @return a cursor containing all the groups and the additional rows mentioned above*/
	public Cursor getContactsGroups() {
		SQLiteDatabase db = this.mHandler.getWritableDatabase();

		Cursor groupsCursor = db.query(ContactsDBHandler.TABLE_GROUPS, new String[] { ContactsDBHandler.KEY_ID, ContactsDBHandler.KEY_NAME,
				ContactsDBHandler.KEY_PIC_URI, ContactsDBHandler.KEY_MEMBERS_NAMES }, null, null, null, null, null);

		// Extra rows carry only an _id and follow every group row, because the MergeCursor lists
		// groupsCursor first. The groups cursor stays open and is closed when the returned cursor
		// is closed.
		MatrixCursor c = new MatrixCursor(new String[] { ContactsDBHandler.KEY_ID });

		// if there are no groups, add an extra row with id -1
		if (!groupsCursor.moveToFirst()) {
			c.addRow(new Object[] { ContactsDBHandler.ID_NO_GROUPS });
		}
		// extra row with id -2
		c.addRow(new Object[] { ContactsDBHandler.ID_WHATSAPP });
		return new MergeCursor(new Cursor[] { groupsCursor, c });
	}

	/** Adds a contacts group to the table */
	public void addGroup(ContactsGroup group) {
		SQLiteDatabase db = this.mHandler.getWritableDatabase();

		// This is a new group so give it a new id
		if (group.getId() == null) {
			long id = addGroup(new ContactsGroup(), db);
			group.setId(id);
		}
		setMembersDetails(group);
		addGroup(group, db);
	}

	/**
	 * Gets a single group from the table
	 * 
	 * @param id
	 *            - id of the group to get
	 * @return the group
	 */
	public ContactsGroup getGroup(long id) {
		return getGroup(id, null);
	}

	/**
	 * Gets a single group from the table
	 * 
	 * @param id
	 *            - id of the group to get
	 * @param columns
	 *            - which columns to get
	 * @return the group
	 */
	public ContactsGroup getGroup(long id, String[] columns) {

		SQLiteDatabase db = this.mHandler.getWritableDatabase();
		return getGroup(id, columns, db);
	}

	/** Gets all the groups from the table */
	public List<ContactsGroup> getAllGroups() {
		SQLiteDatabase db = this.mHandler.getWritableDatabase();
		String selectQuery = "SELECT  * FROM groups";

		Cursor cursor = db.rawQuery(selectQuery, null);
		List<ContactsGroup> groups = getGroupsFromCursor(cursor);
		cursor.close();
		return groups;
	}

	/**
	 * Deletes a single group from the table together with its images
	 * 
	 * @param id
	 *            - id of the group to delete
	 * @return true if the group was removed
	 */
	public boolean deleteGroup(long id) {
		boolean isRemoved = false;
		SQLiteDatabase db = this.mHandler.getWritableDatabase();
		int delete = db.delete(ContactsDBHandler.TABLE_GROUPS, "_id=?", new String[] { String.valueOf(id) });
		isRemoved = (delete != 0);

		if (isRemoved) {
			// Files go before the directory, since File.delete fails on a non-empty directory.
			// This runs only when a row was actually deleted.
			File dir = new File(FileUtils.getGroupImageDirectory(), String.valueOf(id));
			if (dir.exists()) {
				for (File f : dir.listFiles()) {
					f.delete();
				}
				dir.delete();
			}
		}
		return isRemoved;
	}

	/**
	 * Returns a set of all the IDs of the contacts which are included in the
	 * group
	 * 
	 * @param id
	 *            - the group ID
	 * @return a set containing the IDs of all the contacts in the group
	 */
	public Set<Long> getContactsIdsFromGroup(long id) {
		// Only the members column is read, so the other fields of this group stay unset.
		ContactsGroup group = getGroup(id, new String[] { ContactsDBHandler.KEY_MEMBERS });
		return group.getMembers();
	}

	private void setMembersDetails(ContactsGroup group) {
		ContactsDBHelper contactsDb = new ContactsDBHelper();
		String names = "";
		String[] columns = new String[] { ContactsDBHandler.KEY_NAME, ContactsDBHandler.KEY_PIC_URI };
		// At most MAX_NAMES members are used. The array is filled from its last slot down, so the
		// first member read ends up last. For example, 7 members give 5 slots, filled in the order
		// 4, 3, 2, 1, 0.
		String[] urisArr = new String[Math.min(MAX_NAMES, group.getMembers().size())];
		int i = urisArr.length - 1;

		for (long id : group.getMembers()) {
			Contact c = contactsDb.getContact(id, columns);
			// Only the first word of each name is kept, e.g. "Ann Lee" gives "Ann".
			names += c.getName().split("\\s+")[0];
			String picUrl = c.getPictureUriOrStub();
			urisArr[i--] = picUrl;
			// The loop stops once the last slot is filled, before a separator is added, so the
			// names never end with ", ".
			if (i == -1) {
				break;
			}
			names += ", ";
		}
		List<String> uris = Arrays.asList(urisArr);
		group.setMembersNames(names);

		// A group's images live in a directory named after its id.
		File root = FileUtils.getGroupImageDirectory();
		File dir = new File(root, String.valueOf(group.getId()));
		if (!dir.exists()) {
			dir.mkdir();
		}
		try {
			// The small image takes the first MAX_GROUP_IMAGES entries of the reversed list, which
			// are the last members read. The large image uses every entry.
			int end = Math.min(MAX_GROUP_IMAGES, uris.size());
			Bitmap bmp = BitmapUtils.stackUserImages(uris.subList(0, end), -10);
			File file = new File(dir, "small.png");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			group.setPictureUri("File://" + file.getPath());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			Bitmap bmp = BitmapUtils.stackUserImages(uris, 20);
			File file = new File(dir, "large.png");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			group.setLargeImageUri("File://" + file.getPath());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The file names are the same on every save, so cached copies under these URIs are dropped
		// to let the new images show.
		MemoryCacheUtils.removeFromCache(group.getLargeImageUri(), ImageLoader.getInstance().getMemoryCache());
		MemoryCacheUtils.removeFromCache(group.getPictureUri(), ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(group.getLargeImageUri(), ImageLoader.getInstance().getDiskCache());
		DiskCacheUtils.removeFromCache(group.getPictureUri(), ImageLoader.getInstance().getDiskCache());
	}

	/**
	 * Only non-null fields are written, so on an update a null field leaves its column unchanged.
	 */
	private ContentValues getGroupValues(ContactsGroup group) {
		ContentValues values = new ContentValues();
		if (group.getId() != null) {
			values.put(ContactsDBHandler.KEY_ID, group.getId());
		}
		if (group.getName() != null) {
			values.put(ContactsDBHandler.KEY_NAME, group.getName());
		}
		if (group.getPictureUri() != null) {
			values.put(ContactsDBHandler.KEY_PIC_URI, group.getPictureUri());
		}
		if (group.getLargeImageUri() != null) {
			values.put(ContactsDBHandler.KEY_LARGE_PIC_URI, group.getLargeImageUri());
		}
		if (group.getMembers() != null) {
			String ids = getContactsIds(group.getMembers());
			values.put(ContactsDBHandler.KEY_MEMBERS, ids);
		}
		if (group.getMembersNames() != null) {
			values.put(ContactsDBHandler.KEY_MEMBERS_NAMES, group.getMembersNames());
		}

		return values;
	}

	/**
	 * Joins ids with commas in the set's iteration order, e.g. {3, 7} gives "3,7". It expects at
	 * least one id, because the trailing comma is cut with length - 1.
	 */
	private String getContactsIds(Set<Long> ids) {
		String contactsIds = "";
		for (Long id : ids) {
			contactsIds += id + ",";
		}
		return contactsIds.substring(0, contactsIds.length() - 1);
	}

	private long addGroup(ContactsGroup group, SQLiteDatabase db) {

		ContentValues values = getGroupValues(group);
		Long id = group.getId();
		// A new id is the highest existing _id plus one. An empty table starts at Long.MIN_VALUE.
		if (id == null) {
			String[] columns = new String[] { ContactsDBHandler.KEY_ID };
			String order = "_id DESC";
			Cursor cursor = db.query(ContactsDBHandler.TABLE_GROUPS, columns, null, null, null, null, order, "1");
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0) + 1;
			} else {
				id = Long.MIN_VALUE;
			}
			cursor.close();
			// Inserting Row
			values.put(ContactsDBHandler.KEY_ID, id);
			db.insert(ContactsDBHandler.TABLE_GROUPS, null, values);
		} else {
			String[] whereArgs = new String[] { String.valueOf(group.getId()) };
			String whereClause = "_id=?";
			db.update(ContactsDBHandler.TABLE_GROUPS, values, whereClause, whereArgs);
		}
		MyLog.i(TAG, "new inserted id: " + id);
		return id;
	}

	/** Gets a single group from the table */
	private ContactsGroup getGroup(long id, String[] columns, SQLiteDatabase db) {
		ContactsGroup group = null;

		// Null columns reads every column. Returns null when no row has this id.
		Cursor cursor = db.query(ContactsDBHandler.TABLE_GROUPS, columns, "_id=?", new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor.moveToFirst()) {
			group = getGroupFromCursor(cursor);
		}
		cursor.close();
		return group;
	}

	/** Returns a group according to a cursor. */
	public ContactsGroup getGroupFromCursor(Cursor cursor) {
		ContactsGroup group = new ContactsGroup();
		int columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_ID);
		if (columnIndex != -1) {
			group.setId(cursor.getLong(cursor.getColumnIndex(ContactsDBHandler.KEY_ID)));

		}
		columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_NAME);
		if (columnIndex != -1) {
			group.setName(cursor.getString(columnIndex));

		}
		columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_PIC_URI);
		if (columnIndex != -1) {
			group.setPictureUri(cursor.getString(columnIndex));

		}
		columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_LARGE_PIC_URI);
		if (columnIndex != -1) {
			group.setLargeImageUri(cursor.getString(columnIndex));

		}
		columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_MEMBERS_NAMES);
		if (columnIndex != -1) {
			group.setMembersNames(cursor.getString(columnIndex));
		}
		columnIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_MEMBERS);
		if (columnIndex != -1) {
			String ids = cursor.getString(columnIndex);
			group.setMembers(getSetFromIds(ids));

		}

		return group;
	}

	/**
	 * Converts from a concatenated string of longs (separated by ',') to a set
	 * of longs
	 * 
	 * @param ids
	 *            - the concatenated string
	 * @return a set of the ids
	 */
	private Set<Long> getSetFromIds(String ids) {
		Set<Long> set = new HashSet<Long>();
		// Null or empty input gives an empty set. Empty pieces are skipped, e.g. "3,,7" gives {3,
		// 7}.
		if (!TextUtils.isEmpty(ids)) {
			for (String id : ids.split(",")) {
				if (!TextUtils.isEmpty(id))
					set.add(Long.valueOf(id));
			}
		}
		return set;
	}

	/** Returns a list of groups according to a cursor. */
	private List<ContactsGroup> getGroupsFromCursor(Cursor cursor) {
		List<ContactsGroup> list = new ArrayList<ContactsGroup>();
		if (cursor.moveToFirst()) {
			do {
				list.add(getGroupFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		return list;
	}

}
