package com.lanvezo.blog;

/**
 * Told when BLogSdk.exit has finished its last upload (whether or not it succeeded).
 */
public interface BLogSdkListener {
    void exitSuc();
}
