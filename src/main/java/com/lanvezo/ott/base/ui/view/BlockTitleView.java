/*
 * Single-line white title text that switches through setItemSelected between a plain look with end
 * ellipsis and a selected look with fake bold, another colour and marquee scrolling.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvezo.ott.base.ui.R;

public class BlockTitleView extends AppCompatTextView {
    public Context mContext;

    public BlockTitleView(Context context) {
        this(context, null);
    }

    public BlockTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BlockTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Sets the same unselected look that setItemSelected(false) applies, so a new title matches a
     * deselected one.
     */
    private void init() {
        setSingleLine(true);
        TextPaint textPaint = this.getPaint();

        textPaint.setFakeBoldText(false);

        setTextColor(mContext.getResources().getColor(R.color.white));

        setEllipsize(TextUtils.TruncateAt.END);
    }



    /**
     * A TextView marquee scrolls only while the view is selected or focused, so the selected
     * branch sets focusable and selected together with MARQUEE. The other branch restores END
     * ellipsis and clears both flags.
     */
    public void setItemSelected(boolean isSelected) {
        TextPaint textPaint = this.getPaint();
        if (isSelected) {
            textPaint.setFakeBoldText(true);
            setTextColor(mContext.getResources().getColor(
                    R.color.little_login_code_text_color));
            setFocusable(true);
            setSelected(true);
            setFocusableInTouchMode(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            textPaint.setFakeBoldText(false);
            setTextColor(mContext.getResources().getColor(R.color.white));
            setEllipsize(TextUtils.TruncateAt.END);
            setFocusable(false);
            setSelected(false);
        }
    }
}
