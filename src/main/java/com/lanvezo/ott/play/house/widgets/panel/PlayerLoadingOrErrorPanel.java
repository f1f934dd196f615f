/*
 * Shows a loading view with a download-speed line, or an error view, over the player inside one
 * frame that is hidden when neither is wanted. init inflates the two containers and fills them
 * with the default loading and error layouts. showLoading and stopLoading switch the loading
 * container together with the whole panel. showError first stops loading, then can swap in a
 * caller's error view and shows or hides the error container.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.loadview.BesTVFrameLoadingView;
import com.lanvezo.ott.play.house.R;

/**
 *加载或者错误
 */
public class PlayerLoadingOrErrorPanel extends FrameLayout {

    /**
     * 加载容器
     */
    public FrameLayout mLoadingContainer;
    public FrameLayout mLoadingErrorContainer;
    public BesTVFrameLoadingView mLoadingView;
    /**
     * 加载网速
     */
    public TextView mTvLoadingSpeed;

    /**
     * 构造
     * @param context
     */
    public PlayerLoadingOrErrorPanel(Context context) {
        super(context);
        init(context);
    }

    /**
     * 构造
     * @param context
     * @param attrs
     */
    public PlayerLoadingOrErrorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 构造
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PlayerLoadingOrErrorPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        // The panel layout is inflated first because the two containers looked up next come from
        // it.
        inflate(context, R.layout.tv_plus_player_layout_loading_error_panel, this);

        mLoadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        mLoadingErrorContainer = (FrameLayout)findViewById(R.id.loading_error_container);
        this.setBackgroundResource(android.R.color.transparent);
        // inflate with a parent attaches the loading layout to mLoadingContainer and returns that
        // container, so the speed text and loading view are found inside it.
        View loadingView = inflate(context, R.layout.tv_plus_player_layout_loading_view, mLoadingContainer);
        mTvLoadingSpeed = (TextView) loadingView.findViewById(R.id.loading_speed);
        mLoadingView = (BesTVFrameLoadingView)loadingView.findViewById(R.id.loading_view);
        // The default error layout fills the error container until showError is given another
        // view.
        inflate(context, R.layout.tv_plus_player_layout_loading_view_error, mLoadingErrorContainer);
    }

    /**
     * 销毁
     */
    public void doDestroy() {
        // Destroying only hides the loading view and the panel.
        stopLoading();
    }

    /**
     * 返回加载容器
     * @return
     */
    public FrameLayout getLoadingContainer() {
        return mLoadingContainer;
    }

    public FrameLayout getLoadingErrorContainer() {
        return mLoadingErrorContainer;
    }

    /**
     * 展示错误
     */
    public void showError(boolean show){
        showError(show, null);
    }

    /**
     * 展示loading
     * @param speed
     */
    public void showLoading(int speed) {
        // Speed is shown in KB/s below 1024 and in MB/s at or above it: 512 gives 512 KB/s, 2048
        // gives 2.0 MB/s, and zero or negative clears the text.
        if(speed <= 0){
            mTvLoadingSpeed.setText("") ;
        }else if(speed > 0 && speed < 1024){
            mTvLoadingSpeed.setText(String.format("正在加载... %d KB/s", speed));
        }else{
            mTvLoadingSpeed.setText(String.format("正在加载... %.1f MB/s", (float)speed/1024f));
        }

        if(mLoadingView != null){
            mLoadingView.show();
        }

        // Both the container and the panel are made visible, since stopLoading hides both of them.
        mLoadingContainer.setVisibility(View.VISIBLE);
        this.setVisibility(View.VISIBLE);

    }

    /**
     * 停止loading
     */
    public void stopLoading() {
        if(mLoadingView != null){
            mLoadingView.hide();
        }

        // Hides the whole panel, not only the loading container, so a shown error is hidden as
        // well.
        mLoadingContainer.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
    }

    /**
     * 展示错误
     * @param errorView
     */
    public void showError(boolean show, View errorView) {
        // Stopping loading also hides the panel; the visibility set below then shows it again or
        // leaves it hidden.
        stopLoading();

        // A null errorView keeps whatever the error container already holds, either the default
        // error layout or an earlier view.
        if(errorView != null){
            mLoadingErrorContainer.removeAllViews();
            mLoadingErrorContainer.addView(errorView);
        }

        mLoadingErrorContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        this.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
