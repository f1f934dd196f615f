/*
 * Null-tolerant string helpers: hex output for a byte range, number parsing with a fallback value,
 * blank checks, and boolean parsing built on the int parser. The parsers never throw. Bad, blank,
 * null or out-of-range input is logged and the supplied default is returned. stringToBoolean calls
 * stringToInt, and the stringTo* parsers use isNotNull to skip blank input.
 */
package com.lanvezo.ott.framework.utils;

public class StringUtils {

    /**
     * Writes the bytes from offset up to offset+length, cut off at the array end, as lowercase
     * two-digit hex. For example, {0x0A, (byte)0xFF, 0x01} with offset 1 and length 5 gives
     * "ff01". A null or empty array gives "".
     */
    public static String byteArrayToHexString(byte[] array, int offset, int length) {
        if(array == null) {
            return "";
        }

        if(array.length <= 0) {
            return "";
        }

        String result = "";

        for(int i=offset; i<array.length; i++) {
            if(i < offset + length) {
                // %02x prints a negative Byte in its unsigned form, so -1 becomes "ff".
                result += String.format("%02x", array[i]);
            }
        }

        return result;
    }



    /**
     * Parses the trimmed text as decimal. Null, "4x" or a value beyond int range logs the
     * exception and returns defValue, while " 42 " gives 42.
     */
    public static int getIntFromString(String src, int defValue) {
        int value = defValue;
        try {
            value = Integer.parseInt(src.trim(), 10);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return value;
    }

    /**
     * Parses the trimmed text as base 16, so "ff" gives 255. A "0x" prefix is not accepted and
     * yields defValue.
     */
    public static long getLongFromHex(String src, long defValue) {
        long value = defValue;
        try {
            value = Long.parseLong(src.trim(), 16);
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return value;
    }

    public static String intToString(Integer src) {
        return (src == null) ? "" : src.toString();
    }

    public static boolean isNotNull(String src) {
        if (src != null && !"".equals(src.trim())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNull(String src) {
        if (src == null || "".equals(src.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将字符串转换为 布尔 类型
     * @return 默认返回 false.
     */
    public static boolean stringToBoolean(String src) {
        return stringToBoolean(src, false);
    }

    /**
     * 将字符串转换为 int 型
     * @return 默认返回 0
     */
    public static int stringToInt(String src) {
        return stringToInt(src, 0);
    }

    /**
     * 将字符串转换为 long 型
     * @return 默认返回 0
     */
    public static long stringToLong(String src) {
        return stringToLong(src, 0);
    }

    /**
     * 将字符串转换为 布尔 类型
     *  	src 转换为 int 后大于 0 返回 true, 否则返回 defValue。
     */
    public static boolean stringToBoolean(String src, boolean defValue) {
        // Only a value above 0 sets true. "2" gives true, but "0", "-3" or "abc" (which parses to
        // 0) leave defValue, so a defValue of true never becomes false.
        boolean value = defValue;
        try {
			int tmpValue = stringToInt(src);
			if(tmpValue > 0) {
				value = true;
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将字符串转换为 int 型
     *  	src 不为 null, 且 不等于空字符串	返回 转换后的值, 否则返回defValue。
     */
    public static int stringToInt(String src, int defValue) {
        int value = defValue;
        try {
            if(isNotNull(src) ) {
				// A number out of range, such as "3000000000", throws NumberFormatException and
				// falls back to defValue.
				value = Integer.parseInt(src.trim());
			} else {
				LogUtils.debug("stringToInt: src is empty");
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 将字符串转换为 long 型
     *  	src 不为 null, 且 不等于空字符串	返回 转换后的值, 否则返回defValue。
     */
    public static long stringToLong(String src, long defValue) {
        long value = defValue;
        try {
            if(isNotNull(src) ) {
            	value = Long.parseLong(src.trim());
            } else {
				LogUtils.debug("stringToLong: src is empty");
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String safeString(String src) {
        return (src == null) ? "" : src;
    }
}
