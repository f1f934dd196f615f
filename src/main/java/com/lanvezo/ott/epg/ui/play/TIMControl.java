/*
 * Lazily creates one shared instance on first getInstance call; initTIM takes a context.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;

public class TIMControl {

    public static TIMControl mTIMControl;

    public static TIMControl getInstance(){
        if(mTIMControl == null){
            mTIMControl = new TIMControl();
        }
        return mTIMControl;
    }

    public void initTIM(Context context){
    }
}
