/*
 * Registration request body: the caller's phone number and country code plus the user type read
 * from Config, added to the fields of DeviceIdRequest.
 */
package com.galrafen.u.models.user;

import com.galrafen.u.Config;
import com.galrafen.u.models.DeviceIdRequest;

public class RegisterRequest extends DeviceIdRequest {
    private String phoneNumber;
    private String countryCode;
    private int userType;

    public RegisterRequest(String phoneNumber, String countryCode) {
        super();
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        userType = Config.getInstance().getUserType();
    }
}
