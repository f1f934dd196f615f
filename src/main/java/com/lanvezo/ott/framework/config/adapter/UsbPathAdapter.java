/*
 * Points the standard config, data and image layout at a USB storage root and records whether that
 * drive is usable.
 */
package com.lanvezo.ott.framework.config.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.framework.utils.FileUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StorageUtils;

/**
 * 使用 USB 来加载配置文件
 */
public class UsbPathAdapter extends PathAdapter {
    public static final String TAG = UsbPathAdapter.class.getSimpleName();
    public boolean mValid = false;
    /**
     * Hides PathAdapter.mInstance, so this singleton and the base one are separate objects.
     */
    public static UsbPathAdapter mInstance;

    public UsbPathAdapter(Context context) {
        super(context);

        try {
            // The parent constructor has already built default paths; if no USB directory is found
            // they are kept, but mValid stays false.
            mDefRootPath = StorageUtils.getUsbDir();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(mDefRootPath)) {
            mConfigPath = mDefRootPath + DEF_CONFIG_PATH;
            mDataPath = mDefRootPath + DEF_DATA_PATH;
            mImagePath = mDefRootPath + DEF_IMAGE_PATH;

            // Only the config and data directories are checked; the image directory need not
            // exist.
            mValid = FileUtils.dirExisted(mConfigPath) && FileUtils.dirExisted(mDataPath);
            if (mValid) {
                LogUtils.debug(TAG, "with offline mode.");
            }
        }
    }

    public static UsbPathAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new UsbPathAdapter(ctx);
        }
        return mInstance;
    }

    @Override
    public String getConfigPath() {
        return mConfigPath;
    }

    @Override
    public String getDataPath() {
        return mDataPath;
    }

    @Override
    public String getImagePath() {
        return mImagePath;
    }

    public boolean isValid() {
        return mValid;
    }
}
