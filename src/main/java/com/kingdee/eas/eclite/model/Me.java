/*
 * Keeps the signed-in user in a volatile static so every thread reads the latest set; set swaps
 * null for an empty Me, so get never returns null.
 */
package com.kingdee.eas.eclite.model;

import android.text.TextUtils;

/**
 * The signed-in user. The host signs a user in with {@link #set(Me)}.
 */
public class Me {

    private static volatile Me current = new Me(null, null, null);

    private final PersonDetail person;

    public Me(String userId, String name, String photoUrl) {
        this.person = new PersonDetail(userId, name, photoUrl);
    }

    public static Me get() {
        return current;
    }

    public static void set(Me me) {
        current = me != null ? me : new Me(null, null, null);
    }

    public PersonDetail getMe() {
        return person;
    }

    public String getUserId() {
        return person.wbUserId;
    }

    public String getName() {
        return person.name;
    }

    /**
     * Null or empty ids give false, and while signed out the stored id is null, so nothing
     * matches.
     */
    public boolean isCurrentMe(String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(person.wbUserId);
    }
}
