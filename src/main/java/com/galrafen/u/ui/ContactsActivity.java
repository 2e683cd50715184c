/*
 * Lets the user pick contacts and groups from an expandable list and returns the chosen ids to the
 * caller as the activity result, or returns a single typed phone number instead. It builds on the
 * base activity's adapter, list and search widget. Selections made in either the list or the
 * widget end up in the adapter, and onInviteClick reads them from there. The group editor and the
 * groups screen are started for a result, and any group ids they report as removed are dropped
 * from both the adapter selection and the widget. The WhatsApp path first fetches a session id
 * from the server when none is stored and WhatsApp is installed.
 */
package com.galrafen.u.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Toast;

import com.galrafen.u.App;
import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.db.contacts.ContactsGroup;
import com.galrafen.u.db.contacts.GroupsDBHelper;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.session.CreateSessionRequest;
import com.galrafen.u.models.session.SessionIdResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.session.CreateSessionTask;
import com.galrafen.u.ui.adapters.ContactsAdapter;
import com.galrafen.u.ui.adapters.ContactsBaseAdapter;
import com.galrafen.u.ui.views.ContactsSearchView;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.SocialUtils;

import java.util.HashSet;
import java.util.regex.Matcher;

public class ContactsActivity extends ContactsBaseActivity implements ContactsSearchView.OnDialpadClickListener {

    private static final String TAG = "ContactsActivity";
    /**
     * These request codes tell results from the group editor apart from results from the groups
     * list, though onActivityResult treats both the same way.
     */
    private static final int REQ_CREATE_GROUP = 321;
    private static final int REQ_GROUPS = 322;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search widget shows a dialpad button, and clicking it calls onDialPadClick below so
        // a number can be typed by hand.
        getSearchWidget().setOnDialpadClickListener(this);
        getSearchWidget().setShowDialpad(true);

        // The groups button is shown only when the app customization enables groups; GONE keeps it
        // from taking up layout space.
        boolean showGroups = Config.getInstance().getAppCustomizationOrDefault().isGroupsEnabled();
        findViewById(R.id.contacts_goto_groups).setVisibility(showGroups ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results matter here. If the data holds REMOVED_SET, the deleted group ids are
        // unselected. If there is no data at all, as when CreateGroupActivity saves a group, the
        // list is simply redrawn. Non-null data without the set does nothing.
        if (requestCode == REQ_CREATE_GROUP || requestCode == REQ_GROUPS) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The unchecked cast relies on the sender putting a HashSet under REMOVED_SET,
                    // as CreateGroupActivity.onDeleteClick does.
                    HashSet<Long> removed = (HashSet<Long>) data.getSerializableExtra(Extras.REMOVED_SET);
                    if (removed != null) {
                        // drop removed groups from the selection.
                        getAdapter().deselectContacts(removed);
                        getSearchWidget().removeGroups(removed);
                    }
                } else {
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected ContactsBaseAdapter getNewAdapter() {
        return new ContactsAdapter(this, getListView());
    }

    @Override
    protected void initListView() {
        // add footer to list.
        View footer = new View(this);
        // An empty view of this height adds blank space below the last row of the list.
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.contacts_list_footer_height);
        MyLog.i(TAG, "footer height: " + footerHeight);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
        footer.setLayoutParams(params);
        getListView().addFooterView(footer);

        // The footer is added before the base class calls setAdapter, because older Android
        // versions only accept footers added before the adapter is set.
        super.initListView();
    }

    /**
     * Hides the soft keyboard first so it does not stay up as the screen closes or the dialog
     * opens.
     */
    public void onInviteClick(View v) {
        // hide keyboard
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        // send contacts and finish.
        HashSet<Long> selected = getAdapter().getSelectedContacts();
        // A non-empty selection is returned under CONTACTS_SET with RESULT_OK, passed to
        // setLastInteracted, and the screen closes. An empty selection only shows a dialog and
        // leaves the screen open.
        if (!selected.isEmpty()) {
            Intent data = new Intent();
            data.putExtra(Extras.CONTACTS_SET, selected);
            setResult(RESULT_OK, data);
            new ContactsDBHelper(this).setLastInteracted(selected);
            finish();
        } else {
            // no contacts selected
            new AlertDialog.Builder(this).setMessage(R.string.contacts_invite_empty)
                    .setNeutralButton(R.string.close, null).create().show();
        }
    }

