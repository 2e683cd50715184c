/*
 * Response wrapper whose JSON payload object is parsed into an AppCustomization; getCustomization
 * returns null if the payload is absent.
 */
package com.galrafen.u.models.service;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

public class AppCustomizationResponse extends BaseResponse {
	
	@SerializedName("payload")
	private AppCustomization customization;

	public AppCustomizationResponse() {}
	
	public AppCustomization getCustomization() {
		return customization;
	}
}
