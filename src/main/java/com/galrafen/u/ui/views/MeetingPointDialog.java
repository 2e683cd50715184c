/*
 * Wraps a titleless Dialog with a transparent window background that asks whether to set a new
 * meeting point. The message is filled from either a participant or a place. Both buttons dismiss
 * the dialog, but only the positive one forwards to the set listener. Callers construct it, call
 * setParticipant or setPlace, then show it.
 */
package com.galrafen.u.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.R;
import com.galrafen.u.models.googleapis.GaPlaceResult;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.ui.MeetingPointActivity;

public class MeetingPointDialog implements View.OnClickListener {
	
	private Dialog mDialog;
	private View.OnClickListener mOnSetClickListener;
	private TextView mTvMessage;
	private ImageView mIvImage;
	
	public MeetingPointDialog(Context context) {
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_meeting_point, null, false);
		view.findViewById(R.id.btn_positive).setOnClickListener(this);
		view.findViewById(R.id.btn_negative).setOnClickListener(this);
		mTvMessage = (TextView) view.findViewById(R.id.message);
		mIvImage = (ImageView) view.findViewById(R.id.img);
		Drawable dr = mIvImage.getDrawable();
		ViewGroup.LayoutParams params = mIvImage.getLayoutParams();
		// The image view is sized to the drawable from the layout, which must exist or getDrawable
		// returns null here; that width is later passed to getImageUrl.
		params.width = dr.getIntrinsicWidth();
		params.height = dr.getIntrinsicHeight();
		mIvImage.setLayoutParams(params);
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog.setContentView(view);
	}

	public void setOnSetClickListener(View.OnClickListener l) {
		mOnSetClickListener = l;
	}
	
	public void setParticipant(Participant participant) {
		mTvMessage.setText(mTvMessage.getContext().getString(R.string.set_new_mp_format,
				participant.getName()));
		// A participant message has no image; setPlace does not change visibility.
		mIvImage.setVisibility(View.GONE);
	}
	
	public void setPlace(GaPlaceResult place) {
		// Builds text of the form "name, address, 1.2 km", with the distance appended as the place
		// returns it.
		String text = place.getName() + ", " + place.getAddress() + ", " + place.getDistance() + " km";
		mTvMessage.setText(mTvMessage.getContext().getString(R.string.set_new_mp_format, text));
		// The image is requested at the width fixed in initView.
		ImageLoader.getInstance().displayImage(place.getImageUrl(mIvImage.getLayoutParams().width), mIvImage,
				MeetingPointActivity.DISPLAY_IMG_OPT);
	}
	
	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The positive button forwards the click and then dismisses; any other button only
		// dismisses.
		if (v.getId() == R.id.btn_positive && mOnSetClickListener != null) {
			mOnSetClickListener.onClick(v);
		}
		mDialog.dismiss();
	}

}
