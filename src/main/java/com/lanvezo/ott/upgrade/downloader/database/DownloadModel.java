package com.lanvezo.ott.upgrade.downloader.database;

/**
 * One recorded download, as DbHelper stores it.
 */
public class DownloadModel {
    public int id;
    public String url;
    public String path;
    public long downloadedBytes;
    public long totalBytes;
    public long lastModifiedAt;
}
