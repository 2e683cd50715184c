/*
 * Drives the chat screen under Robolectric against the stub server. Each test registers devices
 * through the API and puts them in one session. It writes the app's own state as if signed in,
 * then sends or receives text and pictures. It checks the list, the local messages database,
 * notifications and what the other device fetches from the server. Every chat built through open
 * is kept so the @After can take it down, and the @Before clears the messages database singleton
 * before each test. Waits go through Stub.waitFor, which idles the main looper while background
 * tasks and network replies land.
 */
package com.galrafen.u.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.galrafen.u.Config;
import com.galrafen.u.R;
import com.galrafen.u.Stub;
import com.galrafen.u.db.messages.MessagesDBHelper;
import com.galrafen.u.db.messages.MessagesDbHandler;
import com.galrafen.u.models.messages.Message;
import com.galrafen.u.models.messages.PictureMessage;
import com.galrafen.u.network.TaskManager;
import com.galrafen.u.network.messages.GetMessagesTask;
import com.galrafen.u.network.messages.SendPictureMessageTask;
import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each chat built by open, kept so closeChats can take it down even when a test fails before
     * its end.
     */
    private final List<ActivityController<MessagesActivity>> mOpened = new ArrayList<>();

    /** Opens the chat as the map (is_from_map) or a notification does. */
    private ActivityController<MessagesActivity> open(Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the chat is on screen when
        // it is returned.
        mOpened.add(Robolectric.buildActivity(MessagesActivity.class, intent).setup());
        return mOpened.get(mOpened.size() - 1);
    }

    /** A chat left open would take the next tests' new messages (its receiver stays registered). */
    @Before
    public void freshMessagesDatabase() throws Exception {
        // The app keeps one messages database for its life, and each test is a new app.
        Field db = MessagesDbHandler.class.getDeclaredField("sInstance");
        // The field is private and static: setAccessible opens it, and set with a null target
        // writes the static value, so this test's app does not reuse a database that an earlier
        // app opened.
        db.setAccessible(true);
        db.set(null, null);
    }

    @After
    public void closeChats() {
        for (ActivityController<MessagesActivity> c : mOpened) {
            // Pause, stop and destroy follow Android's lifecycle order, so each chat goes through
            // every callback before it is gone.
            c.pause().stop().destroy();
        }
    }

    /** Two registered devices in one session through the API: {mine, other, sessionId}. */
    private static String[] session(String myPhone, String otherPhone) throws Exception {
        // start returns at once when something already listens on port 443, so only the first test
        // waits for the server to come up.
        Stub.start();
        String me = Stub.register("972", myPhone);
        String other = Stub.register("972", otherPhone);
        // The first device opens a session at a fixed point, and the reply envelope carries the
        // session's id under payload.sessionId.
        String id = Stub.call("POST", "api/session/create", new JSONObject().put("deviceId", me)
                .put("lat", 32.08).put("lon", 34.78)).getJSONObject("payload").getString("sessionId");
        // The other device is invited by its full number, +972 plus the local digits registered
        // just above.
        Stub.call("POST", "api/session/bulk-invite", new JSONObject().put("deviceId", me).put("sessionId", id)
                .put("contacts", new JSONArray().put(new JSONObject().put("seeuPhone", "+972" + otherPhone))));
        // Accepting makes both devices members, so a message sent by either shows in the other's
        // fetch.
        Stub.call("POST", "api/session/accept", new JSONObject().put("deviceId", other).put("sessionId", id));
        return new String[] {me, other, id};
    }

    /** The app's own state as registration and the map leave it. */
    private void signIn(String deviceId, String sessionId) {
        // Prefs stores the device id in the app's preferences. AppStatus is given the same id plus
        // the session, with no activity recorded as on top.
        new Prefs(app).setDeviceId(deviceId);
        AppStatus.setDeviceId(deviceId);
        AppStatus.setSessionId(sessionId);
        AppStatus.setActivityOnTop(null);
    }

    /** Waits until the device's GET api/messages brings messages of the kind, and answers them. */
    private static JSONArray fetched(String deviceId, String sessionId, String kind) throws Exception {
        // A one-slot array lets the lambda hand back the last reply, since a lambda cannot assign
        // a local variable.
        JSONArray[] got = {null};
        Stub.waitFor(() -> {
            try {
                // Each pass of waitFor asks the server again, so a message sent in the background
                // is seen within its 20-second limit.
                got[0] = Stub.call("GET", "api/messages?deviceId=" + URLEncoder.encode(deviceId, "UTF-8")
                        + "&sessionId=" + sessionId, null)
                        .getJSONObject("payload").getJSONArray(kind);
                // An empty array means the message has not reached the server yet, and waitFor
                // idles and asks again.
                return got[0].length() > 0;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a network or JSON failure
                // ends the wait unchecked.
                throw new RuntimeException(e);
            }
        });
        return got[0];
    }

    private Intent fromMap() {
        return new Intent(app, MessagesActivity.class).putExtra("is_from_map", true);
    }

    private static Message last(ListView list) {
        // The footer is the list's last item, so the newest message sits one before it: with three
        // messages and the footer the count is 4, and the message is at position 2.
        return (Message) list.getItemAtPosition(list.getCount() - 2); // a footer closes the list
    }

    private static void send(MessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.messages_text_input)).setText(text);
        // The click goes through the real send button, so the screen's own checks and sending
        // apply.
        chat.findViewById(R.id.messages_send).performClick();
    }

    @Test
    public void textSentFromTheChatIsStoredAndTheOtherDeviceReadsIt() throws Exception {
        String[] s = session("501201201", "501201202");
        signIn(s[0], s[2]);
        MessagesActivity chat = open(fromMap()).get();
        ListView list = chat.findViewById(R.id.messages_list);
        View sendButton = chat.findViewById(R.id.messages_send);
        // With the input empty, the send button starts disabled.
        assertFalse(sendButton.isEnabled());
        int shown = list.getCount();

        // Text of spaces only is refused with a toast, and the list keeps its count.
        send(chat, "   ");
        assertEquals("cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, list.getCount());

        EditText input = chat.findViewById(R.id.messages_text_input);
        input.setText("See you at the gate");
        assertTrue(sendButton.isEnabled());
        sendButton.performClick();
        // A sent text empties the input and shows at once as the last row, with this device as its
        // sender.
        assertEquals(0, input.length());
        assertEquals("See you at the gate", last(list).getMessage());
        assertEquals(s[0], last(list).getSenderDeviceId());

        // The other device reads the text from the server, which shows that the send reached it
        // under this device's id.
        JSONObject read = fetched(s[1], s[2], "listOfTextMessages").getJSONObject(0);
        assertEquals("See you at the gate", read.getString("messageText"));
        assertEquals(s[0], read.getString("fromDeviceId"));
        // MessagesDBHelper reads the local store: the newest row holds the text and is flagged as
        // sent.
        List<Message> stored = new MessagesDBHelper().getMessages();
        assertEquals("See you at the gate", stored.get(stored.size() - 1).getMessage());
        assertTrue(stored.get(stored.size() - 1).isSent());
    }

    @Test
    public void pictureFromTheGalleryIsScaledShownAndReachesTheOtherDevice() throws Exception {
        String[] s = session("501201211", "501201212");
        signIn(s[0], s[2]);
        ActivityController<MessagesActivity> c = open(fromMap());
        MessagesActivity chat = c.get();
        ShadowActivity shadow = shadowOf(chat);

        // The picture button opens a panel of sources. Its child at index 1 is tapped as the
        // gallery, which starts a chooser for a result.
        chat.findViewById(R.id.messages_picture).performClick();
        ((ViewGroup) chat.findViewById(R.id.messages_picture_parent)).getChildAt(1).performClick();
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Pausing and stopping first matches Android, which stops the chat while the chooser
        // covers it.
        c.pause().stop();
        File picked = new File(app.getCacheDir(), "picked.png");
        // The picked image is a blank 1280 by 960 PNG. Scaled to a width of 1024, its 4:3 ratio
        // gives a height of 768, as asserted below.
        ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "png", picked);
        Uri content = Uri.parse("content://media/external/images/media/12");
        // The shadow content resolver serves this file's bytes for the content URI that the result
        // carries.
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(picked));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
        // receiveResult delivers onActivityResult, and restart and resume bring the chat back to
        // the front as when the chooser closes.
        c.restart().resume();

        ListView list = chat.findViewById(R.id.messages_list);
        // The row appears after background work, so the wait idles the looper until a
        // PictureMessage is the last message.
        Stub.waitFor(() -> last(list) instanceof PictureMessage);
        Message shown = last(list);
        assertTrue(shown.getMessage().startsWith("file://"));
        // The row's message is a file URI of the scaled copy kept on the device, which is 1024
        // pixels wide.
        assertEquals(1024, ImageIO.read(new File(Uri.parse(shown.getMessage()).getPath())).getWidth());

        JSONObject read = fetched(s[1], s[2], "listOfPictureMessages").getJSONObject(0);
        assertEquals(s[0], read.getString("fromDeviceId"));
        // The picture is read back over the network from the server's URL, so the upload itself
        // must carry the scaled size.
        BufferedImage got = ImageIO.read(new URL(read.getString("pictureUrl")));
        assertEquals(1024, got.getWidth());
        assertEquals(768, got.getHeight());
    }

    @Test
    public void textTheServerRefusesIsMarkedNotSentAndShowsSoWhenTheChatOpens() throws Exception {
        Stub.start();
        // The device is registered, but the server knows no session with this id, so it refuses
        // the send.
        signIn(Stub.register("972", "501201221"), "404404"); // no such session on the server
        MessagesActivity chat = open(fromMap()).get();
        send(chat, "Are you there?");

        // The refusal arrives on a background reply, so the wait holds until the stored row is
        // marked not sent.
        Stub.waitFor(() -> {
            List<Message> stored = new MessagesDBHelper().getMessages();
            Message m = stored.get(stored.size() - 1);
            return m.getMessage().equals("Are you there?") && !m.isSent();
        });
        // A second chat, opened after the refusal, must show the not-sent mark on that row.
        ListView list = open(fromMap()).get().findViewById(R.id.messages_list);
        // getView builds the row directly, so its mark can be checked without laying out the list.
        View row = list.getAdapter().getView(list.getCount() - 2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.messages_item_not_sent).getVisibility());
    }

    @Test
    public void chatPushFetchesTheMessagesCountsThemUnreadAndTheOpenChatShowsTheNext() throws Exception {
        String[] s = session("501201231", "501201232");
        signIn(s[0], s[2]);
        // ShadowMediaPlayer needs media info for each data source it is given. This provider gives
        // any source a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Stub.call("POST", "api/messages/text", new JSONObject().put("fromDeviceId", s[1])
                .put("sessionId", s[2]).put("messageText", "On my way"));
        // A chat push carries Code 3, the session and a message id built from the session. The
        // same text was posted to the server first, so the fetch that the push starts finds it.
        String push = "{\"Code\":3,\"SessionId\":\"" + s[2] + "\",\"Text\":\"On my way\",\"MID\":\"c" + s[2] + "\"}";
        Config.getInstance().getPushUtils(app).onPushMessageReceived(PushMessage.parse(push));

        // Once the fetched message is stored, it counts as exactly one unread.
        Stub.waitFor(() -> new MessagesDBHelper().getNewMessagesCount() == 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 3, and its content intent is what a tap opens.
        Stub.waitFor(() -> shadowOf(nm).getNotification(3) != null);
        Notification n = shadowOf(nm).getNotification(3);
        // getSavedIntent returns the intent that the pending intent wraps, so opening it below
        // does what a tap does.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessagesActivity.class.getName(), tapped.getComponent().getClassName());

        MessagesActivity chat = open(tapped).get();
        ListView list = chat.findViewById(R.id.messages_list);
        assertEquals("On my way", last(list).getMessage());
        View row = list.getAdapter().getView(list.getCount() - 2, null, list);
        ImageView senderPic = row.findViewById(R.id.messages_item_user_pic); // the sender has none
        assertEquals(R.drawable.default_user_pic, shadowOf(senderPic.getDrawable()).getCreatedFromResId());
        // Opening the chat reads the message, which leaves no unread count and cancels the
        // notification.
        assertEquals(0, new MessagesDBHelper().getNewMessagesCount());
        assertNull(shadowOf(nm).getNotification(3));

        Stub.call("POST", "api/messages/text", new JSONObject().put("fromDeviceId", s[1])
                .put("sessionId", s[2]).put("messageText", "Two minutes"));
        // Replacing "c with "d gives this push a MID different from the first one.
        Config.getInstance().getPushUtils(app).onPushMessageReceived(PushMessage.parse(push.replace("\"c", "\"d")));
        // With the chat open, the next message lands in its list and no notification is posted.
        Stub.waitFor(() -> "Two minutes".equals(last(list).getMessage()));
        assertNull(shadowOf(nm).getNotification(3));
    }

    @Test
    public void aPictureFileWithoutAnExtensionIsSentAsPlainData() throws Exception {
        String[] s = session("501201241", "501201242");
        signIn(s[0], s[2]);
        File picture = new File(app.getCacheDir(), "picture");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The task runs through TaskManager with no activity at all. The file named picture has no
        // extension, and the server must still accept it as an image.
        new TaskManager().executeTask(new SendPictureMessageTask(s[2], picture));

        JSONObject read = fetched(s[1], s[2], "listOfPictureMessages").getJSONObject(0);
        // A width of 64, read back from the server's URL, shows that the bytes arrived whole as an
        // image.
        assertEquals(64, ImageIO.read(new URL(read.getString("pictureUrl"))).getWidth());
    }

    @Test
    public void aMessagesFetchBuiltButNeverRunKeepsNoLaterFetchFromItsMessages() throws Exception {
        String[] s = session("501201251", "501201252");
        signIn(s[0], s[2]);
        Stub.call("POST", "api/messages/text", new JSONObject().put("fromDeviceId", s[1])
                .put("sessionId", s[2]).put("messageText", "At the gate"));
        // This task is built and dropped without running, and a second one is run right after it.
        new GetMessagesTask(s[2]); // e.g. left in the queue of a stopped service
        new TaskManager().executeTask(new GetMessagesTask(s[2]));

        // The task that ran must store the message and count it as unread exactly once.
        Stub.waitFor(() -> new MessagesDBHelper().getNewMessagesCount() == 1);
        List<Message> stored = new MessagesDBHelper().getMessages();
        assertEquals("At the gate", stored.get(stored.size() - 1).getMessage());
    }
}
