package com.galrafen.u.models.messages;

/**
 * A text message; the text is sent and read under "messageText".
 */
public class TextMessage extends Message {

    private String messageText;

    @Override
    public String getMessage() {
        return messageText;
    }

    @Override
    public void setMessage(String message) {
        messageText = message;
    }
}
