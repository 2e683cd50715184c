/*
 * Holds participants in an owned list and renders each one as a ParticipantView built in code,
 * with the name colour chosen from the participant's status at each bind. Name visibility, the
 * hidden timer and first-name use are applied only when a view is created, so setNameVisible
 * affects only views built afterwards. Neither setter notifies the list.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrafen.u.R;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.ui.views.ParticipantView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalContactsAdapter extends BaseAdapter {
    private List<Participant> mParticipants;
    private Context mContext;
    private boolean mShowName;
    private int mNameColor;
    private int mOnlineColor;
    private int mOfflineColor;

    public HorizontalContactsAdapter(Context context) {
        this.mContext = context;
        this.mShowName = false;
        this.mNameColor = Color.BLACK;
        this.mOnlineColor = context.getResources().getColor(R.color.participant_online);
        this.mOfflineColor = context.getResources().getColor(R.color.participant_offline);
        this.mParticipants = new ArrayList<>();
    }

    public void setParticipants(List<Participant> contacts) {
        // Copied before the clear, since the caller may pass back the list from getParticipants.
        contacts = contacts == null ? null : new ArrayList<>(contacts);
        mParticipants.clear();
        // A null or empty argument leaves the list cleared, and the list is still notified.
        if(!(contacts == null || contacts.isEmpty())) {
            mParticipants.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    public List<Participant> getParticipants() {
        // Returns the live internal list, not a copy.
        return mParticipants;
    }

    public void setNameVisible(boolean isVisible) {
        this.mShowName = isVisible;
    }

    public void setNameColor(int color) {
        this.mNameColor = color;
    }

    @Override
    public int getCount() {
        return mParticipants.size();
    }

    @Override
    public Participant getItem(int position) {
        return mParticipants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell participants apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ParticipantView contactPic;
        if(view == null) {
            contactPic = new ParticipantView(mContext);
            contactPic.setNameVisibility(mShowName ? View.VISIBLE : View.GONE);
            contactPic.setTimerVisibility(View.GONE);
            contactPic.setUseFirstName(true);
        } else {
            // Recycled views are taken to be ParticipantViews from this adapter, and they keep the
            // name visibility set when they were built.
            contactPic = (ParticipantView) view;

        }
        Participant item = getItem(position);
        // ONLINE uses the online colour, ACTIVE the offline colour, and any other status the
        // colour from setNameColor, which is black by default.
        switch (item.getStatus()) {
            case ONLINE:
                contactPic.setUserNameColor(mOnlineColor);
                break;
            case ACTIVE:
                contactPic.setUserNameColor(mOfflineColor);
                break;
            default:
                contactPic.setUserNameColor(mNameColor);
                break;
        }
        contactPic.setParticipant(item);

        return contactPic;
    }
}
