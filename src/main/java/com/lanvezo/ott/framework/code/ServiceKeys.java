/*
 * Holds two embedded encoded service keys and decodes each on request the same way
 * ChannelCredentials does: pass-through, decodeString, trim. Each call decodes again, and nothing
 * is cached.
 */
package com.lanvezo.ott.framework.code;

public class ServiceKeys {

    public static String readKeyOne() {
        String s = "0DG715;F172437@135372DG63@3D@0::A:15@AA;bB8juk5NZZBGyl";
        s = XorStringDecoder.passThrough(s);
        String result = XorStringDecoder.decodeString(s);
        return result.trim();
    }

    public static String readKeyTwo() {
        String s = "453G01C40D4G@@5A022;205:FDGFF:4;3F;20C10bB8juk5NZZBGyl";
        s = XorStringDecoder.passThrough(s);
        String result = XorStringDecoder.decodeString(s);
        return result.trim();
    }

}
