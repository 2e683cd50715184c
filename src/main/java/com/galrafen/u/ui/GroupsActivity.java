/*
 * Lists contact groups and opens CreateGroupActivity either empty, to create one, or with a tapped
 * group, to edit it. After each successful return the list is reloaded, and the group ids that the
 * child reports as removed are added to a set that becomes this screen's result.
 */
package com.galrafen.u.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galrafen.u.R;
import com.galrafen.u.db.contacts.ContactsGroup;
import com.galrafen.u.ui.adapters.GroupsAdapter;
import com.galrafen.u.utils.MyLog;

import java.util.HashSet;

public class GroupsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request code for CreateGroupActivity, checked in onActivityResult.
     */
    private static final int   REQ_CREATE_GROUP = 333;

    private ListView            mListView;
    // The groups deleted here, handed back to the contacts screen.
    private final HashSet<Long> mRemoved = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_groups);

        View empty = findViewById(R.id.groups_empty_view);

        mListView = (ListView) findViewById(R.id.contacts_list);
        mListView.setOnItemClickListener(this);
        // The empty view shows when the adapter has no groups.
        mListView.setEmptyView(empty);
        mListView.setAdapter(new GroupsAdapter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CREATE_GROUP && resultCode == RESULT_OK) {
            ((GroupsAdapter) mListView.getAdapter()).initList(this);
            if (data != null) {
                // Ids from every return are merged, so the result carries all removals made during
                // this visit, and an id removed twice counts once.
                mRemoved.addAll((HashSet<Long>) data.getSerializableExtra(Extras.REMOVED_SET));
                setResult(RESULT_OK, new Intent().putExtra(Extras.REMOVED_SET, mRemoved));
            }
        }
    }

    public void onCreateGroup(View v) {
        // A null group means no GROUP extra is sent, and the editor opens for a new group.
        openGroup(null);
    }

    private void openGroup(ContactsGroup group) {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        if (group != null) {
            intent.putExtra(Extras.GROUP, group);
        }
        startActivityForResult(intent, REQ_CREATE_GROUP);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's item is taken from the adapter and passed to the editor as the GROUP
        // extra.
        ContactsGroup group = (ContactsGroup) parent.getAdapter().getItem(position);

        MyLog.i(TAG , "list group name: " + group.getName());
        MyLog.i(TAG , "list group id: " + group.getId());
        openGroup(group);
    }
}
