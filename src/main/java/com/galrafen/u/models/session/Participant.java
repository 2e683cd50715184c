/*
 * A session member with location data from BaseLocation, plus contact and display data. Many
 * getters compute a value on first call and cache it in the field. For equals and hashCode,
 * identity is the device id alone.
 */
package com.galrafen.u.models.session;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.db.contacts.Contact;
import com.galrafen.u.location.LocationUtils;
import com.galrafen.u.models.BaseLocation;
import com.galrafen.u.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class Participant extends BaseLocation {

	private static final long serialVersionUID = 1L;
	
	private String deviceId;
	
	@SerializedName("device_contact_id")
	private Long contactId;
	
	private String name;
	private String firstName;
	private String pictureUrl;
	private String phoneNumber;
	private String fullPhoneNumber;
	private List<String> phoneNumbers;
	private ParticipantStatus status;
	private long lastUpdate;
	private Boolean isMe;
	private long ETA;
	private String snippet;
	private String distance;
	private long elapsedTime;
	private Long invitedTime;
	/**
	 * transient keeps the marker uri out of Java serialization and out of Gson's output and input.
	 */
	private transient String markerUri;

	public Long getContactId() {
		return contactId;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Picks the first available of contact id, device id, phone number and name; the name may be
	 * null.
	 */
	public String getParticipantId() {
		String id = "";
		if (contactId != null) {
			id = contactId.toString();
		} else if (deviceId != null) {
			id = deviceId;
		} else if (!TextUtils.isEmpty(getPhoneNumber())) {
			id = getPhoneNumber();	
		} else {
			id = name;
		}
		return id;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		if (name == null) {
			name = "";
		} 
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Takes the first whitespace-separated word of the trimmed name and caches it: "  Ann Lee "
	 * gives "Ann", and an empty name gives "".
	 */
	public String getFirstName() {
		if (firstName == null) {
			firstName = getName().trim().split("\\s+")[0];
		}
		return firstName;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * Cached on first call: fullPhoneNumber if it is set, otherwise the device id from its first
	 * '+' onward (for example, "dev+123" gives "+123"), otherwise "".
	 */
	public String getPhoneNumber() {
		if (phoneNumber == null) {
			phoneNumber = "";
			if (!TextUtils.isEmpty(fullPhoneNumber)) {
				phoneNumber = fullPhoneNumber;
			} else if (!TextUtils.isEmpty(deviceId)) {
				int index = deviceId.indexOf("+");
				if (index != -1) {
					phoneNumber = deviceId.substring(index, deviceId.length());
				}
			}
		}
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	/**
	 * Seeds the stored list with getPhoneNumber() when the list is empty, so the list always
	 * contains the single number if one exists.
	 */
	public List<String> getPhoneNumbers() {
		if (phoneNumbers == null) {
			phoneNumbers = new ArrayList<String>();
		}
		String phoneNumber = getPhoneNumber();
		if (phoneNumbers.isEmpty() && !TextUtils.isEmpty(phoneNumber)) {
			phoneNumbers.add(phoneNumber);
		}
		return phoneNumbers;
	}
	
	public void setPhoneNumbers(List<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public ParticipantStatus getStatus() {
		if (status == null) {
			status = ParticipantStatus.UNKNOWN;
		}
		return status;
	}

	public void setStatus(ParticipantStatus status) {
		this.status = status;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/**
	 * Compares the device id stored in Prefs with this participant's and caches the answer;
	 * setIsMe overrides it.
	 */
	public boolean isSelf() {
		if (isMe == null) {
			Prefs prefs = new Prefs();
			isMe = prefs.getDeviceId().equals(deviceId);
		}
		return isMe;
	}

	public void setIsMe(boolean isMe) {
		this.isMe = isMe;
	}
	
	public long getETA() {
		return ETA;
	}
	
	public void setETA(long eta) {
		this.ETA = eta;
	}
	
	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}
	
	public String getSnippet() {
		return snippet;
	}
	
	public String getMarkerUri() {
		return markerUri;
	}
	
	public void setMarkerUri(String markerUri) {
		this.markerUri = markerUri;
	}
	
	/**
	 * Fixes invitedTime once at now minus elapsedTime, so later calls keep counting up: with
	 * elapsedTime 5000, a call made 2000 ms after the first returns 7000.
	 */
	public Long getElapsedTime() {
		long currentTime = System.currentTimeMillis();
		if (invitedTime == null) {
			invitedTime = currentTime - elapsedTime;
		}
		return currentTime - invitedTime;
	}
	
	/**
	 * Computed from the location on first call and then cached, so later location changes do not
	 * refresh it.
	 */
	public String getDistance() {
		if (distance == null) {
			distance = LocationUtils.getDistanceStringInKm(getLocation(), "--");
		}
		return distance;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Participant other = (Participant) obj;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else if (!deviceId.equals(other.deviceId))
			return false;
		return true;
	}
	
	/**
	 * Uses only the first of the contact's phone numbers; get(0) throws if that list is empty.
	 */
	public static Participant fromContact(Contact contact) {
		Participant result = new Participant();
		result.setDeviceId(contact.getDeviceId());
		result.setName(contact.getName());
		result.setPictureUrl(contact.getPictureUri());
		result.setPhoneNumber(contact.getPhoneNumbers().get(0));
		return result;
	}

}
