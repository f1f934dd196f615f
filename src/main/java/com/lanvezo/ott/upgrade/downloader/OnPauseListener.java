package com.lanvezo.ott.upgrade.downloader;

/**
 * A listener to know when user has paused download request.
 */
public interface OnPauseListener {

    /**
     * Called when user has paused the request successfully.
     */
    void onPause();
}
