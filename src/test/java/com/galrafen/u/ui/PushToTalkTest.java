/*
 * Robolectric tests of push-to-talk between this device (A) and a second device (B) that the test
 * drives over a socket.io client. Among them: a voice recorded on the floating button reaching B,
 * B's answer being acked and played, the AudioPlayer queue's runs and failures, and a repeated GCM
 * push being dropped. session() builds the server state through Stub and the local AppStatus, and
 * poll() then starts the status service's polling. runSocketService hands queued start intents to
 * SocketService by hand, and nextOnOtherSocket reads what B's socket collected in mOther.
 * speaker() hooks ShadowMediaPlayer so the bytes of each file-backed sound land in mPlayed, which
 * the tests compare against the sent voices.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.audio.AudioPlayer;
import com.galrafen.u.audio.AudioRecorder;
import com.galrafen.u.models.messages.VoiceMessage;
import com.galrafen.u.models.messages.VoiceMessages;
import com.galrafen.u.notifications.GcmIntentService;
import com.galrafen.u.notifications.SocketService;
import com.galrafen.u.services.SessionStatusService;
import com.galrafen.u.ui.views.PTTButton;
import com.galrafen.u.ui.views.PTTPlayer;
import com.galrafen.u.user.ui.UserMapActivity;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class PushToTalkTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /** The sounds that the app's media players were given to play, as bytes (raw sounds left out). */
    private final List<byte[]> mPlayed = Collections.synchronizedList(new ArrayList<>());
    /** What the other device's socket received: "event json". */
    private final BlockingQueue<String> mOther = new LinkedBlockingQueue<>();
    /**
     * Controllers are kept so tearDown can destroy what a test built; JUnit makes a fresh instance
     * per test, so any a test never built stay null.
     */
    private ServiceController<SessionStatusService> mStatus;
    private ServiceController<SocketService> mSocket;
    private ActivityController<UserMapActivity> mMap;
    /**
     * B's socket.io client, opened by session() and closed first in tearDown.
     */
    private Socket mOtherSocket;
    /**
     * A's and B's device ids as Stub.register returned them, and the id that api/session/create
     * returned.
     */
    private String mA, mB, mSession;
    /**
     * Bytes of the ptt.amr resource, loaded by speaker() and used as the voice in most tests.
     */
    private byte[] mVoice;
    /**
     * A sound with exactly these bytes is mapped by speaker's transform to the "broken" data
     * source, whose open throws IOException.
     */
    private static final byte[] BROKEN = {9, 9, 9};

    /**
     * Releases in reverse order of setup: B's socket, then the map through pause, stop and
     * destroy, then the two services; each is guarded because only some tests create it.
     */
    @After
    public void tearDown() {
        if (mOtherSocket != null) mOtherSocket.close();
        if (mMap != null) mMap.pause().stop().destroy();
        if (mSocket != null) mSocket.destroy();
        if (mStatus != null) mStatus.destroy();
    }

    /**
     * A session of this device (A) and another (B, "Bela Thirteen") set up through the API, this
     * device's state set as registration and the map set it, the session service created (the
     * map binds it), the speaker played by the test, and B on the socket.
     */
    private void session(String phoneA, String phoneB, boolean floating) throws Exception {
        // The stub server must run before any register or call below.
        Stub.start();
        mA = Stub.register("972", phoneA);
        mB = Stub.register("972", phoneB);
        // B gets a two-word name so the tests can tell the short form ("Bela" in the floating
        // player) from the full one (the playing message's sender).
        Stub.call("POST", "api/user/update", new JSONObject().put("deviceId", mB).put("name", "Bela Thirteen"));
        // A owns the session; its id is read from payload.sessionId of the reply.
        mSession = Stub.call("POST", "api/session/create", new JSONObject().put("deviceId", mA))
                .getJSONObject("payload").getString("sessionId");
        // B is invited by the phone number it registered with, written as "+972" followed by the
        // local digits.
        Stub.call("POST", "api/session/bulk-invite", new JSONObject().put("deviceId", mA).put("sessionId", mSession)
                .put("contacts", new JSONArray().put(new JSONObject().put("phoneNumbers", new JSONArray().put("+972" + phoneB)))));
        // After B accepts, both devices are members, so voices can pass between them.
        Stub.call("POST", "api/session/accept", new JSONObject().put("deviceId", mB).put("sessionId", mSession));
        new Prefs(mApp).setDeviceId(mA);
        AppStatus.setDeviceId(mA);
        // The status is cleared so poll() can wait for the first status the service fetches by
        // checking for non-null.
        AppStatus.setSessionStatus(null);
        AppStatus.setSessionId(mSession);
        AppStatus.setActivityOnTop(null);
        // With floating true the status service is expected to show the floating PTT window, which
        // the first test finds through floating().
        new Prefs(mApp).setShowExternalPttBtn(floating);
        speaker();

        // Robolectric creates no service on bindService, so the service is built here and its
        // binder registered; any bind to SessionStatusService then gets this instance.
        mStatus = Robolectric.buildService(SessionStatusService.class).create();
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, SessionStatusService.class), mStatus.get().onBind(null));

        IO.Options options = new IO.Options();
        // forceNew keeps this client off any cached connection manager, so each test opens its own
        // connection.
        options.forceNew = true;
        // The query tells the server which device this socket belongs to; the id is URL-encoded
        // since it holds a '+'.
        options.query = "deviceId=" + URLEncoder.encode(mB, "UTF-8");
        mOtherSocket = IO.socket("https://localhost", options);
        // Only these two events are recorded, each as its name, a space and the string form of its
        // first argument.
        for (String event : new String[] {"typing", "sMessage"}) {
            mOtherSocket.on(event, args -> mOther.add(event + " " + args[0]));
        }
        mOtherSocket.connect();
        // Waiting for the connection keeps events sent after this from being missed.
        Stub.waitFor(mOtherSocket::connected);
    }

    /**
     * The speaker: any sound plays for 300 ms; what is played from a file is kept; a file holding
     * BROKEN fails to open. A fresh player.
     */
    private void speaker() throws Exception {
        // Every source reports 300 ms, which is why the tests advance 350 ms to let one sound
        // finish.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The exception is keyed by the data source "broken", which the transform below returns
        // for BROKEN content.
        ShadowMediaPlayer.addException(DataSource.toDataSource("broken"), new IOException("broken"));
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            // Only descriptors opened at offset 0 are read and recorded; sounds handed over with
            // an offset, such as raw resources, fall to the fd@offset key and are left out of
            // mPlayed.
            if (offset == 0) {
                try {
                    byte[] bytes = new FileInputStream(fd).readAllBytes();
                    // The bytes are recorded before the BROKEN check, so a sound that fails to
                    // open still shows in mPlayed.
                    mPlayed.add(bytes);
                    if (Arrays.equals(BROKEN, bytes)) {
                        return "broken";
                    }
                } catch (Exception e) {
                    // The transform cannot throw checked exceptions, so read failures are wrapped.
                    throw new RuntimeException(e);
                }
            }
            return fd + "@" + offset;
        });
        mVoice = getClass().getResourceAsStream("ptt.amr").readAllBytes();
        AudioPlayer.releaseInstance();
    }

    /** Voice messages holding these sounds. */
    private static VoiceMessages voices(byte[]... sounds) {
        // Each sound becomes one message whose text is its Base64 without line breaks, in the
        // order given.
        VoiceMessages messages = new VoiceMessages();
        for (byte[] sound : sounds) {
            VoiceMessage message = new VoiceMessage();
            message.setMessage(Base64.encodeToString(sound, Base64.NO_WRAP));
            messages.addMessages(message);
        }
        return messages;
    }

    /** A push-to-talk button in a window of its own, as the floating window shows it; what it reports is kept. */
    private PTTButton button(List<String> finished) {
        PTTButton button = new PTTButton(mApp);
        // The listener appends every string the button reports, both end markers and the Base64
        // voice.
        button.setOnRecordingFinishedListener(finished::add);
        ((WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE)).addView(button, new WindowManager.LayoutParams());
        // Idling runs the work posted while the view was attached.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    /** Starts polling as the map does and waits for the first status and the socket. */
    private void poll() throws Exception {
        mStatus.get().startPolling();
        // Relies on session() having set the status to null; it turns non-null once the first poll
        // is answered.
        Stub.waitFor(() -> AppStatus.getSessionStatus() != null);
        // The app starts SocketService with startService, which Robolectric only records, so the
        // intents are delivered here.
        runSocketService();
        Stub.waitFor(SocketService::isConnected);
    }

    /** Hands the intents that the app started SocketService with to the service, as Android does. */
    private void runSocketService() {
        Intent i;
        // Drains every queued start; intents for other services are discarded.
        while ((i = shadowOf(mApp).getNextStartedService()) != null) {
            if (SocketService.class.getName().equals(i.getComponent().getClassName())) {
                // The service is created once, with the first intent; each later intent only
                // reaches onStartCommand.
                if (mSocket == null) {
                    mSocket = Robolectric.buildService(SocketService.class, i).create();
                }
                mSocket.get().onStartCommand(i, 0, 1);
            }
        }
    }

    /** The next event of this name (holding this key) that the other device received. */
    private JSONObject nextOnOtherSocket(String event, String key) throws Exception {
        // A one-slot array because the lambda cannot assign a local.
        String[] got = {null};
        Stub.waitFor(() -> {
            // The socket service is driven on each poll in case the app queued another start
            // meanwhile.
            runSocketService();
            // Each poll takes one entry off the queue, and entries that do not match are dropped
            // for good, so callers must read events in the order they arrive.
            got[0] = mOther.poll();
            // For example "typing {"deviceId":"…"}" matches event typing and key deviceId, since
            // it starts with "typing " and holds "deviceId" in quotes.
            return got[0] != null && got[0].startsWith(event + " ") && got[0].contains("\"" + key + "\"");
        });
        // Cuts off the event name and its space, leaving the JSON.
        return new JSONObject(got[0].substring(event.length() + 1));
    }

    /** The floating window's view of this type (the button, or the player in its frame), or null. */
    private static <T extends View> T floating(Class<T> type) {
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            // Only the first child of a window's root is looked at, which is where the player sits
            // in its frame; the first window that matches wins.
            View inner = v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : null;
            if (type.isInstance(v) || type.isInstance(inner)) {
                return type.cast(type.isInstance(v) ? v : inner);
            }
        }
        return null;
    }

    /** Runs the main looper with its clock moved on (the long press, the sounds). */
    private static void advance(int ms) {
        // The main looper's clock moves on by ms, and every task due within that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action) {
        // Down time and event time both come from Robolectric's clock, at point (10, 10) with no
        // meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void aVoiceHeldOnThePttButtonReachesTheOtherDeviceAndItsAnswerIsAckedAndPlayed() throws Exception {
        session("501313101", "501313102", true);
        poll();
        // With floating set on, polling has shown the floating window holding the button.
        PTTButton button = floating(PTTButton.class);

        // hold the button: this device records (the test writes the recorder's output), the other
        // hears that it is recording, then gets the voice on release
        touch(button, MotionEvent.ACTION_DOWN);
        // Moves the looper past the long press, so recording has started.
        advance(400);
        // The recorder writes no file under Robolectric, so the voice is written where the app
        // reads the take from.
        Files.write(new File(mApp.getExternalCacheDir(), "audio-record-out.m4a").toPath(), mVoice);
        Thread.sleep(900); // the shortest take is timed by the real clock
        touch(button, MotionEvent.ACTION_UP);
        // Typing is read before the voice: had the voice come first, this read would have dropped
        // it and the next would time out.
        JSONObject typing = nextOnOtherSocket("typing", "deviceId");
        assertEquals(mA, typing.getString("deviceId"));
        JSONObject voice = nextOnOtherSocket("sMessage", "vmsg");
        assertEquals(mA, voice.getString("fromDeviceId"));
        // The voice arrives as Base64 and must match the written file byte for byte.
        assertArrayEquals(mVoice, Base64.decode(voice.getString("vmsg"), Base64.NO_WRAP));

        // the other answers: this device acks and plays it with the sender's name after the start sound
        mOtherSocket.emit("pttMessage", new JSONObject().put("sessionId", mSession)
                .put("vmsg", Base64.encodeToString(mVoice, Base64.NO_WRAP)));
        Stub.waitFor(() -> floating(PTTPlayer.class) != null && floating(PTTPlayer.class).getVisibility() == View.VISIBLE);
        TextView name = floating(PTTPlayer.class).findViewById(R.id.ptt_player_contact_name);
        // Only the first word of "Bela Thirteen" is shown.
        assertEquals("Bela", name.getText().toString());
        // 350 ms is past the 300 ms start sound, so the voice opens next; the start sound is a raw
        // sound and so never reaches mPlayed.
        advance(350);
        Stub.waitFor(() -> mPlayed.size() == 1);
        assertArrayEquals(mVoice, mPlayed.get(0));
        // A's list of unheard voices must be empty, which shows the played voice was acked to the
        // server.
        JSONObject unheard = Stub.call("GET", "api/messages/voice?deviceId=" + URLEncoder.encode(mA, "UTF-8")
                + "&sessionId=" + mSession, null);
        assertEquals(0, unheard.getJSONArray("payload").length());

        // the notification's action hides the floating player mid-message: the next voice still plays
        mApp.sendBroadcast(new Intent(SessionStatusService.ACTION_SWITCH_PTT));
        // Idling delivers the broadcast; both floating views must then be gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floating(PTTButton.class));
        assertNull(floating(PTTPlayer.class));
        mOtherSocket.emit("pttMessage", new JSONObject().put("sessionId", mSession)
                .put("vmsg", Base64.encodeToString(new byte[] {1, 2, 3}, Base64.NO_WRAP)));
        // The voice comes in over the network while playback moves only with the looper clock, so
        // each check also advances 350 ms.
        Stub.waitFor(() -> {
            advance(350);
            return mPlayed.size() == 2;
        });
        assertArrayEquals(new byte[] {1, 2, 3}, mPlayed.get(1));
    }

    @Test
    public void aTakeStoppedAtTheLongestIsSentOnceWhenTheFingerLiftsAfter() throws Exception {
        // No session is needed: the button is tested on its own in a window.
        speaker();
        List<String> finished = new ArrayList<>();
        PTTButton button = button(finished);
        touch(button, MotionEvent.ACTION_DOWN);
        advance(400);
        Files.write(new File(mApp.getExternalCacheDir(), "audio-record-out.m4a").toPath(), mVoice);
        Thread.sleep(900);
        // Reads the button's mRecorder field and fires the max-duration info through its listener,
        // as if the longest take were reached while the finger is still down.
        MediaRecorder recorder = ReflectionHelpers.getField(button, "mRecorder");
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        touch(button, MotionEvent.ACTION_UP);
        // Right after the finger lifts, only the end marker has been reported.
        assertEquals(Collections.singletonList(PTTButton.MESSAGE_ENDED), finished);
        // The Base64 of the take is reported later, as the second entry.
        Stub.waitFor(() -> finished.size() == 2);
        assertArrayEquals(mVoice, Base64.decode(finished.get(1), Base64.NO_WRAP));
    }

    @Test
    public void aPressCancelledBeforeTheLongPressRecordsNothing() throws Exception {
        speaker();
        PTTButton button = button(new ArrayList<>());
        touch(button, MotionEvent.ACTION_DOWN);
        // The cancel comes before the long press is due, so after 400 ms the recorder must still
        // be READY.
        touch(button, MotionEvent.ACTION_CANCEL);
        advance(400);
        assertEquals(AudioRecorder.State.READY, ReflectionHelpers.<AudioRecorder>getField(button, "mRecorder").getState());
    }

    @Test
    public void aVoiceQueuedAfterStopAndClearStartsANewRunWithTheStartSound() throws Exception {
        speaker();
        AudioPlayer player = AudioPlayer.getInstance(mApp);
        // The start sound plays first; after 350 ms it has ended and the voice has opened, giving
        // one entry.
        player.playMessages(voices(mVoice));
        advance(350);
        assertEquals(1, mPlayed.size());
        // After stopAndClear, a new message starts a fresh run: the count is still 1 right after
        // queueing because the start sound plays before the voice.
        player.stopAndClear();
        player.playMessages(voices(new byte[] {1, 2, 3}));
        assertEquals(1, mPlayed.size());
        advance(350);
        assertArrayEquals(new byte[] {1, 2, 3}, mPlayed.get(1));
    }

    @Test
    public void aVoiceThatFailsToOpenIsPassedAndTheNextPlays() throws Exception {
        speaker();
        AudioPlayer player = AudioPlayer.getInstance(mApp);
        // BROKEN is recorded too, since the transform records it before failing its open.
        player.playMessages(voices(BROKEN, mVoice));
        // Three 350 ms steps leave time for the start sound, the failing voice and the good one;
        // the last sound recorded must be the good voice.
        for (int i = 0; i < 3; i++) {
            advance(350);
        }
        assertArrayEquals(mVoice, mPlayed.get(mPlayed.size() - 1));
    }

    @Test
    public void aFilePlayedWhileIdleEndsWithoutPlayingAVoice() throws Exception {
        speaker();
        // A file in the app's cache played by path, not a queued voice.
        File preview = new File(mApp.getCacheDir(), "preview.m4a");
        Files.write(preview.toPath(), mVoice);
        AudioPlayer player = AudioPlayer.getInstance(mApp);
        player.playAudioFile(preview.getPath());
        advance(350);
        // Nothing reaches mPlayed, and once the 300 ms length has passed the player reports it is
        // not playing.
        assertEquals(0, mPlayed.size());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aTypeTwoPushFetchesAndPlaysTheStoredVoice() throws Exception {
        // With floating off, the voice must play without the floating window.
        session("501313201", "501313202", false);
        poll();
        // B stores a voice on the server through the API; this device is then expected to fetch
        // and play it.
        Stub.call("POST", "api/messages/voice", new JSONObject().put("fromDeviceId", mB).put("sessionId", mSession)
                .put("byteArrayVoiceMessage", Base64.encodeToString(mVoice, Base64.NO_WRAP)));
        Stub.waitFor(() -> {
            advance(350);
            return mPlayed.size() == 1;
        });
        assertArrayEquals(mVoice, mPlayed.get(0));
        // The playing message carries the sender's full name.
        assertEquals("Bela Thirteen", AudioPlayer.getInstance(mApp).getPlayingMessage().getSenderName());
    }

    @Test
    public void theMapShowsWhoIsRecordingAndSendsTheGcmIdAfterConnecting() throws Exception {
        session("501313301", "501313302", false);
        // setup() runs create, start and resume; the map binds the status service and starts
        // polling by itself, so the test then waits just as poll() does.
        mMap = Robolectric.buildActivity(UserMapActivity.class).setup();
        UserMapActivity map = mMap.get();
        Stub.waitFor(() -> AppStatus.getSessionStatus() != null);
        runSocketService();
        Stub.waitFor(SocketService::isConnected);

        // B sends typing for the session; the map's recording label must show B's first name in
        // the formatted string.
        mOtherSocket.emit("typing", new JSONObject().put("sessionId", mSession));
        TextView recording = map.findViewById(R.id.ptt_player_recording);
        Stub.waitFor(() -> recording.isShown());
        assertEquals(map.getString(R.string.ptt_player_is_recording, "Bela"), recording.getText().toString());

        // GCM registration (the stand-in) ends with the new id on the server
        Stub.waitFor(() -> {
            String id = PreferenceManager.getDefaultSharedPreferences(mApp).getString("gcmRegistrationId", null);
            try {
                return id != null && id.equals(Stub.call("POST", "api/user/connect", new JSONObject().put("deviceId", mA))
                        .getJSONObject("payload").getString("PUSH_ID"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void aPushRepeatedThroughGcmIsDroppedByItsId() throws Exception {
        // The same push, by its MID, is broadcast twice.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "YOUR_GCM_SENDER_ID")
                .putExtra("Code", "8").putExtra("MID", "m13-repeat").putExtra("SessionId", "13");
        List<String> started = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            mApp.sendBroadcast(push);
            shadowOf(Looper.getMainLooper()).idle();
            // The receiver started GcmIntentService, so the test builds it with that intent and
            // runs one start command.
            Robolectric.buildService(GcmIntentService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
            // the GCM service starts the socket after each push it handed on
            int round = i;
            // Drains every started service and requires SocketService to have been started exactly
            // once per round so far.
            Stub.waitFor(() -> {
                for (Intent next; (next = shadowOf(mApp).getNextStartedService()) != null; ) {
                    started.add(next.getComponent().getClassName());
                }
                return Collections.frequency(started, SocketService.class.getName()) == round;
            });
        }
        // AnswerSessionWindow was started once across both rounds, so the repeated MID was
        // dropped.
        assertEquals(1, Collections.frequency(started, AnswerSessionWindow.class.getName()));
    }
}
