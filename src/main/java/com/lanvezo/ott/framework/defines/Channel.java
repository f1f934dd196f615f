/*
 * Supplies fixed channel ID and key strings. Each getter's condition compares string literals
 * only, so its first return is always the one taken.
 */
package com.lanvezo.ott.framework.defines;

public class Channel {
    public static String getChannelID() {
        // The second clause is never reached, because the first comparison is true.
        if ("release".equalsIgnoreCase("release") || "staging".equalsIgnoreCase("release")) return "`:`5ag26/51;5/3c02/7:ac/;0237g6gf0d4bB8juk5NZZBGyl";
        return "f:;16gd`/::d4/;7gc/dag:/20c;435c:ga3bB8juk5NZZBGyl";
    }

    public static String getChannelKey() {
        if ("release".equalsIgnoreCase("release") || "staging".equalsIgnoreCase("release")) return "gd30ff;;d7d73a16115a;70`031f2115bB8juk5NZZBGyl";
        return "66:fd7fgc5;5`11:4af`1`3``ca:3:a7bB8juk5NZZBGyl";
    }
}
