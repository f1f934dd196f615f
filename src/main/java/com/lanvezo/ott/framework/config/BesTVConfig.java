/*
 * Prepares the app's config directory by creating it if needed and copying four bundled assets
 * into it, and reports whether full mode is configured. Both init methods pass true as the copy
 * flag. Both also catch any exception and log it, so a failure stops the copies that follow. The
 * singleton is created lazily without locking.
 */
package com.lanvezo.ott.framework.config;

import android.content.Context;

import com.lanvezo.ott.framework.config.adapter.PathAdapter;
import com.lanvezo.ott.framework.utils.FeatureVersionCheck;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;

import java.io.File;

public class BesTVConfig {
    public static BesTVConfig mInstance = null;

    public static BesTVConfig getInstance() {
        if (mInstance == null) {
            mInstance = new BesTVConfig();
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            String targetFilePath = PathAdapter.getInstance(context).getConfigPath();
            File fileTmp = new File(targetFilePath);
            if(!fileTmp.exists()) {
                fileTmp.mkdirs();
            }
            // Its return value is not used here, and every copy below gets a literal true.
            FeatureVersionCheck.versionUpdated(context);
            uiutils.CopyAssetsToFiles(context, targetFilePath, "bestvauth.properties", true);
            uiutils.CopyAssetsToFiles(context, targetFilePath, "sys.properties", true);
            uiutils.CopyAssetsToFiles(context, targetFilePath, "DefaultCity.txt", true);
            // This is the same asset name AuthConfig.getServerBase reads straight from assets for
            // the server override.
            uiutils.CopyAssetsToFiles(context, targetFilePath, "defaultConfig.properties", true);
        } catch (Exception e) {
            LogUtils.error("BesTVInit", "init is failed.", new Object[0]);
            e.printStackTrace();
        }
    }

    public void initForApi(Context context) {
        try {
            String targetFilePath = PathAdapter.getInstance(context).getConfigPath();
            File fileTmp = new File(targetFilePath);
            if(!fileTmp.exists()) {
                fileTmp.mkdirs();
            }
            // The | true makes the flag always true, yet the non-short-circuit | still runs
            // versionUpdated first.
            boolean isNeedUpdate = FeatureVersionCheck.versionUpdated(context) | true;
            uiutils.CopyAssetsToFiles(context, targetFilePath, "bestvauth.properties", isNeedUpdate);
            uiutils.CopyAssetsToFiles(context, targetFilePath, "sys.properties", isNeedUpdate);
            uiutils.CopyAssetsToFiles(context, targetFilePath, "DefaultCity.txt", isNeedUpdate);
            uiutils.CopyAssetsToFiles(context, targetFilePath, "defaultConfig.properties", isNeedUpdate);
        } catch (Exception e) {
            LogUtils.error("BesTVInit", "init is failed.", new Object[0]);
            e.printStackTrace();
        }
    }

    /**
     * 0 - 完整版
     */
    public boolean isFullMode() {
        // DefaultConfig passes "10" as the mode fallback, so unless the file sets "0" this returns
        // false.
        return "0".equals(DefaultConfig.getInstance().getOttMode());
    }
}
