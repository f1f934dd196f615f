/*
 * Initializes PRDownloader with a config that enables its database, then calls its cleanUp with
 * the argument 1.
 */
package com.lanvezo.ott.upgrade;

import android.content.Context;

import com.lanvezo.ott.upgrade.downloader.PRDownloader;
import com.lanvezo.ott.upgrade.downloader.PRDownloaderConfig;

public class UpgradeInit {

    public static void init(Context context) {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();
        PRDownloader.initialize(context, config);
        PRDownloader.cleanUp(1);
    }
}
