/*
 * Chat screen for the current session that shows stored messages, sends text and picture messages,
 * and retries failed sends. Messages come from MessagesDBHelper on every resume and on each local
 * new-messages broadcast, which also plays a sound. A send shows and stores the message at once,
 * tags the network task with its database id and counts attempts in mFailedMap. The activity's own
 * onExecuted and onError then clear the count, rerun the task, or finally mark the message unsent
 * in the database. The picture button slides the input bar sideways to reveal camera and gallery
 * choices, whose chosen file returns through onImageSelected.
 */
package com.galrafen.u.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.db.messages.MessagesDBHelper;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.ResponseError;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.PictureMessage;
import com.galrafen.u.models.messages.TextMessage;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.messages.SendMessageTask;
import com.galrafen.u.network.messages.SendPictureMessageTask;
import com.galrafen.u.network.messages.SendTextMessageTask;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.adapters.MessagesAdapter;
import com.galrafen.u.ui.utils.BitmapUtils;
import com.galrafen.u.utils.AnalyticsUtils;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.FileUtils;
import com.galrafen.u.utils.MyLog;
import com.galrafen.u.utils.Prefs;

import java.io.File;
import java.util.Date;
import java.util.List;

public class MessagesActivity extends GetPictureActivity implements TextWatcher,
        TaskManager.OnTaskExecuted, AdapterView.OnItemClickListener {

    /**
     * In milliseconds, as TranslateAnimation.setDuration expects.
     */
    private static final int ANIMATION_DURATION = 400;
    /**
     * Total attempts per message, including the first, because addMessage starts each count at 1.
     */
    private static final int MAX_SEND_RETRIES = 3;
    /**
     * Passed to BitmapUtils.scaleBitmap as the size limit for outgoing pictures.
     */
    private static final int IMG_MAX_SIZE = 1024;

    private ListView mListView;
    private EditText mTextInput;
    private Button mBtnSend;
    private MessagesAdapter mAdapter;
    private TaskManager mTaskManager;
    private ImageView mBtnPicture;
    private LinearLayout mInputLayout;
    private LinearLayout mSelectPictureView;

    /**
     * Maps a message's database id to the attempts made so far; the entry is dropped on success or
     * on final failure.
     */
    private LongSparseArray<Integer> mFailedMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        initViews();

        mFailedMap = new LongSparseArray<>();
        // The activity is the callback for every send task, so one onExecuted/onError pair serves
        // texts and pictures, told apart by the task's tag and type.
        mTaskManager = new TaskManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first call loads all stored messages; later calls append only new ones.
        initMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getSessionId leaves the screen when there is no session, and the receiver is then never
        // registered; that is why onStop catches IllegalArgumentException when unregistering.
        if (getSessionId() != null) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mNewMessagesReceiver,
                    new IntentFilter(SessionStatusService.ACTION_MESSAGES));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewMessagesReceiver);
        } catch (IllegalArgumentException ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the map, back behaves normally. Otherwise this screen finishes and the
        // configured map activity is brought forward, reusing a running instance through
        // REORDER_TO_FRONT.
        if (getIntent().getBooleanExtra(Extras.IS_FROM_MAP, false)) {
            super.onBackPressed();
        } else {
            finish();
            Intent intent = new Intent(this, Config.getInstance().getMapActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    private void initViews() {
        mInputLayout = (LinearLayout) findViewById(R.id.messages_input_parent);

        mListView = (ListView) findViewById(R.id.messages_list);
        mListView.setOnItemClickListener(this);
        // The empty header and footer shift list positions by one; onItemClick uses
        // getItemAtPosition, which accounts for them.
        mListView.addHeaderView(new View(this));
        mListView.addFooterView(new View(this));
        mBtnSend = (Button) findViewById(R.id.messages_send);
        mBtnPicture = (ImageView) findViewById(R.id.messages_picture);

        mTextInput = (EditText) findViewById(R.id.messages_text_input);
        mTextInput.addTextChangedListener(this);
        mTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's send action sends just like the button.
                if (id == EditorInfo.IME_ACTION_SEND) {
                    sendTextMessage();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * With no session, this triggers onBackPressed and a toast; callers must still check for null
     * and stop.
     */
    private String getSessionId() {
        String sessionId = AppStatus.getSessionId();
        if (sessionId == null) {
            onBackPressed();
            Toast.makeText(this, "SeeYoo session has ended", Toast.LENGTH_SHORT).show();
        }
        return sessionId;
    }

    private void initMessages() {
        MessagesDBHelper dbHelper = new MessagesDBHelper();
        if (mAdapter == null) {
            List<Message> messages = dbHelper.getMessages();
            mAdapter = new MessagesAdapter(messages, this);
            mListView.setAdapter(mAdapter);
            mListView.setEmptyView(findViewById(R.id.messages_list_empty));
            // Posted so it runs after layout; it jumps to the last message only when that message
            // is not already visible.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    if (mListView.getLastVisiblePosition() < mListView.getCount() - 1) {
                        mListView.setSelection(mAdapter.getCount() - 1);
                    }
                }
            });
        } else {
            List<Message> messages = dbHelper.getNewMessages();
            if (!messages.isEmpty()) {
                mAdapter.addMessages(messages);
            }
        }
    }

    public void onClickPicture(View view) {
        final float w = getResources().getDisplayMetrics().widthPixels;
        float fromXDelta;
        float toXDelta;
        final float newX;

        // Three cases. The first press builds the panel at screen width minus button width and
        // widens the bar to panel width plus screen width. Later presses slide between x = 0 and x
        // = button width − screen width, a shift equal to the panel's own width. Example: screen
        // 1080, button 120: panel 960, bar 2040, closed at x = −960.
        if (mSelectPictureView != null && mInputLayout.getX() == 0) {
            fromXDelta = 0;
            toXDelta = view.getWidth() - w;
            newX = view.getWidth() - w;
        } else {
            if (mSelectPictureView == null) {
                mSelectPictureView = (LinearLayout) findViewById(R.id.messages_picture_parent);
                mSelectPictureView.setBackgroundResource(R.drawable.messages_btn_bg);

                LinearLayout.LayoutParams pictureParams = (LinearLayout.LayoutParams)
                        mSelectPictureView.getLayoutParams();
                pictureParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                pictureParams.width = (int) (w - view.getWidth());
                mSelectPictureView.setLayoutParams(pictureParams);
                mSelectPictureView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams)
                        mInputLayout.getLayoutParams();
                inputParams.width = (int) (pictureParams.width + w);
                mInputLayout.setLayoutParams(inputParams);

                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams)
                        mTextInput.getLayoutParams();
                // Weight 0 makes this fixed width hold instead of the field stretching across the
                // widened bar.
                textParams.width = (int) (w - view.getWidth() - mBtnSend.getWidth());
                textParams.weight = 0;
                mTextInput.setLayoutParams(textParams);

                fromXDelta = view.getWidth() - w;
                toXDelta = 0;
            } else {
                fromXDelta = 0;
                toXDelta = w - view.getWidth();
            }

            newX = 0;
        }

        // The animation only moves the drawing; onAnimationEnd clears it and sets the real X.
        // Children are disabled meanwhile, so taps cannot land mid-slide.
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        anim.setDuration(ANIMATION_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                enableChildren(false, mInputLayout);
                // A nonzero target means the panel is closing, so the normal icon returns; zero
                // means opening and shows the pressed icon.
                if (newX != 0) {
                    mBtnPicture.setImageResource(R.drawable.messages_picture);
                } else {
                    mBtnPicture.setImageResource(R.drawable.messages_picture_pressed);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInputLayout.clearAnimation();
                mInputLayout.setX(newX);
                enableChildren(true, mInputLayout);
            }
        });

        mInputLayout.startAnimation(anim);

    }

    private void enableChildren(boolean enable, ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.setEnabled(enable);
        }
    }

    public void onClickSend(View view) {
        sendTextMessage();
    }

    public void onClickTakePicture(View view) {
        // Passes mBtnPicture because onClickPicture measures its widths from the view it receives;
        // the call slides the bar back before the camera opens.
        onClickPicture(mBtnPicture);
        getPictureFromCamera();
    }

    public void onClickSelectPicture(View view) {
        onClickPicture(mBtnPicture);
        getPictureFromGallery();
    }

    @Override
    protected void onImageSelected(File pictureFile) {
        sendPictureMessage(pictureFile);
    }

    /*  messages */


    private void sendTextMessage() {
        String sessionId = getSessionId();
        if (sessionId == null) {
            return;
        }

        // Whitespace-only text is refused. Clearing the field afterwards fires onTextChanged,
        // which disables the send button.
        String msg = mTextInput.getText().toString().trim();
        if (msg.isEmpty()) {
            Toast.makeText(this, "cannot be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        mTextInput.setText(null);
        SendTextMessageTask task = new SendTextMessageTask(sessionId, msg);
        addMessage(msg, new TextMessage(), task);
    }

    private void sendPictureMessage(File pictureFile) {
        String sessionId = getSessionId();
        if (sessionId == null) {
            return;
        }

        if (pictureFile == null || !pictureFile.exists()) {
            Toast.makeText(this, "error getting picture", Toast.LENGTH_SHORT).show();
            return;
        }

        File dir = FileUtils.getImageMessageDirectory();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        BitmapUtils.scaleBitmap(pictureFile, file, IMG_MAX_SIZE);

        SendPictureMessageTask task = new SendPictureMessageTask(sessionId, file);
        addMessage("file://" + file.getPath(), new PictureMessage(), task);
    }

    /**
     * The message is shown and stored before any network call. The database id returned here ties
     * together the task tag, the attempt count and the later setMessageSent.
     */
    private void addMessage(String msg, Message message, NetworkTask task) {
        message.setDate(new Date());
        message.setMessage(msg);
        message.setSenderName(getString(R.string.me));
        message.setSenderDeviceId(AppStatus.getDeviceId());
        message.setSenderPicUri(new Prefs(this).getUserPicUrl());

        mAdapter.addMessage(message);

        MessagesDBHelper dbHelper = new MessagesDBHelper();
        long msgId = dbHelper.addSelfMessage(message);
        mFailedMap.put(msgId, 1);

        // The tag is an autoboxed Long, which both callbacks cast back.
        task.setTag(msgId);
        mTaskManager.executeTask(task);
    }

    private BroadcastReceiver mNewMessagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Plays a sound for each broadcast, then appends new messages through initMessages.
            new AudioPlayer(MessagesActivity.this).playRawFile(R.raw.new_message);
            initMessages();
        }
    };

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled for any non-empty text; sendTextMessage still rejects whitespace-only input.
        mBtnSend.setEnabled(s.length() > 0);
    }

    @Override
    public void onExecuted(BaseResponse response, NetworkTask task) {
        // Any response ends tracking: the count is dropped and analytics is sent with no error,
        // whatever isSuccess reports.
        MyLog.i(TAG, "message sent: " + response.isSuccess());
        mFailedMap.remove((Long) task.getTag());
        sendAnalytics(task, null);
    }

    @Override
    public void onError(ResponseError error, NetworkTask task) {
        long msgId = (Long) task.getTag();
        int count = mFailedMap.get(msgId);

        // Example: after the first failure the count goes 1 → 2 and the task reruns; then 2 → 3
        // and it reruns again. A failure at 3 stops: the message is marked unsent and the error
        // text goes to analytics.
        if (count < MAX_SEND_RETRIES) {
            MyLog.i(TAG, "message not sent, retring");
            mFailedMap.put(msgId, ++count);
            mTaskManager.executeTask(task);
        } else {
            MyLog.i(TAG, "message not sent, showing failed");
            mFailedMap.remove(msgId);
            MessagesDBHelper dbHelper = new MessagesDBHelper();
            dbHelper.setMessageSent(msgId, false);
            sendAnalytics(task, error.getErrorMessage());
        }
    }

    private void sendAnalytics(NetworkTask task, String error) {
        AnalyticsUtils.MessageType messageType;
        // If the session has ended, getSessionId leaves the screen and no analytics are sent.
        String sessionId = getSessionId();
        if (sessionId == null) return;

        // SendMessageTask instances count as TEXT; any other task counts as IMAGE.
        if (task instanceof SendMessageTask) {
            messageType = AnalyticsUtils.MessageType.TEXT;
        } else {
            messageType = AnalyticsUtils.MessageType.IMAGE;
        }

        AnalyticsUtils.onMessageSent(messageType, sessionId, error);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Message msg = (Message) adapterView.getItemAtPosition(position);
        if (msg instanceof PictureMessage) {
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra(Extras.IMG_URI, msg.getMessage());
            startActivity(intent);
        }
    }
}
