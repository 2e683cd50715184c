package com.galrafen.u.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galrafen.u.Config;
import com.galrafen.u.models.messages.SocketEmitMessage;
import com.galrafen.u.network.NetworkUtils;
import com.galrafen.u.ui.Extras;
import com.galrafen.u.utils.AppStatus;
import com.galrafen.u.utils.MyLog;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Started service that keeps one Socket.IO connection, routes incoming events, and emits a message
 * handed in through the start intent.
 */
public class SocketService extends Service {

	/**
	 * Static so callers can read the state through isConnected() without binding; only the
	 * connect, reconnect and disconnect listeners set it true or false.
	 */
	private static boolean sIsConnected = false;

	/** constants **/
	private static final String TAG = SocketService.class.getSimpleName();
	private static final String EVENT_MESSAGE = "sMessage";
	public static final String EVENT_TYPING = "typing";
	public static final String EVENT_PTT_MESSAGE = "pttMessage";
	public static final String ACTION_SOCKET_EVENT = "com.galrafen.u.ACTION_EVENT";

	/** members **/
	private Socket mSocket;
	/**
	 * Holds at most one message; a newer start intent replaces an unsent one, and emit() clears
	 * it.
	 */
	private SocketEmitMessage mPendingMessage;
	/**
	 * Stays true once initSocket has a socket to connect, so later start commands take the emit
	 * branch instead of connecting again.
	 */
	private boolean mIsConnecting;

