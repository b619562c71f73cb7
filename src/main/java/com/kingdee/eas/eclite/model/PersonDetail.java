/*
 * A serializable profile with public mutable fields and a fixed serialVersionUID, so serialized
 * forms do not depend on a computed id.
 */
package com.kingdee.eas.eclite.model;

import java.io.Serializable;

/**
 * A person's profile as the host's person directory gives it.
 */
public class PersonDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The person's user id (the id the meeting server knows). */
    public String wbUserId;
    public String name;
    public String photoUrl;

    public PersonDetail() {
    }

    public PersonDetail(String wbUserId, String name, String photoUrl) {
        this.wbUserId = wbUserId;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    @Override
    public String toString() {
        // photoUrl is left out of the text.
        return "PersonDetail{wbUserId='" + wbUserId + "', name='" + name + "'}";
    }
}
