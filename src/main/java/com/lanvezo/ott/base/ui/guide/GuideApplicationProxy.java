/*
 * Holds one shared context and a connectivity broadcast receiver for the whole process.
 * bindGuideProxy stores the context and registers a new InternetStatusReceiver for connectivity
 * changes. unregisterNetReceiver undoes that registration.
 */
package com.lanvezo.ott.base.ui.guide;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvezo.ott.framework.internet.InternetStatusReceiver;

@Deprecated
public enum GuideApplicationProxy {
    INSTANCE;

    public Context context;
    public InternetStatusReceiver mNetReceiver;

    public boolean mRegisted;

    /**
     * Each call builds a new receiver and overwrites mNetReceiver, so only the receiver from the
     * latest call can be unregistered later.
     */
    public void bindGuideProxy(Context context) {
        this.context = context;
        // 网络状态监听
        mNetReceiver = new InternetStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetReceiver, intentFilter);
        mRegisted = true;
    }


    public Context getContext() {
        return context;
    }

    /**
     * The mRegisted check runs under the enum's lock, so two overlapping calls unregister at most
     * once. The receiver reference is dropped afterwards in either case, so a second call does
     * nothing.
     */
    public void unregisterNetReceiver() {
        if (mNetReceiver != null) {
            synchronized (this) {
                if (mRegisted) {
                    this.context.unregisterReceiver(mNetReceiver);
                    mRegisted = false;
                }
            }
            mNetReceiver = null;
        }
    }
}
