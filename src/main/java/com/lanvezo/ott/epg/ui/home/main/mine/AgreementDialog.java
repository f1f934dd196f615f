/*
 * Full-screen dialog with two tabs, user agreement and privacy agreement, whose pages load into
 * one WebView created in code. Focusing a tab, clicking it or calling setSelectedTab leads to
 * goToUserAgreements or goToSecretAgreements. These restyle both tabs, set mSelected and load the
 * matching URL. dispatchKeyEvent closes the dialog on back, drops rapid key presses and steers
 * left and right between the tabs. dismiss destroys the WebView and nulls it, after which loadUrl
 * does nothing.
 */
package com.lanvezo.ott.epg.ui.home.main.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.SupportTouchUtils;

/**
 * 设置的"协议声明"
 */

public class AgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Key-throttling state: the time of the last key-down, the gap before it, and the running sum
     * of short gaps dropped in a row.
     */
    public long mTimeLast;
    public long mTimeDelay;
    public long mTimeSpace;

    //1:用户协议  2:隐私协议
    public final int TYPE_USER_AGREEMENT = 1;
    public final int TYPE_SECRET_AGREEMENT = 2;

    //当前选中的tab
    public int mSelected = TYPE_USER_AGREEMENT;

    public final String TAG = "AgreementDialog";

    public final Context mContext;

    //用户协议
    public TextView userAgreement;

    //隐私协议
    public TextView secretAgreement;

    //用来加载协议的WebView
    public WebView mWebView;

    //主图层
    public ViewGroup root;
    public ImageView viewHeaderBack;

    //WebView 加载页面的父容器
    public FrameLayout mWebContainer;
    public ProgressBar progressBar;
    //用户协议 url
    public final String userAgreementUrl = AuthConfig.getInstance().getUserAgreementUrl();
    //隐私协议 url
    public final String secretAgreementUrl = AuthConfig.getInstance().getSecretAgreementUrl();


    /**
     * Field initializers, including the two URL reads from AuthConfig, run before this body, so
     * initView can already load userAgreementUrl.
     */
    public AgreementDialog(Context context) {
        super(context, R.style.TipsDialog);
        mContext = context;
        setContentView(R.layout.dialog_mine_setting_agreement);

        initView();
    }

    private void initView() {
        root = (ViewGroup) findViewById(R.id.layout_root);
        root.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //用户协议
        userAgreement = (TextView) findViewById(R.id.view_tag_user_agreements);

        //隐私协议
        secretAgreement = (TextView) findViewById(R.id.view_tag_secret_agreements);

        //WebView 的容器
        mWebContainer = (FrameLayout) findViewById(R.id.web_container);

        //后退icon
        viewHeaderBack = (ImageView)findViewById(R.id.iv_touch_back);

        // Built in code and added to web_container so that it fills it, which lets dismiss detach
        // and destroy it later.
        mWebView = new WebView(getContext());
        mWebView.setFocusable(true);
        mWebView.setClickable(true);
        WebSettings settings = mWebView.getSettings();

        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Colour 0 is fully transparent, so the dialog's own background shows behind the page.
        mWebView.setBackgroundColor(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWebContainer.addView(mWebView, layoutParams);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.info(TAG, "progress1:" + newProgress);
                // At 100 the bar is reset to 0 and hidden; any lower value shows it with that
                // progress.
                if (newProgress == 100) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Initial styling matches goToUserAgreements: the selected tab is 18 dp white and the
        // other is 14 dp grey, converted to pixels by dip2px.
        userAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18.0F));
        userAgreement.setTextColor(Color.parseColor("#ffffff"));
        secretAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 14.0F));
        secretAgreement.setTextColor(Color.parseColor("#727272"));

        mSelected = TYPE_USER_AGREEMENT;
        //默认加载用户协议
        loadUrl(userAgreementUrl);

        userAgreement.setOnClickListener(this);
        secretAgreement.setOnClickListener(this);

        // The back icon may be absent from the layout, hence the null check. It is shown only on
        // touch screens without multi-touch and then routed through onClick.
        if(viewHeaderBack != null) {
            if(SupportTouchUtils.isSupportScreenTouch(mContext) && !SupportTouchUtils.isSupportMultiTouch(mContext)) {
                viewHeaderBack.setVisibility(View.VISIBLE);
                viewHeaderBack.setOnClickListener(this);
            } else {
                viewHeaderBack.setVisibility(View.GONE);
            }
        }

        // Focus is requested before the focus listeners below are attached, so this initial focus
        // cannot call goToUserAgreements and load the same page again.
        if (mSelected == TYPE_USER_AGREEMENT) {
            userAgreement.requestFocus();
        } else {
            secretAgreement.requestFocus();
        }

        // The page loads only when focus arrives on a tab, not when it leaves.
        secretAgreement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    goToSecretAgreements();
                }
            }
        });

        userAgreement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    goToUserAgreements();
                }
            }
        });
    }

    /**
     * Called from both the focus listener and onClick, so clicking a tab that already has focus
     * loads its page again. goToUserAgreements mirrors this with the roles swapped.
     */
    private void goToSecretAgreements(){
        secretAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18.0F));
        secretAgreement.setTextColor(Color.parseColor("#ffffff"));
        userAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 14.0F));
        userAgreement.setTextColor(Color.parseColor("#727272"));
        mSelected = TYPE_SECRET_AGREEMENT;
        loadUrl(secretAgreementUrl);
    }

    private void goToUserAgreements(){
        userAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 18.0F));
        userAgreement.setTextColor(Color.parseColor("#ffffff"));
        secretAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 14.0F));
        secretAgreement.setTextColor(Color.parseColor("#727272"));
        mSelected = TYPE_USER_AGREEMENT;
        loadUrl(userAgreementUrl);
    }

    /**
     * After dismiss mWebView is null, and this only logs the URL.
     */
    private void loadUrl(String url) {
        LogUtils.info(TAG, "loadUrl-->" + StringUtils.safeString(url));
        if(mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void dismiss() {
        // Teardown after dismissing: loads about:blank, clears history and cache, detaches the
        // view from its container, then destroys it. Nulling the field makes a second dismiss skip
        // this block and turns later loadUrl calls into no-ops.
        super.dismiss();
        if(mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.freeMemory();
            mWebContainer.removeAllViews();
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.info(TAG, event.getAction() + "---" + event.getKeyCode());

        // Back and Escape skip the throttle below. dismiss is called only while the dialog is
        // showing, and the event still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (isShowing()) {
                dismiss();
            }
            return super.dispatchKeyEvent(event);
        }

        //按键间隔过短时丢弃按键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long nowTime = SystemClock.elapsedRealtime();
            mTimeDelay = nowTime - mTimeLast;
            mTimeLast = nowTime;
            // Only key-downs are throttled. Example: a key-down after a long pause passes and
            // resets mTimeSpace to 0. A press 50 ms later is dropped and mTimeSpace becomes 50.
            // One 40 ms after that is also dropped (50 ≤ 80), making 90. The next press, 30 ms
            // later, passes because 90 > 80, and the sum resets. Since mTimeLast starts at 0, the
            // first key ever sees a huge gap and passes.
            if (mTimeSpace <= 80 && mTimeDelay <= 80) {
                mTimeSpace += mTimeDelay;
                return true;
            }
            mTimeSpace = 0;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // Up is consumed while either tab has focus, which keeps focus on the tab row.
            if (userAgreement.hasFocus()) {
                return true;
            }
            if(secretAgreement.hasFocus()){
                return true;
            }
            mWebView.hasFocus();
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
            // Left and right are always consumed, on key-down and key-up alike. Only a key-down
            // moves focus to the other tab, and that tab's focus listener then loads its page.
            if(event.getAction() == KeyEvent.ACTION_DOWN
                    && mSelected == TYPE_SECRET_AGREEMENT){
                userAgreement.requestFocus();
            }
            return true;
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            if(event.getAction() == KeyEvent.ACTION_DOWN
                    && mSelected == TYPE_USER_AGREEMENT){
                secretAgreement.requestFocus();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        // The tabs and the back icon share this listener and are told apart by view id.
        if (R.id.view_tag_secret_agreements == v.getId()) {
            goToSecretAgreements();
        } else if(R.id.view_tag_user_agreements == v.getId()){
            goToUserAgreements();
        } else if(R.id.iv_touch_back == v.getId()) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stretches the window to the screen height and width from DensityUtil after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = DensityUtil.getScreenHeight(getContext());
        attributes.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(attributes);
    }

    /**
     * Takes 0 for the user agreement and 1 for the privacy agreement, not the TYPE_ constants (1
     * and 2); any other value does nothing. It only moves focus, and the focus listener does the
     * loading, so nothing reloads if that tab already has focus.
     */
    public void setSelectedTab(int index){
        //当前选中的是用户协议
        if(index == 0){
            userAgreement.requestFocus();
        }else if(index == 1){
            //当前选中的是隐私协议
            secretAgreement.requestFocus();
        }
    }
}
