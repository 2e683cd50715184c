/*
 * Wraps the parsed reply to a connect call. Gson fills the payload key into a Connect object, and
 * the getters read its server-named fields. getCode and getErrorMessage prefer the payload's own
 * code and message and otherwise fall back to BaseResponse. The other getters read connect
 * directly, so they need a payload to be present. getUpgradeState and getActiveService also write
 * normalised values back into the payload when they are read.
 */
package com.galrafen.u.models.user;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;
import com.galrafen.u.models.service.SeeYooService;

public class ConnectResponse extends BaseResponse {
    @SerializedName("payload")
    private Connect connect;

    public void setConnect(Connect connect) {
        this.connect = connect;
    }

    public String getUserId() {
        return connect.USER_ID;
    }

    public String getPushId() {
        return connect.PUSH_ID;
    }

    public boolean isTrial() {
        return connect.TRIAL;
    }

    /**
     * A missing UPGRADE value is stored as NO_UPGRADE, so callers never get null and later reads
     * return the same value.
     */
    public UpgradeState getUpgradeState() {
        if (connect.UPGRADE == null) {
            connect.UPGRADE = UpgradeState.NO_UPGRADE;
        }

        return connect.UPGRADE;
    }

    public void setUpgradeState(UpgradeState state) {
        connect.UPGRADE = state;
    }

    public String getUpgradeMessage() {
        return connect.UPGRADE_MESSAGE;
    }

    public String getResourceUrl() {
        return connect.BASE_RESOURCE_URL;
    }

    public int getTimeForInvitation() {
        return connect.TOTAL_TIME_FOR_INVITATION;
    }

    /**
     * Sums the unread chat, picture and video counts; voice is kept apart in getUnreadVoiceCount.
     * For example 2 chat, 1 picture and 0 video give 3.
     */
    public int getNewMessagesCount() {
        return connect.Total_Number_Of_Unread_Chat_Messages +
                connect.Total_Number_Of_Unread_Picture_Messages +
                connect.Total_Number_Of_Unread_Video_Messages;
    }

    public int getUnreadVoiceCount() {
        return connect.Total_Number_Of_Unread_Voice_Messages;
    }

    public String getActiveSessionId() {
        return connect.ACTIVE_SESSION;
    }

    /**
     * Both a null session id and the id "0" mean there is no active session.
     */
    public boolean hasActiveSession() {
        return connect.ACTIVE_SESSION != null && !"0".equals(connect.ACTIVE_SESSION);
    }

    public long getServerTime() {
        return connect.DELTA_T;
    }


    /**
     * A service object without a service id is replaced by null in the payload, so it reads as no
     * active service now and on later calls.
     */
    public SeeYooService getActiveService() {
        if (connect.ActiveService != null && connect.ActiveService.getServiceId() == null) {
            connect.ActiveService = null;
        }

        return connect.ActiveService;
    }


    @Override
    public int getCode() {
        return connect != null && connect.code != null ? connect.code : super.getCode();
    }

    @Override
    public String getErrorMessage() {
        return connect != null && connect.message != null ? connect.message : super.getErrorMessage();
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////Inner Classes///////////////////////////
    /////////////////////////////////////////////////////////////////
    public class Connect {
        private Integer code;
        private String message;
        private String USER_ID;
        private String PUSH_ID;
        private boolean TRIAL;
        private UpgradeState UPGRADE;
        private String UPGRADE_MESSAGE;
        private String BASE_RESOURCE_URL;
        private int TOTAL_TIME_FOR_INVITATION;
        private long DELTA_T;

        private int Total_Number_Of_Unread_Chat_Messages;
        private int Total_Number_Of_Unread_Picture_Messages;
        private int Total_Number_Of_Unread_Video_Messages;
        private int Total_Number_Of_Unread_Voice_Messages;

        private String ACTIVE_SESSION;
        private SeeYooService ActiveService;
    }
}
