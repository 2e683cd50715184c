/*
 * Request body that carries a push id alongside the fields DeviceTypeRequest sets up.
 */
package com.galrafen.u.models.user;

import com.galrafen.u.models.DeviceTypeRequest;

public class GcmRequest extends DeviceTypeRequest {
    private String pushId;

    public GcmRequest(String pushId) {
        super();
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
