/*
 * Static logging front end that filters by a minimum priority and two switches, formats with
 * LogFormat, and prints through LogPrinter under the given tag, or TAG_ROOT when the tag is empty.
 * Each level method checks isActive against the configured Priority, which counts as VERBOSE until
 * setPriority is called. Debug messages also pass when the debug switch is on. msg then drops INFO
 * and higher when showLog is off. error with a Throwable skips both filters, and json honours only
 * showLog.
 */
package com.lanvezo.ott.sdk.access.inside.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.framework.utils.LogPrinter;
import com.lanvezo.ott.sdk.access.LogFormat;

public class LogUtils {

    private static final String TAG_ROOT = "BesTV_BaseServices";

    /**
     * Set by setLogSwitch; lets debug messages through even when the priority is above DEBUG.
     */
    private static boolean showDebugInfo = false;
    private static boolean showLog = true;

    public enum Priority {

        VERBOSE(Log.VERBOSE),

        DEBUG(Log.DEBUG),

        INFO(Log.INFO),

        WARN(Log.WARN),

        ERROR(Log.ERROR);

        /**
         * Holds the android.util.Log constant, so priorities compare by Log's numbers, with
         * VERBOSE lowest and ERROR highest.
         */
        public int mAndroidPriority;

        Priority(int androidPriority) {
            mAndroidPriority = androidPriority;
        }
    }

    public static void setPriority(Priority priority) {
        LogUtils.mPriority = priority;
    }

    private static Priority mPriority;

    private static Priority getPriority() {
        if (mPriority == null) {
            return Priority.VERBOSE;
        }
        return mPriority;
    }

    /**
     * With priority WARN, info is inactive because Log.INFO is below Log.WARN, while warn and
     * error pass; with no priority set, every level passes.
     */
    private static boolean isActive(int logPriority) {
        return logPriority >= getPriority().mAndroidPriority;
    }

    public static void setLogSwitch(boolean logSwitch, boolean debugLogSwitch) {
        LogUtils.showDebugInfo = debugLogSwitch;
        LogUtils.showLog = logSwitch;
    }

    public static boolean isDebugEnabled() {
        return isActive(Log.DEBUG) || showDebugInfo;
    }

    /**
     * Routes to info, so INFO filtering and the showLog switch both apply.
     */
    static public void showLog(String msg, Object... args) {
        info(msg, args);
    }

    static public void showLog(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }


    static public void verbose(String msg, Object... args) {
        if (isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, null, msg, args);
        }
    }

    static public void verbose(String tag, String msg, Object... args) {
        if (isActive(Log.VERBOSE)) {
            msg(Log.VERBOSE, tag, msg, args);
        }
    }

    static public void debug(String msg, Object... args) {
        if (isActive(Log.DEBUG) || showDebugInfo) {
            msg(Log.DEBUG, null, msg, args);
        }
    }

    static public void debug(String tag, String msg, Object... args) {
        if (isActive(Log.DEBUG) || showDebugInfo) {
            msg(Log.DEBUG, tag, msg, args);
        }
    }

    static public void info(String msg, Object... args) {
        if (isActive(Log.INFO)) {
            msg(Log.INFO, null, msg, args);
        }
    }

    static public void info(String tag, String msg, Object... args) {
        if (isActive(Log.INFO)) {
            msg(Log.INFO, tag, msg, args);
        }
    }

    static public void warn(String msg, Object... args) {
        if (isActive(Log.WARN)) {
            msg(Log.WARN, null, msg, args);
        }
    }

    static public void warn(String tag, String msg, Object... args) {
        if (isActive(Log.WARN)) {
            msg(Log.WARN, tag, msg, args);
        }
    }

    static public void error(String msg, Object... args) {
        if (isActive(Log.ERROR)) {
            msg(Log.ERROR, null, msg, args);
        }
    }

    static public void error(String tag, String msg, Object... args) {
        if (isActive(Log.ERROR)) {
            msg(Log.ERROR, tag, msg, args);
        }
    }

    // log a exception trace
    static public void error(final Throwable t) {
        error(null, t);
    }

    /**
     * Printed at ERROR without the isActive or showLog checks, so exceptions are not filtered
     * here.
     */
    static public void error(String tag, final Throwable t) {

        final String errorMsg = LogFormat.formatThrowable(t);

        LogPrinter.println(Log.ERROR, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, errorMsg);
    }

    /**
     * Printed at DEBUG level, but without the isActive or debug-switch check.
     */
    static public void json(String json) {
        json(Log.DEBUG, null, json);
    }

    // private methods
    private static void json(int level, String tag, String json) {

        if (!showLog) {
            return;
        }

        String msg = LogFormat.formatJson(json);

        LogPrinter.println(level, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msg);
    }

    private static void msg(int level, String tag, String text, Object... args) {

        //不显示log,则直接不输出全局变量，即输出到控制台的信息
        if (level >=Log.INFO && !showLog ){
            return;
        }
        String msg = text;

        // Without args the text is printed as given and never passed to formatArgs.
        if (args != null && args.length != 0) {
            // format the message
            msg = LogFormat.formatArgs(text, args);
        }

        LogPrinter.println(level, TextUtils.isEmpty(tag) ? TAG_ROOT : tag, msg);
    }
}
