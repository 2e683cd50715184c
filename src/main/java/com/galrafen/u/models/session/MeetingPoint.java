package com.galrafen.u.models.session;

import com.galrafen.u.models.BaseLocation;

import java.util.Objects;

/**
 * The session's meeting point: a place (lat, lon, name, address) or, when followDeviceId is set,
 * the position of the participant it follows.
 */
public class MeetingPoint extends BaseLocation {

    private static final long serialVersionUID = 1L;

    private String name;
    private String address;
    private String followDeviceId;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The device id of the followed participant, or null for a fixed place.
     */
    public String getFollowDeviceId() {
        return followDeviceId;
    }

    /**
     * Equal when the position, name, address and followed device are all equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MeetingPoint) || !super.equals(o))
            return false;
        MeetingPoint that = (MeetingPoint) o;
        return Objects.equals(name, that.name) && Objects.equals(address, that.address)
                && Objects.equals(followDeviceId, that.followDeviceId);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hash(name, address, followDeviceId);
    }
}
