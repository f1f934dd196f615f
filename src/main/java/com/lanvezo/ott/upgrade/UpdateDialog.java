/*
 * Shows a non-cancelable upgrade prompt sized to part of the screen, with its title and notes
 * taken from an UpgradeBean. Its upgrade button either downloads the new APK or asks a listener to
 * open install-permission settings. Download progress and completion arrive as Handler messages,
 * and failure arrives as a posted Runnable, so the view updates run on the dialog's own thread.
 * When the download finishes it reports metrics and starts the install, then either exits the app
 * for a forced upgrade or dismisses itself. A failed download or a missing file brings the buttons
 * back so the user can try again.
 */
package com.lanvezo.ott.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.data.DownloadInterface;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class UpdateDialog extends Dialog{

    /**
     * Message what codes passed from the download callbacks to handler; obj holds an Integer
     * percent for DOWNLOADING and the file path String for DOWNLOADED.
     */
    public static final int MSG_DOWNLOADED = 1000000;
    public static final int MSG_DOWNLOADING = 1000001;
    public final UpgradeBean upgradeBean;
    public ImageView ivImmediatelyUpgrade;
    public ImageView ivWaitUpgrade;
    public TextView tvTitle;
    public TextView tvContent;
    public com.lanvezo.ott.upgrade.view.NumberProgressBar progressBar;
    public final Context mContext;
    public LinearLayout mBtnLayout;
    public UpdateDialog.IStartInstallPermissionSettingCallback mPermissionListener;

    /**
     * Applies the ActionSheetDialogStyle theme and leaves all setup to the three-argument
     * constructor.
     */
    public UpdateDialog(Context context, UpgradeBean upgradeBean) {
        this(context, com.lanvezo.ott.upgrade.R.style.ActionSheetDialogStyle,upgradeBean);
    }
    
    /**
     * Because a field initializer creates it, it binds to the Looper of the thread that constructs
     * the dialog; that thread must have a Looper or construction throws.
     */
    public final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DOWNLOADING){
                progressBar.setMax(100);
                int downloadProgress = (int) msg.obj;
                // Progress above 100 is clamped, so a value of 105 shows as 100; the max is also
                // reset to 100 on every update.
                if (downloadProgress >= 100){
                    downloadProgress = 100;
                }
                progressBar.setProgress(downloadProgress);
            }else if (msg.what == MSG_DOWNLOADED){
                String downloadPath = (String) msg.obj;
                downloadComplete(downloadPath);
            }
        }
    };

    /**
     * No callback touches views directly; each one goes through handler, so the UI work runs on
     * handler's thread whichever thread NetApi calls back on.
     */
    private void downloadNewApk(final String downloadUrl ,final String versionName){
        NetApi netApi = new NetApi();

        netApi.download(downloadUrl, versionName, new DownloadInterface() {
            @Override
            public void onDownloadSuccess(String path) {
                Message message = new Message();
                message.what = MSG_DOWNLOADED;
                message.obj = path;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadFailed();
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                Message msg = new Message();
                msg.what = MSG_DOWNLOADING;
                msg.obj = progress;
                handler.sendMessage(msg);
            }
        });
    }
    


    /**
     * Runs from the constructor after upgradeBean is assigned, since it reads upgradeBean at once
     * for the title, notes and button image.
     */
    private void init(Context context) {
        // The back key and outside touches cannot close the dialog, so the user can leave it only
        // through the buttons below.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null, false);
        setContentView(view);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Integer division runs first: a 1920 by 1080 screen gives 1920/100*50 = 950 wide and
        // 1080/100*55 = 550 high, slightly under 50% and 55%.
        layoutParams.width = (context.getResources().getDisplayMetrics().widthPixels / 100 * 50);
        layoutParams.height = (context.getResources().getDisplayMetrics().heightPixels / 100 * 55);
        this.getWindow().setAttributes(layoutParams);

        tvTitle = view.findViewById(R.id.tv_tip_title);
        ivImmediatelyUpgrade = view.findViewById(R.id.btn_immediately_upgrade);
        ivWaitUpgrade = view.findViewById(R.id.btn_wait_upgrade);
        tvContent = view.findViewById(R.id.tvContent);
        mBtnLayout = view.findViewById(R.id.ll_btn_area);
        progressBar = (com.lanvezo.ott.upgrade.view.NumberProgressBar)view.findViewById(R.id.number_progress_bar);
        // The bar starts hidden at 0 of 100 and is shown only once a download starts.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);

        tvTitle.setText(String.format("发现新版本%s", upgradeBean.getLastVersion()));
        String desc = upgradeBean.getInfo();
        // Turns each two-character backslash-n sequence in the notes into a real line break.
        desc = desc.replace("\\n","\n");
        tvContent.setText(desc);

        // For a forced upgrade the second button shows an exit image, which matches its click
        // action below.
        if (upgradeBean.isForce()) {
            ivWaitUpgrade.setImageResource(R.drawable.selector_exit_upgrade_btn);
        } else {
            ivWaitUpgrade.setImageResource(R.drawable.selector_wait_upgrade_btn);
        }
        ivWaitUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced upgrade, declining exits the app instead of only closing the
                // dialog.
                if (upgradeBean.isForce()) {
                    BlogSdkUtils.exit();
                    AppUtils.cleanCurrentApp(UpdateDialog.this.getContext());
                } else {
                    dismiss();
                }
            }
        });

        ivImmediatelyUpgrade.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick (View v){
                // When this check fails, nothing is downloaded, and with no permission listener
                // set the click does nothing.
                if (AppUpdateUtils.canNeedDirectorInstall(mContext)){
                    progressBar.setVisibility(View.VISIBLE);
                    // Hiding the buttons keeps the user from starting another download until
                    // showDownloadFailed shows them again.
                    mBtnLayout.setVisibility(View.GONE);
                    downloadNewApk(upgradeBean.getDownload(), upgradeBean.getLastVersion());
                }else{
                    if(mPermissionListener != null){
                        mPermissionListener.goToSetting();
                    }
                }
            }
        });
    }

    /**
     * Gives the upgrade button focus once the window is shown, so key navigation starts there.
     */
    @Override
    public void show() {
        super.show();
        if (ivImmediatelyUpgrade != null) {
            ivImmediatelyUpgrade.requestFocus();
        }
    }

    /**
     * The fields are assigned before init because init reads upgradeBean and its click listeners
     * later read mContext.
     */
    public UpdateDialog(Context context, int themeResId, UpgradeBean upgradeBean) {
        super(context, themeResId);
        this.upgradeBean = upgradeBean;
        this.mContext = context;
        this.init(context);
    }



    /** Tells the user and brings the buttons back, so the download can be tried again. */
    private void showDownloadFailed() {
        Toast.makeText(mContext, "下载出现问题，请稍后再试", Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
        mBtnLayout.setVisibility(View.VISIBLE);
        ivImmediatelyUpgrade.requestFocus();
    }

    /**
     * Reached through MSG_DOWNLOADED on handler's thread. If installApkComp throws
     * FileNotFoundException, the buttons come back and the method returns before the exit or
     * dismiss step.
     */
    public void downloadComplete(final String downloadPath) {
        LogUtils.info("download path -->" + StringUtils.safeString(downloadPath));
        try {
            if (upgradeBean != null) {
                // Reports the offered version and the running version under the apkDownload event
                // before the install starts.
                final Context context = GlobalContext.getInstance().getContext();
                Map<String,String> metrics = new HashMap<>(2);
                metrics.put("last_app_ver",upgradeBean.getLastVersion());
                metrics.put("cur_app_ver",AppUpdateUtils.getVersionName(context));
                BlogSdkUtils.send("apkDownload", metrics);
            }

            String agreement_tag = "agreement_tag";
            AppUpdateUtils.installApkComp(mContext, downloadPath);
            uiutils.setPreferenceKeyBooleanValue(mContext,agreement_tag,false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showDownloadFailed();
            return;
        }

        try {
            // Posting defers the exit or dismiss until the current message has been handled; the
            // new Handler binds to this thread's Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // A forced upgrade finishes the host Activity when the context is one and then
                    // cleans up the app; otherwise only the dialog closes.
                    if (upgradeBean != null && upgradeBean.isForce()) {
                        BlogSdkUtils.exit();
                        if(getContext() instanceof Activity) {
                            ((Activity)UpdateDialog.this.getContext()).finish();
                        }
                        AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
                    } else {
                        UpdateDialog.this.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override 
    public void onDetachedFromWindow() { 
       super.onDetachedFromWindow();
    }

    public void setPermissionListener(IStartInstallPermissionSettingCallback listener){
        mPermissionListener = listener;
    }

    /**
     * Implemented by the host to open install-permission settings when canNeedDirectorInstall
     * returns false.
     */
    public interface IStartInstallPermissionSettingCallback{
        void goToSetting();
    }

}
