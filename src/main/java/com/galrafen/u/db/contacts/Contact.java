/*
 * Contact record that adds phone numbers, a device id and a separate phone field to the id, name
 * and picture kept by ContactsBaseModel. Numbers are held as a list and also exposed as one
 * comma-joined string, which is cached and rebuilt lazily after either setter changes the list.
 */
package com.galrafen.u.db.contacts;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Contact extends ContactsBaseModel {
    private static final long serialVersionUID = 1L;
    private List<String> phoneNumbers;
    /**
     * Transient, so it is not serialized and is rebuilt by the getter after deserialization.
     */
    private transient String phoneNumbersStr;
    private String deviceId;
    private String seeuPhone;

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * Caches the comma-joined list until either setter changes the numbers. A null or empty list
     * gives "". For example, ["123","456"] gives "123,456".
     */
    public String getPhoneNumbersStr() {
        if(this.phoneNumbersStr == null) {
            this.phoneNumbersStr = "";
            if(this.phoneNumbers != null && !this.phoneNumbers.isEmpty()) {
                this.phoneNumbersStr = TextUtils.join(",", this.phoneNumbers);
            }
        }
        return this.phoneNumbersStr;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
        // Clearing the cache makes the next getPhoneNumbersStr rejoin from the new list.
        this.phoneNumbersStr = null;
    }

    public void setPhoneNumbersStr(String phones) {
        // Splitting on commas and passing through a HashSet drops duplicates but loses order. For
        // example, "111,222,111" yields the two numbers 111 and 222 in no fixed order. A null
        // argument throws NullPointerException.
        Set<String> numbers = new HashSet<>(Arrays.asList(phones.split(",")));
        this.phoneNumbers = new ArrayList<>(numbers);
        this.phoneNumbersStr = null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSeeuPhone() { return seeuPhone; }

    public void setSeeuPhone(String seeuPhone) { this.seeuPhone = seeuPhone; }

    @Override
    public String toString() {
        // Reading the numbers through the getter fills the cache as a side effect; seeuPhone is
        // not printed.
        return new StringBuffer()
                .append("Contact id: ").append(getId())
                .append("\n")
                .append("Name: ").append(getName())
                .append("\n")
                .append("Phones: ").append(getPhoneNumbersStr())
                .append("\n")
                .append("Picture uri: ").append(getPictureUri())
                .append("\n")
                .append("Device id: ").append(getDeviceId())
                .toString();
    }
}
