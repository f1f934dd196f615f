package com.lanvezo.ott.upgrade.downloader.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool that runs downloads, as ExecutorSupplier hands it out.
 */
public class DownloadExecutor extends ThreadPoolExecutor {

    public DownloadExecutor(int maxNumThreads) {
        super(maxNumThreads, maxNumThreads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
