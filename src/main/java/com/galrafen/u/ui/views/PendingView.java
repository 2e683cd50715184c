/*
 * Keeps a column of ParticipantView items in step with the list it is given on each call, matching
 * them by participant id. Items whose id is no longer listed are removed, new ids get a freshly
 * inflated item, and items that are still listed are left alone so their timers keep running.
 * endSession drops every item at once and hides the view.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galrafen.u.R;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.utils.AppStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The invited participants who have not answered yet, each with the timer of its invitation.
 * Hidden while nobody is waiting.
 */
public class PendingView extends LinearLayout {

    // Participant id -> its item, so a poll keeps the running timers of those still waiting.
    private final Map<String, ParticipantView> mItems = new HashMap<>();

    public PendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParticipants(List<Participant> participants) {
        // Used only for membership checks below; a duplicate id in the list still yields a single
        // item, because the add loop skips ids that mItems already holds.
        Map<String, Participant> waiting = new HashMap<>();
        for (Participant p : participants) {
            waiting.put(p.getParticipantId(), p);
        }
        Iterator<Map.Entry<String, ParticipantView>> it = mItems.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ParticipantView> item = it.next();
            if (!waiting.containsKey(item.getKey())) {
                removeView(item.getValue());
                // Removing through the iterator keeps the walk over the entry set valid, which
                // mItems.remove would not.
                it.remove();
            }
        }
        for (Participant p : participants) {
            if (!mItems.containsKey(p.getParticipantId())) {
                // Inflated with this as parent but not attached, so the layout's own params are
                // built for this LinearLayout; addView attaches it below.
                ParticipantView item = (ParticipantView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_pending_participant, this, false);
                item.setUseFirstName(true);
                item.setTotalDuration(AppStatus.getTimeForInvitation());
                item.setParticipant(p);
                addView(item);
                mItems.put(p.getParticipantId(), item);
            }
        }
        // For example, an empty list removes every item and leaves the view GONE.
        setVisibility(mItems.isEmpty() ? GONE : VISIBLE);
    }

    public void endSession() {
        removeAllViews();
        mItems.clear();
        setVisibility(GONE);
    }
}
