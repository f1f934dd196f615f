/*
 * Button made of an icon and a label on a background that ImageUtils loads into the layout during
 * construction. The child views are looked up in onFinishInflate, so setImageResId and setText
 * work only once the view has been inflated with video_button_icon and video_button_text children.
 * mType holds one of the TYPE constants for callers.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;

public class VideoDetailButton extends LinearLayout {
    /**
     * Values stored through setType; this class never branches on them.
     */
    public static final int TYPE_PLAY = 0;
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_FAVORITE = 2;

    public ImageView mImageView_Icon;
    public TextView mTextView_Text;

    public int mType;

    public VideoDetailButton(Context context) {
        super(context);
        initView();
    }

    public VideoDetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public VideoDetailButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        ImageUtils.loadRes(R.drawable.video_detail_operation_btn_bg, this);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTextView_Text = (TextView) findViewById(R.id.video_button_text);
        mImageView_Icon = (ImageView) findViewById(R.id.video_button_icon);
    }

    public void setImageResId(int resid) {
        // Loads the drawable through the same helper that loads the background.
        ImageUtils.loadRes(resid, mImageView_Icon);
    }

    public void setText(String text) {
        mTextView_Text.setText(text);
    }

}
