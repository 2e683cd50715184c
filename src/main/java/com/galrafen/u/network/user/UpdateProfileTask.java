/*
 * Sends a POST to api/user/update built from URL-encoded fields plus an optional file attachment,
 * and parses the reply as UpdateUserResponse.
 */
package com.galrafen.u.network.user;

import android.text.TextUtils;

import com.galrafen.u.models.user.UpdateUserResponse;
import com.galrafen.u.network.NetworkTask;
import com.galrafen.u.network.ParamNames;
import com.galrafen.u.utils.Prefs;

import java.io.File;

public class UpdateProfileTask extends NetworkTask {

	public UpdateProfileTask(String name, File imageFile) {
		super();

		// Name and image are each optional: a null or empty name is left out, as is a null file,
		// so either may be sent without the other.
		if (!TextUtils.isEmpty(name)) {
			addUrlEncodedParam(ParamNames.NAME, name);
		}

		if (imageFile != null) {
			addFileEntity(ParamNames.ATTACHMENT, imageFile);
		}

		// The device id from Prefs is added in every case.
		addUrlEncodedParam(ParamNames.DEVICE_ID, new Prefs().getDeviceId());
		setParsingClassType(UpdateUserResponse.class);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.POST;
	}

	@Override
	protected String getRelativeUrl() {
		return "api/user/update";
	}
}
