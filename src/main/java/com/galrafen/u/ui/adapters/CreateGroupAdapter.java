/*
 * Reuses the base contacts tree unchanged, except that headers come from getListGroups rather than
 * the listing with extras.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.ExpandableListView;

public class CreateGroupAdapter extends ContactsBaseAdapter {
    public CreateGroupAdapter(Context context, ExpandableListView expandableListView) {
        super(context, expandableListView);
    }

    @Override
    public Cursor getGroupsCursor() {
        return getDBHelper().getListGroups();
    }
}
