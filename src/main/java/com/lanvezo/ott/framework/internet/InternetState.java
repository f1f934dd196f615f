/*
 * Acts as a process-wide singleton that fans out connectivity changes to listeners it holds only
 * through weak references. Listeners join through addListener and leave through removeListener or
 * clearListener. setInternetConnected does not store the value; it logs it and passes it straight
 * to each listener that has not been garbage collected, dropping cleared references as it goes.
 */
package com.lanvezo.ott.framework.internet;

import com.lanvezo.ott.framework.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 内部保存网络连接状态
 *
 */
@Deprecated
public enum InternetState {
    INSTANCE;
    public static final String TAG = "InternetState";

    /**
     * Weak references let a listener be collected once nothing else holds it; after that it gets
     * no more callbacks.
     */
    public final List<WeakReference<InternetStatusChangedListener>> mListeners = new ArrayList<>();


    /**
     * 通知网络连接状态改变
     * @param connect 网络连接状态
     */
    private void notifyInternetStatusChanged(boolean connect) {
        LogUtils.debug(TAG, "notifyInternetStatusChanged: internetConnected = " + connect);
        InternetStatusChangedListener listener;
        WeakReference<InternetStatusChangedListener> reference;
        // Walking from the end means removing index i never shifts an entry that is still to be
        // visited. It also means the most recently added listener is called first.
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            reference = mListeners.get(i);
            listener = reference.get();
            if (listener != null){
                listener.onInternetStatusChanged(connect);
            } else {
                // 当前 listener 已被回收
                mListeners.remove(i);
            }
        }
    }

    /**
     * Returns true when an equal listener is already present, in which case nothing is added;
     * false means it was added, or that the argument was null.
     */
    public boolean addListener(InternetStatusChangedListener listener) {
        boolean isExisted = false;
        if (listener != null) {
            for (WeakReference<InternetStatusChangedListener> reference : mListeners) {
                InternetStatusChangedListener l = reference.get();
                if (l != null && listener.equals(l)) {
                    isExisted = true;
                }
            }

            if (!isExisted){
                mListeners.add(new WeakReference<>(listener));
            }
        }
        return isExisted;
    }

    public void removeListener(InternetStatusChangedListener listener) {
        if (mListeners != null) {
            if (listener != null) {
                // 列表中保存的是弱引用，需按引用的对象查找
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    // A cleared reference yields null, which never equals a live listener, so such
                    // entries stay until the next notify pass removes them.
                    if (listener.equals(mListeners.get(i).get())) {
                        mListeners.remove(i);
                    }
                }
            }
        }
    }

    public void clearListener() {
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    public void setInternetConnected(boolean connected) {
        LogUtils.debug(TAG, "setInternetConnected: " + connected);
        notifyInternetStatusChanged(connected);
    }
}
