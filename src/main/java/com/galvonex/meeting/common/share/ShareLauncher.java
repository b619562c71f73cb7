/*
 * Facade over the launcher package's registry: it stores nothing itself, and each getter forwards
 * to the launcher ShareLauncher, returning null until the host has registered that service.
 */
package com.galvonex.meeting.common.share;

/**
 * The host services of {@link com.galvonex.meeting.common.launcher.ShareLauncher}, the one
 * registry, under this package's name.
 */
public class ShareLauncher {

    private static final ShareLauncher INSTANCE = new ShareLauncher();

    public static ShareLauncher getInstance() {
        return INSTANCE;
    }

    public IMeetingDelegate getDelegate() {
        return com.galvonex.meeting.common.launcher.ShareLauncher.getInstance().getDelegate();
    }

    /**
     * The same object as getPersonProvider on the launcher registry, under another name.
     */
    public PersonQuery getPersonQuery() {
        return com.galvonex.meeting.common.launcher.ShareLauncher.getInstance().getPersonProvider();
    }

    public IShareProvider getShareProvider() {
        return com.galvonex.meeting.common.launcher.ShareLauncher.getInstance().getShareProvider();
    }
}
