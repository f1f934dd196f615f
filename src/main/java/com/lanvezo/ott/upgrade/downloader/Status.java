package com.lanvezo.ott.upgrade.downloader;

/**
 * Represents the Status of the download request.
 */
public enum Status {

    /**
     * If the download request goes to download queue.
     */
    QUEUED,

    /**
     * If the download request is running.
     */
    RUNNING,

    /**
     * If the download request is paused.
     */
    PAUSED,

    /**
     * If the download request is completed.
     */
    COMPLETED,

    /**
     * If the download request is cancelled.
     */
    CANCELLED,

    /**
     * If the download request is failed.
     */
    FAILED,

    /**
     * If the download request is unknown
     */
    UNKNOWN
}
