/*
 * Lacks the real getLocationSettingsStates; only the status is kept.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' LocationSettingsResult.
 */
public final class LocationSettingsResult implements Result {

    private final Status mStatus;

    public LocationSettingsResult(Status status) {
        mStatus = status;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }
}
