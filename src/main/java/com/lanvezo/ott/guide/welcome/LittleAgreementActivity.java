/*
 * Shows the screen where the user accepts or refuses the privacy and service agreements before
 * reaching the home screen. Accepting saves a flag and a numeric form of the version name in
 * preferences, then opens HomeActivity and closes this screen. Refusing sends an exit event, calls
 * BlogSdkUtils.exit() and clears the app. The two agreement links open an AgreementDialog on the
 * matching tab. onCreate routes every button to the shared onClick and sets up focus styling for
 * remote-control use.
 */
package com.lanvezo.ott.guide.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.epg.ui.home.HomeActivity;
import com.lanvezo.ott.epg.ui.home.main.mine.AgreementDialog;
import com.lanvezo.ott.epg.ui.view.DialogTextView;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.guide.R;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;

public class LittleAgreementActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and then used for preferences, the dialog and the launch intent, so
     * clicks must not arrive before onCreate has run.
     */
    public Context mContext;
    public DialogTextView btnConfirm;
    public DialogTextView btnCancel;
    public TextView btnUserPrivacy;
    public TextView btnserviceAgreement;

    /**
     * A new dialog is built on each call; onClick passes tab 1 for the privacy agreement and tab 2
     * for the service agreement.
     */
    private void jumpToAgreement(int selectedTab) {
        AgreementDialog agreementDialog = new AgreementDialog(mContext);
        agreementDialog.setSelectedTab(selectedTab);
        agreementDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_confirm) {
            //点击同意，关闭Dialog
            //记录同意标签及同意时的版本号
            uiutils.setPreferenceKeyBooleanValue(mContext, "agreement_tag", true);
            // Dots are stripped from the version name and the rest is parsed as a long, so "2.1.5"
            // is stored as 215; any other non-digit character makes Long.valueOf throw
            // NumberFormatException after the flag above has already been saved.
            long versionNumber = Long.valueOf(AppUpdateUtils.getVersionName(mContext).replace(".", ""));
            uiutils.setPreferenceKeyLongValue(mContext, "agreement_version", versionNumber);
            //同意，则跳转到首页
            Intent singIntent = new Intent(mContext, HomeActivity.class);
            // HomeActivity is started before finish(), so the app goes straight to the home screen
            // instead of back to whatever lies below this activity.
            uiutils.startActivitySafely(mContext, singIntent);
            finish();
        } else if (v.getId() == R.id.view_cancel) {
            //点击不同意，关闭应用
            BlogSdkUtils.send("appExit2", new HashMap<>());
            BlogSdkUtils.exit();
            finish();
            // Runs after finish() and takes the application context from GlobalContext instead of
            // this activity.
            AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
        } else if (v.getId() == R.id.btn_user_privacy) {
            //查看用户隐私协议
            jumpToAgreement(1);
        } else if (v.getId() == R.id.btn_service_agreement) {
            //查看服务协议
            jumpToAgreement(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_agreement);
        mContext = this;
        btnUserPrivacy = (TextView) findViewById(R.id.btn_user_privacy);
        btnserviceAgreement = (TextView) findViewById(R.id.btn_service_agreement);

        btnConfirm = (DialogTextView) findViewById(R.id.view_confirm);
        btnCancel = (DialogTextView) findViewById(R.id.view_cancel);

        btnUserPrivacy.setOnClickListener(this);
        btnUserPrivacy.setBackgroundResource(com.lanvezo.ott.epg.R.drawable.selected_bg_unselector_searchbtn_black);
        btnUserPrivacy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // A focused link gets the highlighted background with black text, and losing focus
                // restores the dark background with white text; the background set just above
                // gives the same unfocused look before any focus change.
                if (b) {
                    btnUserPrivacy.setBackgroundResource(com.lanvezo.ott.epg.R.drawable.selected_bg_searchbtn);
                    btnUserPrivacy.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    btnUserPrivacy.setBackgroundResource(com.lanvezo.ott.epg.R.drawable.selected_bg_unselector_searchbtn_black);
                    btnUserPrivacy.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        btnserviceAgreement.setOnClickListener(this);
        btnserviceAgreement.setBackgroundResource(com.lanvezo.ott.epg.R.drawable.selected_bg_unselector_searchbtn_black);
        btnserviceAgreement.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    btnserviceAgreement.setBackgroundResource(com.lanvezo.ott.epg.R.drawable.selected_bg_searchbtn);
                    btnserviceAgreement.setTextColor(getResources().getColor(R.color.colorBlack));
                } else {
                    btnserviceAgreement.setBackgroundResource(com.lanvezo.ott.epg.R.drawable.selected_bg_unselector_searchbtn_black);
                    btnserviceAgreement.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Confirm and cancel get their unfocused and focused drawables through DialogTextView's
        // own setters, not through a focus listener like the two links.
        btnConfirm.setBackgroundValue(com.lanvezo.ott.epg.R.drawable.selected_bg_unselector_searchbtn);
        btnConfirm.setFocusValue(com.lanvezo.ott.epg.R.drawable.selected_bg_searchbtn);
        btnCancel.setBackgroundValue(com.lanvezo.ott.epg.R.drawable.selected_bg_unselector_searchbtn);
        btnCancel.setFocusValue(com.lanvezo.ott.epg.R.drawable.selected_bg_searchbtn);
        // Confirm takes the first focus, so pressing OK on the remote straight away accepts.
        btnConfirm.requestFocus();
    }
}
