/*
 * Serializable group model that adds a set of member contact ids, a member-names string and a
 * large image URI to ContactsBaseModel, exposed through plain getters and setters without checks.
 */
package com.galrafen.u.db.contacts;

import java.io.Serializable;
import java.util.Set;

public class ContactsGroup extends ContactsBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * setMembers stores the caller's set itself, so later changes to that set show here.
     */
    private Set<Long> members;
    private String membersNames;
    private String largeImageUri;

    public Set<Long> getMembers() {
        return members;
    }

    public void setMembers(Set<Long> members) {
        this.members = members;
    }

    public String getMembersNames() {
        return membersNames;
    }

    public void setMembersNames(String membersNames) {
        this.membersNames = membersNames;
    }

    public String getLargeImageUri() {
        return largeImageUri;
    }

    public void setLargeImageUri(String largeImageUri) {
        this.largeImageUri = largeImageUri;
    }
}
