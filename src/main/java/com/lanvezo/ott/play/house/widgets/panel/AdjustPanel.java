/*
 * Shows a volume or brightness level as an icon, a progress bar and a percentage label, and makes
 * its parent container visible while doing so. adjustVolume picks one of four icons by level and
 * adjustBrightness uses a fixed icon; both hand off to adjust, which scales the 0..1 fraction to
 * 0..100. hidePanel hides the parent rather than this view, so showing and hiding both need the
 * panel to sit inside a ViewGroup.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.play.house.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdjustPanel extends FrameLayout {

    public View mAdjustIconView;
    public ProgressBar mAdjustPercentProgress;
    public TextView mAdjustPercentText;


    /**
     * Int constants for the adjustType argument of adjust; SOURCE retention keeps the annotation
     * out of the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface AdjustType {
        int TYPE_VOLUME = 1;
        int TYPE_BRIGHTNESS = 2;
    }

    public AdjustPanel(Context context) {
        super(context);
        init(context);
    }

    public AdjustPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdjustPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.tv_plus_player_layout_adjust_panel, this);

        mAdjustIconView = findViewById(R.id.adjust_icon);
        mAdjustPercentProgress = (ProgressBar) findViewById(R.id.adjust_percent);
        mAdjustPercentText = (TextView) findViewById(R.id.adjust_text_percent);
    }

    /**
     * percent is a fraction truncated to a whole percent, e.g. 0.457 gives progress 45 and a label
     * built from the format string with 45, followed by %. Any adjustType other than the two
     * constants leaves the label as just %.
     */
    public void adjust(int physicalIconId, float percent, int adjustType) {
        mAdjustIconView.setBackgroundResource(physicalIconId);
        mAdjustPercentProgress.setProgress((int) (percent * 100));

        StringBuffer buffer = new StringBuffer("");
        if (adjustType == AdjustType.TYPE_BRIGHTNESS) {
            buffer.append(String.format(getResources().getString(R.string.player_brightness), (int) (percent * 100)));
        } else if (adjustType == AdjustType.TYPE_VOLUME) {
            buffer.append(String.format(getResources().getString(R.string.player_volume), (int) (percent * 100)));
        }
        buffer.append("%");

        mAdjustPercentText.setText(buffer.toString());

        // Visibility is switched on the parent container, so the parent must be a ViewGroup when
        // this runs.
        ViewGroup parent = (ViewGroup) getParent();
        parent.setVisibility(VISIBLE);
    }

    public void adjustBrightness(float percent) {
        int iconId = R.drawable.tv_plus_player_adjust_brightness;
        adjust(iconId, percent, AdjustType.TYPE_BRIGHTNESS);
    }

    public void adjustVolume(float percent) {
        int iconId;
        // Ranges: at most 0 gives none, above 0 up to 0.3 gives low, above 0.3 up to 0.6 gives
        // mid, and anything above 0.6 gives high; e.g. 0.45 selects mid.
        if (percent <= 0) {
            iconId = R.drawable.tv_plus_player_volume_none;
        } else if (percent <= 0.3f && percent > 0) {
            iconId = R.drawable.tv_plus_player_volume_low;
        } else if (percent <= 0.6f && percent > 0.3f) {
            iconId = R.drawable.tv_plus_player_volume_mid;
        } else {
            iconId = R.drawable.tv_plus_player_volume_high;
        }

        adjust(iconId, percent, AdjustType.TYPE_VOLUME);
    }

    public void setProgressDrawable(Drawable drawable) {
        mAdjustPercentProgress.setProgressDrawable(drawable);
    }

    public void showProgressBar(boolean show) {
        mAdjustPercentProgress.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPanelBackgroundResource(int resId) {
        // Targets the root view inside the inflated layout, not this FrameLayout itself.
        findViewById(R.id.adjust_panel_root).setBackgroundResource(resId);
    }

    public void setPanelBackgroundColor(int color) {
        findViewById(R.id.adjust_panel_root).setBackgroundColor(color);
    }

    public void hidePanel() {
        ViewGroup parent = (ViewGroup) getParent();
        parent.setVisibility(GONE);
    }
}
