package com.lanvezo.ott.upgrade.downloader;

/**
 * A listener when user has started or resumed the download request.
 */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
