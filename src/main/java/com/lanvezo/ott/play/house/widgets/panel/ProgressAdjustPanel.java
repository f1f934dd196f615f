/*
 * Shows a centred text over the video with the seek direction, the target position and the total
 * duration. The panel is built in code as a single TextView inside this FrameLayout. adjustForward
 * and adjustBackward update the text and make the panel visible, and hidePanel takes it out of
 * layout with GONE.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Overlay shown while the picture is dragged to seek: direction, target time and duration.
 * Unlike AdjustPanel it shows and hides itself, because its parent is the video container.
 */
public class ProgressAdjustPanel extends FrameLayout {

    public final TextView mProgressText;

    public ProgressAdjustPanel(Context context) {
        this(context, null);
    }

    public ProgressAdjustPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressText = new TextView(context);
        mProgressText.setTextColor(Color.WHITE);
        mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // A translucent black background keeps the white text readable over the picture.
        mProgressText.setBackgroundColor(0x99000000);
        // 12 dp converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mProgressText.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(mProgressText, params);
    }

    public void adjustForward(long position, long duration) {
        adjust(">> ", position, duration);
    }

    public void adjustBackward(long position, long duration) {
        adjust("<< ", position, duration);
    }

    private void adjust(String direction, long position, long duration) {
        mProgressText.setText(direction + formatTime(position) + " / " + formatTime(duration));
        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    private static String formatTime(long millis) {
        // Negative positions show as 00:00. Example: 3725000 ms is 3725 s, which includes one
        // hour, so it prints 1:02:05; 65000 ms prints 01:05. Locale.US keeps the digits ASCII.
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", (seconds / 60) % 60, seconds % 60);
    }
}
