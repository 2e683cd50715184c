/*
 * Creates a new contact group or edits an existing one, using the shared selectable contact list.
 * When started with a GROUP extra, it fills in the name, preselects the members in both the
 * adapter and the search widget, relabels the done button and shows delete. Done checks that there
 * are members and a name, saves on a background thread, then returns RESULT_OK with no data.
 * Delete asks first, removes the group and returns its id under REMOVED_SET.
 */
package com.galrafen.u.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrafen.u.R;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.db.contacts.ContactsGroup;
import com.galrafen.u.db.contacts.GroupsDBHelper;
import com.galrafen.u.ui.adapters.ContactsBaseAdapter;
import com.galrafen.u.ui.adapters.CreateGroupAdapter;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.MyLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CreateGroupActivity extends ContactsBaseActivity {

    private static final String TAG = "CreateGroupActivity";
    private ContactsGroup mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null group means a new group is being created.
        mGroup = (ContactsGroup) getIntent().getSerializableExtra(Extras.GROUP);
        if (mGroup != null) {
            // update views
            EditText nameEt = (EditText) findViewById(R.id.create_group_name);
            // append puts the stored name after any existing text and leaves the cursor at its
            // end.
            nameEt.append(mGroup.getName());
            getAdapter().setSelectedContacts(mGroup.getMembers());
            // The members are loaded as Contact objects so the search widget can show an item for
            // each one.
            List<Contact> selected = new ContactsDBHelper().getSelectedContacts(mGroup.getMembers());
            for (Contact c: selected) {
                getSearchWidget().addItem(c);
            }

            // update buttons
            TextView tv = (TextView) findViewById(R.id.create_group_done);
            tv.setText(R.string.edit);
            findViewById(R.id.create_group_delete).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected ContactsBaseAdapter getNewAdapter() {
        return new CreateGroupAdapter(this, getListView());
    }

    public void onDoneClick(View v) {
        MyLog.i(TAG, "onDoneClick");
        final ContactsGroup group = getContactsGroup();
        // A null group means validation failed; the toast is already shown and nothing is saved.
        if (group != null) {
            // addGroup runs off the UI thread, and setResult and finish are posted back to it. The
            // same call saves new groups and edited ones.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GroupsDBHelper helper = new GroupsDBHelper(CreateGroupActivity.this);
                    helper.addGroup(group);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No data is attached, so ContactsActivity just redraws its list.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The delete button is only made visible when a group was passed in, so mGroup is set when
     * this runs.
     */
    public void onDeleteClick(View v) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.create_group_delete_title)
                .setMessage(R.string.create_group_delete_message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupsDBHelper helper = new GroupsDBHelper(CreateGroupActivity.this);
                        helper.deleteGroup(mGroup.getId());
                        // The deleted id goes back, so that the contacts screen unchooses it.
                        setResult(RESULT_OK, new Intent().putExtra(Extras.REMOVED_SET,
                                new HashSet<>(Collections.singleton(mGroup.getId()))));
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * The empty selection is checked before the name, so an empty group with no name reports only
     * the missing members.
     */
    private ContactsGroup getContactsGroup() {
        Set<Long> selected = getAdapter().getSelectedContacts();
        if (!selected.isEmpty()) {
            MyLog.i(TAG, "getContactsGroup not empty");
            boolean isNew = mGroup == null;
            EditText nameEt = (EditText) findViewById(R.id.create_group_name);
            String name = nameEt.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                // The creation event is logged with the new-or-edit flag and the member count
                // before the group object is filled in.
                AnalyticsUtils.onGroupCreated(isNew, selected.size());
                // When editing, the existing object is reused so it keeps its id; a new object is
                // made only for a new group.
                if (isNew) {
                    mGroup = new ContactsGroup();
                }
                mGroup.setName(name);
                mGroup.setMembers(selected);
                return mGroup;
            } else {
                Toast.makeText(this, R.string.create_group_empty_name, Toast.LENGTH_SHORT).show();
                // Focuses and clicks the name field so the user can type the missing name straight
                // away.
                nameEt.requestFocus();
                nameEt.performClick();
            }
        } else {
            Toast.makeText(this, R.string.create_group_empty_members, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
