/*
 * Response wrapper that maps the JSON payload array to a list of services; getServices returns
 * null when the payload is absent.
 */
package com.galrafen.u.models.service;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

import java.util.List;

public class ServiceListResponse extends BaseResponse {

    @SerializedName("payload")
    private List<SeeYooService> services;

    public ServiceListResponse(){}

    public List<SeeYooService> getServices() {
        return services;
    }
}
