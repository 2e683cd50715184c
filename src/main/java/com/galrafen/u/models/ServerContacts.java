/*
 * Response whose "payload" array Gson maps to contacts. The getter returns null when the payload
 * is absent.
 */
package com.galrafen.u.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerContacts extends BaseResponse {

    @SerializedName("payload")
    private List<ServerContact> contacts;

    public List<ServerContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<ServerContact> contacts) {
        this.contacts = contacts;
    }


}
