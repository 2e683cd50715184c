/*
 * Response wrapper whose JSON payload array maps to invitations; getInvitations never returns
 * null, because it creates and stores an empty list.
 */
package com.galrafen.u.models.session;

import com.google.gson.annotations.SerializedName;
import com.galrafen.u.models.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class Invitations extends BaseResponse {
	
	@SerializedName("payload")
	private List<Invitation> invitations;
	
	public Invitations() {	}
	
	public List<Invitation> getInvitations()  {
		if (invitations == null) {
			invitations = new ArrayList<Invitation>();
		}
		return invitations;
	}

}
