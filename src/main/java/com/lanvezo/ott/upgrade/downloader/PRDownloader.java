package com.lanvezo.ott.upgrade.downloader;

import android.content.Context;

import java.io.File;

/**
 * Entry point of the downloader. initialize keeps the application context and the settings;
 * cleanUp removes what unfinished downloads left in the downloader's folder (cache dir
 * "prdownloader") when it is older than the given number of days. It needs the database
 * setting, as only then are downloads recorded for later clean-up.
 */
public class PRDownloader {
    public static final String DIR_NAME = "prdownloader";
    public static Context sContext;
    public static PRDownloaderConfig sConfig;

    public static void initialize(Context context, PRDownloaderConfig config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
    }

    public static void cleanUp(final int days) {
        if (sContext == null || sConfig == null || !sConfig.isDatabaseEnabled()) {
            return;
        }
        final File dir = new File(sContext.getCacheDir(), DIR_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
                for (File file : files) {
                    if (file.isFile() && file.lastModified() < limit) {
                        file.delete();
                    }
                }
            }
        }, "PRDownloader-cleanUp").start();
    }
}
