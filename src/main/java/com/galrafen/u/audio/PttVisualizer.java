/*
 * Singleton wrapper around the platform Visualizer that captures the waveform of one audio session
 * and passes each capture to the registered listeners. It starts disabled, so setEnabled(true) is
 * needed before any capture arrives. releaseInstance frees the visualizer and clears the
 * singleton. If creating the Visualizer fails, the instance still exists without one: setEnabled
 * does nothing and no listener is called.
 */
package com.galrafen.u.audio;

import android.media.audiofx.Visualizer;

import java.util.HashSet;
import java.util.Set;

public class PttVisualizer implements Visualizer.OnDataCaptureListener {

    public interface OnWaveFormDataCaptureListener {
        void onWaveFormDataCapture(byte[] waveform);
    }

    private Visualizer visualizer;

    private static PttVisualizer instance;

    private Set<OnWaveFormDataCaptureListener> listeners = new HashSet<>();

    private PttVisualizer(int audioSessionId) {
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setEnabled(false);
            // getCaptureSizeRange returns {min, max}, so index 1 picks the largest capture size.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Uses half the maximum capture rate, with waveform capture on and FFT capture off, so
            // only the waveform callback is delivered.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The session id is used only when the instance is first created. Later calls return the
     * existing instance, even for another id.
     */
    public static PttVisualizer getInstance(int audioSessionId) {
        if (instance == null) {
            instance = new PttVisualizer(audioSessionId);
        }
        return instance;
    }

    public static void releaseInstance() {
        if (instance != null) {
            if (instance.visualizer != null) {
                instance.visualizer.release();
            }
            instance = null;
        }
    }

    public void setEnabled(boolean visualizerEnable) {
        if (visualizer != null) {
            visualizer.setEnabled(visualizerEnable);
        }
    }

    public void addOnWaveFormDataCaptureListener(PttVisualizer.OnWaveFormDataCaptureListener l) {
        listeners.add(l);
    }

    public void removeOnWaveFormDataCaptureListener(PttVisualizer.OnWaveFormDataCaptureListener l) {
        listeners.remove(l);
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int i) {
        for (PttVisualizer.OnWaveFormDataCaptureListener l : listeners) {
            if (l != null) {
                l.onWaveFormDataCapture(bytes);
            }
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int i) {

    }
}
