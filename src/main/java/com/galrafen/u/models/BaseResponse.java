package com.galrafen.u.models;

import com.google.gson.annotations.SerializedName;

import java.net.HttpURLConnection;

/**
 * The reply envelope: the server's code and message. Subclasses add their payload. A Google reply
 * has no code and passes its status "OK" through getErrorMessage instead.
 */
public class BaseResponse {

    private int code;

    @SerializedName("message")
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return getCode() == HttpURLConnection.HTTP_OK || "OK".equals(getErrorMessage());
    }
}
