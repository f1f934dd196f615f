/*
 * Holds one context and one connectivity broadcast receiver for the guide pages. bindGuideProxy
 * stores the context, creates the receiver and registers it for connectivity changes.
 * unregisterNetReceiver later releases it through that same context, so it does nothing useful
 * before a bind.
 */
package com.lanvezo.ott.guide;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvezo.ott.framework.internet.InternetStatusReceiver;

/**
 * Holds the context and the network receiver for the guide pages.
 * use Deprecated
 */
@Deprecated
public enum GuideApplicationProxy {
    /**
     * Enum singleton, so every caller shares the same context and receiver fields.
     */
    INSTANCE;

    private InternetStatusReceiver mNetReceiver;

    /**
     * Set after registration and cleared after unregistration, so the receiver is unregistered at
     * most once per bind.
     */
    private boolean mRegisted;

    private Context context;

    public void bindGuideProxy(Context context) {
        this.context = context;

        mNetReceiver = new InternetStatusReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mNetReceiver, filter);
        mRegisted = true;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A second call finds the receiver already null and returns without touching the context.
     */
    public void unregisterNetReceiver(){
        if(mNetReceiver != null){
            synchronized (this){
                if(mRegisted) {
                    context.unregisterReceiver(mNetReceiver);
                    mRegisted = false;
                }
            }

            mNetReceiver = null;
        }
    }
}
