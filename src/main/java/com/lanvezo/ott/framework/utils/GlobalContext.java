/*
 * Holds a single application Context for the whole process, exposed through a lazily created
 * singleton. init must run before getContext or getString are used, or they see a null context.
 */
package com.lanvezo.ott.framework.utils;

import android.content.Context;

public class GlobalContext {

    public static final String TAG = "GlobalContext";
    public Context mContext = null;

    private GlobalContext() {

    }

    /**
     * The holder class is first loaded on the first getInstance call, so the instance is built
     * then, and only once, by class initialization rules.
     */
    private static class OttContextHolder {
        public final static GlobalContext INSTANCE = new GlobalContext();
    }

    public static GlobalContext getInstance() {
        return OttContextHolder.INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int id){
        String content = "";
        try {
            // If init never ran, getContext returns null, and the resulting exception is caught,
            // so "" is returned; an unknown resource id also gives "".
            content = getContext().getResources().getString(id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return content;
    }

    public void init(Context context) {
        // Only the first non-null context is kept and later calls are ignored; a null argument
        // leaves mContext null, so a later call can still set it.
        if (mContext == null) {
            LogUtils.debug("context init...");
            if (context != null) {
                // The application context is kept rather than the argument, so a static reference
                // does not hold on to an activity.
                mContext = context.getApplicationContext();
            }
        }
    }
}
