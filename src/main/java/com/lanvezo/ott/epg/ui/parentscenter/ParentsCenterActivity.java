/*
 * Runs the parents' settings screen: it shows login and VIP status, the child's age period, the
 * time-lock countdown and the app version, and offers login or order, agreement, privacy, upgrade
 * check and logout. onCreate binds the views, makes this activity the one click and focus
 * listener, registers a time-lock broadcast receiver and quietly asks the server for the latest
 * version to set the update badge. onResume re-reads login and time-lock state each time the
 * screen comes back. Network callbacks write shared fields such as userInfoModel and flagUpgrade,
 * which the view code reads afterward. flagUpgrade and the handler together throttle the manual
 * upgrade check, and clickPeriodBtn holds a period change until onDestroy turns it into a
 * home-refresh broadcast.
 */
package com.lanvezo.ott.epg.ui.parentscenter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.data.DownloadInterface;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.home.AgeChooseDialog;
import com.lanvezo.ott.epg.ui.home.LittleBaseDialog;
import com.lanvezo.ott.epg.ui.home.main.mine.AgreementDialog;
import com.lanvezo.ott.epg.ui.timelock.BaseTimeLockActivity;
import com.lanvezo.ott.epg.ui.timelock.TimeLockHelper;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.ui.vip.VipActivity;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.framework.entity.UserInfoModel;
import com.lanvezo.ott.framework.utils.ApkUtils;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.lanvezo.ott.upgrade.LittleUpgradeDialog;
import com.lanvezo.ott.upgrade.UpgradeBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One activity acts as both click and focus listener for every control, and both callbacks branch
 * on the view id. A new button needs its listeners set in initEvent and an id branch in each
 * callback.
 */
public class ParentsCenterActivity extends BaseActivity implements View.OnClickListener ,View.OnFocusChangeListener{
    public static final String TAG = "ParentsCenterActivity";
    /**
     * Set to this in onCreate before initView runs, because initView, the dialogs and the
     * preference reads all use it.
     */
    public Context mContext;
    public RoundedImageView mHeaderIcon;
    public TextView mStatusInfo,mVipInfo;
    public LinearLayout layoutLoginOrOrder;
    public ImageView mLoginOrOrder;
    public ImageView mVipIcon;
    public LinearLayout layoutPeriodInfo;
    public RelativeLayout mBabyPeriodInfo;
    public TextView mBabyInfo,mBabyPeriod;
    public ImageView mBabyArrowRight;
    /**
     * Starts as the stored "key_period" preference, or an empty string when none is stored. The
     * age dialog callback replaces it, and onFocusChange writes it back into the label on each
     * focus change.
     */
    public String mPeriod;
    public TextView mVersion;
    public RelativeLayout mTimeLockButton;
    public ImageView mTimeLockArrowRight;
    public LinearLayout mTimeLockLayout;
    public TextView mTimeLockTitle,mTimeLockData;
    public LinearLayout layoutAgreement;
    public ImageView mAgreement;
    public LinearLayout layoutPrivacy;
    public ImageView mPrivacy;
    public LinearLayout layoutUpdate;
    public ImageView mUpdate;
    public LinearLayout layoutLogout;
    public ImageView mLogout;

    /**
     * Null until getUserInfo gets a response, and replaced by each later response; handleVipUser
     * returns early while it is null.
     */
    public UserInfoModel userInfoModel;	//用户信息
    public boolean flag = false;
    /**
     * True while a manual upgrade check is running, so repeat clicks on the update button are
     * ignored. It is cleared on request failure, or by MSG_UPDATE_FLAG 200 ms after a response.
     */
    public boolean flagUpgrade = false;
    /**
     * Registered in initBroadcast and unregistered in onDestroy, so it lives as long as the
     * activity.
     */
    public BroadcastReceiver timeLockBroadcastReceiver;
    /**
     * Set when the user picks a period and cleared when the age dialog is backed out of; onDestroy
     * reads it to decide whether to send the home-refresh broadcast.
     */
    public boolean clickPeriodBtn = false;

