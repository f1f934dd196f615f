/*
 * Lists download priority levels in rising order, from LOW to IMMEDIATE.
 */
package com.lanvezo.ott.upgrade.downloader;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE;


    Priority() {
    }
}
