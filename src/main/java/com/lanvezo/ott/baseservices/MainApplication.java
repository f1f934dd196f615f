/*
 * Application entry that sets up the global context, the framework, logging and the analytics SDK.
 * onCreate must initialise GlobalContext before init, since later code reads the context from it,
 * and attachBaseContext installs MultiDex earlier still. Memory trims and termination are
 * forwarded to BlogSdkUtils.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.Context;

import com.lanvezo.ott.framework.FrameWorkInit;
import com.lanvezo.ott.framework.code.ChannelCredentials;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.FileUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import androidx.multidex.MultiDex;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

    public final static float WIDTH = 1920;
    public final static float appDensity = 1.5f;

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.getInstance().init(this);
        init();
    }

    private void init() {
        // Flavor values come from BuildConfig, and the two Channel strings are passed unchanged,
        // CI before CK.
        FrameWorkInit.getInstance().init(BuildConfig.FLAVOR_app, BuildConfig.FLAVOR_company, Channel.getCI(), Channel.getCK());
        boolean flag;
        // A log file on external storage turns on the second log switch and also turns on the flag
        // passed to BlogSdkUtils.init.
        if (FileUtils.fileExisted("/sdcard/bestv_log.log")) {
            LogUtils.setLogSwitch(true, true);
            flag = true;
        } else {
            LogUtils.setLogSwitch(true, false);
            flag = false;
        }

        LogUtils.info("Acme",
                String.format("screenWith=%s,screenHeight=%s,density=%s,scaleDensity=%s",
                        DensityUtil.getScreenWith(this), DensityUtil.getScreenHeight(this),
                        DensityUtil.getDensity(this), DensityUtil.getScaledDensity(this)));
        BlogSdkUtils.init(this, ChannelCredentials.readChannelId(), flag);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load when the application
        // starts.
        MultiDex.install(base);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is forwarded unchanged to the SDK.
        BlogSdkUtils.onUIHidden(level);
    }

    @Override
    public void onTerminate() {
        Map<String, String> exitApp = new HashMap<>();
        // The exit event carries the current epoch time in milliseconds as a decimal string.
        exitApp.put("time", System.currentTimeMillis() + "");
        BlogSdkUtils.send("appExit2", exitApp);
        super.onTerminate();
    }

    private void initRotationPlay(){
        uiutils.setPreferenceKeyIntValue(this, "KEY_ROTATION_PLAY_POS", 0);
        uiutils.setPreferenceKeyLongValue(this, "KEY_ROTATION_PLAY_POSITION", 0L);
    }
}
