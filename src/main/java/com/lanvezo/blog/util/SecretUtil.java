package com.lanvezo.blog.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the upload payload sent as parameter "tv". The transform is plain Base64url
 * (RFC 4648 section 5: '-' and '_' instead of '+' and '/', no padding, no line breaks) of the
 * UTF-8 JSON text, so it can travel unescaped in a query string; the collector decodes it the
 * same way. It keeps the text out of plain sight but is no encryption.
 */
public class SecretUtil {

    public static String encrypt(String json) {
        if (json == null) {
            return "";
        }
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
