/*
 * Request body carrying the device id. It is read from Prefs at construction and can be replaced
 * through the setter.
 */
package com.galrafen.u.models;

import com.galrafen.u.utils.Prefs;

public class DeviceIdRequest extends BaseBodyRequest {

    private String deviceId;

    public DeviceIdRequest() {
        deviceId = new Prefs().getDeviceId();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
