/*
 * Turns three broadcasts into home-press callbacks: the system close-dialogs broadcast (by its
 * reason extra), a remote shortcut-key broadcast and a voice home broadcast.
 * setOnHomePressedListener must be called first because it creates the receiver. startWatch
 * registers the receiver on the application context and stopWatch unregisters it. isRegisted keeps
 * register and unregister paired, so repeated calls do nothing.
 */
package com.lanvezo.ott.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听辅助类
 * 1.注册：在activity的onResume方法中调用startWatch方法
 * 2.注销：在activity的onDestroy方法中调用stopWatch方法
 */
public class HomeKeyWatcher {

    public static final String TAG = "HomeKeyWatcher";
    public static final String VOICE_HOME_ACTION = "bestv.ott.action.voicehome";//语音的单击HOME键
    public static final String SHORTCUT_KEY_ACTION = "com.lanvezo.shortcutkey";//遥控器快捷键
    /**
     * These codes arrive in the "shortcutkey" extra, and any of the three triggers onHomePressed.
     */
    public static final int KEYCODE_GREEN = 184;
    public static final int KEYCODE_YELLOW = 185;
    public static final int KEYCODE_BLUE = 186;

    public final Context mContext;
    /**
     * The filter is built once in the constructor with all three actions and reused for each
     * registration.
     */
    public final IntentFilter mFilter;
    public OnHomePressedListener mListener;
    public InnerReceiver mReceiver;
    /**
     * Tracks registration so that start and stop can be called repeatedly; unregistering a
     * receiver that is not registered makes Android throw IllegalArgumentException.
     */
    public boolean isRegisted = false;

    /**
     * 回调接口
     */
    public interface OnHomePressedListener {
        public void onHomePressed();

        public void onHomeLongPressed();
    }

    public HomeKeyWatcher(Context context) {
        // Registering and unregistering both go through this same application context, and the
        // watcher does not hold the caller's activity.
        this.mContext = context.getApplicationContext();
        // 创建IntentFilter
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(SHORTCUT_KEY_ACTION);
        mFilter.addAction(VOICE_HOME_ACTION);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.mListener = listener;
        // startWatch does nothing until this runs, because mReceiver starts out null.
        this.mReceiver = new InnerReceiver();
    }

    /**
     * 开始监听，注册广播
     */
    public void startWatch() {
        if (mReceiver != null) {
            if (!isRegisted) {
                mContext.registerReceiver(mReceiver, mFilter);
                isRegisted = true;
            }
        }
    }

    /**
     * 停止监听，注销广播
     */
    public void stopWatch() {
        if (mReceiver != null) {
            if (isRegisted) {
                mContext.unregisterReceiver(mReceiver);
                isRegisted = false;
            }
        }
    }

    /**
     * 广播接收者
     */
    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "HomeKeyWatcher --- InnerReceiver onReceive action = " + action);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Android sends a "reason" extra: "homekey" maps to onHomePressed and "recentapps"
                // maps to onHomeLongPressed, and other reasons are ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null && mListener != null) {
                    if (reason.equals("homekey")) {
                        mListener.onHomePressed();
                    } else if (reason.equals("recentapps")) {
                        mListener.onHomeLongPressed();
                    }
                }
            } else if (action.equals(SHORTCUT_KEY_ACTION)) {
                // A missing extra gives -1, which falls to the default branch and triggers
                // nothing.
                int keyCode = intent.getIntExtra("shortcutkey", -1);
                LogUtils.debug(TAG, "HomeKeyWatcher --- InnerReceiver onReceive SHORTCUT_KEY_ACTION kecode = " + keyCode);
                switch (keyCode) {
                    case KEYCODE_GREEN:
                    case KEYCODE_YELLOW:
                    case KEYCODE_BLUE:
                        // The listener may still be null if null was passed to
                        // setOnHomePressedListener.
                        if (mListener != null)
                            mListener.onHomePressed();
                        break;
                    default:
                        break;
                }
            }else if(VOICE_HOME_ACTION.equals(action)) { // 语音回到主页
                if (mListener != null)
                    mListener.onHomePressed();
            }
        }
    }

}
