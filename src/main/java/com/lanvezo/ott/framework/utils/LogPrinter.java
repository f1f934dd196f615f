package com.lanvezo.ott.framework.utils;

import android.util.Log;

public class LogPrinter {

    /** Longest part of a message written in a single logcat call. */
    public static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;

    /** Print to logcat. */
    public static void printChunk(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * Logs chunk by chunk, every item won't exceed {@link LogPrinter#MAX_LENGTH_OF_SINGLE_MESSAGE}.
     *
     * @param priority The priority/type of this log message
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static void println(int priority, String tag, String msg) {
        // msg must not be null.
        if (msg.length() <= MAX_LENGTH_OF_SINGLE_MESSAGE) {
            printChunk(priority, tag, msg);
            return;
        }
        // If it's too long to print at once, split it
        int maxLogSize = MAX_LENGTH_OF_SINGLE_MESSAGE;
        // Splits into fixed-size slices by character index; e.g. 8000 characters print as 3500,
        // 3500 and 1000.
        for (int i = 0, j = 0, length = msg.length(); i < length; i = j) {
            j = Math.min(i + maxLogSize, length);
            printChunk(priority, tag, msg.substring(i, j));
        }
    }

}
