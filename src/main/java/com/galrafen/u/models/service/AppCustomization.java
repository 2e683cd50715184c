/*
 * Per-company app settings read from JSON by Gson, made up of screen content strings and feature
 * switches, plus a generated default instance.
 */
package com.galrafen.u.models.service;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AppCustomization {
	
	private String companyId;

	@SerializedName("HomeScreen_screen_WebView")
	private String webViewData;
	
	@SerializedName("ServiceScreen")
	private String serviceScreen;

    @SerializedName("Welcome_screen_image")
    private String welcomeImgUrl;
	
	/**
	 * These flags start true, and Gson builds instances through the no-arg constructor, so any key
	 * missing from the JSON leaves its feature on.
	 */
	@SerializedName("End_session")
	private boolean canEndSession = true;
	
	@SerializedName("PTT_enabled")
	private boolean isPttEnabled = true;
	
	@SerializedName("Message_screen_enabled")
	private boolean isMessagesEnabled = true;
	
	@SerializedName("Allow_add_user_to_session")
	private boolean canAddParticipant = true;
	
	@SerializedName("Allow_set_meeting_point")
	private boolean canSetMeetingPoint = true;

	@SerializedName("Allow_use_groups")
	private boolean isGroupsEnabled = true;

	@SerializedName("Share_location")
	private boolean isSharingLocation = true;

	@SerializedName("Show_agent_phone")
	private boolean isShowingAgentPhone = true;
	
	/**
	 * Set only by generateDefault; isDefault also reports true whenever companyId is null or
	 * empty.
	 */
	private boolean isDefault;
	
	private String serviceId;
	
	private boolean isActive = true;
	
	private AppCustomization() {}

	public String getCompanyId() {
		return companyId;
	}

	public String getWebViewData() {
		return webViewData;
	}

	public String getServiceScreen() {
		return serviceScreen;
	}

	public String getWelcomeImgUrl() {
		return welcomeImgUrl;
	}

	public boolean canEndSession() {
		return canEndSession;
	}

	public boolean isPttEnabled() {
		return isPttEnabled;
	}

	public boolean isMessagesEnabled() {
		return isMessagesEnabled;
	}

	public boolean canAddParticipant() {
		return canAddParticipant;
	}

	public boolean canSetMeetingPoint() {
		return canSetMeetingPoint;
	}

	public boolean isGroupsEnabled() {
		return isGroupsEnabled;
	}
	
	public boolean isShowingAgentPhone() {
		return isShowingAgentPhone;
	}
	
	public boolean isSharingLocation() {
		return isSharingLocation;
	}

	/**
	 * Never returns null: a missing id becomes an empty string, which is stored.
	 */
	public String getServiceId() {
		if (serviceId == null) {
			serviceId = "";
		}
		return serviceId;
	}
	
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	/**
	 * For example, a customization parsed with no companyId counts as default even though its
	 * isDefault field is false.
	 */
	public boolean isDefault() {
		return isDefault || TextUtils.isEmpty(companyId);
	}

	/**
	 * The result has every feature flag true and all string fields null.
	 */
	public static AppCustomization generateDefault() {
		AppCustomization result = new AppCustomization();
		result.isDefault = true;
		return result;
	}
	
}
