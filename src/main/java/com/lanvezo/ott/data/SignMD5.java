/*
 * Builds a key by joining the pp pieces, XORing every byte with 0x02 and dropping the last 32
 * characters.
 */
package com.lanvezo.ott.data;

public class SignMD5 {
    public static final String[] pp = {"775d3", "f:1:330f", "g6da16;`:7", "7:5:3dg357", "75d3f:1:33", "0fg6da16;`", ":77:5:3dg3", "5"};

    public static String a2s(String[] parts) {
        String keyStr = "";
        for (String key : parts) {
            keyStr += key;
        }
        return keyStr;
    }

    public static String xorDecode(byte[] buf) {
        byte[] result = new byte[buf.length];
        for (int i = 0; i < buf.length; i++) {
            result[i] = (byte) (buf[i] ^ 0x02);
        }
        return new String(result);
    }

    public static String decodeTrimmed(String s) {
        byte[] keyBytes = s.getBytes();
        // The pp pieces total 64 characters, so 32 remain; input shorter than 32 characters makes
        // substring throw.
        return xorDecode(keyBytes).substring(0, s.length() - 32);
    }

    public static String getSignKey() {
        return decodeTrimmed(a2s(pp));
    }
}