	/** push listeners **/
	private Emitter.Listener mMessageListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			onEvent(EVENT_MESSAGE, args);
		}
	};

	/** event listeners **/
	private Emitter.Listener mTypingListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			onEvent(EVENT_TYPING, args);
		}
	};

	private Emitter.Listener mDisconnectListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			MyLog.i(TAG, "disconnected");
			logArgs(args);
			sIsConnected = false;
		}
	};

	private Emitter.Listener mReconnectListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			MyLog.i(TAG, "reconnected");
			logArgs(args);
			sIsConnected = true;
		}
	};

	private Emitter.Listener mErrorListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			MyLog.i(TAG, "error: ");
			logArgs(args);
		}
	};

	private Emitter.Listener mConnectListener = new Emitter.Listener() {

		@Override
		public void call(Object... args) {
			MyLog.i(TAG, "connected");
			logArgs(args);
			sIsConnected = true;

			/** emit if pending message **/
			synchronized (SocketService.this) {
				if (mPendingMessage != null) {
					// Sends the message queued before the connection came up; emit clears it so it
					// goes out once.
					emit(mPendingMessage);
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		// The extra is a Parcelable SocketEmitMessage; without it any earlier pending message is
		// kept.
		if (intent != null && intent.hasExtra(Extras.EMIT_MESSAGE)) {
			mPendingMessage = intent.getParcelableExtra(Extras.EMIT_MESSAGE);
		}

		// start listening to socket events if not already
		if (mIsConnecting == false && (mSocket == null || mSocket.connected() == false)) {
			initSocket();
		} else {
			// already connected
			if (mSocket != null && mPendingMessage != null) {
				// Reached when a connection attempt already ran; the message is sent now rather
				// than waiting for a connect event.
				emit(mPendingMessage);
			}
		}

		// After the system kills a sticky service it restarts it with a null intent, hence the
		// null check above.
		return START_STICKY; // service is started until Service.stopService is
								// called
	}

	/**
	 * check if socket connections is established.
	 * 
	 * @return true is connection is established, false otherwise.
	 */
	public static boolean isConnected() {
		return sIsConnected;
	}

	/**
	 * establish a connection to socket server.
	 */
	private void initSocket() {
		// Marks an attempt in progress so another start command does not call connect again.
		mIsConnecting = true;
		sIsConnected = false;

		MyLog.i(TAG, "connecting to socket...");

		if (mSocket == null) {
			String deviceId = AppStatus.getDeviceId();
			// Without a device id no socket is created and mSocket stays null; a later start
			// command tries again.
			if (TextUtils.isEmpty(deviceId)) {
				mIsConnecting = false;
				return;
			}

			// add query params
			String url = NetworkUtils.getServerUrl(true);
			try {
				// URL-encoded so characters like & or = in the id cannot split the query; "a b"
				// becomes "a+b".
				url += "?deviceId=" + URLEncoder.encode(deviceId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// create new socket
			MyLog.d(TAG, "socket url: " + url);
			try {
				// Created once; later calls reuse this socket and only call connect().
				mSocket = IO.socket(url);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			// set listeners
			mSocket.on(EVENT_MESSAGE, mMessageListener);
			mSocket.on(EVENT_TYPING, mTypingListener);
			// connect_error and connect_timeout share one listener that only logs.
			mSocket.on(Socket.EVENT_CONNECT, mConnectListener);
			mSocket.on(Socket.EVENT_CONNECT_ERROR, mErrorListener);
			mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, mErrorListener);
			mSocket.on(Socket.EVENT_DISCONNECT, mDisconnectListener);
			mSocket.on(Socket.EVENT_RECONNECT, mReconnectListener);
		}

		mSocket.connect();
	}

	/**
	 * emit a message to socket server.
	 * 
	 * @param msg
	 *            message to emit.
	 */
	private synchronized void emit(SocketEmitMessage msg) {

		MyLog.d(TAG, "emiting type: " + msg.getName());
		JSONObject json = msg.getArgs();
		MyLog.d(TAG, "emiting message: " + json.toString());

		mSocket.emit(msg.getName(), json);

		mPendingMessage = null; // remove pending message, it is sent
	}

	/**
	 * Only a JSONObject first argument is handled; anything else is logged and dropped.
	 */
	public void onEvent(String event, Object... args) {
		MyLog.i(TAG, "event: " + event);
		MyLog.i(TAG, "array: ");
		logArgs(args);

		if (args[0] instanceof JSONObject) {
			String json = ((JSONObject) args[0]).toString();
			
			if (EVENT_MESSAGE.equals(event)) {
				// sMessage goes to push handling; every other event is rebroadcast locally.
				managePushMessage(json);
			} else {
				manageEvent(event, json);
			}
		}
	}

	private void managePushMessage(String json) {
		PushMessage pushMessage = PushMessage.parse(json);

		/** ack the message if voice message was received **/
		if (pushMessage.vmsg != null) {
			// Voice-message pushes are acknowledged with their msgId before the push is delivered.
			SocketEmitMessage msg = new SocketEmitMessage("vmsgAck");
			msg.addArgument("msgId", pushMessage.msgId);
			emit(msg);
			
			/** set the push type for acknowledged voice messages **/
			pushMessage.setType(PushUtils.TYPE_SOCKET_PTT_MSG);
		}

		/** deliver the push message to PushUtils **/
		PushUtils pushUtils = Config.getInstance().getPushUtils(this);
		pushUtils.onPushMessageReceived(pushMessage);
	}

	/**
	 * manage event type.
	 * 
	 * @param type
	 *            received event for screen.
	 * @param message
	 *            json with data of the event.
	 */
	private void manageEvent(String type, String message) {
		// In-process broadcast; receivers register for ACTION_SOCKET_EVENT and read eventType and
		// eventMessage.
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				new Intent(ACTION_SOCKET_EVENT).putExtra(Extras.SOCKET_EVENT_TYPE, type).putExtra(Extras.SOCKET_EVENT_MSG, message));
	}

	private void logArgs(Object... args) {
		for (Object obj : args) {
			MyLog.d(TAG, "\narg: " + obj);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSocket != null) {
			// Listeners are removed first so the disconnect event does not reach
			// mDisconnectListener; the flag is cleared below instead.
			mSocket.off(); // unset all listeners
			mSocket.disconnect(); // disconnect
		}
		sIsConnected = false;
	}

}
