package com.lanvezo.ott.upgrade.downloader;

/**
 * Download complete and error callback listener.
 */
public interface OnDownloadListener {

    /**
     * Called when the download has completed.
     */
    void onDownloadComplete();

    /**
     * It gets called if any error occurs while download.
     *
     * @param error the error that occurred.
     */
    void onError(Error error);

}
