/*
 * Parses invitations JSON with a plain Gson. For a successful response, it pushes the inviter and
 * participant details of each invitation into ContactsDBHelper, then returns the parsed object.
 */
package com.galrafen.u.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galrafen.u.db.contacts.ContactsDBHelper;
import com.galrafen.u.models.session.Invitation;
import com.galrafen.u.models.session.Invitations;
import com.galrafen.u.models.session.Participant;

public class InvitationsParser extends BaseParser {

	/**
	 * classOfT stays null because the parse below names Invitations.class directly.
	 */
	public InvitationsParser() {
		super(null);
	}
	
	@Override
	public Invitations parse(String json) throws JsonSyntaxException {
		Invitations invitations = new Gson().fromJson(json, Invitations.class);
		if (invitations.isSuccess()) {
			ContactsDBHelper dbHelper = new ContactsDBHelper();
			for (Invitation invitation : invitations.getInvitations()) {
				
				/** update inviter details **/
				Participant inviter = invitation.getInviter();
				// An invitation without an inviter is skipped whole, so its participants are not
				// updated either.
				if (inviter != null) {
					dbHelper.updateParticipantDetails(inviter);
					dbHelper.updateParticipantsDetails(invitation.getParticipants());
				}
			}
		}

		return invitations;
	}
}
