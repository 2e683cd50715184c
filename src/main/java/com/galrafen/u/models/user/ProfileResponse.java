/*
 * Holds a profile reply whose payload supplies a name and a picture URL.
 */
package com.galrafen.u.models.user;

import com.galrafen.u.models.BaseResponse;

public class ProfileResponse extends BaseResponse {
    /**
     * Created here so the getters return null rather than failing when the reply has no payload
     * key; a parsed payload replaces it.
     */
    private Payload payload = new Payload();

    public String getName() {
        return payload.name;
    }

    public String getPictureUrl() {
        return payload.pictureUrl;
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////Inner Classes///////////////////////////
    /////////////////////////////////////////////////////////////////
    private class Payload {
        private String name;
        private String pictureUrl;
    }
}
