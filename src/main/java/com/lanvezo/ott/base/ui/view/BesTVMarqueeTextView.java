/*
 * A single-line text view set to marquee ellipsizing with unlimited repeats, which reports itself
 * as focused so the text scrolls while focus sits elsewhere.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line title that scrolls (marquee) without needing focus itself.
 */
public class BesTVMarqueeTextView extends AppCompatTextView {

    public BesTVMarqueeTextView(Context context) {
        this(context, null);
    }

    public BesTVMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BesTVMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView only animates a marquee when the view is focused or selected. Returning true keeps
     * the title scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
