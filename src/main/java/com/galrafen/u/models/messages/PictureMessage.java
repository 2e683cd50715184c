package com.galrafen.u.models.messages;

/**
 * A picture message; its message is the picture's URL, read under "pictureUrl".
 */
public class PictureMessage extends Message {

    private String pictureUrl;

    @Override
    public String getMessage() {
        return pictureUrl;
    }

    @Override
    public void setMessage(String message) {
        pictureUrl = message;
    }
}
