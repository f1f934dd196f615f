/*
 * Entry screen that shows a LoadingFragment, records launch data and reports screen metrics.
 * onCreate saves an optional intent extra to preferences, then reuses or adds the loading fragment
 * keyed by its class name. It then logs device details, sends a screen-size event and signals app
 * start. Back presses are swallowed, and onDestroy drops the fragment references.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.EquipmentInfoUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.guide.LoadingFragment;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
    public FragmentManager mFragmentManager;
    public Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String infomation = intent.getStringExtra("infomation");
        // The extra is stored only when present, so a launch without it keeps any earlier saved
        // value.
        if(infomation != null) {
            uiutils.setPreferenceKeyValue(this, "KEY_SHOW_DETAIL_INFOMATION", infomation);
        }
        mFragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment under the same tag,
        // so looking it up first avoids stacking a second loading screen.
        mFragment = mFragmentManager.findFragmentByTag(LoadingFragment.class.getSimpleName());
        if (mFragment == null) {
            mFragment = new LoadingFragment();
            addFragment(mFragment);
        }


        collectInfo();
        catEquipmentInfo();
        BlogSdkUtils.appStart();
    }

    private void addFragment(Fragment fragment) {
        if (fragment == null){
            return;
        }
        FragmentTransaction fmChanbefore = mFragmentManager.beginTransaction();
        // The tag is the simple class name, matching the lookup in onCreate, and the fragment
        // fills the activity's root content view.
        fmChanbefore.add(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        fmChanbefore.commit();
    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取收集到的手机系统信息
     */
    private void catEquipmentInfo() {
        // Any exception from the device or metric queries is printed and swallowed, so onCreate
        // goes on.
        try {

            LogUtils.info("系统参数：" ,"手机厂商：" + EquipmentInfoUtils.getDeviceBrand());
            LogUtils.info("系统参数：" ,"手机型号：" + EquipmentInfoUtils.getSystemModel());
            LogUtils.info("系统参数：" ,"手机当前系统语言：" + EquipmentInfoUtils.getSystemLanguage());
            LogUtils.info("系统参数：" ,"Android系统版本号：" + EquipmentInfoUtils.getSystemVersion());
            LogUtils.info("系统参数：" ,"手机设备名：" + EquipmentInfoUtils.getSystemDevice());
            LogUtils.info("系统参数：" ,"主板名："+ EquipmentInfoUtils.getDeviceBoand());
            LogUtils.info("系统参数：" ,"手机厂商名："+ EquipmentInfoUtils.getDeviceManufacturer());

            LogUtils.info("系统参数：","screenWidth" ,DensityUtil.getScreenWith(this));
            LogUtils.info("系统参数：","screenHeight" ,DensityUtil.getScreenHeight(this));
            LogUtils.info("系统参数：","scaledDensity" ,DensityUtil.getScaledDensity(this));


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void collectInfo() {
        // All values are sent as strings: width and height go through StringUtils.intToString, and
        // density goes through String.valueOf, so 1.5 becomes "1.5".
        Map<String, String> extras = new HashMap<>();
        extras.put("screenWidth", StringUtils.intToString(DensityUtil.getScreenWith(this)));
        extras.put("screenHeight", StringUtils.intToString(DensityUtil.getScreenHeight(this)));
        extras.put("scaledDensity", String.valueOf(DensityUtil.getScaledDensity(this)));

        BlogSdkUtils.send("screenType", extras);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the manager's fragment list when there is one, then nulls both fields so the
        // destroyed activity's references are released.
        if (mFragmentManager != null && mFragmentManager.getFragments() != null){
            mFragmentManager.getFragments().clear();
        }
        mFragmentManager = null;
        mFragment = null;
        System.gc();
    }

}
