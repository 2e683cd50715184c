package com.galrafen.u.models.user;

import com.galrafen.u.models.BaseBodyRequest;

/**
 * Body of api/user/verify: the registered phone and the code the server texted to it.
 */
public class VerifyRequest extends BaseBodyRequest {
    private String phoneNumber;
    private String countryCode;
    private String code;

    public VerifyRequest(String phoneNumber, String countryCode, String code) {
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.code = code;
    }
}
