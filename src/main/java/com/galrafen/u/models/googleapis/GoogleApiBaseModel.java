/*
 * Maps the Google API status field onto getErrorMessage, so callers compare it against values such
 * as ZERO_RESULTS.
 */
package com.galrafen.u.models.googleapis;

import com.galrafen.u.models.BaseResponse;

public abstract class GoogleApiBaseModel extends BaseResponse {

    public static final String ZERO_RESULTS = "ZERO_RESULTS";

    protected String status;

    @Override
    public String getErrorMessage() {
        return status;
    }

}
