/*
 * Drives start-up for the activities that extend it. When a client ID is already stored, it goes
 * straight to a forced-upgrade check. Otherwise it passes itself to GuideManager.doGuide and
 * reacts to the GuideUiListener callbacks. Upgrade JSON handed back in onGuideChangedDone is
 * parsed later by checkUpdate. A running version below the required minimum shows a blocking
 * update dialog and holds back onInitSucceed. A guide error calls onInitFailed and shows a tip
 * that cannot be cancelled and whose OK button finishes the activity. Subclasses call initOpen and
 * implement the two result hooks.
 */
package com.lanvezo.ott.epg.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.guide.GuideManager;
import com.lanvezo.ott.base.ui.guide.callback.GuideUiListener;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.base.ui.guide.state.IGuideState;
import com.lanvezo.ott.base.ui.guide.state.UpgradeState;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.config.BesTVConfig;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.FeatureVersionCheck;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.lanvezo.ott.upgrade.UpdateDialog;
import com.lanvezo.ott.upgrade.UpgradeBean;

import org.json.JSONObject;

public abstract class BaseEpgActionActivity extends BaseActivity implements GuideUiListener {
    public static final String TAG = "BaseEpgActionActivity";
    /**
     * Set true by onGuideFinished. initOpen clears it before starting the guide, and startGuide
     * jumps straight to onInitSucceed when it is already true.
     */
    public boolean mGuideFinished = false;
    public TipsDialog mTipsDialog;
    public UpdateDialog mUpdateDialog;
    /**
     * Static, so one lock object is shared by every instance of every subclass; here it only
     * guards the reset of mGuideFinished.
     */
    public static final Object LOCK = new Object();
    public int retryInitCount = 0;
    /**
     * Raw upgrade response taken from an UpgradeState result in onGuideChangedDone. While it is
     * null or empty, checkUpdate reports no update and start-up continues.
     */
    public String mUpgradeJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retryInitCount = 0;
    }

    /**
     * With a stored client ID the guide is skipped, so any forced update is judged from whatever
     * mUpgradeJson this instance already holds. When it holds none, init succeeds directly.
     */
    public void initOpen() {
        BesTVConfig.getInstance().initForApi(this);
        String clientID = uiutils.getPreferenceKeyValue(this, "KEY_CLIENTID", null);
        // The default passed is null, so a missing key and an empty stored value both lead to the
        // guide.
        if (TextUtils.isEmpty(clientID)){
            mGuideFinished = false;
            startGuide();
        }else{
            boolean needUpdate = checkUpdate();
            if(!needUpdate){
                onInitSucceed();
                FeatureVersionCheck.updateVersion(this);
            }
        }
   }

    /**
     * Returns true only when the running version is below RequiredMinVersion; the update dialog is
     * then showing, so callers must not report success. A missing JSON key or an unparsable
     * version throws before the result is set, so those cases return false.
     */
    private boolean checkUpdate(){
        //重新验证升级
        boolean needUpdate = false;
        try {
           // A body containing the XML NoSuchKey error text is treated as no upgrade data instead
           // of being handed to JSONObject.
           if(!TextUtils.isEmpty(mUpgradeJson) && !mUpgradeJson.contains("<Code>NoSuchKey</Code>")
                   && !mUpgradeJson.contains("<Message>The specified key does not exist.</Message>")) {
               JSONObject jsonObject = new JSONObject(mUpgradeJson);
               String LatestVersion = jsonObject.getString("LatestVersion");
               String RequiredMinVersion = jsonObject.getString("RequiredMinVersion");
               String Info = jsonObject.getString("Info");
               String Download = jsonObject.getString("Download");
               UpgradeBean bean = new UpgradeBean(Download);
               bean.setInfo(Info);
               bean.setLastVersion(LatestVersion);
               bean.setRequireVersion(RequiredMinVersion);
               // Versions are compared part by part as numbers: 1.2.10 is below 1.3.0 since 2 < 3
               // in the second part. A name with non-digits throws.
               // A newer LatestVersion alone shows nothing; only being under the minimum does.
               boolean needForce = AppUpdateUtils.compareVersionNames(AppUpdateUtils.getVersionName(this), RequiredMinVersion) < 0;
               needUpdate = needForce;
               bean.setForce(needForce);
               LogUtils.info(TAG, bean.toString());
               if(needForce){
                   mUpdateDialog = new UpdateDialog(this, bean);
                   mUpdateDialog.setPermissionListener(new UpdateDialog.IStartInstallPermissionSettingCallback() {
                       @Override
                       public void goToSetting() {
                           new AlertDialog.Builder(BaseEpgActionActivity.this).setTitle("安装权限")
                                   .setMessage("需要打开允许来自此来源，请去设置中开启此权限")
                                   .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialogInterface, int i) {
                                           // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists from Android
                                           // 8.0 (API 26); on older versions the OK button only
                                           // closes the alert.
                                           if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                               Uri packageURI = Uri.parse("package:" + AppUpdateUtils.getPackageName(BaseEpgActionActivity.this));
                                               Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                               startActivity(intent);
                                           }
                                       }
                                   }).create().show();
                           // The update dialog is dismissed as soon as the permission alert
                           // appears, not when the user answers it.
                           mUpdateDialog.dismiss();
                       }
                   });
                   mUpdateDialog.show();
               }
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needUpdate;
    }

    public abstract void onInitSucceed();

    public abstract void onInitFailed();

    @Override
    public void onGuideInternetStatusChanged(IGuideState iGuideState, boolean b) {
    }

    @Override
    public void onGuideFinished() {
        LogUtils.showLog(TAG, "onGuideFinished " + this);
        mGuideFinished = true;
        // Uses whatever mUpgradeJson onGuideChangedDone stored during the guide; while a forced
        // update is pending, onInitSucceed is not called.
        boolean needUpdate = checkUpdate();
        if(!needUpdate){
            onInitSucceed();
            FeatureVersionCheck.updateVersion(this);
        }
    }

    @Override
    public void onGuideError(IGuideState iGuideState) {
        LogUtils.debug(TAG, "onGuideError");
        // onInitFailed runs even when the state is null, in which case no tip is shown.
        onInitFailed();
        if (iGuideState != null) {
            showDialog(getTipByState(iGuideState.getGuideStateConstant()));
        }
    }

    /**
     * OPEN and LOGIN get their own strings; any other constant, null included, falls through to
     * the network error text.
     */
    private String getTipByState(GuideStateConstant constant){
        if(GuideStateConstant.OPEN.equals(constant)){
            return this.getResources().getString(R.string.open_error);
        }else if(GuideStateConstant.LOGIN.equals(constant)){
            return this.getResources().getString(R.string.login_error);
        }else{
            return this.getResources().getString(R.string.net_error);
        }
    }

    private void showDialog(String showMessage){
        mTipsDialog = new TipsDialog(this);
        // Back and touches outside cannot close it, so the only way out is OK, which calls
        // BlogSdkUtils.exit, finish and AppUtils.cleanCurrentApp.
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent(showMessage);
        mTipsDialog.setOK("好的");
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                try {
                    BlogSdkUtils.exit();
                    BaseEpgActionActivity.this.finish();
                    AppUtils.cleanCurrentApp(BaseEpgActionActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        mTipsDialog.show();
    }

    @Override
    public void onGuideChangedDone(IGuideState iGuideState) {
        // Only a non-null UpgradeState result is stored, and it is cast to String, so a result of
        // another type throws ClassCastException here.
        if(iGuideState != null  && iGuideState.getResult() != null && iGuideState instanceof UpgradeState){
            mUpgradeJson = (String) iGuideState.getResult();
        }
    }

    @Override
    public void onGuideUiChanged(IGuideState iGuideState) {
    }

    private void startGuide() {
        if (mGuideFinished) {
            onInitSucceed();
            return;
        }
        LogUtils.debug(TAG,"startGuide " + this);
        synchronized (LOCK) {
            mGuideFinished = false;
        }
        GuideManager.getInstance().doGuide(this);
    }

}
