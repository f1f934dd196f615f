/*
 * A FocusFrameLayout whose zoomOut finishes by replacing the background with the no-angle
 * selected-frame drawable, inheriting everything else.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.base.ui.view.FocusFrameLayout;
import com.lanvezo.ott.epg.R;

public class EduFocusFrameLayout extends FocusFrameLayout {
    public EduFocusFrameLayout(Context context) {
        super(context);
    }

    public EduFocusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EduFocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void zoomOut() {
        // The background is set after the base call, so this drawable is what the view shows once
        // zoomOut returns.
        super.zoomOut();
        this.setBackgroundResource(R.drawable.shape_common_no_angle_selected_frame);
    }
}
