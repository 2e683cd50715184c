/*
 * Gson model of a contact sent by the server, keyed by device contact id and holding a list of
 * phone-number entries. getSeeUPhone finds the first non-empty number among the entries, or an
 * empty string, and caches the result. isSeeU is true when that phone is non-empty and is cached
 * too. The setters override these cached values, and once either value is computed, later changes
 * to details no longer affect it.
 */
package com.galrafen.u.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServerContact {

    @SerializedName("seeuPhoneNumbers")
    private List<ServerContactDetails> details;

    @SerializedName("deviceContactId")
    private long contactId;

    /**
     * Boxed so that null can mean the value was not sent.
     */
    private Long lastSyncDateTime;
    private Boolean isSeeU;
    private String seeuFullPhone;
    private String pictureUrl;

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Never returns null: on first use it creates and stores an empty list.
     */
    public List<ServerContactDetails> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(List<ServerContactDetails> details) {
        this.details = details;
    }

    public Long getLastSyncDateTime() {
        return lastSyncDateTime;
    }

    public void setLastSyncDateTime(Long lastSyncDateTime) {
        this.lastSyncDateTime = lastSyncDateTime;
    }

    public boolean isSeeU() {
        if (isSeeU == null) {
            // The Boolean wrapper lets null mean not yet computed, so the phone lookup runs only
            // once.
            isSeeU = !TextUtils.isEmpty(getSeeUPhone());
        }
        return isSeeU;
    }

    public void setSeeU(boolean isSeeU) {
        this.isSeeU = isSeeU;
    }

    public String getSeeUPhone() {
        if (seeuFullPhone == null) {
            // Storing "" first caches the no-number result as well, so the loop runs only once.
            // Null entries and empty numbers are skipped: entries null, "" and "123" yield "123".
            seeuFullPhone = "";
            for (ServerContactDetails scd : getDetails()) {
                if (scd != null && !TextUtils.isEmpty(scd.getPhoneNumber())) {
                    seeuFullPhone = scd.getPhoneNumber();
                    break;
                }
            }
        }
        return seeuFullPhone;
    }

    public void setSeeuFullPhone(String seeuFullPhone) {
        this.seeuFullPhone = seeuFullPhone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ServerContact.
     */
    public class ServerContactDetails {

        private String phoneNumber;
        private String pictureUrl;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

}
