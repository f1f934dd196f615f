package com.lanvezo.ott.sdk.access;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility methods for log.
 */

public class LogFormat {

    public static final int JSON_INDENT = 4;

    /**
     * Returns the string representation of the {@code throwable}. Empty string will be returned
     * if {@code throwable} is null or is caused by {@link UnknownHostException}.
     */
    public static String formatThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        Throwable tr = throwable;
        // Any UnknownHostException in the cause chain, not just the outer throwable, suppresses
        // the trace.
        while (tr != null) {
            if (tr instanceof UnknownHostException) {
                return "";
            }
            tr = tr.getCause();
        }
        String stacktraceString = null;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        pw.flush();
        stacktraceString = sw.toString();
        return stacktraceString;
    }

    /**
     * Returns a formatted {@code String} using the specified format String and arguments.
     * If {@code format} is null, the string representation of the {@code args} will be returned.
     */
    public static String formatArgs(String format, Object... args) {
        // A malformed format string makes String.format throw IllegalFormatException.
        if (format != null) {
            return String.format(format, args);
        } else {
            // Without a format the arguments are joined with ", "; e.g. (null, 1, "a") gives "1,
            // a".
            StringBuilder sb = new StringBuilder();
            int len = args.length;
            for (int i = 0; i < len; i++) {
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(args[i]);
            }
            return sb.toString();
        }
    }

    /**
     * Returns the formatted {@code String} using the specified json string.
     */
    public static String formatJson(String jsonString) {
        String msg = null;
        // Null or empty input returns null, so callers must handle null.
        if (jsonString == null || jsonString.length() == 0) {
            return msg;
        }
        try {
            // Only text starting exactly with { or [ is parsed. Leading whitespace or any other
            // input yields null, as does a parse error.
            if (jsonString.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                msg = jsonObject.toString(JSON_INDENT);
            } else if (jsonString.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonString);
                msg = jsonArray.toString(JSON_INDENT);
            }
        } catch (Exception e) {
            return null;
        }
        return msg;
    }

}
