package com.lanvezo.ott.upgrade.downloader;

/**
 * A listener to know when user has cancelled the download request.
 */
public interface OnCancelListener {

    /**
     * Called when user has cancelled the request successfully.
     */
    void onCancel();
}
