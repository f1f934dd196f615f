/*
 * Turns a string into the lowercase hexadecimal MD5 digest of its UTF-8 bytes, or an empty string
 * if the algorithm or encoding is unavailable.
 */
package com.lanvezo.blog.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    /**
     * get MD5
     * @param info String
     * @return MD5
     */
     public static String getMD5(String info) {
        try{
            StringBuffer buffer = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();
            for (int i = 0; i < encryption.length; i++) {
                // Bytes below 0x10 give one hex digit, so a zero is prefixed to keep every byte at
                // two characters and the result at 32, e.g. 0x0a becomes "0a".
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    buffer.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            return buffer.toString();
        }catch (NoSuchAlgorithmException | UnsupportedEncodingException ex){
            return "";
        }
    }
}
