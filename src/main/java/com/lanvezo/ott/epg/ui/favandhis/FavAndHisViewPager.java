package com.lanvezo.ott.epg.ui.favandhis;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the favourites and history pages. A left key that the page does not use moves focus
 * to viewLeftOut (the tab list) instead of turning the page.
 */
public class FavAndHisViewPager extends ViewPager {

    public View viewLeftOut;

    public FavAndHisViewPager(Context context) {
        super(context);
    }

    public FavAndHisViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && viewLeftOut != null) {
            viewLeftOut.requestFocus();
            return true;
        }
        return super.executeKeyEvent(event);
    }

    public void setViewLeftOut(View viewLeftOut) {
        this.viewLeftOut = viewLeftOut;
    }
}
