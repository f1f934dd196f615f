/*
 * Two unrelated helpers: getHmacMd5Str signs a string with HMAC-MD5 and returns lowercase hex, and
 * getVersionName reads this app's versionName from PackageManager and logs it through
 * LogUtils.debug.
 */
package com.lanvezo.ott.sdk.access;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvezo.ott.framework.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class InitUtils {
    public static final String TAG = "BesTV";

    /**
     * The key is taken as UTF-8 bytes and the message as US-ASCII, so non-ASCII characters are
     * replaced before signing. Each digest byte becomes two hex digits, for example 0x0A gives
     * "0a", making 32 characters. A caught InvalidKeyException or NoSuchAlgorithmException makes
     * the method return null.
     */
    public static String getHmacMd5Str(String str, String aesKey) {
        Mac hmacMD5 = null;
        String strHmacMD5 = null;

        SecretKey secretKey;
        try {
            secretKey = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "HmacMD5");
            hmacMD5 = Mac.getInstance("HmacMD5");
            hmacMD5.init(secretKey);
            byte[] output = hmacMD5.doFinal(str.getBytes(StandardCharsets.US_ASCII));

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < output.length; i++) {
                String shaStr = Integer.toHexString(output[i] & 0xFF);
                if (shaStr.length() == 1)
                    sb.append('0');
                sb.append(shaStr);
            }
            strHmacMD5 = sb.toString();
        } catch (InvalidKeyException | NoSuchAlgorithmException ex) {
        }

        return strHmacMD5;
    }

    /**
     * A null context, or a package that cannot be found, gives the empty string; a null
     * versionName is returned as null.
     */
    public static String getVersionName(Context context) {
        String version = "";

        if (null == context) {
            return version;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "Version: " + version);
        return version;
    }
}
