package com.lanvezo.ott.epg.utils;

import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;

public class HomeItemBlockHelper {

    /**
     * Sets the corner radius on view and always hides _root.
     */
    public static void setRadius(View _root, RoundedImageView view, float _radius, boolean _flag) {
        view.setCornerRadius(_radius);
        _root.setVisibility(View.GONE);
    }
}
