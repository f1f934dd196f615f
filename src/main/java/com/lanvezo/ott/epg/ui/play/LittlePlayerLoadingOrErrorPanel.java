/*
 * Overlay panel with two containers, one holding a loading view that shows download speed and one
 * holding an error view whose content can be replaced. showLoading and stopLoading toggle the
 * loading container together with the panel itself, while showError always stops loading before it
 * shows or hides the error container, so the panel's own visibility follows the last call made.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.play.house.R;

public class LittlePlayerLoadingOrErrorPanel extends FrameLayout {

    public FrameLayout mLoadingContainer;
    public TextView mTvLoadingSpeed;
    public FrameLayout mLoadingErrorContainer;

    public LittlePlayerLoadingOrErrorPanel(Context context) {
        super(context);

        init(context);
    }


    public LittlePlayerLoadingOrErrorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LittlePlayerLoadingOrErrorPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.tv_plus_player_layout_loading_error_panel, this);

        mLoadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        mLoadingErrorContainer = (FrameLayout) findViewById(R.id.loading_error_container);

        setBackgroundResource(android.R.color.transparent);

        // View.inflate with a root returns that root, so layoutLoading is mLoadingContainer and
        // the speed text is looked up inside it.
        View layoutLoading = inflate(context, R.layout.tv_plus_player_layout_loading_view, mLoadingContainer);
        mTvLoadingSpeed = (TextView) layoutLoading.findViewById(R.id.loading_speed);

        inflate(context, R.layout.tv_plus_player_layout_loading_view_error, mLoadingErrorContainer);
    }

    public void doDestroy() {
        stopLoading();
    }

    public FrameLayout getLoadingContainer(){
        return mLoadingContainer;
    }

    public FrameLayout getLoadingErrorContainer(){
        return mLoadingErrorContainer;
    }

    /**
     * speed is read as KB/s: 0 or below shows only the loading text, 1 to 1023 shows the integer,
     * and 1024 and up is divided by 1024 and shown with one decimal, e.g. 1536 gives 1.5 MB/s.
     */
    public void showLoading(int speed) {
        if (speed <= 0) {
            mTvLoadingSpeed.setText("正在加载...");
        }else if(speed >0 && speed < 1024){
            mTvLoadingSpeed.setText(String.format("正在加载... %d KB/s",speed));
        }else{
            float speedInMB = speed / 1024.0f;
            mTvLoadingSpeed.setText(String.format("正在加载... %.1f MB/s",speedInMB));
        }
        mLoadingContainer.setVisibility(VISIBLE);

        setVisibility(VISIBLE);
    }

    /**
     * Hides the whole panel, including any error view that was showing.
     */
    public void stopLoading() {
        mLoadingContainer.setVisibility(GONE);

        setVisibility(GONE);
    }


    public void showError(boolean show) {
        showError(show, null);
    }

    /**
     * A non-null errorPanel replaces whatever the error container held, while null keeps the
     * current error view; because stopLoading runs first, showError(false) hides the whole panel
     * even if loading was showing.
     */
    public void showError(boolean show, View errorPanel) {
        stopLoading();

        if (errorPanel != null) {
            mLoadingErrorContainer.removeAllViews();
            mLoadingErrorContainer.addView(errorPanel);
        }

        mLoadingErrorContainer.setVisibility(show ? VISIBLE : GONE);

        setVisibility(show ? VISIBLE : GONE);
    }
}
