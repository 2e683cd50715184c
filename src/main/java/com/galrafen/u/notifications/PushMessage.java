/*
 * Holds one push notification's fields and builds them from either a GCM extras Bundle or a JSON
 * string. The Bundle path reads each key named by the string constants. The JSON path and toString
 * use Gson, which takes field names from @SerializedName where present and from the Java field
 * name otherwise. Being Serializable lets PushUtils put it in intent extras.
 */
package com.galrafen.u.notifications;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * vmsg, fromDeviceId and msgId are never set by parse(Bundle); only Gson or direct assignment
     * fills them.
     */
    public String vmsg;

    public String fromDeviceId;

    private static final String TYPE = "Code";

    private static final String MESSAGE = "Text";

    private static final String SOUND = "Sound";

    private static final String MESSAGE_ID = "MID";

    private static final String SESSION_ID = "SessionId";

    private static final String INVITER_DEVICE_ID = "inviterDeviceId";

    private static final String INVITER_ID = "InviterId";

    private static final String INVITER_NAME = "inviterName";

    private static final String SERVICE_ID = "ServiceID";

    /**
     * In JSON Code is read as a number; from a Bundle it arrives as a string and parse converts
     * it.
     */
    @SerializedName(TYPE)
    private int type;

    @SerializedName(MESSAGE)
    private String message;

    public String msgId;

    @SerializedName(SOUND)
    private String sound;

    @SerializedName(MESSAGE_ID)
    private String messageId;

    @SerializedName(SESSION_ID)
    private String sessionId;

    /**
     * Without an annotation Gson uses the field name, which is the same text as the
     * INVITER_DEVICE_ID key.
     */
    private String inviterDeviceId;

    @SerializedName(INVITER_ID)
    private String inviterId;

    private String inviterName;

    @SerializedName(SERVICE_ID)
    private String serviceId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getInviterId() {
        // Prefers InviterId; when that is null or empty, inviterDeviceId is returned, which may
        // itself be null.
        return !TextUtils.isEmpty(inviterId) ? inviterId : inviterDeviceId;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Every key is optional, and a missing string stays null. A missing or non-numeric Code
     * becomes TYPE_UNKNOWN.
     */
    public static PushMessage parse(Bundle b) {
        PushMessage pushMessage = new PushMessage();
        String type = b.getString(TYPE);
        if (type != null) {
            try {
                // Example: "3" gives 3, TYPE_CHAT_MSG; "abc" throws NumberFormatException and
                // gives TYPE_UNKNOWN.
                pushMessage.type = Integer.valueOf(type);
            } catch (NumberFormatException e) {
                pushMessage.type = PushUtils.TYPE_UNKNOWN;
            }
        } else {
            pushMessage.type = PushUtils.TYPE_UNKNOWN;
        }
        pushMessage.message = b.getString(MESSAGE);
        pushMessage.sound = b.getString(SOUND);
        pushMessage.messageId = b.getString(MESSAGE_ID);
        pushMessage.sessionId = b.getString(SESSION_ID);
        pushMessage.inviterDeviceId = b.getString(INVITER_DEVICE_ID);
        pushMessage.inviterId = b.getString(INVITER_ID);
        pushMessage.inviterName = b.getString(INVITER_NAME);
        pushMessage.serviceId = b.getString(SERVICE_ID);
        return pushMessage;
    }

    public static PushMessage parse(String json) {
        Gson gson = new Gson();
        // Fields missing from the JSON keep Java defaults, so a missing Code gives type 0, which
        // matches no PushUtils type, rather than TYPE_UNKNOWN.
        return gson.fromJson(json, PushMessage.class);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
