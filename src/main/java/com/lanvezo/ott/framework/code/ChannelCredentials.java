/*
 * Reads the channel id and key from AuthConfig and turns each into plain form with
 * XorStringDecoder: pass-through, decode, then trim.
 */
package com.lanvezo.ott.framework.code;

import com.lanvezo.ott.framework.config.AuthConfig;

public class ChannelCredentials {

    public static String readChannelId() {
        String channelId = AuthConfig.getInstance().getChannelId();
        // passThrough returns its argument unchanged, so decodeString gets the configured value as
        // is, and that value needs at least 14 characters or substring throws.
        channelId = XorStringDecoder.passThrough(channelId);
        String result = XorStringDecoder.decodeString(channelId);
        return result.trim();

    }

    public static String readChannelKey() {
        String channelKey = AuthConfig.getInstance().getChannelKey();
        channelKey = XorStringDecoder.passThrough(channelKey);
        String result = XorStringDecoder.decodeString(channelKey);
        return result.trim();
    }
}
