/*
 * Network task that sends a JSON string body, taken from a request object's toString or given
 * directly, and marks it with a JSON Content-Type header.
 */
package com.galrafen.u.network;

import com.galrafen.u.models.BaseBodyRequest;

public abstract class BaseBodyTask extends NetworkTask {
    public BaseBodyTask(BaseBodyRequest request) {
        this(request.toString());
    }

    public BaseBodyTask(String json) {
        setStringEntity(json);
        addHeader("Content-Type", JSON_CONTENT_TYPE);
    }
}
