/*
 * Sends a POST to api/session/bulk-invite with a BulkInviteRequest as body and sets ServerContacts
 * as the class the reply is parsed into.
 */
package com.galrafen.u.network.session;

import com.galrafen.u.models.ServerContacts;
import com.galrafen.u.models.session.BulkInviteRequest;
import com.galrafen.u.network.BaseBodyTask;

public class BulkInviteTask extends BaseBodyTask {

    public BulkInviteTask(BulkInviteRequest request) {
        super(request);
        setParsingClassType(ServerContacts.class);
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    protected String getRelativeUrl() {
        return "api/session/bulk-invite";
    }
}
