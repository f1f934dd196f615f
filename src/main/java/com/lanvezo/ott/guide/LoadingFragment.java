/*
 * Runs the start-up guide screen of a TV app, shows its progress and, once the guide ends, routes
 * the user to the agreement screen, a forced upgrade, the welcome screen or the home screen.
 * startGuide hands this fragment to GuideManager as the listener, and the manager reports back
 * through the onGuide* callbacks. Those callbacks update the loading text, show blocking error
 * dialogs, keep the upgrade JSON, or end in handleLauncher. A connectivity receiver is registered
 * in onActivityCreated and released in onDetach. Before routing, a screen-size check turns away
 * devices that look like phones.
 */
package com.lanvezo.ott.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.dialog.BesTVAlertDialog;
import com.lanvezo.ott.base.ui.guide.GuideManager;
import com.lanvezo.ott.base.ui.guide.callback.GuideUiListener;
import com.lanvezo.ott.base.ui.guide.constant.GuideStateConstant;
import com.lanvezo.ott.base.ui.guide.state.IGuideState;
import com.lanvezo.ott.base.ui.guide.state.UpgradeState;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.ui.home.GreyActivity;
import com.lanvezo.ott.epg.ui.home.HomeActivity;
import com.lanvezo.ott.epg.ui.home.LittleBaseDialog;
import com.lanvezo.ott.framework.config.BesTVConfig;
import com.lanvezo.ott.framework.internet.InternetStatusReceiver;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.FeatureVersionCheck;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.guide.welcome.LittleAgreementActivity;
import com.lanvezo.ott.guide.welcome.WelcomeManager;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.lanvezo.ott.upgrade.UpdateDialog;
import com.lanvezo.ott.upgrade.UpgradeBean;
import com.lanvezo.ott.upgrade.UpgradeInit;

import org.json.JSONObject;

public class LoadingFragment extends BaseFragment implements GuideUiListener, View.OnClickListener {
    public static final String TAG = LoadingFragment.class.getSimpleName();
    /**
     * Static, so every instance of this fragment shares it; startGuide resets the two progress
     * flags under it.
     */
    public static final Object LOCK = new Object();

    /**
     * Kept across view re-creation so that onCreateView reuses the inflated layout instead of
     * inflating it again.
     */
    public View mRootView;
    public TextView mLoadingInfo;
    public View mOfflineView;
    public View mLoadingView;
    public FrameLayout mLayoutAd;
    public ImageView mImageViewAd;
    public TextView mTextViewAd;

    public TipsDialog mTipsDialog;
    public UpdateDialog mUpdateDialog;
    public String mUpgradeJson;

    public InternetStatusReceiver mNetReceiver;
    /**
     * True only between registerReceiver in bindGuideProxy and unregisterReceiver in
     * unregisterNetReceiver, so the receiver is never unregistered twice.
     */
    public boolean mRegisted;

