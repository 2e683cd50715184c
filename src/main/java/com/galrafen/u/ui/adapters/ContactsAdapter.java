/*
 * Specialises the contacts tree for the main contacts screen. Headers come from
 * getListGroupsWithExtras, and a header whose KEY_INDEX text equals the recent or groups string
 * gets its children from getResent or getContactsGroups instead of the per-letter query. Group
 * children become models through GroupsDBHelper. The two special ids get their own layouts, and
 * every other row uses the base adapter's inflation and binding.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.galrafen.u.R;
import com.galrafen.u.db.contacts.ContactsBaseModel;
import com.galrafen.u.db.contacts.ContactsDBHandler;
import com.galrafen.u.db.contacts.GroupsDBHelper;
import com.galrafen.u.ui.ContactsBaseActivity;

public class ContactsAdapter extends ContactsBaseAdapter {
    private GroupsDBHelper mGroupsHelper;
    private String mGroupsStr;
    private String mResentStr;

    public ContactsAdapter(Context context, ExpandableListView expandableListView) {
        super(context, expandableListView);
        // Set only after the super constructor has loaded the first group cursor; until then both
        // are null and no header index equals them.
        mGroupsStr = context.getString(R.string.groups);
        mResentStr = context.getString(R.string.contacts_recent);
    }

    private GroupsDBHelper getGroupsHelper() {
        if(mGroupsHelper == null) {
            mGroupsHelper = new GroupsDBHelper();
        }
        return mGroupsHelper;
    }

    @Override
    public Cursor getGroupsCursor() {
        return getDBHelper().getListGroupsWithExtras();
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        int letterIndex = groupCursor.getColumnIndex(ContactsDBHandler.KEY_INDEX);
        String index = groupCursor.getString(letterIndex);
        // A null index, or an ordinary letter header, falls through to the base per-letter query
        // with the current filter.
        if(index != null) {
            if(index.equals(mResentStr)) {
                return getDBHelper().getResent();
            } else if(index.equals(mGroupsStr)) {
                return getGroupsHelper().getContactsGroups();
            }
        }
        return super.getChildrenCursor(groupCursor);
    }

    @Override
    public ContactsBaseModel getItem(int groupPosition, int childPosition) {
        Cursor cursor = getChild(groupPosition, childPosition);
        // A child cursor without KEY_DEVICE_ID, such as one from getContactsGroups, counts as a
        // group and is read by the groups helper.
        return getItemType(cursor) == ContactsBaseActivity.ItemType.GROUP ? getGroupsHelper().getGroupFromCursor(cursor) : getItem(cursor);
    }

    @Override
    public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        long id = cursor.getLong(cursor.getColumnIndex(ContactsDBHandler.KEY_ID));
        View child;
        // -1 marks the "create group" row, -2 the WhatsApp row
        if(id == ContactsDBHandler.ID_NO_GROUPS) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            child = inflater.inflate(R.layout.item_create_group, parent, false);
        } else if(id == ContactsDBHandler.ID_WHATSAPP) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            child = inflater.inflate(R.layout.item_whatsapp, parent, false);
        } else {
            child = super.newChildView(context, cursor, isLastChild, parent);
        }

        return child;
    }

    /**
     * Empty, so the default KEY_PIC_URI binding loads no picture; pictures come only from the base
     * bindChildView branches.
     */
    @Override
    protected void setViewImage(ImageView v, String value) {
    }
}
