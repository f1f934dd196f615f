package com.lanvezo.ott.upgrade.downloader;

/**
 * Progress of one download, as OnProgressListener reports it.
 */
public class Progress {
    public long currentBytes;
    public long totalBytes;
}
