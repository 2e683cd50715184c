/*
 * Backs a two-level contacts list whose header rows come from the subclass's getGroupsCursor. Each
 * header's KEY_INDEX text chooses its child query, narrowed by the lowercased filter text that
 * runQuery stores in mConstraint. Child rows fall into three view types by id. Contact-type rows
 * get default name and picture binding, a selection state read from a shared id set, and a
 * secondary line of member names or phones. The adapter registers itself as the list's scroll
 * listener and uses the drag state in its SectionIndexer mapping. setSelectedContacts must run
 * before any selection call or contact-row binding, since the set starts null.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.R;
import com.galrafen.u.db.contacts.ContactsBaseModel;
import com.galrafen.u.db.contacts.ContactsDBHandler;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.ui.ContactsBaseActivity;
import com.galrafen.u.ui.views.ContactImageView;
import com.galrafen.u.utils.MyLog;

import java.util.HashSet;
import java.util.Set;

public abstract class ContactsBaseAdapter extends SimpleCursorTreeAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    private final static String TAG = "ContactsAdapter";
    /**
     * Child view types returned by getChildType; their count must match getChildTypeCount so list
     * recycling keeps the three layouts apart.
     */
    protected static final int TYPE_CONTACT = 0;
    private static final int TYPE_CREATE_GROUP = 1;
    private static final int TYPE_WHATSAPP = 2;
    protected Context mContext;
    private ContactsDBHelper mContactsHelper;
    private HashSet<Long> mSelectedContacts;
    /**
     * Lowercased filter text; it is null until the first filter run and is shared by the child
     * queries and the name highlighting.
     */
    private String mConstraint;
    private boolean mIsManualScroll;
    private String[] mSections;
    private ExpandableListView mListView;

    abstract public Cursor getGroupsCursor();

    public ContactsBaseAdapter(Context context, ExpandableListView expandableListView) {
        // The cursor starts null. Headers bind KEY_INDEX to their text, and children bind KEY_NAME
        // to the name view and KEY_PIC_URI to the picture through setViewImage.
        super(context, null, R.layout.item_contact_header,
                new String[] {ContactsDBHandler.KEY_INDEX},
                new int[]{R.id.item_contacts_group_text},
                R.layout.item_contact,
                new String[] {ContactsDBHandler.KEY_NAME, ContactsDBHandler.KEY_PIC_URI},
                new int[]{R.id.item_contact_name, R.id.item_contact_img});

        mContext = context;
        mListView = expandableListView;
        mListView.setOnScrollListener(this);
        // getGroupsCursor is abstract and runs here, before the subclass constructor body, so it
        // cannot rely on subclass fields assigned in that body.
        changeCursor(getGroupsCursor());
        setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                MyLog.i(TAG, "runQuery constraint: " + constraint);
                // Stored before the query so that getChildrenCursor and setViewText use the same
                // text; an empty constraint returns the full group cursor and turns highlighting
                // off.
                mConstraint = constraint.toString().toLowerCase();
                return TextUtils.isEmpty(constraint) ? getGroupsCursor() : getDBHelper().getFilteredGroups(mConstraint);
            }
        });
    }

    public void closeCursor() {
        // Closes the current group cursor without replacing it; openCursor loads a fresh one
        // through changeCursor.
        getCursor().close();
    }

    public void openCursor() {
        changeCursor(getGroupsCursor());
    }

    public ContactsDBHelper getDBHelper() {
        if(mContactsHelper == null) {
            mContactsHelper = new ContactsDBHelper(mContext);
        }
        return mContactsHelper;
    }

    protected String getConstraint() {
        return mConstraint;
    }

    public HashSet<Long> getSelectedContacts() {
        return mSelectedContacts;
    }

    public void setSelectedContacts(Set<Long> selectedContacts) {
        // Keeps the caller's set itself rather than a copy, so the caller must pass a HashSet and
        // sees later selections; null becomes a new empty set.
        mSelectedContacts = (HashSet<Long>) selectedContacts;
        if(mSelectedContacts == null) {
            mSelectedContacts = new HashSet<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Each change notifies the list so visible rows rebind and setTextView repaints their colour
     * and checkbox.
     */
    public void selectContact(long entityId) {
        mSelectedContacts.add(entityId);
        notifyDataSetChanged();
    }

    public void deselectContact(long entityId) {
        mSelectedContacts.remove(entityId);
        notifyDataSetChanged();
    }

    public void deselectContacts(Set<Long> contacts) {
        mSelectedContacts.removeAll(contacts);
        notifyDataSetChanged();
    }

    public boolean isContactSelected(long id) {
        return mSelectedContacts.contains(id);
    }

    public ContactsBaseModel getItem(int groupPosition, int childPosition) {
        Cursor cursor = getChild(groupPosition, childPosition);
        return getItem(cursor);
    }

    protected ContactsBaseModel getItem(Cursor cursor) {
        return getDBHelper().getContactFromCursor(cursor);
    }

    public ContactsBaseActivity.ItemType getItemType(int groupPosition, int childPosition) {
        Cursor cursor = getChild(groupPosition, childPosition);
        return getItemType(cursor);
    }

    public ContactsBaseActivity.ItemType getItemType(Cursor cursor) {
        // The type is decided by the columns of the child query: a cursor without KEY_DEVICE_ID,
        // such as a groups query, is a group, and any other cursor is a contact.
        return cursor.getColumnIndex(ContactsDBHandler.KEY_DEVICE_ID) == -1 ? ContactsBaseActivity.ItemType.GROUP : ContactsBaseActivity.ItemType.CONTACT;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        int letterIndex = groupCursor.getColumnIndex(ContactsDBHandler.KEY_INDEX);
        String index = groupCursor.getString(letterIndex);
        // Passes the header's letter together with mConstraint, which may still be null if no
        // filter has run.
        return getDBHelper().getChildrenByFirstLetter(index, mConstraint);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        long id = cursor.getLong(cursor.getColumnIndex(ContactsDBHandler.KEY_ID));
        // Only contact-type rows get the default text and picture binding and the selection state;
        // the special layouts are left as inflated.
        if(getChildTypeById(id) == TYPE_CONTACT) {
            super.bindChildView(view, context, cursor, isLastChild);
            setTextView(view, id);
        }

        TextView groupNames = (TextView) view.findViewById(R.id.item_contact_names);

        // Only layouts that contain item_contact_names get the secondary line, and which column
        // the child cursor has decides its content.
        if(groupNames != null) {
            ImageView groupImage = (ImageView) view.findViewById(R.id.item_contact_group_img);
            ContactImageView image = (ContactImageView) view.findViewById(R.id.item_contact_img);
            View info = view.findViewById(R.id.item_contact_info);
            String largeImgUri = cursor.getString(cursor.getColumnIndex(ContactsDBHandler.KEY_PIC_URI));
            int membersIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_MEMBERS_NAMES);
            // Commas in the phones value are shown as separators, so "111,222" becomes "111 |
            // 222".
            int phoneIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_PHONES);
            // Each branch sets all three visibilities, because a recycled contact-type view may
            // last have shown the other kind of row.
            if(membersIndex != -1) {
                String memberNames = cursor.getString(membersIndex);
                groupNames.setText(memberNames);
                ImageLoader.getInstance().displayImage(largeImgUri, groupImage);
                groupImage.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
                info.setTag(Long.valueOf(id));
            } else if(phoneIndex != -1) {
                // contact row
                groupNames.setText(cursor.getString(phoneIndex).replace(",", " | "));
                image.setContactImage(largeImgUri);
                image.setVisibility(View.VISIBLE);
                groupImage.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Uses the adapter's child id, so ID_NO_GROUPS and ID_WHATSAPP rows map to their own types
        // and every other id maps to TYPE_CONTACT.
        long id = getChildId(groupPosition, childPosition);
        return getChildTypeById(id);
    }

    protected int getChildTypeById(long id) {
        return id == ContactsDBHandler.ID_NO_GROUPS ? TYPE_CREATE_GROUP : id == ContactsDBHandler.ID_WHATSAPP ? TYPE_WHATSAPP : TYPE_CONTACT;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Create-group and ID_WHATSAPP rows are not selectable; group rows with ordinary ids are.
        return getChildType(groupPosition, childPosition) == TYPE_CONTACT;
    }

    protected void setTextView(View parent, long entityId) {
        // Reads the shared set, which must already be set. Selected names use the app blue colour
        // and others black, and the checkbox matches.
        boolean isSelected = getSelectedContacts().contains(entityId);
        TextView tv = (TextView) parent.findViewById(R.id.item_contact_name);
        if(isSelected) {
            tv.setTextColor(mContext.getResources().getColor(R.color.app_blue_text_color));
        } else {
            tv.setTextColor(Color.BLACK);
        }
        CheckBox cb = (CheckBox) parent.findViewById(R.id.item_contact_check);
        cb.setChecked(isSelected);
    }

    /**
     * The picture view in item_contact must be a ContactImageView, and the URI string is passed to
     * it as is.
     */
    @Override
    protected void setViewImage(ImageView v, String value) {
        ((ContactImageView)v).setContactImage(value);
    }

    @Override
    public void setViewText(TextView v, String text) {
        if(!TextUtils.isEmpty(mConstraint)) {
            SpannableString ss = new SpannableString(text);
            // Only the first case-insensitive match is bolded: with filter "an" and text "Dana",
            // the lowercase "dana" matches at index 1, so the span covers characters 1 and 2.
            int index = text.toLowerCase().indexOf(mConstraint);
            if(index != -1) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), index, index + mConstraint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                v.setText(ss);
            } else {
                super.setViewText(v, text);
            }
        } else {
            super.setViewText(v, text);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // While the user drags the list, the section index is returned unchanged. Otherwise the
        // group index is packed and converted to its flat position, which counts the expanded
        // children before it.
        return mIsManualScroll ? section : mListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(section));
    }

    @Override
    public int getSectionForPosition(int position) {
        // Inverse mapping: the flat position is unpacked to its group index, which is also its
        // section because sections are built one per header row.
        return ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(position));
    }

    @Override
    public Object[] getSections() {
        // Built once from a separate group cursor, which is closed afterwards. The ID_GROUPS
        // header shows "*", ID_RESENT shows "#", and other headers show their KEY_INDEX text. An
        // empty cursor leaves the array null, so the next call queries again.
        if(mSections == null) {
            Cursor cursor = getGroupsCursor();

            if(cursor.moveToFirst()) {
                int letterIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_INDEX);
                int idIndex = cursor.getColumnIndex(ContactsDBHandler.KEY_ID);
                mSections = new String[cursor.getCount()];
                for(int i = 0; i < cursor.getCount(); i++) {
                    long id = cursor.getLong(idIndex);
                    if(id == ContactsDBHandler.ID_GROUPS) {
                        mSections[i] = "*";
                    } else if(id == ContactsDBHandler.ID_RESENT){
                        mSections[i] = "#";
                    } else {
                        mSections[i] = cursor.getString(letterIndex);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mSections;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // True only during a finger drag; flings and idle reset it, which switches
        // getPositionForSection back to flat positions.
        mIsManualScroll = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }
}
