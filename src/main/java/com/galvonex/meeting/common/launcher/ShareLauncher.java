/*
 * Process-wide registry singleton: each register method replaces the stored service and returns
 * this so registrations chain, and each getter returns whatever was last registered, or null
 * before any registration. The share package's ShareLauncher reads the host services from here,
 * and handleUri routes links to the registered URI handler.
 */
package com.galvonex.meeting.common.launcher;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvonex.meeting.common.launcher.api.IMeetingListProvider;
import com.galvonex.meeting.common.launcher.api.IMeetingUriHandler;
import com.galvonex.meeting.common.share.IMeetingDelegate;
import com.galvonex.meeting.common.share.IShareProvider;
import com.galvonex.meeting.common.share.PersonQuery;
import com.galvonex.meeting.common.signalling.AbsSignallingHandler;

/**
 * The registry: the meeting module registers its list provider, signalling handler and URI
 * handler; the host hands in its person directory, share provider and delegate.
 */
public class ShareLauncher {

    /**
     * Created eagerly; every caller shares this one instance and its fields.
     */
    private static final ShareLauncher INSTANCE = new ShareLauncher();

    /**
     * Read by MeetingCommonHelper.refresh, which does nothing while this is null.
     */
    private IMeetingListProvider listProvider;
    private AbsSignallingHandler signallingHandler;
    private IMeetingUriHandler uriHandler;
    /**
     * AbsSignallingHandler resolves a caller's PersonDetail through this provider when a call
     * command arrives.
     */
    private PersonQuery personProvider;
    private IShareProvider shareProvider;
    private IMeetingDelegate delegate;

    public static ShareLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * Registering again replaces the previous provider; there is no unregister, but null may be
     * passed.
     */
    public ShareLauncher registerListProvider(IMeetingListProvider provider) {
        listProvider = provider;
        return this;
    }

    public ShareLauncher registerSignallingHandler(AbsSignallingHandler handler) {
        signallingHandler = handler;
        return this;
    }

    public ShareLauncher registerUriHandler(IMeetingUriHandler handler) {
        uriHandler = handler;
        return this;
    }

    public ShareLauncher registerPersonProvider(PersonQuery provider) {
        personProvider = provider;
        return this;
    }

    public ShareLauncher registerShareProvider(IShareProvider provider) {
        shareProvider = provider;
        return this;
    }

    public ShareLauncher registerDelegate(IMeetingDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public IMeetingListProvider getListProvider() {
        return listProvider;
    }

    public AbsSignallingHandler getSignallingHandler() {
        return signallingHandler;
    }

    public IMeetingUriHandler getUriHandler() {
        return uriHandler;
    }

    public PersonQuery getPersonProvider() {
        return personProvider;
    }

    public IShareProvider getShareProvider() {
        return shareProvider;
    }

    public IMeetingDelegate getDelegate() {
        return delegate;
    }

    /**
     * Hands a link to the URI handler when it supports the link's method (its host, e.g.
     * meeting://callMeeting?id=...). Returns whether it was handled.
     */
    public boolean handleUri(FragmentActivity activity, Uri uri) {
        // For a uri with no host, e.g. /meeting/callMeeting, the last path segment callMeeting is
        // used as the method instead.
        String method = uri.getHost();
        if (TextUtils.isEmpty(method)) {
            method = uri.getLastPathSegment();
        }
        // With no handler registered, or a method it does not support, false is returned and the
        // uri is left untouched.
        if (uriHandler != null && uriHandler.isSupported(method)) {
            uriHandler.handleUri(activity, uri);
            return true;
        }
        return false;
    }
}
