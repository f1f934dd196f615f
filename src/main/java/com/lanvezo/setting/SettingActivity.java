/*
 * Builds a settings screen. onCreate inflates the layout and then calls initView, which looks up
 * three focusable rows and registers this activity as their click listener, so onClick tells the
 * rows apart by view id.
 */
package com.lanvezo.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.view.FocusRelaLayout;
import com.lanvezo.ott.setting.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private FocusRelaLayout malv1;
    private FocusRelaLayout malv2;
    private FocusRelaLayout malv3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * This must run after setContentView, because findViewById searches only the inflated layout;
     * called earlier, the lookups return null and setOnClickListener throws.
     */
    private void initView() {
        malv1 = (FocusRelaLayout) findViewById(R.id.malv1);
        malv2 = (FocusRelaLayout) findViewById(R.id.malv2);
        malv3 = (FocusRelaLayout) findViewById(R.id.malv3);

        malv1.setOnClickListener(this);
        malv2.setOnClickListener(this);
        malv3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.malv1) {

        } else if (id == R.id.malv2) {

        } else if (id == R.id.malv3) {

        }
    }
}
