package com.galrafen.u.models.session;

import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.models.DeviceIdRequest;

import java.util.List;

/**
 * Body of api/session/bulk-invite: the inviter's device id, the session and the invited contacts.
 */
public class BulkInviteRequest extends DeviceIdRequest {

    private String sessionId;
    private List<Contact> contacts;

    public BulkInviteRequest(String sessionId, List<Contact> contacts) {
        this.sessionId = sessionId;
        this.contacts = contacts;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
