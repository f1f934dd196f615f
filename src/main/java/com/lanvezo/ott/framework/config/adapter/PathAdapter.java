/*
 * Chooses a root directory for configuration, data and image files and derives the three paths
 * from it once, in the constructor. The root is the bestv folder on the SD card when it holds a
 * cus_config directory, and the app's internal files directory otherwise. getInstance keeps one
 * shared instance, and UsbPathAdapter extends this class to point the same layout at a USB drive.
 */
package com.lanvezo.ott.framework.config.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StorageUtils;

import java.io.File;

/**
 * Custom 相关文件的目录配置
 */
public class PathAdapter implements IPathAdapter {
    public static final String TAG = PathAdapter.class.getSimpleName();

    public String mDefRootPath = "";

    // 定义配置中的所有key
    public static final String BESTV_CONF_PATH = "BESTV_CONF_PATH";
    public static final String BESTV_DATA_PATH = "BESTV_DATA_PATH";
    public static final String BESTV_IMAGE_PATH = "BESTV_IMAGE_PATH";

    public String mConfigPath = "";
    public String mImagePath = "";
    public String mDataPath = "";

    // config 配置文件
    public static final String SYS_PROPERTIES = "sys.properties";
    public static final String DEFAULT_CONFIG_PROPERTIES = "defaultConfig.properties";
    public static final String BESTVAUTH_PROPERTIES = "bestvauth.properties";
    public static final String DEF_CITY = "DefaultCity.txt";

    // 定义config相关目录的访问路径
    public static final String DEF_CONFIG_PATH = "/cus_config";
    public static final String DEF_DATA_PATH = "/rs_data/bestv";
    public static final String DEF_IMAGE_PATH = "/image";

    public static PathAdapter mInstance;

    public PathAdapter(Context ctx) {

        mDefRootPath = getDefRootPath(ctx);

        // Field initializers run before this body, so all three paths are still empty here and
        // each gets the root plus its fixed suffix; for example, root /sdcard/bestv gives config
        // /sdcard/bestv/cus_config and data /sdcard/bestv/rs_data/bestv.
        if (mConfigPath == null || mConfigPath.isEmpty()) {
            mConfigPath = mDefRootPath + DEF_CONFIG_PATH;
        }
        if (mDataPath == null || mDataPath.isEmpty()) {
            mDataPath = mDefRootPath + DEF_DATA_PATH;
        }
        if (mImagePath == null || mImagePath.isEmpty()) {
            mImagePath = mDefRootPath + DEF_IMAGE_PATH;
        }

        LogUtils.debug(TAG, "config path : " + mConfigPath, new Object[0]);
    }

    public static PathAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new PathAdapter(ctx);
        }

        return mInstance;
    }

    public static String getDefRootPath(Context ctx) {
        String defRootPath = "";

        try {
            // 1. 优先检查 SDCARD 上的目录
            String sdCard = StorageUtils.getSDCardDirectory();
            if (!TextUtils.isEmpty(sdCard)) {
                defRootPath = sdCard + "/bestv";
                // The SD card root is kept only when its cus_config directory exists, matching
                // DEF_CONFIG_PATH; a bestv folder without it falls through to internal storage.
                File dir = new File(defRootPath + "/cus_config");
                if (!dir.exists() || !dir.isDirectory()) {
                    defRootPath = "";
                }
            }

            // 2. 如果SD卡目录不存在，则使用文件系统目录
            if (TextUtils.isEmpty(defRootPath)) {
                defRootPath = ctx.getFilesDir().getAbsolutePath();
            }
        } catch (Exception ex) {
            // On an exception the root built so far is returned, possibly empty, and the paths
            // then become bare suffixes such as /cus_config.
            ex.printStackTrace();
        }
        return defRootPath;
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
}
