/*
 * Gives request bodies a JSON form by serializing the runtime object, subclass fields included,
 * with Gson.
 */
package com.galrafen.u.models;

import com.google.gson.Gson;

public class BaseBodyRequest {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