    /**
     * Message codes for handler. In handleMessage only MSG_UPDATE_FLAG changes state, and
     * MSG_DOWNLOADING and MSG_DOWNLOADED are accepted with no action.
     */
    public static final int MSG_DOWNLOADED = 1000000;
    public static final int MSG_DOWNLOADING = 1000001;
    public static final int MSG_ORDERSUCCESS = 1000002;
    public static final int MSG_QRCODE_REFLASH = 1000003;
    public static final int MSG_UPDATE_FLAG = 1000004;
    public static final int MSG_REFRESH_HOME = 1000009;
    public ImageView imgUpdateFlag;
    /**
     * Request code passed with the unknown-app-sources settings intent opened from the install
     * permission dialog.
     */
    public static final int REQUEST_CODE_APP_INSTALL = 10;
    /**
     * Created anew on each upgrade check that finds a newer version; the permission callback
     * dismisses it.
     */
    public LittleUpgradeDialog mUpdateDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views from it.
        setContentView(R.layout.activity_parents_center);
        mContext = this;
        // initBroadcast comes after initView because its receiver writes mTimeLockData.
        // initUpdateData comes last because its async callback writes imgUpdateFlag.
        initView();
        initEvent();
        initBroadcast();
        initUpdateData();
    }

    /**
     * Looks up every view the screen uses, fills the version label, and shows the stored age
     * period in white, which matches the unfocused look that onFocusChange restores.
     */
    private void initView() {
        mHeaderIcon = findViewById(R.id.view_head_icon);
        mStatusInfo = findViewById(R.id.view_status_information);
        mVipIcon = findViewById(R.id.view_vip_icon);
        mVipInfo = findViewById(R.id.view_vip_information);
        layoutLoginOrOrder = findViewById(R.id.layout_login_or_order);
        mLoginOrOrder = findViewById(R.id.btn_login_or_order);
        // Hidden from the start; only handleVipUser shows it, and only for VIP users.
        mVipIcon.setVisibility(View.GONE);

        imgUpdateFlag = findViewById(R.id.update_flag);

        layoutPeriodInfo = findViewById(R.id.layout_baby_information);
        mBabyPeriodInfo = findViewById(R.id.btn_baby_information);
        mBabyInfo = findViewById(R.id.baby_info_text_one);
        mBabyPeriod = findViewById(R.id.baby_info_text_period);
        mBabyArrowRight = findViewById(R.id.view_arrow_right);
        mVersion = findViewById(R.id.text_about_version);
        // The label reads "当前版本：" (current version) followed by the installed version name.
        mVersion.setText("当前版本：" + ApkUtils.getVersionName(mContext));
        mTimeLockLayout = findViewById(R.id.layout_timelock);
        mTimeLockButton = findViewById(R.id.btn_timelock);
        mTimeLockTitle = findViewById(R.id.title_timelock);
        mTimeLockData = findViewById(R.id.info_timelock);
        mTimeLockArrowRight = findViewById(R.id.timelock_arrow_right);
        layoutAgreement = findViewById(R.id.layout_agreement);
        mAgreement = findViewById(R.id.btn_agreement);
        layoutPrivacy = findViewById(R.id.layout_privacy);
        mPrivacy = findViewById(R.id.btn_privacy);
        layoutUpdate = findViewById(R.id.layout_update);
        mUpdate = findViewById(R.id.btn_update);
        layoutLogout = findViewById(R.id.layout_logout);
        mLogout = findViewById(R.id.btn_logout);
        mUpdate.setImageResource(R.drawable.selector_parents_center_update);

        // Read through the application context; an empty default leaves the period label blank
        // until a period is chosen.
        mPeriod = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "key_period", "");
        LogUtils.debug("sss ParentsCenterActivity mPeriod="+mPeriod);
        mBabyPeriod.setText(mPeriod);
        mBabyPeriod.setTextColor(mContext.getResources().getColor(R.color.white));
    }

    /**
     * All seven controls get the same click and focus listener, and each must have its own branch
     * in onClick and onFocusChange.
     */
    private void initEvent() {
        mLoginOrOrder.setOnClickListener(this);
        mBabyPeriodInfo.setOnClickListener(this);
        mTimeLockButton.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mLoginOrOrder.setOnFocusChangeListener(this);
        mBabyPeriodInfo.setOnFocusChangeListener(this);
        mTimeLockButton.setOnFocusChangeListener(this);
        mAgreement.setOnFocusChangeListener(this);
        mPrivacy.setOnFocusChangeListener(this);
        mUpdate.setOnFocusChangeListener(this);
        mLogout.setOnFocusChangeListener(this);
    }

    /**
     * The branches are separate ifs, but the ids differ, so at most one runs per call. Focus
     * scales the container up, by 1.1 for the round buttons and 1.02 for the wide setting rows,
     * with a duration argument of 50, and sets a highlight background. Losing focus calls
     * scaleViewOri and clears the background with resource 0.
     */
    @Override
    public void onFocusChange(View view, boolean isFocus) {
        if(view.getId() == R.id.btn_login_or_order){
            if(isFocus){
                HomeCommonBlockScaleAnim.customScaleView(layoutLoginOrOrder,1.1f,50);
                layoutLoginOrOrder.setBackgroundResource(R.drawable.parents_center_login_or_order_layout_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutLoginOrOrder, 50);
                layoutLoginOrOrder.setBackgroundResource(0);
            }
        }
        if(view.getId() == R.id.btn_baby_information){
            if(isFocus){
                mBabyInfo.setTextColor(mContext.getResources().getColor(R.color.parents_center_unselected_text_color));
                // Rewrites the label from mPeriod so that a choice made in the age dialog is
                // shown.
                mBabyPeriod.setText(mPeriod);
                mBabyPeriod.setTextColor(mContext.getResources().getColor(R.color.parents_center_unselected_text_color));
                mBabyArrowRight.setImageResource(R.drawable.parents_center_setting_arrow_right_selected_icon);
                HomeCommonBlockScaleAnim.customScaleView(layoutPeriodInfo,1.02f,50);
                layoutPeriodInfo.setBackgroundResource(R.drawable.parents_center_setting_layout_bg);
            } else {
                mBabyInfo.setTextColor(mContext.getResources().getColor(R.color.white));
                mBabyPeriod.setText(mPeriod);
                mBabyPeriod.setTextColor(mContext.getResources().getColor(R.color.white));
                mBabyArrowRight.setImageResource(R.drawable.parents_center_setting_arrow_right_unselected_icon);
                HomeCommonBlockScaleAnim.customScaleView(layoutPeriodInfo,1.02f,50);
                HomeCommonBlockScaleAnim.scaleViewOri(layoutPeriodInfo, 50);
                layoutPeriodInfo.setBackgroundResource(0);
            }
        }
        // The time-lock row follows the same highlight pattern as the baby information row: darker
        // text, a selected arrow and a small scale.
        if(view.getId() == R.id.btn_timelock){
            if(isFocus){
                mTimeLockTitle.setTextColor(mContext.getResources().getColor(R.color.parents_center_unselected_text_color));
                mTimeLockData.setTextColor(mContext.getResources().getColor(R.color.parents_center_unselected_text_color));
                mTimeLockArrowRight.setImageResource(R.drawable.parents_center_setting_arrow_right_selected_icon);
                HomeCommonBlockScaleAnim.customScaleView(mTimeLockLayout,1.02f,50);
                mTimeLockLayout.setBackgroundResource(R.drawable.parents_center_setting_layout_bg);
            } else {
                mTimeLockTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeLockData.setTextColor(mContext.getResources().getColor(R.color.white));
                mTimeLockArrowRight.setImageResource(R.drawable.parents_center_setting_arrow_right_unselected_icon);
                HomeCommonBlockScaleAnim.customScaleView(mTimeLockLayout,1.02f,50);
                HomeCommonBlockScaleAnim.scaleViewOri(mTimeLockLayout, 50);
                mTimeLockLayout.setBackgroundResource(0);
            }
        }
        // The agreement, privacy, update and logout buttons share one pattern: a 1.1 scale and the
        // about-layout background.
        if(view.getId() == R.id.btn_agreement){
            if(isFocus){
                HomeCommonBlockScaleAnim.customScaleView(layoutAgreement,1.1f,50);
                layoutAgreement.setBackgroundResource(R.drawable.parents_center_about_layout_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutAgreement, 50);
                layoutAgreement.setBackgroundResource(0);
            }
        }
        if(view.getId() == R.id.btn_privacy){
            if(isFocus){
                HomeCommonBlockScaleAnim.customScaleView(layoutPrivacy,1.1f,50);
                layoutPrivacy.setBackgroundResource(R.drawable.parents_center_about_layout_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutPrivacy, 50);
                layoutPrivacy.setBackgroundResource(0);
            }
        }
        if(view.getId() == R.id.btn_update){
            if(isFocus){
                HomeCommonBlockScaleAnim.customScaleView(layoutUpdate,1.1f,50);
                layoutUpdate.setBackgroundResource(R.drawable.parents_center_about_layout_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutUpdate, 50);
                layoutUpdate.setBackgroundResource(0);
            }
        }
        if(view.getId() == R.id.btn_logout){
            if(isFocus){
                HomeCommonBlockScaleAnim.customScaleView(layoutLogout,1.1f,50);
                layoutLogout.setBackgroundResource(R.drawable.parents_center_about_layout_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutLogout, 50);
                layoutLogout.setBackgroundResource(0);
            }
        }
    }

    /**
     * Changes only the label; the caller is responsible for updating mPeriod.
     */
    private void initParentsSetting(String period){
        mBabyPeriod.setText(period);
    }


    /**
     * Refreshing on every resume means that coming back from login, VIP or time-lock screens shows
     * their new state without restarting this activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserData();
    }

    /**
     * A lock time of 0 in "key_little_timelock" shows "未开启" (not enabled). Any other value, for
     * example 30, shows "30分钟后将锁屏" (screen locks in 30 minutes). When logged out, the avatar,
     * prompt and login button are reset. When logged in, the order button shows and user info is
     * fetched asynchronously, which may then switch to the renewal button.
     */
    private void initUserData() {
        int locktime = uiutils.getPreferenceKeyIntValue(mContext, "key_little_timelock", 0);
        LogUtils.debug("sss initUserData locktime=" + locktime);
        if(locktime == 0){
            mTimeLockData.setText("未开启");
        } else {
            mTimeLockData.setText(locktime+"分钟后将锁屏");
        }
        if (!LoginUtil.isUserLogin(mContext)) {
            mHeaderIcon.setImageResource(R.drawable.parents_center_head_icon);
            mStatusInfo.setText("未登录");
            mVipIcon.setVisibility(View.GONE);
            mVipInfo.setVisibility(View.VISIBLE);
            mVipInfo.setTextColor(getResources().getColor(R.color.white));
            mVipInfo.setText("登录畅享1080P，呵护宝宝视力");
            mLoginOrOrder.setImageResource(R.drawable.selector_parents_center_login);
            // INVISIBLE rather than GONE keeps the logout slot's space, so the other buttons do
            // not shift when login state changes.
            layoutLogout.setVisibility(View.INVISIBLE);
        } else {
            mLoginOrOrder.setImageResource(R.drawable.selector_parents_center_order);
            layoutLogout.setVisibility(View.VISIBLE);
            getUserInfo();
        }
    }


    /**
     * Each branch checks the view id on its own; only one can match a given click.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login_or_order) {
            // Login state picks the target: logged-in users open VipActivity, everyone else opens
            // LoginActivity.
            if (LoginUtil.isUserLogin(mContext)) {
                Intent i = new Intent(this, VipActivity.class);
                startActivity(i);
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }

        if (view.getId() == R.id.btn_update) {
            // Skipped while a check is in flight, so repeated presses do not start overlapping
            // upgrade requests.
            if(!flagUpgrade) {
                getUpdateInfo();
            }
        }
        if (view.getId() == R.id.btn_baby_information) {
           // The dialog receives the current period; choosing an item updates mPeriod and the
           // label and sets clickPeriodBtn, and backing out clears it.
           AgeChooseDialog dialog = new AgeChooseDialog(mContext,mPeriod);
           dialog.setOnItemClickListener(new AgeChooseDialog.OnItemClickListener() {
               @Override
               public void onItemClick(int pos, String s) {
                   mPeriod = s;
                   initParentsSetting(s);
                   clickPeriodBtn = true;
               }

               @Override
               public void onBack() {
                   clickPeriodBtn = false;
               }
           });
           dialog.show();
        }
        if (view.getId() == R.id.btn_timelock) {
            Intent intent = new Intent();
            intent.setClass(mContext, BaseTimeLockActivity.class);
            // Opens the time-lock screen with the "timelock" extra set to 0.
            intent.putExtra("timelock", 0);
            startActivity(intent);
        }
        if (view.getId() == R.id.btn_agreement) {
            // jumpToAgreement takes the dialog tab index: 2 for the agreement and 1 for privacy.
            jumpToAgreement(2);
        }
        if (view.getId() == R.id.btn_privacy) {
            jumpToAgreement(1);
        }
        if (view.getId() == R.id.btn_logout) {
            // The confirm label means "stay logged in" and the cancel label means "log out", so
            // the real logout happens in onCancel while onConfirm does nothing.
            LittleBaseDialog logoutDialog = new LittleBaseDialog(mContext, "登录状态下可享受更多权益","保持登录","退出登录");
            logoutDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {
                    logout();
                }
            });
            logoutDialog.show();
        }
    }

    /**
     * Listens for the time-lock refresh action and writes the minutes from the "locktime" extra,
     * which defaults to 0, as countdown text. For example, 15 becomes "15分钟后将锁屏". Unlike
     * initUserData, this path always uses the countdown wording, even when the value is 0.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TimeLockHelper.BROADCAST_ACTION_TIMELOCK_REFLASH);
        timeLockBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds only this action, and this check keeps any other action from
                // changing the label.
                if(intent.getAction().equals(TimeLockHelper.BROADCAST_ACTION_TIMELOCK_REFLASH)){
                    int time = intent.getIntExtra("locktime",0);
                    LogUtils.debug(TAG, "sss TimerTask sendMessage time="+time);
                    mTimeLockData.setText(time+"分钟后将锁屏");
                }
            }
        };
        registerReceiver(timeLockBroadcastReceiver,filter);
    }

    /**
     * Shows the shared agreement dialog opened on the tab chosen by i.
     */
    private void jumpToAgreement(int i) {
        AgreementDialog agreementDialog = new AgreementDialog(mContext);
        agreementDialog.setSelectedTab(i);
        agreementDialog.show();
    }

    /**
     * Opens LoginActivity and passes flag as the "flag_to_page" extra.
     */
    private void jumpToLogin(String flag) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("flag_to_page", flag);
        startActivity(intent);
    }


    /**
     * Sends an async user-info request. The JSON response is parsed with Gson into userInfoModel,
     * and then the VIP views are updated. On failure the views keep what initUserData set:
     * logged-in buttons and the previous status text.
     */
    private void getUserInfo() {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                Gson j = new Gson();
                userInfoModel = j.fromJson(data, UserInfoModel.class);
                handleVipUser();
            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        }).getUserInfo();
    }

    /**
     * Shows the nickname. VIP users get the renewal button, the VIP icon and the expiry text
     * "VIP会员 有效期至：" followed by the expiredAt value in the VIP color. Non-VIP users get the icon
     * hidden and a white invitation to subscribe.
     */
    private void handleVipUser() {
        if (userInfoModel == null) {
            return;
        }
        mStatusInfo.setText(userInfoModel.data.getNickname());
        mVipInfo.setVisibility(View.VISIBLE);
        if (userInfoModel.data.isVip()) {
            mLoginOrOrder.setImageResource(R.drawable.selector_parents_center_renewal);
            layoutLogout.setVisibility(View.VISIBLE);
            mVipIcon.setVisibility(View.VISIBLE);
            mVipInfo.setTextColor(getResources().getColor(R.color.parents_center_vip_color));
            String vipExp = userInfoModel.data.getExpiredAt();
            mVipInfo.setText("VIP会员 有效期至：" + vipExp);
        } else {
            mVipIcon.setVisibility(View.GONE);
            mVipInfo.setTextColor(getResources().getColor(R.color.white));
            mVipInfo.setText("非会员，开通会员看优质内容");
        }
    }

    /**
     * Sends the server logout request, whose result is only logged, and separately clears the
     * local state without waiting for that result.
     */
    private void logout() {
        //用户注销接口
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                JunLog.e("ParentsCenterActivity", "logout error=" + errorData);
            }

            @Override
            public void responseData(String data) {
                JunLog.e("ParentsCenterActivity", "logout data=" + data);
            }
        }).userLogout();
        //注销用户，清除用户id
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    uiutils.setPreferenceKeyValue(mContext, "KEY_USER_ID", "");
                    initUserData(); //清除后刷新页面(即更改为未登录状态)
                    new BesTVToast(mContext).showDefault("退出登录成功");
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Unregisters the time-lock receiver. If a period was chosen during this visit, it broadcasts
     * the home-refresh action, then resets the flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timeLockBroadcastReceiver != null){
            unregisterReceiver(timeLockBroadcastReceiver);
        }

        if(clickPeriodBtn){
            sendBroadcast(new Intent("bestv.ott.action.refreshHome"));
        }
        clickPeriodBtn = false;
    }

    @Override
    public void onBackPressed() {
        JunLog.e(TAG, "onBackPressed()");
        // Sets result code 998 for the caller before finishing.
        setResult(998);
        finish();
        super.onBackPressed();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there. MSG_UPDATE_FLAG re-enables the manual upgrade check.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOADING:
                    break;
                case MSG_DOWNLOADED:
                    break;
                case MSG_UPDATE_FLAG:
                    flagUpgrade = false;
                    break;
            }
        }
    };


    /**
     * Marks a check as running, then requests version info. The response must hold LatestVersion,
     * RequiredMinVersion, Info and Download; getString throws if any is missing, and the catch
     * then shows the "already latest" toast. If compareVersionNames(local, latest) is negative,
     * for example local 1.2.0 against latest 1.3.0, the upgrade dialog opens; otherwise the
     * "already latest" toast shows.
     */
    private void getUpdateInfo() {
        flagUpgrade = true;
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.error(TAG, "errorData=" + errorData.message);
                flagUpgrade = false;
            }

            @Override
            public void responseData(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String latestVersion = jsonObject.getString("LatestVersion"); //最新版本号
                    String requiredMinVersion = jsonObject.getString("RequiredMinVersion"); //最低版本号
                    String version_info = jsonObject.getString("Info"); //消息
                    String download_url = jsonObject.getString("Download"); //下载地址

                    UpgradeBean upgradeBean = new UpgradeBean(download_url);
                    upgradeBean.setInfo(version_info);
                    upgradeBean.setLastVersion(latestVersion);
                    upgradeBean.setRequireVersion(requiredMinVersion);

                    String nativeVersion = AppUpdateUtils.getVersionName(GlobalContext.getInstance().getContext());

                    LogUtils.debug(TAG, "sss require=" + latestVersion);
                    LogUtils.debug(TAG, "sss cur=" + nativeVersion);
                    boolean hasNewVersion = AppUpdateUtils.compareVersionNames(nativeVersion, latestVersion) < 0;
                    if (hasNewVersion) {
                        mUpdateDialog = new LittleUpgradeDialog(mContext,upgradeBean,false);
                        // When the upgrade dialog needs install permission, an explanation dialog
                        // appears and the upgrade dialog closes. The positive button opens the
                        // unknown-sources settings for this package, but only on API 26 and above;
                        // on older versions it only closes.
                        mUpdateDialog.setPermissionListener(new LittleUpgradeDialog.IStartInstallPermissionSettingCallback() {
                            @Override
                            public void goToSetting() {
                                AlertDialog permissionDialog = new AlertDialog.Builder(mContext)
                                        .setTitle("安装权限")
                                        .setMessage("需要打开允许来自此来源，请去设置中开启此权限")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                //此方法需要API>=26才能使用
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                    Uri packageUri = Uri.parse("package:" + AppUpdateUtils.getPackageName(mContext));
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                                                    // NEW_TASK is added to the settings intent before it
                                                    // is launched.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
                                                }
                                            }
                                        }).create();
                                permissionDialog.show();
                                mUpdateDialog.dismiss();
                            }
                        });
                        mUpdateDialog.show();
                    } else {
                        new BesTVToast(mContext).showDefault("当前已是最新版本");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new BesTVToast(mContext).showDefault("当前已是最新版本");
                }finally {
                    // Runs after both success and exception, so flagUpgrade is always cleared 200
                    // ms after a response. Until then, clicks on the update button are ignored.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_FLAG, 200);
                }

            }
        }).upgradeCheck();
    }

    /**
     * Makes the same version request as getUpdateInfo, but without any dialog or toast. It only
     * shows the update badge when the installed version compares lower than LatestVersion, and
     * hides it otherwise. On request failure or a parse error, the badge keeps its state from the
     * layout.
     */
    private void initUpdateData() {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String latestVersion = jsonObject.getString("LatestVersion"); //最新版本号
                    String requiredMinVersion = jsonObject.getString("RequiredMinVersion"); //最低版本号
                    String version_info = jsonObject.getString("Info"); //消息
                    String download_url = jsonObject.getString("Download"); //下载地址

                    UpgradeBean upgradeBean = new UpgradeBean(download_url);
                    upgradeBean.setInfo(version_info);
                    upgradeBean.setLastVersion(latestVersion);
                    upgradeBean.setRequireVersion(requiredMinVersion);

                    // 有新版本时显示更新标记
                    if (AppUpdateUtils.compareVersionNames(AppUpdateUtils.getVersionName(GlobalContext.getInstance().getContext()), latestVersion) < 0) {
                        imgUpdateFlag.setVisibility(View.VISIBLE);
                    } else {
                        imgUpdateFlag.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        }).upgradeCheck();
    }

    /**
     * Disables the update button while downloading, and ignores progress callbacks. On success it
     * logs an "apkDownload" event with the new and current version names, starts installation from
     * the saved path, and posts MSG_DOWNLOADED. A FileNotFoundException during install shows an
     * install-error toast. A download failure re-enables the button and shows a download-error
     * toast.
     */
    private void downloadNewApk(String downloadUrl, final String versionName) {
        mUpdate.setClickable(false);
        new NetApi().download(downloadUrl, versionName, new DownloadInterface() {
            @Override
            public void onDownloading(int progess) {
            }

            @Override
            public void onDownloadSuccess(String savePath) {
                try {
                    Map<String, String> lableParams = new HashMap<>();
                    lableParams.put("last_app_ver", versionName);
                    lableParams.put("cur_app_ver", AppUpdateUtils.getVersionName(GlobalContext.getInstance().getContext()));
                    BlogSdkUtils.send("apkDownload", lableParams);
                    AppUpdateUtils.installApkComp(mContext, savePath);
                    Message msg = new Message();
                    msg.what = MSG_DOWNLOADED;
                    handler.sendMessage(msg);
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                    new BesTVToast(mContext).showDefault("安装出现问题，请稍后再试");
                }
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                mUpdate.setClickable(true);
                new BesTVToast(mContext).showDefault("下载出现问题，请稍后再试");
            }
        });
    }
}
