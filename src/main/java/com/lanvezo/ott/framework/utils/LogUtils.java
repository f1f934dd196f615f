/*
 * Gates, formats and prints log messages through shared static state: mPriority sets the lowest
 * Android priority that passes isActive, showDebugInfo lets debug output through regardless of
 * that priority, and showLog, when false, makes msg drop INFO and higher. Each level method checks
 * its gate, then calls msg, which fills in the arguments with LogFormat.formatArgs, replaces an
 * empty tag with TAG_ROOT and hands the text to LogPrinter.println for chunked output.
 * setLogSwitch sets both flags and the priority together, so calling it after setPriority
 * overrides that priority.
 */
package com.lanvezo.ott.framework.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.sdk.access.LogFormat;

/**
 * Utility methods for android debug logs.
 */
public class LogUtils {

    public static final String TAG_ROOT = "BesTV_TV";

    /**
     * When true, debug and isDebugEnabled pass even if the current priority is above DEBUG.
     */
    public static boolean showDebugInfo = true; //if show debug
    /**
     * When false, msg and json print nothing at INFO or above; msg still prints VERBOSE and DEBUG
     * because it checks for levels below Log.INFO.
     */
    public static boolean showLog = true; //if show full log

    /**
     * Left null until setPriority is called; getPriority then treats it as VERBOSE, so every level
     * passes.
     */
    public static Priority mPriority;

    public static void debug(String msg, Object... args) {
        if (LogUtils.isActive(Log.DEBUG) || LogUtils.showDebugInfo) {
            msg(Log.DEBUG, null, msg, args);
        }
    }

    public static void error(String msg, Object... args) {
        if (LogUtils.isActive(Log.ERROR)) {
            msg(Log.ERROR, null, msg, args);
        }
    }

    public static Priority getPriority() {
        return mPriority == null ? Priority.VERBOSE : mPriority;
    }

    public static void info(String msg, Object... args) {
        if (LogUtils.isActive(Log.INFO)) {
            msg(Log.INFO, null, msg, args);
        }
    }

    /**
     * Compares Android priority numbers; with priority INFO (4), DEBUG (3) is inactive and WARN
     * (5) is active.
     */
    public static boolean isActive(int logLevel) {
        return logLevel >= getPriority().mAndroidPriority;
    }

    public static boolean isDebugEnabled() {
        if (isActive(Log.DEBUG) || LogUtils.showDebugInfo) {
            return true;
        } else {
            return false;
        }
    }

    public static void json(String jsonText) {
        json(Log.DEBUG, null, jsonText);
    }

    public static void msg(int logLevel, String tag, String msg, Object... args) {
        if (showLog || logLevel < Log.INFO) {
            if (args != null && args.length != 0) {
                // Formatting runs only when arguments are given, so a message with a literal
                // percent sign and no arguments is printed unchanged.
                msg = LogFormat.formatArgs(msg, args);
            }
            // A null message with no arguments becomes the text "null".
            String formattedMsg = String.valueOf(msg);
            String realTag = TextUtils.isEmpty(tag) ? TAG_ROOT : tag;
            LogPrinter.println(logLevel, realTag, formattedMsg);
        }
    }

    /**
     * Example: setLogSwitch(false, true) sets priority DEBUG, so info passes isActive, but msg
     * still drops it because showLog is false.
     */
    public static void setLogSwitch(boolean fullLog, boolean debuggable) {
        LogUtils.showDebugInfo = debuggable;
        LogUtils.showLog = fullLog;
        if (LogUtils.showDebugInfo) {
            LogUtils.setPriority(LogUtils.Priority.DEBUG);
        } else {
            LogUtils.setPriority(LogUtils.Priority.INFO);
        }
    }

    public static void setPriority(Priority priority) {
        LogUtils.mPriority = priority;
    }

    public static void showLog(String msg, Object... args) {
        info(msg, args);
    }

    public static void verbose(String msg, Object... args) {
        if (LogUtils.isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, null, msg, args);
        }
    }

    public static void warn(String msg, Object... args) {
        if (LogUtils.isActive(Log.WARN)) {
            msg(Log.WARN, null, msg, args);
        }
    }

    /**
     * Only showLog is checked here, not the priority; formatJson gives null for empty or
     * unparsable input or for text not starting with a brace or bracket, and that null is printed
     * as an empty line.
     */
    public static void json(int logLevel, String tag, String jsonText) {
        if (showLog) {
            jsonText = LogFormat.formatJson(jsonText);
            jsonText = jsonText != null ? jsonText : "";
            String realTag = TextUtils.isEmpty(tag) ? TAG_ROOT : tag;
            LogPrinter.println(logLevel, realTag, jsonText);
        }
    }

    public static void showLog(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (LogUtils.isActive(Log.DEBUG) || LogUtils.showDebugInfo) {
            msg(Log.DEBUG, tag, msg, args);
        }
    }

    public static void error(String tag, String msg, Object... args) {
        if (LogUtils.isActive(Log.ERROR)) {
            msg(Log.ERROR, tag, msg, args);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        if (LogUtils.isActive(Log.INFO)) {
            msg(Log.INFO, tag, msg, args);
        }
    }

    public static void verbose(String tag, String msg, Object... args) {
        if (LogUtils.isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, tag, msg, args);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (LogUtils.isActive(Log.WARN)) {
            msg(Log.WARN, tag, msg, args);
        }
    }

    public static void error(Throwable tr) {
        error(null, tr);
    }

    /**
     * Always printed at ERROR, bypassing both the priority and showLog; a null throwable, or one
     * with an UnknownHostException in its cause chain, prints an empty line.
     */
    public static void error(String tag, Throwable tr) {
        String throwMsg = LogFormat.formatThrowable(tr);
        String realTag = TextUtils.isEmpty(tag) ? TAG_ROOT : tag;
        LogPrinter.println(Log.ERROR, realTag, throwMsg);
    }

    /**
     * @see Log
     */
    public enum Priority {
        /**
         * Declared in rising Android priority order, matching the numbers that isActive compares.
         */
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

        /** The android log priority of this priority. */
        public int mAndroidPriority;

        private Priority(int ap) {
            mAndroidPriority = ap;
        }
    }

}
