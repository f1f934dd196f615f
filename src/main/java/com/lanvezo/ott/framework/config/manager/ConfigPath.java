/*
 * Exposes the config, data and image directories of whichever adapter PathAdapterBuilder selects,
 * plus full paths to the files kept in the config directory. The constructor copies the paths
 * once, so later changes to the adapter's fields are not seen here. It also builds the
 * sys.properties, default config and auth file paths from the config directory.
 */
package com.lanvezo.ott.framework.config.manager;

import android.content.Context;

import com.lanvezo.ott.framework.config.adapter.IPathAdapter;
import com.lanvezo.ott.framework.config.adapter.PathAdapter;
import com.lanvezo.ott.framework.config.adapter.PathAdapterBuilder;
import com.lanvezo.ott.framework.utils.LogUtils;

/**
 * 内外部的配置管理
 */
public class ConfigPath implements IPathAdapter {
    public static ConfigPath mInstance;
    public static final String TAG = ConfigPath.class.getSimpleName();
    public IPathAdapter mPathAdapter = null;
    public String mConfigPath = "";
    public String mImagePath = "";
    public String mDataPath = "";
    public String mSysConfigFilePath = "";
    public String mDefaultConfigFilePath = "";
    public String mAuthFilePath = "";

    public ConfigPath(Context ctx) {
        try {
            mPathAdapter = PathAdapterBuilder.getPathAdapter(ctx);
            mConfigPath = mPathAdapter.getConfigPath();
            mImagePath = mPathAdapter.getImagePath();
            mDataPath = mPathAdapter.getDataPath();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the adapter lookup throws, all three paths are replaced by bare suffixes such as
            // /cus_config with no root, even if some getters had already returned values.
            mConfigPath = PathAdapter.DEF_CONFIG_PATH;
            mDataPath = PathAdapter.DEF_DATA_PATH;
            mImagePath = PathAdapter.DEF_IMAGE_PATH;
        }
        //set file path
        mSysConfigFilePath = mConfigPath + "/" + PathAdapter.SYS_PROPERTIES;
        mDefaultConfigFilePath = mConfigPath + "/" + PathAdapter.DEFAULT_CONFIG_PROPERTIES;
        mAuthFilePath = mConfigPath + "/" + PathAdapter.BESTVAUTH_PROPERTIES;
        String str = "ConfigPath:" + mConfigPath + ", DataPath:" + mDataPath + ", ImagePath:" + mImagePath;
        LogUtils.debug(TAG, str);
    }

    public static ConfigPath getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new ConfigPath(ctx);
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

    public String getSysProFile() {
        return mSysConfigFilePath;
    }

    public String getDefaultConfigFile() {
        return mDefaultConfigFilePath;
    }

    public String getAuthFile() {
        return mAuthFilePath;
    }

    public String getDefaultCityFile() {
        // Unlike the other file paths, this one is built on each call from the stored config
        // directory.
        return mConfigPath + "/" + PathAdapter.DEF_CITY;
    }
}
