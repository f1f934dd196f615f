/*
 * Converts strings to and from Base64 text, encoding their UTF-8 bytes with the NO_WRAP flag so
 * the output carries no line breaks.
 */
package com.lanvezo.ott.sdk.access.inside.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 编码工具类
 */
public class EncodeUtils {

    public static String encodeToString(final String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeToString(final String str) {
        return new String(Base64.decode(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

}
