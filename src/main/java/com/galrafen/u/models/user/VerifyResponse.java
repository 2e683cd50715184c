/*
 * Reply to a verification call whose payload holds the device id. getDeviceId reads the payload
 * directly, so a payload must be present, either parsed from the reply or given through setVerify.
 */
package com.galrafen.u.models.user;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

public class VerifyResponse extends BaseResponse {
    @SerializedName("payload")
    private Verify verify;

    public String getDeviceId() {
        return verify.deviceId;
    }

    public void setVerify(Verify verify) {
        this.verify = verify;
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////Inner Classes///////////////////////////
    /////////////////////////////////////////////////////////////////
    public class Verify {
        public String deviceId;
    }
}
