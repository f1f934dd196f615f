/*
 * Holds four process-wide build values (app flavor, company flavor, channel id and channel key),
 * set by init and read back through getters that pass each through StringUtils.safeString. The
 * nested holder class creates the single instance on the first getInstance call, so class
 * initialization gives lazy and thread-safe creation.
 */
package com.lanvezo.ott.framework;

import com.lanvezo.ott.framework.utils.StringUtils;

public class FrameWorkInit {
    private static class FrameWorkInitHolder {
        static final FrameWorkInit INSTANCE = new FrameWorkInit();
    }

    public static FrameWorkInit getInstance() {
        return FrameWorkInitHolder.INSTANCE;
    }

    public String flavor_app;
    public String flavor_company;
    public String channelId;
    public String channelKey;

    /**
     * Synchronized so the four fields are written under one lock; the getters are not
     * synchronized, and the public fields can also be read or overwritten directly.
     */
    public synchronized void init(String flavor_app, String flavor_company, String channelId, String channelKey) {
        this.flavor_app = flavor_app;
        this.flavor_company = flavor_company;
        this.channelId = channelId;
        this.channelKey = channelKey;
    }

    public String getFlavor_app() {
        return StringUtils.safeString(flavor_app);
    }

    public String getFlavor_company() {
        return StringUtils.safeString(flavor_company);
    }


    public String getChannelId() {
        return StringUtils.safeString(channelId);
    }

    public String getChannelKey() {
        return StringUtils.safeString(channelKey);
    }

}
