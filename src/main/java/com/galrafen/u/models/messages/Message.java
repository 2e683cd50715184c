package com.galrafen.u.models.messages;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A chat message of the session. Subclasses keep the message text under their own JSON key
 * (TextMessage "messageText", PictureMessage "pictureUrl", VoiceMessage "message"/"vmsg").
 */
public abstract class Message {

    private long id;
    private Date date;

    @SerializedName("fromDeviceId")
    private String senderDeviceId;

    private String senderName;
    private String senderPicUri;

    /**
     * Not read from JSON: a received message was sent. Only a failed send clears it.
     */
    private transient boolean sent = true;

    public abstract String getMessage();

    public abstract void setMessage(String message);

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSenderDeviceId() {
        return senderDeviceId;
    }

    public void setSenderDeviceId(String senderDeviceId) {
        this.senderDeviceId = senderDeviceId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPicUri() {
        return senderPicUri;
    }

    public void setSenderPicUri(String senderPicUri) {
        this.senderPicUri = senderPicUri;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }
}
