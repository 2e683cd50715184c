/*
 * Request body carrying the device's coordinates as strings, plus the current service id when the
 * app type is AGENT.
 */
package com.galrafen.u.models.session;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.galrafen.u.Config;
import com.galrafen.u.models.DeviceIdRequest;
import com.galrafen.u.utils.AppStatus;

public class CreateSessionRequest extends DeviceIdRequest {
	
	private String serviceId;

	@SerializedName("lat")
	private String latitude;
	
	@SerializedName("lon")
	private String longitude;

	/**
	 * Only this constructor fills serviceId, and only when the app type is AGENT; the LatLng
	 * constructor leaves it null.
	 */
	public CreateSessionRequest(Location location) {
		setLocation(location);
		if (Config.getInstance().getAppType() == Config.AppType.AGENT) {
			serviceId = AppStatus.getServiceId();
		}
	}

	public CreateSessionRequest(LatLng location) {
		setLocation(location);
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * A null location keeps the previous coordinates; a latitude of 51.5 is stored as "51.5".
	 */
	public void setLocation(Location location) {
		if (location != null) {
			this.latitude = String.valueOf(location.getLatitude());
			this.longitude = String.valueOf(location.getLongitude());
		}
	}

	public void setLocation(LatLng location) {
		if (location != null) {
			this.latitude = String.valueOf(location.latitude);
			this.longitude = String.valueOf(location.longitude);
		}
	}
	
}