    /**
     * The whole text must match Android's phone pattern and be longer than 7 characters. For
     * example, "555-1234" has 8 characters and passes, while "5551234" has 7 and is rejected.
     */
    private boolean isTextPhoneNumber(String text) {
        Matcher m = Patterns.PHONE.matcher(text);
        return m.matches() && text.length() > 7;
    }

    public void onCreateGroup(View v) {
        Intent intent = new Intent(this, CreateGroupActivity.class);
        // A view tagged with a group id opens the editor on that group, loaded from GroupsDBHelper
        // and passed as GROUP. An untagged view opens an empty editor for a new group.
        Long id = (Long) v.getTag();
        if (id != null) {
            ContactsGroup group = new GroupsDBHelper().getGroup(id);
            intent.putExtra(Extras.GROUP, group);
        }
        startActivityForResult(intent, REQ_CREATE_GROUP);
    }

    public void onInviteWhatsApp(View v) {
        String session = AppStatus.getSessionId();
        // A session is created first only when none is stored and WhatsApp is installed. In every
        // other case the share goes ahead at once.
        if (session == null && App.getApp().isAppInstalled("com.whatsapp")) {
            // show progress dialog, create session, then invite.
            NetworkTask createTask = new CreateSessionTask(new CreateSessionRequest(LocationUtils.getLocation()));
            new TaskManager(App.getProgressDialog(this), new TaskManager.OnTaskExecuted() {
                @Override
                public void onExecuted(BaseResponse response, NetworkTask task) {
                    // The cast assumes CreateSessionTask answers with a SessionIdResponse. The id
                    // is stored in AppStatus before sharing, and on error nothing is shared.
                    SessionIdResponse sessionResponse = (SessionIdResponse) response;
                    AppStatus.setSessionId(sessionResponse.getSessionId());
                    inviteWhatsApp();
                }

                @Override
                public void onError(ResponseError error, NetworkTask task) {
                    // do nothing
                }
            }).executeTask(createTask);
        } else {
            inviteWhatsApp();
        }
    }

    private void inviteWhatsApp() {
        // RESULT_OK, with no data, is set only when sendWhatsApp reports success. The screen stays
        // open, so the user can still pick contacts.
        if (SocialUtils.sendWhatsApp(this, SocialUtils.getShareText(this))) {
            setResult(RESULT_OK);
        }
    }

    public void onGroupsClick(View v) {
        Intent intent = new Intent(this, GroupsActivity.class);
        startActivityForResult(intent, REQ_GROUPS);
    }

    @Override
    public void onDialPadClick() {
        final EditText et = new EditText(this);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.contacts_invite_phone_textSize));
        et.setGravity(Gravity.CENTER_HORIZONTAL);
        et.setInputType(InputType.TYPE_CLASS_PHONE);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The positive button passes the trimmed text to onInvitePhone; the dialog closes either
        // way.
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.contacts_invite_phone_title)
                .setView(et)
                .setPositiveButton(R.string.contacts_invite,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = et.getText().toString().trim();
                                onInvitePhone(text);
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // AlertDialog windows by default keep an EditText from getting the soft keyboard. Clearing
        // these flags and asking for SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the
        // dialog shows.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    private void onInvitePhone(String number) {
        // A valid number is returned under PHONE_NUMBER and the screen closes. An empty or invalid
        // one only shows a toast, and the user must reopen the dialpad to try again.
        if (!TextUtils.isEmpty(number) && isTextPhoneNumber(number)) {
            Intent data = new Intent();
            data.putExtra(Extras.PHONE_NUMBER, number);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, R.string.contacts_invite_phone_invalid, Toast.LENGTH_SHORT).show();
        }
    }
}
