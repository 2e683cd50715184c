/*
 * Shows who sent the voice message that the shared AudioPlayer is playing, drawing its waveform
 * from PttVisualizer, or shows a notice that a participant is recording. The view registers as
 * finished, new-message and waveform listener when it turns visible or when playMessages runs, and
 * unregisters when hidden. mState is PLAYING during playback, REC_MSG during a recording notice
 * and IDLE otherwise; a recording notice is ignored while PLAYING. When playback ends or a notice
 * times out, mFadeOutRunnable asks OnPlayerFinishedListener to finish or hides the view, and
 * cancelAnimation undoes any pending fade and restores full visibility.
 */
package com.galrafen.u.ui.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.audio.PttVisualizer;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.VoiceMessage;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.ui.MapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

import java.util.concurrent.TimeUnit;

/**
 * This view is created for replay ptt messages and display the information of the recording contact.
 */
@SuppressWarnings("unused")
public class PTTPlayer extends LinearLayout implements AudioPlayer.OnFinishedListener,
        Animation.AnimationListener, AudioPlayer.OnPlayNewMessageListener,
        PttVisualizer.OnWaveFormDataCaptureListener {

    private static final String TAG = PTTPlayer.class.getSimpleName();

    /**
     * ANIM_DURATION is the fade length, STAY_ON_TIME the pause after playback before the finishing
     * runnable runs, and RECORDING_MSG_TIME how long a recording notice stays.
     */
    private static final long ANIM_DURATION = TimeUnit.SECONDS.toMillis(1);
    private static final long STAY_ON_TIME = TimeUnit.SECONDS.toMillis(3);
    private static final long RECORDING_MSG_TIME = TimeUnit.SECONDS.toMillis(10);

    private ContactImageView mContactImg;
    private LineVisualizerView mVisualizerView;

    private TextView mTvContactName;
    private TextView mTvRecording;
    private ImageView mIvReplay;
    private AudioPlayer mPlayer;
    private PttVisualizer mVisualizer;
    private OnPlayerFinishedListener mListener;
    private AlphaAnimation mFadeOut;
    /**
     * True between onAnimationStart and onAnimationEnd; hide does nothing during that span.
     */
    private boolean mIsFadingOut;
    private State mState = State.IDLE;

    /**
     * Bound to the looper of the thread that builds the view, so mFadeOutRunnable runs there.
     */
    private final Handler mHandler = new Handler();

    /**
     * With a listener set, the owner decides how to finish; without one, the view hides itself
     * without animation.
     */
    private Runnable mFadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            MyLog.i(TAG, "fading out");
            if (mListener != null) {
                mListener.onPlayerFinished();
            } else {
                hide(false);
            }
        }
    };

    public PTTPlayer(Context context) {
        this(context, null);
    }

    public PTTPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ptt_player, this);
        if (!isInEditMode()) {
            mContactImg = (ContactImageView) findViewById(R.id.ptt_player_contact_img);
            mTvContactName = (TextView) findViewById(R.id.ptt_player_contact_name);
            mIvReplay = (ImageView) findViewById(R.id.ptt_player_replay);
            mIvReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReplay();
                }
            });
            mVisualizerView = (LineVisualizerView) findViewById(R.id.ptt_player_visualizer);
            mTvRecording = (TextView) findViewById(R.id.ptt_player_recording);
            // Fades from opaque to transparent over ANIM_DURATION; onAnimationEnd then sets the
            // view GONE.
            mFadeOut = new AlphaAnimation(1f, 0f);
            mFadeOut.setDuration(ANIM_DURATION);
            mFadeOut.setAnimationListener(this);
        }
    }

    @Override
    public void onWaveFormDataCapture(byte[] waveform) {
        mVisualizerView.updateVisualizer(waveform);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility count; changes passed down from ancestors are
        // ignored.
        if (changedView == this && !isInEditMode()) {
            MyLog.d(TAG, "onVisibilityChanged: " + visibility);
            // The player and visualizer are fetched again each time, so the visualizer follows the
            // player's current audio session.
            ensureVisualizer();
            // Listeners are added when VISIBLE and removed for INVISIBLE or GONE, so a hidden
            // player gets no callbacks.
            if (visibility == View.VISIBLE) {
                mPlayer.addOnFinishedListener(this);
                mPlayer.addOnPlayNewMessageListener(this);
                mVisualizer.addOnWaveFormDataCaptureListener(this);
            } else {
                mPlayer.removeOnFinishedListener(this);
                mPlayer.removeOnPlayNewMessageListener(this);
                mVisualizer.removeOnWaveFormDataCaptureListener(this);
            }
        }
    }

    private void ensureVisualizer() {
        mPlayer = AudioPlayer.getInstance(getContext());
        int audioSession = mPlayer.getAudioSessionId();
        MyLog.i(TAG, "audio session id: " + audioSession);
        mVisualizer = PttVisualizer.getInstance(audioSession);
    }

    public void onResume() {
        mPlayer = AudioPlayer.getInstance(getContext());
        // A message still playing refreshes the sender display as if it had just started.
        if (mPlayer.isPlaying() && mPlayer.getPlayingMessage() != null) {
            onPlayNewMessage(mPlayer.getPlayingMessage());
        }
    }

    /**
     * Plays a received new message
     *
     * @param message The message to play
     */
    public void playMessage(VoiceMessage message) {
        VoiceMessages vm = new VoiceMessages();
        vm.addMessages(message);
        playMessages(vm);
    }

    public void playMessages(VoiceMessages voiceMessages) {
        MyLog.i(TAG, "new messages received");
        // Clears any pending finish from the previous message, so it cannot hide the view during
        // the new playback.
        cancelAnimation();
        // ensure visualizer has been set
        ensureVisualizer();
        // A view not attached yet (the floating player just added to its window) hears no
        // visibility change since Android 7, so the callbacks for this message are registered here.
        mPlayer.addOnFinishedListener(this);
        mPlayer.addOnPlayNewMessageListener(this);
        // Switches from the recording notice to the waveform and turns replay back on.
        mVisualizerView.setVisibility(View.VISIBLE);
        mTvRecording.setVisibility(View.GONE);
        mIvReplay.setEnabled(true);
        mIvReplay.setImageResource(R.drawable.main_btn_audio_repeat);
        mVisualizer.setEnabled(true);
        mPlayer.playMessages(voiceMessages);
        // Set after starting playback; onFinished returns it to IDLE.
        mState = State.PLAYING;
    }

    /**
     * Display recording information for a specific participant
     *
     * @param participant The participant recording the ptt
     */
    public void setRecordingParticipant(Participant participant) {
        // While PLAYING the notice is dropped, so the current sender stays on screen.
        if (mState != State.PLAYING) {
            mState = State.REC_MSG;
            cancelAnimation();
            // Taking for contact name only the first to fit it in single text line
            String name = participant.getName().split("\\s+")[0];
            mTvContactName.setText(name);
            mContactImg.setContactImage(participant.getPictureUrl());
            mTvRecording.setText(getResources().getString(R.string.ptt_player_is_recording, name));
            mIvReplay.setEnabled(false);
            mIvReplay.setImageResource(R.drawable.recording_icon);
            mVisualizerView.setVisibility(GONE);
            mTvRecording.setVisibility(VISIBLE);
            // The notice finishes on its own after 10 s unless playMessages, onReplay or hide
            // removes the runnable first.
            mHandler.postDelayed(mFadeOutRunnable, RECORDING_MSG_TIME);
        }
    }

    @Override
    public void onFinished() {
        MyLog.i(TAG, "onFinished");
        mState = State.IDLE;
        // The sender stays on screen for 3 s after playback before the finishing runnable runs.
        mHandler.postDelayed(mFadeOutRunnable, STAY_ON_TIME);
    }

    /**
     * Hide the view from the layout
     *
     * @param animate indicator if it should perform a fade out animation
     */
    public void hide(boolean animate) {
        MyLog.d(TAG, "hide - animate: " + animate);
        // Already gone or fading means nothing to do. Example with animate and no listener: this
        // call stops and clears the player and posts the runnable; the runnable calls hide(false),
        // which passes the same check because the view is not yet GONE, repeats the stop steps and
        // sets GONE.
        if (getVisibility() != GONE && !mIsFadingOut) {
            mState = State.IDLE;
            mPlayer.removeOnFinishedListener(this);
            mPlayer.removeOnPlayNewMessageListener(this);
            mPlayer.stopAndClear();
            mHandler.removeCallbacks(mFadeOutRunnable);
            mVisualizer.setEnabled(false);
            if (animate) {
                mHandler.post(mFadeOutRunnable);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public State getState() {
        return mState;
    }

    private void onReplay() {
        MyLog.i(TAG, "onReplay");
        cancelAnimation();
        // As with recording, replaying turns mute off and broadcasts ACTION_MUTED.
        if (AppStatus.isMuted()) {
            AppStatus.setMuted(false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                    new Intent(MapActivity.ACTION_MUTED));
        }
        mState = State.PLAYING;
        mPlayer.replay();
    }

    private void cancelAnimation() {
        MyLog.i(TAG, "cancelling animation");
        mHandler.removeCallbacks(mFadeOutRunnable);
        // The listener is detached before cancel so that cancelling cannot reach onAnimationEnd,
        // which would set the view GONE.
        mFadeOut.setAnimationListener(null);
        mFadeOut.cancel();
        mIsFadingOut = false;
        setAlpha(1f);
        setVisibility(VISIBLE);
    }


    @Override
    public void onAnimationStart(Animation animation) {
        mIsFadingOut = true;
        MyLog.i(TAG, "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MyLog.i(TAG, "onAnimationEnd");
        // The view is hidden once the fade ends; the flag then lets hide act again.
        setVisibility(View.GONE);
        mIsFadingOut = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
         /* Ignore */
    }

    @Override
    public void onPlayNewMessage(Message message) {
        MyLog.d(TAG, "onPlayNewMessage");
        // Called by the player for each message it starts, and from onResume; it also dismisses
        // any recording notice.
        setVisibility(VISIBLE);
        setAlpha(1f);
        mTvRecording.setVisibility(GONE);
        mVisualizer.setEnabled(true);
        // Taking for contact name only the first to fit it in single text line
        String name = message.getSenderName().split("\\s+")[0];
        mTvContactName.setText(name);
        mContactImg.setContactImage(message.getSenderPicUri());
    }

    public void setOnPlayerFinishedListener(OnPlayerFinishedListener l) {
        this.mListener = l;
    }

    /**
     * IDLE: nothing playing; PLAYING: playback or replay running; REC_MSG: a recording notice is
     * shown.
     */
    public enum State {
        IDLE, PLAYING, REC_MSG
    }

    public interface OnPlayerFinishedListener {
        void onPlayerFinished();
    }
}
