/*
 * Feeds a chat ListView, choosing the right-hand layout for messages whose sender device id equals
 * this device's id from Prefs and the left-hand layout otherwise. Text messages show their text,
 * while other messages treat getMessage() as an image URL loaded through ImageLoader, with
 * mImageLoaderListener swapping a progress view and the image. A Handler reposts mRefreshRunnable
 * every minute to redraw the list so relative timestamps advance. Each change to the messages
 * restarts that timer, and onPause stops it.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrafen.u.App;
import com.galrafen.u.R;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.TextMessage;
import com.galrafen.u.ui.views.ContactImageView;
import com.galrafen.u.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

//For chat view
//Uses 2 layouts: left for others' messages, right for own messages
public class MessagesAdapter extends BaseAdapter {
    /**
     * Matches the two values TYPE_LEFT and TYPE_RIGHT that getItemViewType can return.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    /**
     * One minute in milliseconds, the redraw period for relative times.
     */
    private static final long REFRESH_INTERVAL = 60000;
    private final Handler mHandler;
    /**
     * Redraws every row so getView recomputes each relative time, then schedules itself again;
     * once the list is empty it stops rescheduling, and the loop stays off until a later change
     * restarts it.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (getCount() != 0) {
                notifyDataSetChanged();
                mHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };
    /**
     * Relies on getView storing each image view's progress view as its tag before loading; start
     * shows only the progress, completion shows only the image, and failure or cancellation hides
     * both.
     */
    private ImageLoadingListener mImageLoaderListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
            view.setVisibility(View.GONE);
            ((View) view.getTag()).setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            view.setVisibility(View.GONE);
            View progress = (View) view.getTag();
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            view.setVisibility(View.VISIBLE);
            ((View) view.getTag()).setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            view.setVisibility(View.GONE);
            View progress = (View) view.getTag();
            progress.setVisibility(View.GONE);
        }
    };
    private List<Message> mMessages;
    private Context mContext;

    /**
     * Compared with each message's sender id to pick the layout side.
     */
    private String mSelfDeviceId;

    private ImageLoader mILoader;
    private DisplayImageOptions mDisplayPicOptions;

    public MessagesAdapter(List<Message> messages, Context context) {
        super();

        mContext = context;
        // new Handler() binds to the constructing thread's Looper, so the refresh runs and redraws
        // on that thread.
        mHandler = new Handler();
        mSelfDeviceId = new Prefs(mContext).getDeviceId();
        mILoader = ImageLoader.getInstance();
        mDisplayPicOptions = App.getApp().getImageOptions();
        mMessages = new ArrayList<>();

        setMessages(messages);
    }

    public void setMessages(List<Message> messages) {
        mMessages.clear();
        // addMessages treats null as no messages, notifies the list and restarts the refresh
        // timer.
        addMessages(messages);
    }

    public void addMessage(Message message) {
        //Reset interval timing
        mHandler.removeCallbacks(mRefreshRunnable);

        mMessages.add(message);
        notifyDataSetChanged();

        // Removing before posting keeps at most one refresh pending, so the next redraw comes a
        // full minute after the latest change instead of several loops stacking.
        mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL);
    }

    public void addMessages(List<Message> messages) {
        //Reset interval timing
        mHandler.removeCallbacks(mRefreshRunnable);

        if (messages != null) {
            mMessages.addAll(messages);
        }
        notifyDataSetChanged();

        mHandler.postDelayed(mRefreshRunnable, REFRESH_INTERVAL);
    }

    public void setMessageSent(long msgId, boolean sent) {
        if (mMessages != null) {
            // Only the first message with a matching id is updated; if none matches, nothing
            // changes but the refresh still runs.
            for (Message message : mMessages) {
                if (message.getId() == msgId) {
                    message.setSent(sent);
                    break;
                }
            }
            //Reset interval timing
            mHandler.removeCallbacks(mRefreshRunnable);
            // Posting without delay redraws at once so the not-sent icon updates, and the runnable
            // then resumes the one-minute cycle.
            mHandler.post(mRefreshRunnable);
        }
    }

    public void onPause() {
        // Stops the refresh loop; a later add, setMessages or setMessageSent call starts it again.
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Message getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a message whose sender id equals mSelfDeviceId returns TYPE_RIGHT and is
        // inflated with item_message_right.
        return getItem(position).getSenderDeviceId().equals(mSelfDeviceId) ? TYPE_RIGHT : TYPE_LEFT;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = this.getItemViewType(position);
        View v = convertView;

        ContactImageView userPic;
        TextView userName;
        TextView time;
        TextView message;
        ImageView image;
        View imageParent;
        View imageProgress;
        ImageView notSent = null;

        if (v == null) {
            // The layout is chosen once per inflated view; ListView only passes back a convertView
            // of the same type, so the cached children always match it.
            int layout = type == TYPE_LEFT ? R.layout.item_message_left : R.layout.item_message_right;
            v = LayoutInflater.from(mContext).inflate(layout, parent, false);

            //Child views are cached as tags keyed by their ids
            userPic = (ContactImageView) v.findViewById(R.id.messages_item_user_pic);
            // Keyed tags keep each child on the row so recycled rows skip findViewById;
            // setTag(int, Object) requires application resource ids as keys, which the R.id values
            // are.
            v.setTag(R.id.messages_item_user_pic, userPic);
            userName = (TextView) v.findViewById(R.id.messages_item_name);
            v.setTag(R.id.messages_item_name, userName);
            time = (TextView) v.findViewById(R.id.messages_item_time);
            v.setTag(R.id.messages_item_time, time);
            message = (TextView) v.findViewById(R.id.messages_item_message);
            v.setTag(R.id.messages_item_message, message);
            image = (ImageView) v.findViewById(R.id.messages_item_image);
            v.setTag(R.id.messages_item_image, image);
            imageParent = v.findViewById(R.id.messages_item_image_parent);
            v.setTag(R.id.messages_item_image_parent, imageParent);
            imageProgress = v.findViewById(R.id.messages_item_image_progress);
            v.setTag(R.id.messages_item_image_progress, imageProgress);
            // Only the right layout's not-sent icon is looked up; for left rows notSent stays null
            // and is never touched.
            if (type == TYPE_RIGHT) {
                notSent = (ImageView) v.findViewById(R.id.messages_item_not_sent);
                v.setTag(R.id.messages_item_not_sent, notSent);
            }
        } else {
            userPic = (ContactImageView) v.getTag(R.id.messages_item_user_pic);
            userName = (TextView) v.getTag(R.id.messages_item_name);
            time = (TextView) v.getTag(R.id.messages_item_time);
            message = (TextView) v.getTag(R.id.messages_item_message);
            image = (ImageView) v.getTag(R.id.messages_item_image);
            imageParent = (View) v.getTag(R.id.messages_item_image_parent);
            imageProgress = (View) v.getTag(R.id.messages_item_image_progress);
            if (type == TYPE_RIGHT) {
                notSent = (ImageView) v.getTag(R.id.messages_item_not_sent);
            }
        }

        Message msgObj = this.getItem(position);

        userPic.setContactImage(msgObj.getSenderPicUri());
        userName.setText(msgObj.getSenderName());
        // Relative to now, at second resolution with abbreviated units, which is why
        // mRefreshRunnable redraws every minute.
        time.setText(DateUtils.getRelativeTimeSpanString(msgObj.getDate().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
        if (msgObj instanceof TextMessage) {
            imageParent.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            message.setText(msgObj.getMessage());
        } else {
            imageParent.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            //Load image
            image.setTag(imageProgress);
            mILoader.displayImage(msgObj.getMessage(), image, mDisplayPicOptions, mImageLoaderListener);
        }
        if (type == TYPE_RIGHT) {
            // Unsent own messages show the icon; setMessageSent changes the flag and triggers an
            // immediate redraw.
            notSent.setVisibility(msgObj.isSent() ? View.GONE : View.VISIBLE);
        }

        return v;
    }
}
