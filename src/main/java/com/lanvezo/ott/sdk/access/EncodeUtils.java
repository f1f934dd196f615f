/*
 * Converts strings to and from Base64 without line wrapping, encoding the text as UTF-8.
 */
package com.lanvezo.ott.sdk.access;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncodeUtils {

    /**
     * The argument holds Base64 text; the decoded bytes are turned into a String using the
     * platform default charset.
     */
    public static String decodeToString(String plainText) {
        return new String(
                Base64.decode(
                        plainText.getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP));
    }

    public static String encodeToString(String encodeString) {
        return Base64.encodeToString(
                encodeString.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP
        );
    }
}
