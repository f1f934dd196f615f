/*
 * Download callbacks: progress updates, then a saved file path or an exception.
 */
package com.lanvezo.ott.data;

public interface DownloadInterface {
    void onDownloading(int progress);

    void onDownloadSuccess(String apkPath);

    void onDownloadFailed(Exception e);
}
