/*
 * Loads java Properties from a file path or a stream, writes them back to a path, and reads
 * string, int and boolean values that fall back to a default. Load failures are logged rather than
 * thrown: the path overload returns null when the file cannot be opened, and the stream overload
 * returns a Properties that may be empty. Each getter accepts a null Properties and then returns
 * the default.
 */
package com.lanvezo.ott.framework.utils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 配置帮助类
 *
 */
public class ConfigUtils {
    public final static String TAG = "ConfigUtils";

    public static Properties getConfigProp(String configFile) {
        Properties prop = null;
        FileInputStream ins = null;

        try {
            // If opening the file throws, prop stays null and null is returned; a failure inside
            // the stream overload gives an empty Properties instead.
            ins = new FileInputStream(configFile);
            prop = getConfigProp(ins);
        } catch (Throwable e) {
            LogUtils.error(TAG, "fail to load config, because of " + e.toString());
        } finally {
            // The stream is closed whether or not loading succeeded, and ins is still null here if
            // opening failed.
            FileUtils.close(ins);
        }

        return prop;
    }

    public static Properties getConfigProp(FileInputStream ins) {
        Properties prop = new Properties();
        try {
            prop.load(ins);
        } catch (Throwable e) {
            LogUtils.error(TAG, "fail to load config, because of " + e.toString());
        }

        return prop;
    }

    public static void store(Properties prop, String configFile) {
        BufferedOutputStream bos = null;
        try {
            bos = FileUtils.getOutputStream(configFile);
            // Passing a null comment means only the date line that Properties.store always writes
            // comes before the entries.
            prop.store(bos, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(bos);
        }
    }

    public static String getString(Properties prop, String propName, String defValue) {
        LogUtils.info("BesTVInit","get prop name is "+propName);
        String result = defValue;
        if (prop != null) {
            // Properties.get is the Hashtable lookup, so any defaults table inside prop is not
            // consulted.
            Object obj = prop.get(propName);
            if (obj != null) {
                result = obj.toString();
            }
        }else{
            LogUtils.error("BesTVInit","prop is null.");
        }
        return result;
    }

    public static int getIntFromString(Properties prop, String propName, int defValue, int radix) {
        int result = defValue;
        if (prop != null) {
            Object obj = prop.get(propName);
            if (obj != null) {
                try {
                    // Surrounding spaces are trimmed and the radix picks the base, so "ff" with
                    // radix 16 gives 255; if parsing fails, defValue is kept.
                    result = Integer.parseInt(obj.toString().trim(), radix);
                } catch (Exception e) {
                    LogUtils.error(TAG, "param is error :" + obj.toString());
                }
            }
        }
        return result;
    }

    public static boolean getBoolean(Properties prop, String propName, boolean defValue) {
        // The default maps true to 1 and false to 0. Any nonzero number reads as true, so "2" is
        // true and "0" is false. Text such as "true" fails to parse, so defValue is returned.
        return 0 != getIntFromString(prop, propName, defValue ? 1 : 0, 10);
    }
}