    /**
     * Set by onGuideFinished; onStart reads it to decide between running the guide again and going
     * straight to routing.
     */
    public boolean mGuideFinished = false;
    public boolean mPlayCompleted = false;
    public static final int DEFAULT_AD_SHOW_SECONDS = 5;
    public static final int REQUEST_CODE_APP_INSTALL = 0x10;
    /**
     * When set, showLauncher calls showAd instead of continuing to the upgrade and home checks; it
     * starts false.
     */
    public boolean mShowAd = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver needs a context, so it is registered only once the fragment is attached to
        // its activity.
        bindGuideProxy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.loading_fragment, null);
        }
        // The child lookups run on every call, including when the cached root is reused, so the
        // fields always point into the view being returned.
        mLoadingInfo = (TextView) mRootView.findViewById(R.id.tv_loading_info);
        mOfflineView = mRootView.findViewById(R.id.internet_error_layout);
        mLoadingView = mRootView.findViewById(R.id.start_loading);
        mLayoutAd = (FrameLayout) mRootView.findViewById(R.id.layout_ad);
        mImageViewAd = (ImageView) mRootView.findViewById(R.id.iv_ad_image);
        mTextViewAd = (TextView) mRootView.findViewById(R.id.tv_ad_seconds);
        mRootView.findViewById(R.id.set_internet).setOnClickListener(this);
        mRootView.findViewById(R.id.set_wifi_net).setOnClickListener(this);
        mRootView.findViewById(R.id.next).setOnClickListener(this);
        // The company flavor picks the loading background; any flavor other than this one gets the
        // common drawable.
        if ("dangbei".equals(FlavorUtils.getCompanyFlavor())) {
            mLoadingView.setBackground(mRootView.getContext().getResources().getDrawable(R.drawable.loading_bg_common_dangbei));
        } else {
            mLoadingView.setBackground(mRootView.getContext().getResources().getDrawable(R.drawable.loading_bg_common));
        }
        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next) {
            // The "next" button on the offline layout opens the system settings screen, while both
            // network buttons open network settings.
            gotoBesTVSetting(getActivity());
        } else if (id == R.id.set_internet) {
            gotoNetSetting(getActivity());
        } else if (id == R.id.set_wifi_net) {
            gotoNetSetting(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The upgrade module is initialised before any view exists, so upgrade data is ready by
        // the time the guide reaches its upgrade step.
        UpgradeInit.init(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with bindGuideProxy; leaving the receiver registered after detach would leak it,
        // because getContext() is no longer usable later.
        unregisterNetReceiver();
    }

    @Override
    public void onGuideChangedDone(IGuideState preState) {
        // Only a finished UpgradeState with a result is kept; its result is cast to String and
        // read later by forceUpdate.
        if (preState != null && preState.getResult() != null) {
            if (preState instanceof UpgradeState) {
                mUpgradeJson = (String) preState.getResult();
            }
        }
    }

    @Override
    public void onGuideError(IGuideState errorState) {
        LogUtils.debug(TAG, "onGuideError", new Object[0]);
        if (errorState != null) {
            // The dialog cannot be dismissed, and its OK button exits the app, so any guide error
            // ends the session.
            showDialog(getTipByState(errorState.getGuideStateConstant()));
        }
    }

    @Override
    public void onGuideFinished() {
        Activity act = getActivity();
        if (act != null) {
            // Clears the window background so that it does not stay behind the next screen.
            act.getWindow().getDecorView().setBackgroundDrawable(null);
        }
        LogUtils.showLog(TAG, "onGuideFinished " + this, new Object[0]);
        // Set before handleLauncher because handleLauncher goes on to routing only when this flag
        // is true.
        mGuideFinished = true;
        handleLauncher();
    }

    @Override
    public void onGuideInternetStatusChanged(IGuideState currentState, boolean isInternet) {
        LogUtils.debug(TAG, "onGuideInternetStatusChanged: mCurrentGuideState = " + currentState + " isInternet = " + isInternet, new Object[0]);
        // Back online restarts the whole guide. When offline, the full-mode build shows the
        // offline layout with focus on its network button, and any other mode also shows a
        // blocking tip for the current step.
        if (isInternet) {
            mOfflineView.setVisibility(View.GONE);
            startGuide();
        } else if (!BesTVConfig.getInstance().isFullMode()) {
            mOfflineView.setVisibility(View.VISIBLE);
            showDialog(getTipByState(currentState.getGuideStateConstant()));
        } else {
            mOfflineView.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.set_internet).requestFocus();
        }
    }

    @Override
    public void onGuideUiChanged(IGuideState state) {
        if (mLoadingInfo != null) {
            // DATA and AD show the same text. LOGIN has two texts, depending on the MAC-binding
            // variant.
            switch (state.getGuideStateConstant()) {
                case INIT:
                    mLoadingInfo.setText(R.string.init_step);
                    break;
                case OPEN:
                    mLoadingInfo.setText(R.string.open_step);
                    break;
                case DATA:
                    mLoadingInfo.setText(R.string.sys_load_step);
                    break;
                case LOGIN:
                    if (FlavorUtils.isBindMacV1()) {
                        mLoadingInfo.setText(R.string.login_step);
                    } else {
                        mLoadingInfo.setText(R.string.login_check_step);
                    }
                    break;
                case AD:
                    mLoadingInfo.setText(R.string.sys_load_step);
                    break;
                case UPGRADE:
                    mLoadingInfo.setText(R.string.check_upgrade_step);
                    break;
                case GUIDE_DONE:
                    mLoadingInfo.setText(R.string.welcome_to_start);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "==> onStart.", new Object[0]);
        // Returning to a fragment whose guide already finished skips the guide and goes straight
        // to routing.
        if (!mGuideFinished) {
            startGuide();
        } else {
            initGreyModeNew();
        }
    }

    private void showAd() {
    }

    private void showLoadingPic() {
    }

    private void startGuide() {
        LogUtils.debug(TAG, "startGuide " + this, new Object[0]);
        // Both flags are reset before the guide runs, so a guide restarted after going online
        // reports completion afresh.
        synchronized (LOCK) {
            mGuideFinished = false;
            mPlayCompleted = false;
        }
        // Passes this fragment as the listener, so the guide's progress and result come back
        // through the onGuide* methods.
        GuideManager.getInstance().doGuide(this);
        showLoadingPic();
    }

    private String getTipByState(GuideStateConstant state) {
        // OPEN and LOGIN get their own messages, and every other state, including null, gets the
        // network error text.
        String errorMsg = getResources().getString(R.string.net_error);
        if (GuideStateConstant.OPEN.equals(state)) {
            errorMsg = getResources().getString(R.string.open_error);
        } else if (GuideStateConstant.LOGIN.equals(state)) {
            errorMsg = getResources().getString(R.string.login_error);
        }   else {
            errorMsg = getResources().getString(R.string.net_error);
        }
        return errorMsg;
    }

    private void gotoBesTVSetting(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("bestv.ott.action.setting");
            // NEW_TASK lets the settings screen start in its own task, and RESET_TASK_IF_NEEDED
            // brings an existing one to the front in a clean state.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            uiutils.startActivitySafely(activity, intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void gotoNetSetting(Activity activity) {
        // Outside full mode the network buttons do nothing.
        if (BesTVConfig.getInstance().isFullMode()) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.lanvezo.setting.netSetting");
                // The extra with value 1 tells the settings app which page to open.
                intent.putExtra("setting_type", 1);
                uiutils.startActivitySafely(activity, intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void showDialog(String MessageString) {
        mTipsDialog = new TipsDialog(getContext());
        // Neither the back key nor a touch outside can close the tip, so the user's only way out
        // is OK.
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent(MessageString);
        mTipsDialog.setOK("好的");
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                try{
                    // Order: stop the logging SDK, finish the activity, then clear the app. The
                    // try guards against getActivity() returning null when the fragment is already
                    // detached.
                    BlogSdkUtils.exit();
                    getActivity().finish();
                    AppUtils.cleanCurrentApp(getContext());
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



    @SuppressWarnings("deprecation")
    public void bindGuideProxy() {
        mNetReceiver = new InternetStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The system sends connectivity broadcasts to InternetStatusReceiver, which is how the
        // guide learns of network changes.
        getContext().registerReceiver(mNetReceiver, filter);
        mRegisted = true;
    }

    /**
     * Counts as a TV when the UI mode is television, when the screen diagonal is at least 8
     * inches, or when the screen is large with no phone radio. Example: 1920x1080 at 240 dpi gives
     * 8 by 4.5 inches, a diagonal near 9.18, so true.
     */
    public boolean isTVInches(Context context) {
        if(isTVDevices(context)){
            return true;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        // Pixels divided by dots per inch give inches per side; for example 1080 by 2340 at 420
        // dpi gives about 2.57 by 5.57 inches.
        double width = (double) dm.widthPixels / dm.densityDpi;
        double height = (double) dm.heightPixels / dm.densityDpi;
        double x = Math.pow(width, 2);
        double y = Math.pow(height, 2);
        LogUtils.debug(TAG, "width is " + width + " height is " + height, new Object[0]);
        // Pythagoras on the two sides; the 2.57 by 5.57 example gives about 6.13 inches, which is
        // under 8, so the layout check decides.
        double screenInches = Math.sqrt(x + y);
        LogUtils.debug(TAG, "screenInches is " + screenInches, new Object[0]);
        if (screenInches >= 8.0) {
            return true;
        }
        if (checkScreenLayout(context)) {
            return true;
        }
        return false;
    }

    private boolean isTVDevices(Context context){
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            LogUtils.debug(TAG, "Running on a TV Device.", new Object[0]);
            return true;
        }
        LogUtils.debug(TAG, "Running on a non-TV Device.", new Object[0]);
        return false;
    }

    public static boolean checkScreenLayout(Context context) {
        // The masked size class is compared against LARGE, so both large and extra-large screens
        // pass.
        boolean isLargeSize = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        LogUtils.debug(TAG, "checkScreenLayout isLargeSize=" +
                ((context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK)), new Object[0]);
        // PHONE_TYPE_NONE means the device has no voice radio, which separates tablets and boxes
        // from large phones.
        boolean hasNonSim = (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType()
                == TelephonyManager.PHONE_TYPE_NONE);
        LogUtils.debug(TAG, "checkScreenLayout isLargeSize=" +
                        isLargeSize,
                new Object[0]);
        LogUtils.debug(TAG, "checkScreenLayout hasNonSim=" + hasNonSim, new Object[0]);
        return isLargeSize && hasNonSim;
    }

    public void unregisterNetReceiver() {
        if (mNetReceiver != null) {
            // The check and the clear of mRegisted happen together under the lock, so two callers
            // cannot both reach unregisterReceiver.
            synchronized (this) {
                if (mRegisted) {
                    getContext().unregisterReceiver(mNetReceiver);
                    mRegisted = false;
                }
            }
            // Nulled outside the lock; a later call then finds no receiver and does nothing.
            mNetReceiver = null;
        }
    }

    private void killSelfProcess(final Activity activity) {
        // The application context is taken before finish so it is still usable for the cleanup
        // that follows.
        Context context = activity.getApplicationContext();
        BlogSdkUtils.exit();
        activity.finish();
        AppUtils.cleanCurrentApp(context);
        // Ends the process outright after cleanup, so code after this call never runs.
        System.exit(0);
    }

    private void safelyShowDialog(BesTVAlertDialog dialog) {
        LogUtils.debug(TAG, "safelyShowDialog", new Object[0]);
        try {
            // Shows the dialog only while the host activity is still usable. Each exception,
            // including a BadTokenException from a window that has gone away, is only logged.
            if (!isActivityFinished(getActivity())) {
                LogUtils.debug(TAG, "safelyShowDialog showing...", new Object[0]);
                dialog.show();
            }
            LogUtils.debug(TAG, "safelyShowDialog end.", new Object[0]);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityFinished(Context activity) {
        // A null context or a context that is not an Activity counts as finished, so no dialog is
        // shown for it.
        if (activity == null || !(activity instanceof Activity)) {
            return true;
        } else  {
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17) {
                return ((Activity) activity).isFinishing() && ((Activity) activity).isDestroyed();
            } else {
                return ((Activity) activity).isFinishing();
            }
        }
    }

    private void handleLauncher() {
        LogUtils.info(TAG, "mPlayCompleted=" + mPlayCompleted
                + ":mGuideFinished=" + mGuideFinished, new Object[0]);
        // The TV check runs first, and a device that fails it never reaches routing;
        // onGuideFinished has already set mGuideFinished by the time it is read here.
        if (isTVInches(getActivity())) {
            if (mGuideFinished) {
                initGreyModeNew();
            }
        } else {
            // The dialog tells the user that phones are not supported. Both buttons do the same
            // thing: finish the activity and clear the app.
            LittleBaseDialog littleBaseDialog = new LittleBaseDialog(getActivity(), "本产品暂不支持手机设备", "确定", "取消");
            littleBaseDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                @Override
                public void onCancel() {
                    getActivity().finish();//finish Current Activity
                    AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
                }

                @Override
                public void onConfirm() {
                    getActivity().finish();//finish Current Activity
                    AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
                }
            });
            littleBaseDialog.show();
        }
    }

    /**
     * 跳转到灰色模式
     */
    @Deprecated
    private void initGreyMode() {
        LogUtils.debug(TAG, "sss initGreyMode", new Object[0]);
        // Asks the server for the grey-mode flag for this app version. A true flag opens
        // GreyActivity with the start image, and a false flag, a parse error or a failed request
        // all fall back to showLauncher.
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String respondString) {
                try {
                    JSONObject jsonObject = new JSONObject(respondString);
                    boolean isGrey = jsonObject.getBoolean("isGrey");
                    String onStartImage = jsonObject.getString("onStartImage");
                    LogUtils.debug(TAG, "sss initGreyMode isGrey=" + isGrey, new Object[0]);
                    if (isGrey) {
                        Intent intent = new Intent(getActivity(), GreyActivity.class);
                        intent.putExtra("onStartImage", onStartImage);
                        uiutils.startActivitySafely(getActivity(), intent);
                    } else {
                        showLauncher();
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "sss initGreyMode e=" + e, new Object[0]);
                    showLauncher();
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "sss initGreyMode onFailure error=" + errorData, new Object[0]);
                showLauncher();
            }
        }).getGreyMode(AppUpdateUtils.getVersionName(getContext()));
    }

    /**
     * Routing without the grey-mode request; onStart and handleLauncher both call it.
     */
    private void initGreyModeNew() {
        LogUtils.debug(TAG, "sss initGreyModeNew", new Object[0]);
        showLauncher();
    }

    private void showLauncher() {
        // Routing order: the agreement comes first, then an ad when mShowAd is set, then a forced
        // upgrade; only when none applies does the user reach the welcome or home screen.
        if (!isAgreementAccepted()) {
            Intent intent = new Intent(getActivity(), LittleAgreementActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (mShowAd) {
            showAd();
        } else if (!forceUpdate()) {
            if (WelcomeManager.needShowWelcome(getContext())) {
                WelcomeManager.gotoWelcomeActivity(getActivity());
            } else {
                LogUtils.debug(TAG, "go to home.", new Object[0]);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                uiutils.startActivitySafely(getActivity(), intent);
            }
            // Records the current version after routing, which may change what needWelcome reports
            // on a later start.
            FeatureVersionCheck.updateVersion(getContext());
            getActivity().finish();
        }
    }

    private boolean isAgreementAccepted() {
        boolean accepted = false;
        // The version name with its dots removed is read as a number, for example "2.1.0" becomes
        // 210. The name must hold only digits and dots, or new Long throws.
        long currentVersionCode = new Long(AppUpdateUtils.getVersionName(getContext()).replace(".", ""));
        boolean agreementFlag = uiutils.getPreferenceKeyBooleanValue(getActivity(), "agreement_tag",
                false);
        long preAgreementVersion = uiutils.getPreferenceKeyLongValue(getActivity(), "agreement_version",
                0);
        // The agreement counts as accepted only when the stored flag is set and it was stored for
        // this same version number, so each new version asks again.
        if (agreementFlag && currentVersionCode == preAgreementVersion) {
            accepted = true;
        }

        return accepted;
    }

    private boolean forceUpdate() {
        boolean res = false;
        try {
            // An empty JSON, or a body that is the storage service's missing-key error reply,
            // means there is no upgrade data, so the method returns false.
            if (!TextUtils.isEmpty(mUpgradeJson) && !mUpgradeJson.contains("<Code>NoSuchKey</Code>") &&
                    !mUpgradeJson.contains("<Message>The specified key does not exist.</Message>")) {
                JSONObject jsonObject = new JSONObject(mUpgradeJson);
                // getString throws when any of the four keys is absent, and the catch below then
                // returns false, so a partial reply never forces an upgrade.
                String lastVersion = jsonObject.getString("LatestVersion");
                String requireVersion = jsonObject.getString("RequiredMinVersion");
                String Info = jsonObject.getString("Info");
                String Download = jsonObject.getString("Download");
                UpgradeBean upgradeBean = new UpgradeBean(Download);
                upgradeBean.setInfo(Info);
                upgradeBean.setLastVersion(lastVersion);
                upgradeBean.setRequireVersion(requireVersion);
                // Versions are compared part by part as numbers. For example, a required "2.1.0"
                // against a current "2.0.5" compares 0 < 1 in the second part, so the update is forced.
                boolean isForceUpgrade = false;
                String currentVersionName = AppUpdateUtils.getVersionName(getContext());
                if (AppUpdateUtils.compareVersionNames(currentVersionName, requireVersion) < 0) {
                    isForceUpgrade = true;
                }
                upgradeBean.setForce(isForceUpgrade);
                LogUtils.info(TAG, upgradeBean.toString(), new Object[0]);
                if (isForceUpgrade) {
                    // Returns true only when the dialog is shown; showLauncher then stops, so the
                    // screen stays on the upgrade dialog.
                    res = true;
                    // 强制更新
                    mUpdateDialog = new UpdateDialog(getContext(), upgradeBean);
                    mUpdateDialog.setPermissionListener(new UpdateDialog.IStartInstallPermissionSettingCallback() {
                        @Override
                        public void goToSetting() {
                            // Explains that installing needs permission for unknown sources, and
                            // the confirm button opens that setting.
                            new AlertDialog.Builder(getContext()).setTitle("安装权限").setMessage("需要打开允许来自此来源，请去设置中开启此权限").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The per-app unknown-sources setting exists only from
                                            // API 26. On older versions the confirm button just
                                            // closes the alert.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                Uri packageURI = Uri.parse("package:" + AppUpdateUtils.getPackageName(getContext()));
                                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // The result comes back to onActivityResult, which
                                                // only passes it on to the superclass.
                                                startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
                                            }
                                        }
                                    }).create().show();
                            // The update dialog is closed as soon as the permission alert is
                            // shown, so the two are never on screen together.
                            mUpdateDialog.dismiss();
                        }
                    });
                    mUpdateDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
