/*
 * build copies the builder's flag into a final field, so changing the builder later does not
 * affect configs already built.
 */
package com.lanvezo.ott.upgrade.downloader;

/**
 * Settings of the downloader: whether it keeps a record of its downloads (needed for cleanUp).
 */
public class PRDownloaderConfig {
    public final boolean databaseEnabled;

    public PRDownloaderConfig(Builder builder) {
        this.databaseEnabled = builder.databaseEnabled;
    }

    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Off unless set, so a config from newBuilder().build() makes PRDownloader.cleanUp return
         * without deleting anything.
         */
        public boolean databaseEnabled = false;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
