/*
 * Adds a fixed device type of 2 to the device-id body, and both fields appear in the inherited
 * Gson JSON.
 */
package com.galrafen.u.models;

public class DeviceTypeRequest extends DeviceIdRequest {

    private static final int DEVICE_TYPE = 2;

    private int deviceType;

    public DeviceTypeRequest() {
        deviceType = DEVICE_TYPE;
    }

    public int getDeviceType() {
        return deviceType;
    }

}
