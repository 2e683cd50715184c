/*
 * Maps the server's upgrade codes 0, 1 and 2 to these values through Gson.
 */
package com.galrafen.u.models.user;

import com.google.gson.annotations.SerializedName;

public enum UpgradeState {
    @SerializedName("0")
    NO_UPGRADE,
    @SerializedName("1")
    UPGRADE_CONTINUE,
    @SerializedName("2")
    UPGRADE_EXIT;
}
