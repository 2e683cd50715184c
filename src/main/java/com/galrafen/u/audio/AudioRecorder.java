/*
 * MediaRecorder subclass that records mono AAC audio from the microphone into one fixed MPEG-4
 * file in the external cache. It also keeps its own State alongside the recorder. The order of use
 * is prepare (which first reconfigures through init), then start, then stop. After stop,
 * getBase64File reads the file back as one Base64 line. reset returns the state to INITIALIZING
 * for another take. Every take overwrites the same file, and the recorder stops at the maximum
 * duration.
 */
package com.galrafen.u.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Base64;

import com.galrafen.u.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorder extends MediaRecorder{

    private static final String TAG = AudioRecorder.class.getSimpleName();

    /**
     * 10 seconds by default. setDuration changes the limit for the next init.
     */
    private static final int DEF_MAX_DURATION = 10000; //ms

    public enum State {
        INITIALIZING, READY, RECORDING, ERROR, STOPPED
    }

    private String mFilePath;
    private int mMaxDuration;
    private State mState;

    public AudioRecorder(Context context) {
        mState = State.INITIALIZING;

        File tempFile = new File(context.getExternalCacheDir(), "audio-record-out.m4a");
        mFilePath = tempFile.getPath();
        mMaxDuration = DEF_MAX_DURATION;
    }

    /**
     * Runs as part of prepare(). The audio source is set before the output format and the encoder,
     * as MediaRecorder requires. The previous take's file is deleted before the same path is set
     * as output again.
     */
    public void init() {

        setAudioChannels(1);
        setAudioSource(MediaRecorder.AudioSource.MIC);
        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        new File(mFilePath).delete();
        setOutputFile(mFilePath);
        setMaxDuration(mMaxDuration);
        mState = State.READY;
    }

    /**
     * Takes effect only at the next prepare(), which applies the limit again through init().
     */
    public void setDuration(int milliseconds) {
        this.mMaxDuration = milliseconds;
    }

    @Override
    public void reset() {
        mState = State.INITIALIZING;
        super.reset();
    }

    @Override
    public void prepare() throws IOException {
        init();
        // On success the state stays READY, as set by init(). A failure sets ERROR and is thrown
        // on to the caller.
        try {
            super.prepare();
        } catch (IOException e) {
            mState = State.ERROR;
            throw e;
        }
    }

    @Override
    public void start() throws IllegalStateException {
        MyLog.i(TAG, "recording");
        try {
            super.start();
            mState = State.RECORDING;
        } catch (IllegalStateException e) {
            mState = State.ERROR;
            throw e;
        }
    }

    /**
     * IllegalStateException is a RuntimeException, so it must be caught first and sets ERROR.
     * Other failures, such as stopping with no data recorded, are printed and set ERROR too, since
     * the file is then not valid.
     */
    @Override
    public void stop() {
        try {
            super.stop();
            mState = State.STOPPED;
        } catch (IllegalStateException e) {
            mState = State.ERROR;
        } catch (RuntimeException e) {
            e.printStackTrace();
            mState = State.ERROR;
        }
    }

    public State getState() {
        return mState;
    }

    /**
     * Reads the whole file into memory and encodes it without line breaks. Base64 gives 4
     * characters per 3 bytes, so a 3000-byte file becomes 4000 characters. Returns null if the
     * file cannot be opened or read.
     */
    public String getBase64File() {
        String file = null;
        try {
            RandomAccessFile f = new RandomAccessFile(mFilePath, "r");
            byte[] fileData = new byte[(int) f.length()];
            f.seek(0);
            f.readFully(fileData);
            file = Base64.encodeToString(fileData, Base64.NO_WRAP);
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            MyLog.d(TAG, "audio file length: " + file.getBytes().length);
        }
        return file;
    }

    public String getAudioFilePath() {
        return mFilePath;
    }
}
