/*
 * Compound view that shows a content text and, when the text runs past mMaxLines lines, cuts it
 * down and reveals a clickable "more" view. setText sets the full text, then measures it on the
 * next pre-draw pass and either hides the more view or calls setMoreEnable. setMoreEnable cuts the
 * text to fit mMaxLines widths minus the ellipsis and the gap, backing off over punctuation, and
 * appends "......". focusSearch keeps left and right moves from the more view confined to the two
 * neighbour views held in mLeftFocusView and mRightFocusView.
 */
package com.lanvezo.ott.epg.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.LogUtils;

public class MoreView extends RelativeLayout {

    public static final String TAG = "MoreView";
    /**
     * Used when no attributes are given or detail_max_lines is absent.
     */
    public static final int DEFAULT_MAX_LINES = 2;
    /**
     * Converted as dp when attributes are present; through the one-argument constructor mGap stays
     * 200 and is used as raw pixels.
     */
    public static final int DEFAULT_GAP = 200;
    /**
     * Checked with String.contains one character at a time, so every character in this string,
     * brackets included, counts as a symbol; it is never used as a regex.
     */
    public static final String SPECIAL_SYMBOL = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]"; // 标点符号
    public static final String MARQUEE_TEXT = "......";
    public TextView mContentView;
    public TextView mMoreView;
    public View mLeftFocusView;
    public View mRightFocusView;
    public int mMaxLines = DEFAULT_MAX_LINES; // 默认最大显示行数
    public float mGap = DEFAULT_GAP; // 更多按钮和文本的间距


    public MoreView(Context context) {
        super(context);
        init(context, null);
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public MoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attached to this view, so findViewById below searches this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_more_view, this, true);
        mContentView = view.findViewById(R.id.tv_content);
        mMoreView = view.findViewById(R.id.tv_more);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoreView);
            // 读取属性值
            mMaxLines = typedArray.getInt(R.styleable.MoreView_detail_max_lines, DEFAULT_MAX_LINES);
            float defaultGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                    , DEFAULT_GAP, context.getResources().getDisplayMetrics());
            mGap = typedArray.getDimension(R.styleable.MoreView_more_view_gap, defaultGap);
            LogUtils.debug(TAG, "defaultGap = " + defaultGap + " mGap = " + mGap);
            typedArray.recycle();
        }

        // The cast requires tv_more to sit directly in a RelativeLayout; its left margin is the
        // gap between the text and the more view.
        LayoutParams layoutParams = (LayoutParams) mMoreView.getLayoutParams();
        layoutParams.leftMargin = (int) mGap;
        mMoreView.setLayoutParams(layoutParams);
    }

    public void setText(final String text, final OnClickListener onMoreClickListener) {
        // text must be non-null, since its length is read here.
        LogUtils.debug(TAG, "==> setText: text =" + text.length());
        mContentView.setText(text);
        // Line count is only known after layout, so the check waits for the next pre-draw; each
        // setText call adds one such listener.
        mContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                LogUtils.debug(TAG, "onPreDraw. line count = " + mContentView.getLineCount());
                if (mContentView.getLineCount() > mMaxLines) {
                    setMoreEnable(text, onMoreClickListener);
                } else {
                    mMoreView.setVisibility(GONE);
                }
                // Removing itself makes the check run once, so the shortened text set by
                // setMoreEnable is not measured and cut again.
                mContentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass; the text or visibility change just made
                // brings a new one.
                return false;
            }
        });
    }

    private void setMoreEnable(String text, OnClickListener onClickListener) {
        // Before layout the width is 0, and then, as for empty text, nothing is changed, not even
        // the more view's visibility.
        int width = this.getWidth() - getPaddingLeft() - getPaddingRight();
        final Paint paint = mContentView.getPaint();
        if (width > 0) {
            if (!TextUtils.isEmpty(text)) {
                float markWidth = paint.measureText(MARQUEE_TEXT);

                LayoutParams layoutParams = (LayoutParams) mMoreView.getLayoutParams();

                // 计算出截取点
                final float widthDef = width * mMaxLines - markWidth - layoutParams.leftMargin;

                // 计算出截取点
                StringBuilder tempText = new StringBuilder();
                // If the text never exceeds the width, the whole text is kept
                int offset = text.length();
                // Measures ever longer prefixes and stops at the first one wider than the budget.
                for (int i = 1; i < text.length(); i++) {
                    float measureText = paint.measureText(text, 0, i);
                    if (measureText > widthDef) {
                        char lastChar;
                        // Walks back from i - 2 over SPECIAL_SYMBOL characters; the cut lands just
                        // after the first non-symbol index, or at 0 if all are symbols.
                        for (offset = i - 2; offset >= 0; offset--) {
                            lastChar = text.charAt(offset);
                            LogUtils.debug(TAG, "==> setText: lastChar = " + lastChar);
                            if (!SPECIAL_SYMBOL.contains(lastChar + "")) {
                                break;
                            }

                        }
                        // Example: if the prefix of 10 chars overflows, the scan starts at index
                        // 8; if that is "，" and index 7 is a letter, it stops at 7 and offset
                        // becomes 8, so the kept text ends at that letter.
                        offset++;
                        if (offset < 0) {
                            offset = 0;
                        }
                        break;
                    }
                }
                tempText.append(text.substring(0, offset));

                tempText.append(MARQUEE_TEXT);

                // Setting the shortened text does not retrigger the cut, since the pre-draw
                // listener is already gone.
                mContentView.setText(tempText.toString());

                mMoreView.setVisibility(VISIBLE);
                mMoreView.setClickable(true);
                // Made focusable so the D-pad can reach the more view and fire the click listener.
                mMoreView.setFocusable(true);
                mMoreView.setFocusableInTouchMode(true);

                mMoreView.setOnClickListener(onClickListener);
            }
        }
    }

    public boolean isMoreShow() {
        return mMoreView != null && mMoreView.getVisibility() == VISIBLE;
    }

    public View getMoreView() {
        return mMoreView;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focused == mMoreView) {
            if (direction == View.FOCUS_LEFT) {
                return (mLeftFocusView != null && mLeftFocusView.getVisibility() == VISIBLE) ? mLeftFocusView : null;
            } else if (direction == View.FOCUS_RIGHT) {
                return (mRightFocusView != null && mRightFocusView.getVisibility() == VISIBLE) ? mRightFocusView : null;
            }
        }
        return super.focusSearch(focused, direction);
    }
}
