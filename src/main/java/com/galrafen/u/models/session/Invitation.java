/*
 * An invitation to a session, with its inviter, acceptance time, meeting point and participants;
 * its identity depends only on the session id.
 */
package com.galrafen.u.models.session;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Invitation {
	
	private String sessionId;

	@SerializedName("invitedBy")
	private Participant inviter;
	
	private long timeToAccept;
	private MeetingPoint meetingPoint;
	
	@SerializedName("listOfParticipants")
	private List<Participant> participants;
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getTimeToAccept() {
		return timeToAccept;
	}

	public void setTimeToAccept(long timeToAccept) {
		this.timeToAccept = timeToAccept;
	}

	public MeetingPoint getMeetingPoint() {
		return meetingPoint;
	}

	public void setMeetingPoint(MeetingPoint meetingPoint) {
		this.meetingPoint = meetingPoint;
	}

	public Participant getInviter() {
		return inviter;
	}

	public void setInviter(Participant inviter) {
		this.inviter = inviter;
	}

	/**
	 * Never null: a missing list is replaced by an empty one, which is stored so that later adds
	 * persist.
	 */
	public List<Participant> getParticipants() {
		if (participants == null) {
			participants = new ArrayList<Participant>();
		}
		return participants;
	}
	
	public void setParticipants(List<Participant> participants) {
		this.participants = participants;
	}
	
	/**
	 * Two invitations are equal when their session ids match, regardless of inviter or
	 * participants, which keeps equals consistent with hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Invitation) {
			Invitation other = (Invitation) o;
			result = other.getSessionId().equals(sessionId);
		}
		return result;
	}

	/**
	 * A null session id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return sessionId != null ? sessionId.hashCode() : 0;
	}

}
