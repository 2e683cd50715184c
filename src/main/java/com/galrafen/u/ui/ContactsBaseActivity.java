/*
 * Base for screens that select contacts in an ExpandableListView paired with a ContactsSearchView.
 * The subclass builds the adapter lazily through getNewAdapter, and the adapter holds the selected
 * ids. Clicking a list child toggles its selection and adds or removes the matching item in the
 * widget. Widget add/remove events update the adapter the same way, and the widget's text drives
 * the adapter's filter. The adapter's cursor is closed in onStop and reopened in onRestart.
 */
package com.galrafen.u.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.galrafen.u.R;
import com.galrafen.u.db.contacts.ContactsBaseModel;
import com.galrafen.u.ui.adapters.ContactsBaseAdapter;
import com.galrafen.u.ui.views.ContactsSearchView;
import com.galrafen.u.utils.MyLog;

import java.util.HashSet;

public abstract class ContactsBaseActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    private static final String TAG = "ContactsActivity";
    private ContactsBaseAdapter mAdapter;
    private ExpandableListView mListView;
    protected ContactsSearchView mSearchWidget;

    public enum ItemType {
        CONTACT, GROUP, RESENT
    }

    /**
     * Keeps the adapter selection in step with items added or removed through the search widget;
     * other event types are ignored.
     */
    private ContactsSearchView.OnItemEventListener mOnItemEvent = new ContactsSearchView.OnItemEventListener() {
        @Override
        public void onItemEvent(ContactsBaseModel item, ContactsSearchView.EventType event) {
            switch (event) {
                case ADDED:
                    getAdapter().selectContact(item.getId());
                    break;
                case REMOVED:
                    getAdapter().deselectContact(item.getId());
                    break;
            }
        }
    };

    private ContactsSearchView.SearchTextListener mOnSearchText = new ContactsSearchView.SearchTextListener() {
        @Override
        public void onTextChanged(CharSequence s) {
            MyLog.i(TAG, "onTextChanged text: " + s);
            // Each text change refilters the adapter, which then fires the data observer below.
            getAdapter().getFilter().filter(s);
        }
    };

    /**
     * After every data change, such as new filter results, all groups are collapsed and expanded
     * again.
     */
    private DataSetObserver mOnDataChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            collapseExpandHack();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewResId());
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with onStop, which closes the cursor while the screen is hidden.
        mAdapter.openCursor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAdapter.closeCursor();
    }

    protected void initViews() {
        // The list is set up before the search widget is looked up, so mSearchWidget is still null
        // during initListView, and overrides of it must not use the widget.
        initListView();

        mSearchWidget = (ContactsSearchView) findViewById(R.id.contacts_search_widget);
        mSearchWidget.setOnItemEventListener(mOnItemEvent);
        mSearchWidget.setSearchTextListener(mOnSearchText);
    }

    protected ContactsSearchView getSearchWidget() {
        return mSearchWidget;
    }

    /**
     * The list is found lazily because subclasses' getNewAdapter passes getListView() to the
     * adapter, and that happens while initListView is still running.
     */
    protected ExpandableListView getListView() {
        if (mListView == null) {
            mListView = (ExpandableListView) findViewById(R.id.contacts_list);
            mListView.setOnChildClickListener(this);
            // make sure user can hide keyboard by touching on list view.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A touch on the list hides the widget's keyboard. Returning false lets
                        // scrolling and clicks still reach the list.
                        mSearchWidget.hideKeyboard();
                    }
                    return false;
                }
            });
        }
        return mListView;
    }

    protected void initListView() {
        // listen to data change; observers are told in reverse order, so this one runs after the
        // list has taken the new data.
        getAdapter().registerDataSetObserver(mOnDataChanged);

        // set adapter
        getListView().setAdapter(getAdapter());

        // set selected
        HashSet<Long> selected = (HashSet<Long>) getIntent().getSerializableExtra(Extras.CONTACTS_SET);
        getAdapter().setSelectedContacts(selected);

        // set expandable
        for (int i = 0; i < getAdapter().getGroupCount(); i++) {
            getListView().expandGroup(i);
        }
        getListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming group clicks means the user can never collapse a group.
                return true;
            }
        });
        getListView().setOnChildClickListener(this);
    }

    protected abstract int getContentViewResId();

    protected abstract ContactsBaseAdapter getNewAdapter();

    protected ContactsBaseAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = getNewAdapter();
        }
        return mAdapter;
    }

    /**
     * Selection is toggled by row id. On removal, the item type is passed so the widget can find
     * the matching item. Returning true marks the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MyLog.i(TAG, "onChildClick");
        if (getAdapter().isContactSelected(id)) {
            getAdapter().deselectContact(id);
            mSearchWidget.removeItem(id, getAdapter().getItemType(groupPosition, childPosition));
        } else {
            getAdapter().selectContact(id);
            ContactsBaseModel item = getAdapter().getItem(groupPosition, childPosition);
            mSearchWidget.addItem(item);
        }
        return true;
    }

    /**
     * Each group is collapsed and then re-expanded, so every group shows expanded again after a
     * data change. A failure on one group is printed and skipped, so the loop still reaches the
     * rest.
     */
    private void collapseExpandHack() {
        for (int i = 0; i < getAdapter().getGroupCount(); i++) {
            try {
                getListView().collapseGroup(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < getAdapter().getGroupCount(); i++) {
            try {
                getListView().expandGroup(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
