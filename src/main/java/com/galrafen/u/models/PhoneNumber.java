package com.galrafen.u.models;

/**
 * A phone number typed on the dial pad, invited instead of a chosen contact.
 */
public class PhoneNumber {

    private final String phoneNumber;

    public PhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
