/*
 * Filters player log calls by level, formats them and hands them to LogPrinter. Each level method
 * first checks isActive, which compares the Android log level against the configured Priority; msg
 * then formats the arguments, substitutes TAG_ROOT for an empty tag and prints. The static fields
 * showLog, showDebugInfo and mPriority are process-wide state that setLogSwitch sets together.
 * println is a separate path that writes straight to android.util.Log in pieces of at most
 * MAX_LENGTH_OF_SINGLE_MESSAGE characters.
 */
package com.lanvezo.ott.play.house.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.framework.utils.LogPrinter;

public class PlayerLogUtils {
    public static final String TAG_ROOT = "BesTVPlayer";
    /**
     * Piece size for println; a message of exactly 3500 characters is still printed whole.
     */
    public static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;
    /**
     * Null means no threshold was set, which getPriority reads as VERBOSE, so every level passes
     * isActive.
     */
    public static Priority mPriority = null;
    /**
     * Lets debug calls through even when the threshold is INFO or higher.
     */
    public static boolean showDebugInfo = true; //控制是否显示调试信息
    /**
     * When false, msg drops INFO, WARN and ERROR output but still prints DEBUG and VERBOSE.
     */
    public static boolean showLog = true; //控制是否显示信息及以上级别的Log

    /**
     * 显示调试信息（默认显示），显示Log
     * @param debugMode
     */
    public static void setLogSwitch(boolean showLog,boolean debugMode) {
        PlayerLogUtils.showDebugInfo = debugMode;
        PlayerLogUtils.showLog = showLog;
        // Outside debug mode the threshold is INFO and showDebugInfo is false, so both verbose and
        // debug calls are dropped.
        if(debugMode){
            //调试模式
            PlayerLogUtils.setPriority(Priority.DEBUG);
        }else{
            //线上模式.仅支持信息以上级别的Log显示
            PlayerLogUtils.setPriority(Priority.INFO);
        }


    }

    public static Priority getPriority() {
        if (mPriority == null) {
            return Priority.VERBOSE;
        }
        else {
            return mPriority;
        }
    }

    public static void setPriority(Priority priority) {
        mPriority = priority;
    }

    public static boolean isActive(int log_int) {
        // Android levels rise with severity (VERBOSE 2 up to ERROR 6), so at threshold INFO (4) a
        // WARN (5) call passes and a DEBUG (3) call fails.
        return (log_int >= getPriority().mAndroidPriority);
    }

    public static boolean isDebugEnabled() {
        return isActive(Log.DEBUG) || showDebugInfo;
    }

    public static void debug(String tag, String format, Object... args) {
        // showDebugInfo overrides the threshold here, so debug output can appear even at INFO
        // priority.
        if (isActive(Log.DEBUG) || showDebugInfo) {
            msg(Log.DEBUG, tag, format, args);
        }
    }

    public static void debug(String format, Object... args) {
        if (isActive(Log.DEBUG) || showDebugInfo) {
            msg(Log.DEBUG, null, format, args);
        }
    }

    public static void showLog(String tag, String format, Object... args) {
        info(tag, format, args);
    }


    public static void showLog(String format, Object... args) {
        info(format, args);
    }
    public static void error(String tag, String format, Object... args) {
        if (isActive(Log.ERROR)) {
            msg(Log.ERROR, tag, format, args);
        }
    }

    public static void error(String format, Object... args) {
        if (isActive(Log.ERROR)) {
            msg(Log.ERROR, null, format, args);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (isActive(Log.INFO)) {
            msg(Log.INFO, tag, format, args);
        }
    }

    public static void info(String format, Object... args) {
        if (isActive(Log.INFO)) {
            msg(Log.INFO, null, format, args);
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        if (isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, tag, format, args);
        }
    }

    public static void verbose(String format, Object... args) {
        if (isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, null, format, args);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (isActive(Log.WARN)) {
            msg(Log.WARN, tag, format, args);
        }
    }

    public static void warn(String format, Object... args) {
        if (isActive(Log.WARN)) {
            msg(Log.WARN, null, format, args);
        }
    }

    public static String formatArgs(String format, final Object... args) {

        // With no format string the args are joined with ", ", e.g. (1, "a") becomes "1, a".
        if (null == format) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, n = args.length; i < n; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(args[i]);
            }
            return sb.toString();
        }
        else {
            return String.format(format, args);
        }
    }

    public static void msg(int log_int, String tag, String format,
                              final Object... args) {

        //关闭Log时，不显示信息及以上级别的Log
        if(log_int >= Log.INFO && !showLog){
            return ;
        }
        String msg = null;
        // Without args the format is printed verbatim, so a "%" in it is never parsed as a
        // specifier.
        if (args != null && args.length != 0) {
            msg = formatArgs(format, args);
        }
        else {
            msg = format;
        }

        // A null or empty tag falls back to TAG_ROOT.
        LogPrinter.println(log_int, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msg);
    }

    public static void printChunk(int log_int, String tag, String msg) {
        Log.println(log_int, tag, msg);
    }

    public static void println(int log_int, String tag, String msg) {
        int l = msg.length();
        if (l <= MAX_LENGTH_OF_SINGLE_MESSAGE) {
            printChunk(log_int, tag, msg);
        }
        else {
            // 按最大长度分段输出
            int start = 0;
            int end = MAX_LENGTH_OF_SINGLE_MESSAGE;
            // For an 8000-character message this prints [0,3500), [3500,7000) and [7000,8000); end
            // is clamped to the length so the last piece is shorter.
            while (start < l) {
                printChunk(log_int, tag, msg.substring(start, end));
                start = end;
                end = Math.min(end + MAX_LENGTH_OF_SINGLE_MESSAGE, l);
            }
        }
    }

    public enum Priority {

        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN),
        ERROR(Log.ERROR);
        /**
         * Android log constant for this level, compared against the call's level in isActive.
         */
        public int mAndroidPriority;

        Priority(int logInt) {
            this.mAndroidPriority = logInt;
        }
    }
}
