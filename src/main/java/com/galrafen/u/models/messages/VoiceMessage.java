/*
 * A Message holding voice text, built either from deserialized data or from a push message matched
 * against the current session's participants.
 */
package com.galrafen.u.models.messages;

import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.models.session.Participant;
import com.galrafen.u.models.session.SessionStatus;
import com.galrafen.u.notifications.PushMessage;
import com.galrafen.u.utils.AppStatus;

import java.util.List;

public class VoiceMessage extends Message {
	
	private String message;
	private String vmsg[]; 
	
	/**
	 * Uses vmsg only when it has exactly one element, and caches that value in message; otherwise
	 * the result stays null.
	 */
	@Override
	public String getMessage() {
		if (message == null && vmsg != null && vmsg.length == 1) {
			message = vmsg[0];
		}
		return message;
	}
	
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	
	public VoiceMessage() {
	}
	
	/**
	 * Returns null when there is no session status or no participant has the sender's device id;
	 * the first match supplies the name and picture.
	 */
	public static VoiceMessage fromPushMessage(PushMessage message) {
		VoiceMessage result = null;
		SessionStatus sessionStatus = AppStatus.getSessionStatus();
		if (sessionStatus != null) {
			List<Participant> participants = sessionStatus.getParticipants();
			for (Participant participant : participants) {
				if (message.fromDeviceId.equals(participant.getDeviceId())) {
					result = new VoiceMessage();
					result.setMessage(message.vmsg);
					result.setSenderDeviceId(message.fromDeviceId);
					result.setSenderName(participant.getName());
					result.setSenderPicUri(participant.getPictureUrl());
					new ContactsDBHelper().updateMessageDetails(result);
					break;
				}
			}
		}
		return result;
	}

    
}
