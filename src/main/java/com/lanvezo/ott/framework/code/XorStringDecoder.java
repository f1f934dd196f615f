/*
 * Reverses a simple encoding in which every byte is XORed with 2 and a fixed 14-character tail is
 * appended; passThrough returns its argument untouched.
 */
package com.lanvezo.ott.framework.code;

public class XorStringDecoder {
    public static String xorToString(byte[] bytes) {
        byte[] tuple = new byte[bytes.length];
        for (int i = 0; i < tuple.length; i++) {
            // XOR with 2 flips one bit, so applying it twice restores the byte; the String is then
            // built with the platform default charset.
            tuple[i] = (byte) (bytes[i] ^ 2);
        }
        return new String(tuple);
    }

    /**
     * XORs every byte with 2 and drops the trailing 14 characters.
     */
    public static String decodeString(String key) {
        // Byte count and char count agree only for single-byte text, and a key shorter than 14
        // chars makes substring throw. Example: a 20-char ASCII key yields its first 6 decoded
        // chars.
        return xorToString(key.getBytes()).substring(0, key.length() - 14);
    }

    public static String passThrough(String key) {
        return key;
    }

}
