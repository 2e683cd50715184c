/*
 * One view serves both kinds of marker: setMeetingPoint and setParticipant each fill the shared
 * title and snippet through setMarker, then switch the button row and the phone line on or off for
 * that kind. Both buttons share this view as their click listener, and onClick passes the pressed
 * view together with the last marker set to the registered listener, which tells the buttons apart
 * by the view.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.galrafen.u.Config;
import com.galrafen.u.R;

/**
 * The map's info window: title and snippet of a marker, with navigate/change buttons for the
 * meeting point or the phone number of a participant.
 */
public class SeeYooInfoView extends LinearLayout implements View.OnClickListener {

    private TextView mTitle;
    private TextView mSnippet;
    private TextView mPhone;
    private View mButtons;
    private View mBtnChange;
    private Marker mMarker;
    private OnMeetingPointInfoClickListener mListener;

    public SeeYooInfoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_map_info_window, this);
        mTitle = (TextView) findViewById(R.id.meeting_point_info_title);
        mSnippet = (TextView) findViewById(R.id.meeting_point_info_snippet);
        mPhone = (TextView) findViewById(R.id.meeting_point_phone);
        mButtons = findViewById(R.id.meeting_point_btn_parent);
        mBtnChange = findViewById(R.id.meeting_point_change);
        mBtnChange.setOnClickListener(this);
        findViewById(R.id.meeting_point_navigate).setOnClickListener(this);
    }

    public void setOnMeetingPointInfoClickListener(OnMeetingPointInfoClickListener l) {
        mListener = l;
    }

    /**
     * Shows the meeting point's buttons; change only when the customization allows it.
     */
    public void setMeetingPoint(Marker marker) {
        setMarker(marker);
        // Each setter sets the visibility of every optional part, so if the same view was last
        // filled for the other kind of marker, nothing from that call stays visible.
        mPhone.setVisibility(GONE);
        mButtons.setVisibility(VISIBLE);
        boolean canChange = Config.getInstance().getAppCustomizationOrDefault().canSetMeetingPoint();
        mBtnChange.setVisibility(canChange ? VISIBLE : GONE);
    }

    /**
     * The phone shows only when asked to and known.
     */
    public void setParticipant(Marker marker, String phone, boolean showPhone) {
        setMarker(marker);
        mButtons.setVisibility(GONE);
        // The text is set even when the line stays hidden, so a null or empty phone only keeps the
        // line gone.
        mPhone.setText(phone);
        mPhone.setVisibility(showPhone && !TextUtils.isEmpty(phone) ? VISIBLE : GONE);
    }

    private void setMarker(Marker marker) {
        mMarker = marker;
        mTitle.setText(marker.getTitle());
        mSnippet.setText(marker.getSnippet());
        // A null or empty snippet collapses its line instead of leaving a blank gap under the
        // title.
        mSnippet.setVisibility(TextUtils.isEmpty(marker.getSnippet()) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before any marker is set, or while no listener is registered, are
        // dropped.
        if (mListener != null && mMarker != null) {
            mListener.onMeetingPointInfoClick(v, mMarker);
        }
    }

    public interface OnMeetingPointInfoClickListener {
        void onMeetingPointInfoClick(View v, Marker marker);
    }
}
