package com.lanvezo.ott.upgrade.downloader;

public interface OnProgressListener {

    /**
     * It gets called for every download progress.
     * @param progress the progress for download
     */
    void onProgress(Progress progress);
}
