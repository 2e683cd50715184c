package com.galrafen.u.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.models.session.Participant;

/**
 * <p>ParticipantView class.</p>
 *
 */
public class ParticipantView extends RelativeLayout {

    private static final String TAG = ParticipantView.class.getSimpleName();

    private TextView mUserName;
    private TextView mUserBgName;
    private ContactTimerView mUserTimer;
    private ContactImageView mUserPic;
    /**
     * Read only by setParticipant. setContact always shows the full name.
     */
    private boolean mUseFirstName;

    /**
     * <p>Constructor for ParticipantView.</p>
     *
     * @param context a {@link android.content.Context} object.
     */
    public ParticipantView(Context context) {
        this(context, null);
    }

    /**
     * <p>Constructor for ParticipantView.</p>
     *
     * @param context a {@link android.content.Context} object.
     * @param attrs a {@link android.util.AttributeSet} object.
     */
    public ParticipantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attached to this view, so the layout's children become direct children of this view.
        inflater.inflate(R.layout.main_user_picture, this, true);

        mUserTimer = (ContactTimerView) findViewById(R.id.main_user_pic_timer);

        mUserName = (TextView) findViewById(R.id.main_user_pic_name);
        mUserBgName = (TextView) findViewById(R.id.main_user_pic_bg_name);
        mUserPic = (ContactImageView) findViewById(R.id.main_user_pic_img);
        // A placeholder oval in the profile colour, sized like the picture, paired with the
        // background name for when no image is set.
        mUserPic.setNoImageDrawable(getNoImageDrawable());
        mUserPic.setNoImageView(mUserBgName);
    }

    private Drawable getNoImageDrawable() {
        int bgColor = getResources().getColor(R.color.profile_pic_bg);
        int size = getResources().getDimensionPixelSize(R.dimen.user_pic_imgSize);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize(size, size);
        gd.setColor(bgColor);
        return gd;
    }

    /**
     * <p>Set either to show first or full name. Must be called before setParticipant</p>
     * @param useFirstName {@code true} to show the first name only
     */
    public void setUseFirstName(boolean useFirstName) {
        this.mUseFirstName = useFirstName;
    }

    /**
     * <p>setUserName.</p>
     *
     * @param userName a {@link java.lang.String} object.
     */
    public void setUserName(String userName) {
        // The background copy of the name is the view shown in place of a missing picture.
        mUserName.setText(userName);
        mUserBgName.setText(userName);
    }

    /**
     * <p>setUserNameColor.</p>
     *
     * @param color a int.
     */
    public void setUserNameColor(int color) {
        mUserName.setTextColor(color);
    }

    /**
     * <p>setUserPicture.</p>
     *
     * @param userUri a {@link java.lang.String} object.
     */
    public void setUserPicture(String userUri) {
        // Clears the previous drawable before requesting the new image.
        mUserPic.setImageDrawable(null);
        mUserPic.setContactImage(userUri);
    }

    /**
     * <p>setNameVisibility.</p>
     *
     * @param visibility a int.
     */
    public void setNameVisibility(int visibility) {
        mUserName.setVisibility(visibility);
    }

    /**
     * <p>setTimerVisibility.</p>
     *
     * @param visibility a int.
     */
    public void setTimerVisibility(int visibility) {
        mUserTimer.setVisibility(visibility);
    }

    /**
     * <p>setTotalDuration.</p>
     *
     * @param duration a long.
     */
    public void setTotalDuration(long duration) {
        mUserTimer.setTotalDuration(duration);
    }

    /**
     * <p>setElapsedTime.</p>
     *
     * @param elapsedTime a long.
     */
    public void setElapsedTime(long elapsedTime) {
        mUserTimer.setElapsedTime(elapsedTime);
    }

    /**
     * Ignores mUseFirstName and leaves the timer untouched.
     */
    public void setContact(Contact contact) {
        setUserPicture(contact.getPictureUri());
        setUserName(contact.getName());
    }

    /**
     * Set all information of a given participant
     *
     * @param participant The participant to display
     */
    public void setParticipant(Participant participant) {
        if (mUseFirstName) {
            setUserName(participant.getFirstName());
        } else {
            setUserName(participant.getName());
        }
        setUserPicture(participant.getPictureUrl());
        // Elapsed time is copied only while the timer is visible. The total duration is never set
        // here.
        if (mUserTimer.getVisibility() == View.VISIBLE) {
            setElapsedTime(participant.getElapsedTime());
        }
    }

}
