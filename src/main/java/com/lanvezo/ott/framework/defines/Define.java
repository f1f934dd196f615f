/*
 * Holds the mode codes as strings, the parameter and file separators, and a set of mutable static
 * fields shared process-wide.
 */
package com.lanvezo.ott.framework.defines;

/**
 * 常量声明
 *
 */
public class Define {
    /**
     * 电视模式
     */
    public static final String OTT_MODE_INSIDE_LITE = "10";
    /**
     * 完全定制
     */
    public static final String OTT_MODE_FULL_SW = "1";
    /**
     * 系统集成
     */
    public static final String OTT_MODE_FULL_SYS = "0";


    /**
     * These static fields are not final and start as null, so any reader must handle null until
     * some caller assigns them.
     */
    public static String KEY_ORDER_TITLE;
    public static String KEY_ORDER_BENEFIT;
    public static String KEY_ORDER_IMG;
    public static String KEY_ORDER_CID;
    public static String KEY_ORDER_VID;
    public static String KEY_TIM_USER_ID;
    public static boolean FLAG_TIM_INIT = false;
    /**
     * 参数分隔符
     */
    public static final String PARAM_SEPARATOR = "&";

    /**
     * 文件分隔符
     */
    public static final String FILE_SEPARATOR = "/";
}
