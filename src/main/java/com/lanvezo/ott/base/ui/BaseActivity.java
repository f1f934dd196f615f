/*
 * Serves as a base activity that sets up a window, tracks the activity in AppManager and offers
 * wake-lock, delayed-focus and login-check helpers. onCreate removes the title and replaces the
 * content area with a vertical LinearLayout holding a function bar; the setContentView overrides
 * append into that layout only when mShowStatusBar is true. Touch handling switches the activity
 * into touch mode on the first press. On single-touch devices it then shows a draggable floating
 * back button whose click injects a BACK key on a worker thread. onDestroy unregisters the
 * activity and destroys that window.
 */
package com.lanvezo.ott.base.ui;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvezo.ott.base.ui.floatwindow.FloatWindow;
import com.lanvezo.ott.framework.utils.AppManager;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.SupportTouchUtils;
import com.lanvezo.ott.framework.utils.uiutils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Defaults to false. It must be set before setContentView is called for the function-bar
     * layout to be used.
     */
    public boolean mShowStatusBar = false;

    /**
     * Filled in onCreate from DensityUtil.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    /**
     * Starts from SupportTouchUtils in onCreate and is switched to true by the first ACTION_DOWN.
     */
    public boolean mIsTouch = false;
    public int mFloatStartX;
    public int mFloatStartY;
    public FloatWindow mBackFloatWindow;

    public PowerManager.WakeLock mWakeLock; //电源锁

    @Deprecated
    public GestureDetector mGestureDetector;

    public LinearLayout parentLinearLayout;

    // Hides the back float window
    public Runnable mHideFloatRunnable = new Runnable() {
        // After onDestroy, mBackFloatWindow is null, so this does nothing. Any exception from
        // hidden() is printed and swallowed.
        @Override
        public void run() {
            try {
                if (mBackFloatWindow != null) {
                    mBackFloatWindow.hidden();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Returning false without calling super drops the search key, so the activity never
        // handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    private void actionKey(final int keyCode) {
        // Instrumentation's synchronous key injection may not run on the main thread, so it runs
        // on a new thread each time.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first press does the setup, because mIsTouch stays true afterwards. Each
        // ACTION_UP then tries to show the back window.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mIsTouch) {
                mIsTouch = true;
                SupportTouchUtils.setSupportScreenTouch(this, mIsTouch);
                initBackFloatView();
            }

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            showBackFloat();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when touch mode is on and SupportTouchUtils reports no multi-touch support.
     */
    private boolean isSupportSwipeBack() {
        if (!mIsTouch) {
            return false;
        }
        boolean isSupportMultiTouch = SupportTouchUtils.isSupportMultiTouch(this);
        if (isSupportMultiTouch) {
            return false;
        }

        return true;
    }

    private void initBackFloatView() {
        LogUtils.info("BesTV", "initBackFloatView", new Object[0]);
        // The null check makes repeated calls create the window only once. It starts at tv_dp_20
        // on both axes.
        if (mBackFloatWindow == null) {
            mFloatStartX = getResources().getDimensionPixelOffset(R.dimen.tv_dp_20);
            mFloatStartY = getResources().getDimensionPixelOffset(R.dimen.tv_dp_20);
            View contentView = LayoutInflater.from(this).inflate(R.layout.float_view_back, null);
            mBackFloatWindow = new FloatWindow.With(this, contentView).setAutoAlign(true).setModality(false).setMoveAble(true)
                    .setStartLocation(mFloatStartX, mFloatStartY).setDeskTopWindow(false).create();

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClickUtil.isDoubleClick()) {
                        return;
                    }
                    // Simulates a hardware BACK press rather than calling finish directly.
                    actionKey(KeyEvent.KEYCODE_BACK);
                }
            });
        }
    }

    public void floatViewBackClick() {
    }

    private void showBackFloat() {
        if (!isSupportSwipeBack()) {
            return;
        }
        if (mBackFloatWindow != null) {
            mBackFloatWindow.show(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // initContentView.
        super.onCreate(savedInstanceState);
        //请求无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //初始化ContentView
        initContentView();

        //设置是屏幕宽高
        mScreenWidth = DensityUtil.getScreenWith(this);
        mScreenHeight = DensityUtil.getScreenHeight(this);
        LogUtils.info("BaseActivity", "screenWidth-->" + mScreenWidth + ",screenHeight-->" + mScreenHeight, new Object[0]);

        //是否支持触屏以及是否支持手势操作
        mIsTouch = SupportTouchUtils.isSupportScreenTouch(this);

        // Paired with removeActivity in onDestroy.
        AppManager.getInstance().addActivity(this);

        // Builds the back window up front when the device already reports touch support.
        if (isSupportSwipeBack()) {
            initBackFloatView();
        }
    }

    private void initContentView() {
        ViewGroup parentView = (ViewGroup) this.findViewById(android.R.id.content);
        // Clears whatever the content area holds before adding the LinearLayout that the
        // setContentView overrides append into.
        parentView.removeAllViews();
        parentLinearLayout = new LinearLayout(this);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        parentView.addView(parentLinearLayout);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        layoutInflater.inflate(R.layout.function_bar_layout, parentLinearLayout, true);
    }

    public int getStatusBarHeight() {
        // Returns the title_status_bar_height dimension when the function-bar layout is in use,
        // otherwise 0.
        if (mShowStatusBar) {
            int height = getResources().getDimensionPixelSize(R.dimen.title_status_bar_height);
            return height;
        } else {
            return 0;
        }
    }

    public boolean isHasLogin() {
        // The default "" makes a missing KEY_USER_ID count as logged out. Any non-empty stored id
        // counts as logged in.
        String userId = uiutils.getPreferenceKeyValue(this, "KEY_USER_ID", "");
        if (!TextUtils.isEmpty(userId)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        if (mBackFloatWindow != null) {
            mBackFloatWindow.destroy();
            mBackFloatWindow = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onActivityChange(int enterAnim, int exitAnim) {
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void optimizeRequestFocus(final View view) {
        if (view == null) {
            return;
        }
        // A null view is ignored. Otherwise the request is posted to the view's queue and runs 100
        // ms later.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
            }
        }, 100);
    }

    @SuppressLint("InvalidWakeLockTag")
    public void acquireWakeLock() {//获得唤醒锁
        // Keeps the screen on through the window flag as well as taking the partial wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The lock is created once and reused; it is re-acquired only when not held, so
            // repeated calls do not stack acquisitions. Exceptions are printed and swallowed.
            if (null == mWakeLock) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Tag");
                mWakeLock.acquire();
            } else if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseWakeLock() {//释放wakelock
        // Release is only called on a held lock, so calling this without a prior acquire is a
        // no-op.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void setContentView(View view) {
        // With mShowStatusBar true the view is added below the function bar. Otherwise it takes
        // the normal AppCompat path.
        if (mShowStatusBar) {
            parentLinearLayout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mShowStatusBar) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            layoutInflater.inflate(layoutResID, parentLinearLayout, true);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mShowStatusBar) {
            parentLinearLayout.addView(view, params);
        } else {
            super.setContentView(view, params);
        }
    }
}
