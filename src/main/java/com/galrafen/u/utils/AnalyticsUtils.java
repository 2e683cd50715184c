/*
 * Wraps one static Mixpanel client for event tracking and people profiles. init must run first: it
 * creates the client, takes the stored full phone number as the user id and registers the app
 * version name and code as super properties. Each on... method builds an Event with a fixed name,
 * adds its properties and sends it through trackEvent. Event drops null values, so a missing error
 * or session id is simply left out of the event. identify replaces the user id used by the profile
 * setters, and those setters do nothing while it is null.
 */
package com.galrafen.u.utils;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.galrafen.u.App;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsUtils {
    private static final String TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Event names as sent to Mixpanel.
     */
    private static final String FIRST_RUN = "first_run";
    private static final String REGISTRATION_PHONE_SENT = "registration_phone_sent";
    private static final String REGISTRATION_CODE_SENT = "registration_code_sent";
    private static final String PROFILE_CHANGED = "profile_changed";
    private static final String APPLICATION_CREATED = "application_created";
    private static final String INVITATION_RESPONSE = "invitation_response";
    private static final String OPEN_CONTACTS = "open_contacts_screen";
    private static final String SESSION_STARTED = "session_started";
    private static final String SESSION_PTT_SENT = "session_ptt_sent";
    private static final String SESSION_MESSAGE_SENT = "session_message_sent";
    private static final String SESSION_CHANGE_MEETING_POINT = "session_change_meeting_point";
    private static final String INVITED_BY_SMS = "invite_user_by_sms";
    private static final String TEMP_PARTICIPANTS = "has_temp_participants";
    private static final String ACTIVE_PARTICIPANTS = "has_active_participants";
    private static final String SESSION_ENDED = "session_ended";
    private static final String SESSION_CONTACTS_INVITED = "session_contacts_invited";
    private static final String GROUP_CREATED = "group_created";
    private static final String MISSING_INVITATION = "missing_invitation";

    /**
     * Property keys; the two application keys are used only for the super properties.
     */
    private static final String PARAM_CODE = "code";
    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_COUNTRY_CODE = "countryCode";
    private static final String PARAM_SESSION_ID = "sessionId";
    private static final String PARAM_IS_FLOATING = "isFloating";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_SOURCE = "source";
    private static final String PARAM_DISTANCE = "distance";
    private static final String PARAM_IS_CREATOR = "isCreator";
    private static final String PARAM_ERROR = "error";
    private static final String PARAM_VERSION_CODE = "application_code";
    private static final String PARAM_VERSION_NAME = "application_version";
    private static final String PARAM_DURATION = "sessionDuration";
    private static final String PARAM_IS_NEW = "isNew";
    private static final String PARAM_GROUP_COUNT = "groupCount";
    private static final String PARAM_INVITED_COUNT = "invitedCount";
    private static final String PARAM_SEEYOO_COUNT = "seeyooCount";
    private static final String PARAM_NON_SEEYOO_COUNT = "nonSeeYooCount";
    private static final String PARAM_INVALID_COUNT = "invalidCount";
    private static final String PARAM_INVITED_NUMBERS = "invitedNumbers";
    private static final String PARAM_INVITER_NAME = "inviterName";
    private static final String PARAM_INVITER_ID = "inviterId";

    /**
     * Set by init; the tracking, flush, identify and profile methods dereference it, so they need
     * init to have run first.
     */
    private static MixpanelAPI sMixpanel;
    /**
     * User id for people profiles, read from Prefs in init and replaced by identify.
     */
    private static String sUserId;


    public static void init(Context context) {
        sMixpanel = MixpanelAPI.getInstance(context, TOKEN);
        sUserId = new Prefs(context).getFullPhoneNumber();
        addSuperProperties();
    }

    private static void addSuperProperties() {
        // A JSONException while building the properties skips registration entirely.
        try {
            App app = App.getApp();
            JSONObject properties = new JSONObject();
            // putOpt skips a null value, so a missing version name is left out instead of failing.
            properties.putOpt(PARAM_VERSION_NAME, app.getVersionName());
            properties.putOpt(PARAM_VERSION_CODE, app.getVersionCode());
            // Mixpanel attaches super properties to every later event from this client.
            sMixpanel.registerSuperProperties(properties);
        } catch (JSONException ignored) {}
    }

    public static void flush() {
        sMixpanel.flush();
    }

    public static MixpanelAPI getMixpanel() {
        return sMixpanel;
    }

    public static void onFirstRun() {
        trackEvent(new Event(FIRST_RUN));
    }

    /**
     * The error is omitted when null, so a successful attempt carries only the phone and country
     * code.
     */
    public static void onPhoneSent(String phone, String countryCode, String error) {
        trackEvent(new Event(REGISTRATION_PHONE_SENT)
                .addProperty(PARAM_PHONE, phone)
                .addProperty(PARAM_COUNTRY_CODE, countryCode)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onCodeSent(int code, String error) {
        // The int code is boxed and never null, so it is always sent.
        trackEvent(new Event(REGISTRATION_CODE_SENT)
                .addProperty(PARAM_CODE, code)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onProfileChanged(ProfileType type, String error) {
        // Enum names are lowercased with a fixed English locale, so MANUAL reads manual on any
        // device language.
        trackEvent(new Event(PROFILE_CHANGED)
                .addProperty(PARAM_TYPE, type.name().toLowerCase(Locale.ENGLISH))
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onApplicationCreated() {
        trackEvent(new Event(APPLICATION_CREATED));
    }

    public static void onInvitationResponse(InvitationType type, String sessionId, String error) {
        trackEvent(new Event(INVITATION_RESPONSE)
                .addProperty(PARAM_TYPE, type.name().toLowerCase(Locale.ENGLISH))
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onOpenContactsScreen(OpenContactsSource source) {
        trackEvent(new Event(OPEN_CONTACTS)
                .addProperty(PARAM_SOURCE, source.name().toLowerCase(Locale.ENGLISH))
        );
    }

    public static void onSessionStarted(String sessionId, boolean isCreator) {
        trackEvent(new Event(SESSION_STARTED)
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_IS_CREATOR, isCreator)
        );
    }

    public static void onPttSent(String sessionId, boolean isFloating, String error) {
        trackEvent(new Event(SESSION_PTT_SENT)
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_IS_FLOATING, isFloating)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onMessageSent(MessageType type, String sessionId, String error) {
        trackEvent(new Event(SESSION_MESSAGE_SENT)
                .addProperty(PARAM_TYPE, type.name().toLowerCase(Locale.ENGLISH))
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onMeetingPointChanged(String sessionId, float distance, String error) {
        trackEvent(new Event(SESSION_CHANGE_MEETING_POINT)
                .addProperty(PARAM_DISTANCE, distance)
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void hasTempParticipant(String sessionId) {
        trackEvent(new Event(TEMP_PARTICIPANTS)
                .addProperty(PARAM_SESSION_ID, sessionId)
        );
    }

    public static void hasActiveParticipant(String sessionId) {
        trackEvent(new Event(ACTIVE_PARTICIPANTS)
                .addProperty(PARAM_SESSION_ID, sessionId)
        );
    }

    public static void setInvitedBySms(String sessionId) {
        trackEvent(new Event(INVITED_BY_SMS)
                .addProperty(PARAM_SESSION_ID, sessionId)
        );
    }

    public static void onSessionEnded(SessionEndSource source, String sessionId, long duration) {
        // The duration in milliseconds is reported as a bucket label, e.g. 45000 becomes 1_min.
        trackEvent(new Event(SESSION_ENDED)
                .addProperty(PARAM_SOURCE, source.name().toLowerCase(Locale.ENGLISH))
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_DURATION, SessionEndDuration.fromDuration(duration).getValue())
        );
    }

    public static void onContactsInvited(String sessionId, int groupCount, int invitedCount, int seeYooCount, int nonSeeYooCount, int invalidCount, String invitedNumbers, String error) {
        trackEvent(new Event(SESSION_CONTACTS_INVITED)
                .addProperty(PARAM_SESSION_ID, sessionId)
                .addProperty(PARAM_GROUP_COUNT, groupCount)
                .addProperty(PARAM_INVITED_COUNT, invitedCount)
                .addProperty(PARAM_SEEYOO_COUNT, seeYooCount)
                .addProperty(PARAM_NON_SEEYOO_COUNT, nonSeeYooCount)
                .addProperty(PARAM_INVALID_COUNT, invalidCount)
                .addProperty(PARAM_INVITED_NUMBERS, invitedNumbers)
                .addProperty(PARAM_ERROR, error)
        );
    }

    public static void onGroupCreated(boolean isNew, int contactsCount) {
        // contactsCount is reported under the same invitedCount key that onContactsInvited uses.
        trackEvent(new Event(GROUP_CREATED)
                .addProperty(PARAM_IS_NEW, isNew)
                .addProperty(PARAM_INVITED_COUNT, contactsCount)
        );
    }

    public static void onInvitationMissed(String inviterName, String inviterId) {
        trackEvent(new Event(MISSING_INVITATION)
                .addProperty(PARAM_INVITER_NAME, inviterName)
                .addProperty(PARAM_INVITER_ID, inviterId)
        );
    }

    public static void identify(String id) {
        // alias links the new id to the client's current Mixpanel identity; the id is then kept
        // for the people profile calls.
        sMixpanel.alias(id, null);
        sUserId = id;
    }

    public static void setProfileProperty(String key, String value) {
        if (sUserId != null) {
            // People calls are identified with the stored id each time, before the value is set.
            sMixpanel.getPeople().identify(sUserId);
            sMixpanel.getPeople().set(key, value);
        }
    }

    public static void setProfileProperties(JSONObject properties) {
        if (sUserId != null) {
            sMixpanel.getPeople().identify(sUserId);
            sMixpanel.getPeople().set(properties);
        }
    }

    public static void trackEvent(Event e) {
        // properties is null for an event that received no non-null values.
        sMixpanel.track(e.eventName, e.properties);
    }


    /**
     * Builder for one event; properties stays null until the first non-null value arrives, and
     * each addProperty returns the same Event for chaining.
     */
    public static class Event {
        private String eventName;
        private JSONObject properties;

        public Event(String eventName) {
            this.eventName = eventName;
        }

        public Event addProperty(String key, Object value) {
            if (value != null) {
                if (properties == null) {
                    properties = new JSONObject();
                }
                try {
                    // org.json rejects a null key or a NaN or infinite number, so such a property
                    // is dropped silently, e.g. a NaN distance from onMeetingPointChanged.
                    properties.put(key, value);
                } catch (JSONException ignored) {}
            }
            return this;
        }
    }


    /**
     * Each of these enums is reported by its lowercased name.
     */
    public enum ProfileType {
        FACEBOOK, GOOGLE, MANUAL
    }

    public enum InvitationType {
        ACCEPTED, REJECTED, IGNORED
    }

    public enum OpenContactsSource {
        CLICK_TO_SEEYOO, ADD_FRIEND
    }

    public enum MessageType {
        TEXT, IMAGE
    }

    public enum SessionEndSource {
        USER, SERVER
    }

    /**
     * Buckets must stay in ascending order of time because fromDuration returns the first one that
     * fits.
     */
    public enum SessionEndDuration {
        DURATION_TINY("20_sec", TimeUnit.SECONDS.toMillis(20)),
        DURATION_SMALL("1_min", TimeUnit.MINUTES.toMillis(1)),
        DURATION_MEDIUM("5_min", TimeUnit.MINUTES.toMillis(5)),
        /**
         * Long.MAX_VALUE makes this bucket take any duration the smaller ones miss.
         */
        DURATION_LARGE("more_than_5_min", Long.MAX_VALUE);

        String value;
        long time;

        SessionEndDuration(String value, long time) {
            this.value = value;
            this.time = time;
        }

        public String getValue() {
            return value;
        }

        public static SessionEndDuration fromDuration(long duration) {
            SessionEndDuration result = DURATION_LARGE;
            for (SessionEndDuration d : values()) {
                // Limits are inclusive: 20000 ms gives 20_sec, 20001 gives 1_min, 300001 gives
                // more_than_5_min, and a negative duration gives 20_sec.
                if (duration <= d.time) {
                    result = d;
                    break;
                }
            }
            return result;
        }
    }
}
