/*
 * Gson reads statuses sent as the strings "0" to "4" into these constants in declared order.
 */
package com.galrafen.u.models.session;

import com.google.gson.annotations.SerializedName;

public enum ParticipantStatus {
	
	@SerializedName("0")
	UNKNOWN,
	
	@SerializedName("1")
	ONLINE, 
	
	@SerializedName("2")
	ACTIVE,
	
	@SerializedName("3")
	WAITING,
	
	@SerializedName("4")
	LATE_INVITED

}
