/*
 * Implements a single rating star by inflating a layout and swapping the star image by state.
 * getRatingView must run before setCurrentState, because setCurrentState looks up views inside the
 * group that getRatingView stores.
 */
package com.lanvezo.ott.base.ui.view.ratingview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.R;

public class SimpleRatingView implements IRatingView {

    public ViewGroup mViewGroup;

    @Override
    public ViewGroup getRatingView(Context context, int width, int maxRating) {
        // The layout is inflated with a null parent, so layout params are set here; weight 1 lets
        // several cells share a horizontal LinearLayout equally.
        mViewGroup = (ViewGroup) View.inflate(context, R.layout.simple_rating_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        mViewGroup.setLayoutParams(layoutParams);
        return mViewGroup;
    }

    @Override
    public void setCurrentState(int currentStar, int maxRating, int index) {
        TextView textView = mViewGroup.findViewById(R.id.tv_state);
        ImageView imageView = mViewGroup.findViewById(R.id.iv_star);
        // Only currentStar picks the image, and a value other than the three states leaves the
        // current image unchanged.
        switch (currentStar) {
            case STATE_NONE:
                imageView.setImageResource(R.drawable.icon_star_none);
                break;
            case STATE_HALF:
                imageView.setImageResource(R.drawable.icon_star_half);
                break;
            case STATE_FULL:
                imageView.setImageResource(R.drawable.icon_star_full);
                break;
        }
    }

}
