/*
 * Reply to a user update, exposing the picture URL carried in its payload.
 */
package com.galrafen.u.models.user;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

public class UpdateUserResponse extends BaseResponse {
    @SerializedName("payload")
    private Payload payload;

    public String getPicUrl() {
        // Returns null when the reply carried no payload, instead of failing.
        return payload != null ? payload.pictureUrl:null;
    }

    ///////////////////////////////////////////////////////////////
    /////////////////////Inner classes/////////////////////////////
    ///////////////////////////////////////////////////////////////
    public class Payload {
        private String pictureUrl;
    }
}
