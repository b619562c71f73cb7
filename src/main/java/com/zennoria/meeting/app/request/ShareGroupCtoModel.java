/*
 * Holds five read-only strings for the invite card from the shareGroup reply. The icon and
 * cloudHubUrl fields hold text only and are not loaded or checked here.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

/**
 * Reply of shareGroup: the link card that invites to the meeting.
 */
public class ShareGroupCtoModel implements IProguardKeeper {

    private String title;
    private String appName;
    private String content;
    private String cloudHubUrl;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public String getContent() {
        return content;
    }

    public String getCloudHubUrl() {
        return cloudHubUrl;
    }

    public String getIcon() {
        return icon;
    }
}
