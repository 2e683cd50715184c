package com.galrafen.u.models.user;

import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.models.DeviceIdRequest;

import java.util.List;

/**
 * Body of api/user/sync: the own device id and the phone's contacts to match.
 */
public class SyncContactsRequest extends DeviceIdRequest {
    private List<Contact> contacts;

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
