/*
 * Hosts the timed-lock picker in either a full-screen or a half-screen container of one layout.
 * onCreate reads the layout choice from the launching intent. initView then opens one fragment
 * transaction, finds or creates a BaseTimeLockFragment for each container, and hides both.
 * showFullScreenView or showHalfScreenView reveals the chosen one and commits.
 */
package com.lanvezo.ott.epg.ui.timelock;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.epg.R;
import androidx.fragment.app.FragmentTransaction;

public class BaseTimeLockActivity extends BaseActivity {
    /**
     * Shared by initView and the show methods, which must use this same transaction because it is
     * committed only in the show methods.
     */
    public FragmentTransaction mFragmentTransaction;
    public BaseTimeLockFragment mFullScreenFragment;
    public BaseTimeLockFragment mHalfScreenFragment;
    public int type = 0;
    public static final int TYPE_TIMELOCK_FULLSCREEN = 0;
    public static final int TYPE_TIMELOCK_HALFSCREEN = 1;
    private void initView() {
        mFragmentTransaction = getSupportFragmentManager().beginTransaction(); //开启事务
        // Reuses fragments the fragment manager already holds in these containers, so an activity
        // recreated from saved state does not add a second copy.
        if (mFullScreenFragment == null) {
            mFullScreenFragment = (BaseTimeLockFragment) getSupportFragmentManager().findFragmentById(R.id.timelock_fullscreen);
        }
        if (mHalfScreenFragment == null) {
            mHalfScreenFragment = (BaseTimeLockFragment) getSupportFragmentManager().findFragmentById(R.id.timelock_halfscreen);
        }
        if (mFullScreenFragment == null) {
            mFullScreenFragment = new BaseTimeLockFragment();
            mFragmentTransaction.add(R.id.timelock_fullscreen, mFullScreenFragment); //添加到事务中
        }
        // Both fragments are hidden first so that only the one shown below stays visible.
        mFragmentTransaction.hide(mFullScreenFragment); //隐藏它
        if (mHalfScreenFragment == null) {
            mHalfScreenFragment = new BaseTimeLockFragment();
            mFragmentTransaction.add(R.id.timelock_halfscreen, mHalfScreenFragment);
        }
        mFragmentTransaction.hide(mHalfScreenFragment);
        if (type == TYPE_TIMELOCK_FULLSCREEN) {
            showFullScreenView();
        } else if (type == TYPE_TIMELOCK_HALFSCREEN) {
            showHalfScreenView();
        }

    }


    private void showFullScreenView() {
        mFragmentTransaction.show(mFullScreenFragment);
        mFragmentTransaction.commit();    //提交事务
    }

    private void showHalfScreenView(){
        mFragmentTransaction.show(mHalfScreenFragment);
        mFragmentTransaction.commit();    //提交事务
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timelock);
        Intent intent = getIntent();
        // Extra 0, which is also the default when the extra is absent, selects full screen; 1
        // selects half screen.
        int timelockType = intent.getIntExtra("timelock", 0);
        type = timelockType;
        initView();
    }

}
