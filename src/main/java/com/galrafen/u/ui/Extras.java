/*
 * Key strings for intent extras passed between screens, such as CONTACTS_SET, REMOVED_SET, GROUP
 * and PHONE_NUMBER. Sender and receiver must use the same constant.
 */
package com.galrafen.u.ui;

public class Extras {
    public static final String IMG_URI = "image_uri";
    public static final String IS_REGISTER = "is_register";
    public static final String IS_FROM_MAP = "is_from_map";
    public static final String SYNC_TYPE = "sync_type";
    public static final String ETA = "eta";
    public static final String SESSION_ID = "session_id";
    public static final String DEVICE_ID = "device_id";
    public static final String SMS_VERIFICATION_CODE = "sms_verification_code";
    /**
     * Selected contact ids travel under this key both into ContactsActivity and back out of it as
     * its result.
     */
    public static final String CONTACTS_SET = "contacts_set";
    /**
     * Deleted group ids come back under this key, so the contacts screen can drop them from its
     * selection.
     */
    public static final String REMOVED_SET = "removed_set";
    public static final String GROUP = "group";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PUSH_TYPE = "notification_type";
    public static final String PUSH_MESSAGE = "push_message";
    public static final String EMIT_MESSAGE = "emit_message";
    public static final String SOCKET_EVENT_TYPE = "eventType";
    public static final String SOCKET_EVENT_MSG = "eventMessage";
    public static final String SERVICE = "service";
}
