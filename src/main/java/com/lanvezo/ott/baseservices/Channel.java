/*
 * Supplies two fixed string constants that MainApplication passes to FrameWorkInit at startup.
 */
package com.lanvezo.ott.baseservices;

public class Channel {

    public static String getCK() {
        return "gd30ff;;d7d73a16115a;70`031f2115bB8juk5NZZBGyl";
    }

    public static String getCI() {
        return "`:`5ag26/51;5/3c02/7:ac/;0237g6gf0d4bB8juk5NZZBGyl";
    }


}
