/*
 * Singleton voice-message player that queues messages and plays each one between sound effects. A
 * start sound plays once per run, then the decoded message, then an end sound after every message.
 * onCompletion drives playback: it advances mState from START_FX to MESSAGE to END_FX and then
 * takes the next queued message. mIsPlaying marks an active run, so messages that arrive meanwhile
 * only join the queue. Listeners hear about each new message and about the queue running empty.
 * One MediaPlayer is reused for every sound, and its session id is exposed through
 * getAudioSessionId.
 */
package com.galrafen.u.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Base64;

import com.galrafen.u.R;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.VoiceMessage;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {

    private static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * release() clears this, so the next getInstance() builds a fresh player.
     */
    private static AudioPlayer sInstance;

    /**
     * Created only in getInstance. Because it is a HashSet, adding the same listener twice keeps
     * one entry.
     */
    private Set<OnFinishedListener> mOnFinishedSet;

    private Set<OnPlayNewMessageListener> mOnNewMessageSet;

    public void addOnFinishedListener(OnFinishedListener l) {
        mOnFinishedSet.add(l);
    }

    public void removeOnFinishedListener(OnFinishedListener l) {
        mOnFinishedSet.remove(l);
    }

    public void addOnPlayNewMessageListener(OnPlayNewMessageListener l) {
        mOnNewMessageSet.add(l);
    }

    public void removeOnPlayNewMessageListener(OnPlayNewMessageListener l) {
        mOnNewMessageSet.remove(l);
    }

    private Context mContext;

    private boolean mIsPlaying;
    private File mTempFileDir;
    /**
     * Applied to the player at each play call. setVolume only stores the value for the next sound.
     */
    private float mVolume;

    private MediaPlayer mMediaPlayer;
    /**
     * First-in, first-out queue: messages are appended at the end and taken from index 0.
     */
    private List<Message> mMessagesQueue;

    /**
     * Which step of the sequence the current sound belongs to. START_FX means the next message
     * will be preceded by the start sound.
     */
    private PlayerState mState;

    private MediaPlayer.OnCompletionListener mOnCompletion;
    private Message mPlayingMessage;

    public AudioPlayer(Context context) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
        mVolume = 1.0f;
    }
    /**
     * The first caller's context provides the cache directory for temp files. Later calls ignore
     * their context and return the same object. The queue, the listener sets and the START_FX
     * state are set up here, not in the constructor.
     */
    public static AudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayer(context.getApplicationContext());
            sInstance.mTempFileDir = context.getCacheDir();
            sInstance.mMessagesQueue = new ArrayList<>();
            sInstance.mState = PlayerState.START_FX;

            sInstance.mOnFinishedSet = new HashSet<>();
            sInstance.mOnNewMessageSet = new HashSet<>();
        }
        return sInstance;
    }

    public static void releaseInstance() {
        if (sInstance != null) {
            sInstance.release();
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        sInstance = null;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletion = onCompletionListener;
    }

    public int getAudioSessionId() {
        return mMediaPlayer.getAudioSessionId();
    }

    /**
     * A listener set through setOnCompletionListener takes over completely, and the message
     * sequence no longer advances. A completion while idle (a file played by playAudioFile) runs no
     * state switch.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        MyLog.i(TAG, "onCompletion");
        // Captured before clearing, so the state switch runs only for sounds started by a play
        // method that set the flag. The play methods called below set it again.
        boolean wasPlaying = mIsPlaying;
        mIsPlaying = false;
        if (mOnCompletion != null) {
            mOnCompletion.onCompletion(mp);
        } else if (mState != null && wasPlaying) {
            // Example with queued messages A and B: start sound, A, end sound. END_FX then leads
            // playNextMessage straight to B without a start sound. After B comes an end sound, and
            // the empty queue resets the state to START_FX.
            switch (mState) {
                case MESSAGE:
                    mState = PlayerState.END_FX;
                    playRawFile(R.raw.ptt_call_end);
                    break;
                case START_FX:
                    // playNextMessage set mPlayingMessage before the start sound began, so the
                    // message to decode is already known.
                    playBase64AudioFile(mPlayingMessage.getMessage());
                    break;
                case END_FX:
                    playNextMessage();
                    break;
            }
        }
    }

    public void setMuted(boolean mute) {
        // Example: muting gives 0.0 on both channels. A sound that is not playing picks up the
        // value when the next sound starts.
        mVolume = mute ? 0.0f : 1.0f;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.setVolume(mVolume, mVolume);
        }
    }

    public void setVolume(float v) {
        mVolume = v;
    }

    /**
     * A null or empty list is only logged. Otherwise the messages join the queue, and playback
     * starts only when no run is active. An active run reaches them later through onCompletion.
     */
    public void playMessages(VoiceMessages messages) {
        MyLog.i(TAG, "new messages received");
        List<Message> messageList = messages.getMessages();
        if (messageList != null && !messageList.isEmpty()) {
            mMessagesQueue.addAll(messageList);
            if (!mIsPlaying) {
                playNextMessage();
            }
        } else {
            MyLog.i(TAG, "messages list is empty");
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public Message getPlayingMessage() {
        return mPlayingMessage;
    }

    public void playMessage(VoiceMessage message) {
        mMessagesQueue.add(message);
        if (!mIsPlaying) {
            playNextMessage();
        }
    }

    public void stopAndClear() {
        try {
            // stop() is called only while the player is playing, since MediaPlayer throws
            // IllegalStateException for stop in some states.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        mMessagesQueue.clear();
        mIsPlaying = false;
        // The next message will play the start sound again. mPlayingMessage is kept, so replay
        // still works.
        mState = PlayerState.START_FX;
    }

    /**
     * With an empty queue, the finished listeners are told and the state returns to START_FX.
     * Otherwise the mute setting is read again, the head of the queue becomes mPlayingMessage and
     * the new-message listeners are told. Then either the start sound plays (START_FX) or the
     * message itself plays (after an end sound).
     */
    private void playNextMessage() {
        if (mMessagesQueue.isEmpty()) {
            MyLog.i(TAG, "no more messages to play");
            for (OnFinishedListener l : mOnFinishedSet) {
                if (l != null) {
                    l.onFinished();
                }
            }
            mState = PlayerState.START_FX;
        } else {
            setMuted(AppStatus.isMuted());
            MyLog.i(TAG, "playing next message");

            mPlayingMessage = mMessagesQueue.remove(0);
            for (OnPlayNewMessageListener l : mOnNewMessageSet) {
                if (l != null) {
                    l.onPlayNewMessage(mPlayingMessage);
                }
            }
            if (mState == PlayerState.START_FX) {
                playRawFile(R.raw.ptt_call);
            } else {
                playBase64AudioFile(mPlayingMessage.getMessage());
            }
        }
    }

    public interface OnPlayNewMessageListener {
        void onPlayNewMessage(Message playingMessage);
    }

    public interface OnFinishedListener {
        void onFinished();
    }

    private enum PlayerState {
        START_FX, END_FX, MESSAGE
    }

    /**
     * Plays the current message again without the start sound. Its completion in state MESSAGE
     * still leads to the end sound and then to the next queued message.
     */
    public void replay() {
        if (mPlayingMessage != null) {
            setMuted(AppStatus.isMuted());
            playBase64AudioFile(mPlayingMessage.getMessage());
        }
    }

    /**
     * Marks a run as playing but leaves mState as the caller set it, so its completion follows
     * that step. On an IOException, onCompletion is called at once, so the sequence moves past the
     * failed sound instead of waiting.
     */
    public void playRawFile(int rawId) {
        mIsPlaying = true;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        try (AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(rawId)) {
            // The player's completion listener is detached during reset and setup and attached
            // again just before start.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mMediaPlayer.setVolume(mVolume, mVolume);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.start();
        } catch (IOException e) {
            MyLog.i(TAG, "error", e);
            onCompletion(mMediaPlayer);
        }
    }

    /**
     * Decodes the Base64 text into a temp file and plays it. Setting mState to MESSAGE makes its
     * completion lead to the end sound. A file error calls onCompletion directly, which moves the
     * sequence on to the end sound.
     */
    public void playBase64AudioFile(String base64Msg) {
        MyLog.d(TAG, "playing base64 file length: " + base64Msg.getBytes().length);
        mIsPlaying = true;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mState = PlayerState.MESSAGE;
        try {
            // The suffix has no dot, so names end in "m4a" directly. A file is deleted once the
            // player holds its descriptor, or else at VM exit.
            File tempFile = File.createTempFile("audio-in", "m4a", mTempFileDir);
            tempFile.deleteOnExit();

            try (FileOutputStream out = new FileOutputStream(tempFile)) {
                out.write(Base64.decode(base64Msg.getBytes(), Base64.NO_WRAP));
            }

            try (FileInputStream fis = new FileInputStream(tempFile)) {
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(fis.getFD());
                tempFile.delete();
                mMediaPlayer.setVolume(mVolume, mVolume);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            MyLog.i(TAG, "error", e);
            onCompletion(mMediaPlayer);
        }
    }

    /**
     * Leaves mIsPlaying and mState unchanged, so during a run its completion still runs the state
     * switch in onCompletion, and when idle it runs none.
     */
    public void playAudioFile(String audioFilePath) {
        // A failure here is only printed. Unlike the other play methods, it does not call
        // onCompletion.
        try {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(audioFilePath);
            mMediaPlayer.setVolume(mVolume, mVolume);
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
