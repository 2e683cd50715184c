/*
 * Keys for query and form parameters, kept in one place so every task uses the same spelling.
 */
package com.galrafen.u.network;

/**
 * Names of request parameters.
 */
public class ParamNames {
    public static final String DEVICE_ID = "deviceId";
    /**
     * The constant's name differs from the key actually sent, follow_user_id.
     */
    public static final String FOLLOW_DEVICE_ID = "follow_user_id";
    public static final String FROM_DEVICE_ID = "fromDeviceId";
    public static final String SESSION_ID = "sessionId";
    public static final String SERVICE_ID = "serviceId";
    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String RADIUS = "radius";
    public static final String ATTACHMENT = "attachment";
    public static final String NAME = "name";
}
