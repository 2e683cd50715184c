/*
 * A service record parsed from JSON and passed between Android components as a Parcelable;
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.galrafen.u.models.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class SeeYooService implements Parcelable {

    private String serviceId;
    private String companyId;
    private String agentId;
    private Date creationTime;
    private String address;
    private String clientPhone;

    /**
     * JSON strings map to constants through their SerializedName; UNKNOWN has none and serves as
     * the fallback in getStatus.
     */
    public static enum Status {
        @SerializedName("Active")  ACTIVE,
        @SerializedName("Pending") PENDING,
        @SerializedName("Completed") COMPLETED,
        @SerializedName("Canceled") CANCELED,
        @SerializedName("Expired") EXPIRED,
        UNKNOWN
    }

    private Status status;

    public String getServiceId() {
        return serviceId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getAgentId() {
        return agentId;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public String getAddress() {
        return address;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    /**
     * A null status, such as Gson produces for an unlisted JSON value, is replaced by UNKNOWN and
     * stored.
     */
    public Status getStatus() {
        if (status == null) {
            status = Status.UNKNOWN;
        }
        return status;
    }

    public SeeYooService() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceId);
        dest.writeString(this.companyId);
        dest.writeString(this.agentId);
        // -1 marks a null Date, and the Parcel constructor reads it back the same way.
        dest.writeLong(this.creationTime != null ? this.creationTime.getTime() : -1);
        dest.writeString(this.address);
        dest.writeString(this.clientPhone);
        // Status is stored by its ordinal, so reordering the enum changes what existing parcels
        // decode to; -1 marks null.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
    }

    protected SeeYooService(Parcel in) {
        this.serviceId = in.readString();
        this.companyId = in.readString();
        this.agentId = in.readString();
        long tmpCreationTime = in.readLong();
        // Reverses the -1 convention so that a null creation time round-trips as null.
        this.creationTime = tmpCreationTime == -1 ? null : new Date(tmpCreationTime);
        this.address = in.readString();
        this.clientPhone = in.readString();
        int tmpStatus = in.readInt();
        // The ordinal indexes values(); for example, 2 yields COMPLETED.
        this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    }

    public static final Creator<SeeYooService> CREATOR = new Creator<SeeYooService>() {
        @Override
        public SeeYooService createFromParcel(Parcel source) {
            return new SeeYooService(source);
        }

        @Override
        public SeeYooService[] newArray(int size) {
            return new SeeYooService[size];
        }
    };
}
