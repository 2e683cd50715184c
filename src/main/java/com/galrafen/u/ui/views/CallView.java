/*
 * A bar that lists session participants in a horizontal list with an add button. startSession
 * shows the bar and shows the add button and its label only if the app customization allows adding
 * participants; endSession empties the list and hides the bar. The adapter is created on the first
 * setParticipants call, and item clicks are passed as Participant objects to the optional
 * listener.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.models.service.AppCustomization;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.ui.adapters.HorizontalContactsAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class CallView extends LinearLayout implements AdapterView.OnItemClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = CallView.class.getSimpleName();
    private HorizontalContactsAdapter mAdapter;
    private OnParticipantClickListener mParticipantClickListener;
    private ImageView mBtnAdd;
    private TextView mTextAdd;
    private HListView mListView;
    private boolean mIsSessionActive;

    public CallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_call_bar, this);

        // In the layout editor only the inflation runs, so the child view fields stay null there.
        if (!isInEditMode()) {
            mBtnAdd = (ImageView) findViewById(R.id.view_call_btn_add);
            mTextAdd = (TextView) findViewById(R.id.view_call_text_add);
            mListView = (HListView) findViewById(R.id.view_call_list);
            mListView.setOnItemClickListener(this);
            mListView.setEmptyView(findViewById(R.id.view_call_list_empty));
        }
    }

    public void setBtnAddOnClickListener(View.OnClickListener l) {
        mBtnAdd.setOnClickListener(l);
    }

    public void setOnParticipantClickListener(OnParticipantClickListener l) {
        mParticipantClickListener = l;
    }

    public void startSession() {
        AppCustomization appCust = Config.getInstance().getAppCustomizationOrDefault();
        boolean canAddFriends = appCust.canAddParticipant();
        mBtnAdd.setVisibility(canAddFriends ? VISIBLE : GONE);
        mTextAdd.setVisibility(canAddFriends ? VISIBLE : GONE);

        setVisibility(VISIBLE);
        mIsSessionActive = true;
    }

    /**
     * The adapter is emptied only if a session was started, but the bar is hidden every time.
     */
    public void endSession() {
        if (mIsSessionActive) {
            mIsSessionActive = false;
            if (mAdapter != null) mAdapter.setParticipants(null);
        }
        setVisibility(GONE);
    }

    /**
     * The participants are set before the adapter is attached, so the list first shows them filled
     * in.
     */
    public void setParticipants(List<Participant> participants) {
        if (mAdapter == null) {
            mAdapter = new HorizontalContactsAdapter(getContext());
            mAdapter.setNameVisible(true);
            mAdapter.setParticipants(participants);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setParticipants(participants);
        }
    }

    /**
     * Gives null until setParticipants has been called once.
     */
    public List<Participant> getParticipants() {
        return mAdapter != null ? mAdapter.getParticipants() : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item is read back from the list's adapter; without a listener the click is
        // ignored.
        Participant p = (Participant) parent.getItemAtPosition(position);
        if (mParticipantClickListener != null) mParticipantClickListener.onParticipantClick(p);
    }

    public interface OnParticipantClickListener {
        void onParticipantClick(Participant p);
    }

}
