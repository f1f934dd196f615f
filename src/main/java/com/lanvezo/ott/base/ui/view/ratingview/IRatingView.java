/*
 * Contract for one star cell: getRatingView builds its view, and setCurrentState shows STATE_NONE,
 * STATE_HALF or STATE_FULL.
 */
package com.lanvezo.ott.base.ui.view.ratingview;

import android.content.Context;
import android.view.ViewGroup;

public interface IRatingView {
    int STATE_NONE = 0;
    int STATE_HALF = 1;
    int STATE_FULL = 2;

    ViewGroup getRatingView(Context context, int width, int maxRating);

    void setCurrentState(int currentStar, int maxRating, int index);

}
