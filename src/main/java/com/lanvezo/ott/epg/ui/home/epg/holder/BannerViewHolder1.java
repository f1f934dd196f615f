/*
 * Binds a banner block model to a focusable, auto-advancing image carousel inside a RecyclerView
 * row. setData sizes the row and the highlight frame from the model. It then rebuilds the dot
 * indicator, installs a fresh looping pager adapter and page listener, and starts the timer. The
 * page listener keeps realPos in step with the pager, and the click listener reads realPos to open
 * the current item's link. setData must run before focus, click or timer use, because it fills the
 * context, handler and model those paths read.
 */
package com.lanvezo.ott.epg.ui.home.epg.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.home.epg.utils.UiUtil;
import com.lanvezo.ott.epg.utils.HomePageDataHelper;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BannerViewHolder1 extends RecyclerView.ViewHolder {
    public static final String TAG = "BannerViewHolder1";

    public EpgHomeItemBannerBlockModel mBannerModel;
    public Context mContext;

    public Handler mHomeHandler;
    public Timer mBannerTimer;
    public TimerTask mBannerTask;

    public ViewPager mViewPager;
    public LinearLayout mBannerRoot;
    public LinearLayout mIndicatorRoot;
    public BestvFluidFrameView mFluidFrameView;

    /**
     * Index of the shown item in the model's list: the pager position taken modulo the item count.
     * It is reset to 0 on each bind because the new adapter starts at page 0.
     */
    public int realPos;

    public BannerViewHolder1(View itemView) {
        super(itemView);

        mViewPager = (ViewPager) itemView.findViewById(R.id.view_pager_banner);
        mViewPager.setPageMargin(10);

        mBannerRoot = (LinearLayout) itemView.findViewById(R.id.llayout_banner_root);
        mIndicatorRoot = (LinearLayout)itemView.findViewById(R.id.llayout_indicator_root);
        mFluidFrameView = (BestvFluidFrameView)itemView.findViewById(R.id.banner_item_fluid_frame_view);
    }

    private void initIndicator() {
        // Clears dots from an earlier bind so a reused holder does not collect extra ones.
        mIndicatorRoot.removeAllViews();

        if (mBannerModel.getItems() != null && mBannerModel.getItems().size() > 0) {
            LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(
                    ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48),
                    ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_12));
            indicatorLp.leftMargin = 0;

            LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(
                    ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48),
                    ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_12));
            leftLp.leftMargin = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20);

            // Creates exactly one dot per item, and onPageSelected indexes these children by item
            // position, so both counts must match. The first dot has no left margin and starts
            // selected; the rest are spaced 20dp apart.
            for (int i = 0; i < mBannerModel.getItems().size(); i++) {
                View v = new View(mContext);
                if (i == 0) {
                    v.setLayoutParams(indicatorLp);
                    v.setBackgroundResource(R.drawable.img_dot);
                    v.setSelected(true);
                } else {
                    v.setLayoutParams(leftLp);
                    v.setBackgroundResource(R.drawable.img_dot);
                }
                mIndicatorRoot.addView(v);
            }
        }
    }

    public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Scales the focused block by an amount tied to the model's column count and
                // starts the frame's sweep. Losing focus restores the scale and stops the sweep.
                HomeCommonBlockScaleAnim.scaleView(v, mBannerModel.getCols());
                mFluidFrameView.startScanning();
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(v, 50);
                mFluidFrameView.cancelScanning();
            }
        }
    };

    public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when there are no items. Otherwise it opens the on-screen item's link
            // and sends a click_recommend event with its title and the stored period preference,
            // which is an empty string when unset.
            if (mBannerModel.getItems() == null || mBannerModel.getItems().size() <= 0) return;
            EpgHomeItemBannerBlockModel.ItemsBean item = mBannerModel.getItems().get(realPos);
            System.out.println("setOnClickListener|title: "+ item.getTitle()+", realPost = "+realPos);
            jumpToOtherActivity(item.getLink());

            Map<String, String> params = new HashMap<>();
            params.put("recommend_title", mBannerModel.getItems().get(realPos).getTitle());
            params.put("period", uiutils.getPreferenceKeyValue(mContext,"key_period",""));
            BlogSdkUtils.send("click_recommend", params);
        }
    };

    private void jumpToOtherActivity(String uri) {
        // A link accepted by StringUtils.isNotNull goes to UriForward with an empty Intent; any
        // other link only shows a default toast.
        if (StringUtils.isNotNull(uri)) {
            Intent intent = new Intent();
            UriForward.uriForward(mContext, uri, intent);
        } else {
            new BesTVToast<>(mContext).showDefault("不能跳转");
        }
    }

    public void setData(EpgHomeItemBannerBlockModel blockModel, int marginParent, int offset, Context context, Handler handler) {
        // A null model hides the row and returns before any listener, size or timer setup.
        if (blockModel == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        mContext = context;
        mHomeHandler = handler;
        mBannerModel = blockModel;

        mBannerRoot.setOnFocusChangeListener(mOnFocusChangeListener);
        mBannerRoot.setOnClickListener(mOnClickListener);

        // Width is the row width scaled by cols out of 24, and height follows the ratio string,
        // which must parse as a float. For example, a 1800px row with cols 12 and ratio 1.5 gives
        // 900 by 600.
        float rowWidth = HomePageDataHelper.getRowWidth(mBannerModel.getRowCount(), marginParent, offset);
        float itemWidth = rowWidth * mBannerModel.getCols()/24;
        float itemHeight = itemWidth/Float.parseFloat(mBannerModel.getRealRatio());

        LogUtils.error(TAG, getAdapterPosition() + "Banner| itemWidth:" + itemWidth+", imageHeight="+itemHeight);

        int margin = UiUtil.getDimensionPixelSize(context, R.dimen.tv_dp_10);

        // The row is shrunk by one margin in width and two in height, so a 10px margin turns the
        // example into 890 by 580. The highlight frame gets the same size.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = (int)(itemWidth - margin);
        lp.height = (int)(itemHeight - margin*2);
        itemView.setLayoutParams(lp);

        ViewGroup.LayoutParams frameLp = mFluidFrameView.getLayoutParams();
        frameLp.width = lp.width;
        frameLp.height = lp.height;
        mFluidFrameView.setLayoutParams(frameLp);

        initIndicator();

        realPos = 0;
        mViewPager.setAdapter(new BannerViewPageAdapter(context, mBannerModel));
        // Removes the previous bind's listener so only one listener updates realPos and the dots.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mBannerModel.getItems() == null || mBannerModel.getItems().size() <= 0) return;

                // Maps the looping position back to an item: with 3 items, page 7 gives realPos 1,
                // and only dot 1 stays selected.
                realPos = position % mBannerModel.getItems().size();

                for (int i = 0; i < mBannerModel.getItems().size(); i++) {
                    mIndicatorRoot.getChildAt(i).setSelected(realPos == i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        startBannerTimer();
    }

    public void startBannerTimer() {
        // Stopping the old timer and removing any queued advance keeps repeated binds from
        // stacking page turns.
        stopBannerTimer();
        mHomeHandler.removeCallbacks(startBannerRunnable);
        mBannerTimer = new Timer();
        mBannerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the page change is posted to the
                // handler. Ticks fire at once and then every 6000ms, and each tick posts an
                // advance delayed a further 6000ms, so the first turn comes about 6s after start.
                mHomeHandler.postDelayed(startBannerRunnable, 6000);
            }
        };
        mBannerTimer.schedule(mBannerTask, 0, 6000);
    }

    public void stopBannerTimer() {
        // mBannerTask serves as the running flag. The Timer and the task are both cancelled and
        // cleared so startBannerTimer can build new ones.
        if (mBannerTask != null) {
            mBannerTimer.cancel();
            mBannerTimer = null;
            mBannerTask.cancel();
            mBannerTask = null;
        }
    }

    public Runnable startBannerRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves forward one page; the adapter's huge count lets this continue while the modulo
            // wraps through the items.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
        }
    };
}
