/*
 * Process-wide cache of PersonDetail keyed by user id, shared by all instances through a static
 * synchronized map and filled from ShareLauncher's person provider. getPerson fills misses one at
 * a time, loadPersons fills a batch through the provider's callback, and getCachedPerson never
 * goes to the provider.
 */
package com.galvonex.meeting.common.config;

import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.galvonex.meeting.common.share.PersonQuery;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The meeting's person cache over the host's person directory; one cache for the process.
 */
public class MeetingSettings {

    private static final Map<String, PersonDetail> CACHE = Collections.synchronizedMap(new HashMap<String, PersonDetail>());

    /**
     * From the cache, else from the directory (may block).
     */
    public PersonDetail getPerson(String userId) {
        PersonDetail person = CACHE.get(userId);
        if (person == null) {
            person = ShareLauncher.getInstance().getPersonProvider().getPersonDetail(userId);
            // Null results are not cached, so an unknown id goes to the provider again on each
            // call.
            if (person != null) {
                CACHE.put(userId, person);
            }
        }
        return person;
    }

    public PersonDetail getPersonDetail(String userId) {
        return getPerson(userId);
    }

    /**
     * Null when not cached; the signed-in user is always known.
     */
    public PersonDetail getCachedPerson(String userId) {
        PersonDetail person = CACHE.get(userId);
        // Falls back to the signed-in user from Me when that user is not cached; the fallback is
        // not stored in the cache.
        return person == null && Me.get().isCurrentMe(userId) ? Me.get().getMe() : person;
    }

    /**
     * Loads the persons into the cache, then tells the callback.
     */
    public void loadPersons(List<String> userIds, final PersonQuery.Callback callback) {
        ShareLauncher.getInstance().getPersonProvider().query(userIds, new PersonQuery.Callback() {
            @Override
            public void onSuccess(List<PersonDetail> list) {
                for (PersonDetail person : list) {
                    // Each result is stored under its wbUserId, not under the requested id, so
                    // later lookups hit only where the two agree.
                    CACHE.put(person.wbUserId, person);
                }
                // Called after all results are cached, so the callback can read them through
                // getCachedPerson.
                callback.onSuccess(list);
            }
        });
    }
}
