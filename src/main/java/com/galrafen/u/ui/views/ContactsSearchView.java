/*
 * A search bar that shows picked contacts and groups as chips in a FlowLayout, ahead of a trailing
 * EditText, and reports typing, chip selection and chip removal to listeners. addItem inflates a
 * chip, inserts it just before the last child of the box and indexes it by id in one of two maps.
 * Removal goes through removeContactView, removeLastItem, removeItem or removeGroups, and only the
 * first two fire REMOVED. The action button switches between clear and dialpad from the text, the
 * dialpad flag and the child count. It is refreshed on text change, on child-count change and in
 * setShowDialpad.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.db.contacts.ContactsBaseModel;
import com.galrafen.u.db.contacts.ContactsGroup;
import com.galrafen.u.ui.ContactsBaseActivity;
import com.galrafen.u.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContactsSearchView extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, FlowLayout.OnViewCountChangedListener {
	
	private final static String TAG = ContactsSearchView.class.getSimpleName();

	private ImageView mBtnAction;
	private EditText mEditText;
	private FlowLayout mSearchBox;
	private LayoutInflater mInflater;
	/**
	 * Starts true and is updated in onTextChanged; it gates backspace chip removal and the action
	 * button icon.
	 */
	private boolean mIsTextEmpty = true;
	private boolean mShowDialpad;
	/**
	 * Last view reported as gaining focus, either the edit text or a chip; it is set only in
	 * onFocusChange, and onClearClick removes it when it is a chip.
	 */
	private View mFocusedView;
	/**
	 * Contacts and groups use separate maps keyed by id, so a contact and a group with the same id
	 * do not overwrite each other.
	 */
	private Map<Long, View> mContactIdToViewMap;
	private Map<Long, View> mGroupIdToViewMap;
	private OnItemEventListener mOnItemEventListener;
	private SearchTextListener mSearchTextListener;
	private OnDialpadClickListener mOnDialpadClickListener;
	
	public interface OnItemEventListener {
		void onItemEvent(ContactsBaseModel item, EventType type);
	}

	public enum EventType {SELECTED, ADDED, REMOVED}

	public interface SearchTextListener {
		void onTextChanged(CharSequence s);
	}
	
	public interface OnDialpadClickListener {
		void onDialPadClick();
	}

	private OnClickListener mOnActionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isActionButtonClear()) {
				onClearClick();
			} else {
				onDialpadClick();
			}
		}
	};

	private OnKeyListener mKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false;
			// Backspace on an empty query deletes the chip before the edit text, and consuming the
			// event keeps the EditText from handling it.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL && mIsTextEmpty) {
				removeLastItem();
				consumed = true;
			}

			return consumed;
		}
	};
	
	private OnClickListener mOnItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on a chip that already holds focus sends focus back to the edit text, so a
			// second tap deselects it.
			if (v.isFocused()) {
				mEditText.requestFocus();
			}
		}
	};

	public ContactsSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.widget_contact_search, this);
		// In the layout editor preview the lookups and listeners are skipped, so these fields stay
		// null there.
		if (!isInEditMode()) {
			mBtnAction = (ImageView) findViewById(R.id.contacts_search_btn_action);
			mBtnAction.setOnClickListener(mOnActionClickListener);
			mEditText = (EditText) findViewById(R.id.contacts_search_editText);
			mEditText.setOnFocusChangeListener(this);
			mEditText.addTextChangedListener(this);
			mEditText.setOnKeyListener(mKeyListener);
			mSearchBox = (FlowLayout) findViewById(R.id.contacts_search_box);
			mSearchBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping empty space in the box toggles the soft keyboard and moves focus to
					// the edit text.
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(mEditText.getApplicationWindowToken(),
							InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					mEditText.requestFocus();
				}
			});
			mSearchBox.setOnViewCountChangedListener(this);
			mContactIdToViewMap = new HashMap<>();
			mGroupIdToViewMap = new HashMap<>();
		}
	}
	
	private void onClearClick() {
		// Clear acts in priority order: first a focused chip, else typed text, else all chips and
		// the text. For example, with two chips, empty text and focus on the edit text, both chips
		// are removed.
		if (mFocusedView != null && mFocusedView.getId() != R.id.contacts_search_editText) { 
			removeContactView(mFocusedView);
		} else if (!TextUtils.isEmpty(mEditText.getText())) {
			mEditText.setText(null);
		} else {
			// The values are copied into a list first, because removeContactView removes from
			// these same maps while the loop runs.
			for (View v : new ArrayList<>(mContactIdToViewMap.values())) {
				removeContactView(v);
			}
			for (View v : new ArrayList<>(mGroupIdToViewMap.values())) {
				removeContactView(v);
			}
			mEditText.setText(null);
		}
		mEditText.requestFocus();
	}

	private void removeContactView(View v) {
		if (v != null) {
			// values().remove drops the first entry mapping to this view, so the view leaves
			// whichever map holds it.
			mContactIdToViewMap.values().remove(v);
			mGroupIdToViewMap.values().remove(v);
			if (mOnItemEventListener != null) {
				// The chip's tag holds the model set in addTextView, and the listener is told
				// before the view leaves the layout.
				ContactsBaseModel item = (ContactsBaseModel) v.getTag();
				mOnItemEventListener.onItemEvent(item, EventType.REMOVED);
			}
			mSearchBox.removeView(v);
		}
	}

	private void onDialpadClick() {
		if (mOnDialpadClickListener != null) {
			mOnDialpadClickListener.onDialPadClick();
		}
	}

	private void removeLastItem() {
		int count = mSearchBox.getChildCount();
		// A count above 1 means at least one chip sits before the trailing edit text; with 3
		// children, index 1 is the chip removed.
		if (count > 1) {
			View v = mSearchBox.getChildAt(count - 2);
			mSearchBox.removeView(v);
			mContactIdToViewMap.values().remove(v);
			mGroupIdToViewMap.values().remove(v);
			ContactsBaseModel item = (ContactsBaseModel) v.getTag();
			mOnItemEventListener.onItemEvent(item, EventType.REMOVED);
		}
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	/**
	 * Contact instances go into the contact map and every other model into the group map;
	 * resetEditText then clears the query and refocuses input.
	 */
	public void addItem(ContactsBaseModel item) {
		View view = addTextView(item);
		if (item instanceof Contact) {
			mContactIdToViewMap.put(item.getId(), view);
		} else {
			mGroupIdToViewMap.put(item.getId(), view);
		}
		resetEditText();
	}
	
	/**
	 * Any type other than GROUP is looked up in the contact map; no REMOVED event is sent on this
	 * path.
	 */
	public void removeItem(long id, ContactsBaseActivity.ItemType type) {
		View view;
		if (type != ContactsBaseActivity.ItemType.GROUP) {
			view = mContactIdToViewMap.remove(id);
		} else {
			view = mGroupIdToViewMap.remove(id);
		}
		if (view != null) {
			mSearchBox.removeView(view);
		}
		resetEditText();
	}

	/**
	 * Drops only group chips whose ids are in the set, sends no event and leaves the text as it
	 * is.
	 */
	public void removeGroups(Set<Long> removed) {
		for (long id : removed) {
			View v = mGroupIdToViewMap.remove(id);
			if (v != null) {
				mSearchBox.removeView(v);
			}
		}
	}

	public void hideKeyboard() {
		// Acts only when the edit text holds focus; clearing focus first and then hiding the
		// keyboard closes input for this field.
		if (mEditText.hasFocus()) {
			mEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	private void resetEditText() {
		// setText runs only when there is text, which avoids an extra onTextChanged callback to
		// the search listener.
		if (!TextUtils.isEmpty(mEditText.getText())) {
			mEditText.setText(null);
		}
		mEditText.requestFocus();
	}
	
	private TextView addTextView(ContactsBaseModel item) {
		// The chip is inflated with this view as parent only for layout params and is not
		// attached, because it is then added to the search box.
		TextView tv = (TextView) mInflater.inflate(R.layout.widget_contact_search_textview, this, false);
		tv.setTag(item);
		tv.setOnFocusChangeListener(this);
		tv.setOnClickListener(mOnItemClickListener);
		tv.setText(item.getName());
		if (item instanceof ContactsGroup) {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contacts_bar_groups, 0, 0, 0);
		}
		// insert before the trailing edit text
		int position = mSearchBox.getChildCount() - 1;
		MyLog.i(TAG, "searchBox position: " + position);
		// count - 1 places the chip before the last child; with only the edit text present, count
		// is 1 and the chip goes to index 0.
		mSearchBox.addView(tv, position);
		return tv;
	}
	
	private void manageActionButton() {
		if (isActionButtonClear()) {
			mBtnAction.setImageResource(R.drawable.contacts_search_clear);
		} else {
			mBtnAction.setImageResource(R.drawable.contacts_search_dialpad);
		}
	}

	private boolean isActionButtonClear() {
		// Clear is shown when the dialpad is disabled, when text is present or when any chip
		// exists; dialpad shows only with the flag on, empty text and the edit text alone.
		return !mShowDialpad || !mIsTextEmpty || mSearchBox.getChildCount() > 1;
	}
	
	public void setOnItemEventListener(OnItemEventListener listener) {
		mOnItemEventListener = listener;
	}
	
	public void setSearchTextListener(SearchTextListener listener) {
		mSearchTextListener = listener;
	}
	
	public void setOnDialpadClickListener(OnDialpadClickListener l) {
		mOnDialpadClickListener = l;
	}
	
	public void setShowDialpad(boolean showDialpad) {
		mShowDialpad = showDialpad;
		manageActionButton();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The query is forwarded first, and then the empty flag and button icon follow the new
		// length.
		mSearchTextListener.onTextChanged(s);
		mIsTextEmpty = s.length() == 0;
		manageActionButton();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		MyLog.i(TAG, "onFocusChange");
		// v.hasFocus() is checked instead of the parameter, so focus loss is ignored and only the
		// edit text and chips that gain focus are tracked; SELECTED fires for chips only.
		if (v.hasFocus()) {
			mFocusedView = v;
			if (v.getId() != R.id.contacts_search_editText && mOnItemEventListener != null) {
				ContactsBaseModel item = (ContactsBaseModel) v.getTag();
				mOnItemEventListener.onItemEvent(item, EventType.SELECTED);
			}
		}
	}

	@Override
	public void onViewCountChanged() {
		// Any child added to or removed from the box, by whatever path, refreshes the button icon.
		manageActionButton();
	}
}
