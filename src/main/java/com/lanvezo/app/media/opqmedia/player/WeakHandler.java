/*
 * Android Handler that holds its owner through a WeakReference; getOwner returns null once the
 * owner is collected.
 */
package com.lanvezo.app.media.opqmedia.player;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    public WeakReference<T> mOwner;
    public WeakHandler(T owner) {
        mOwner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
