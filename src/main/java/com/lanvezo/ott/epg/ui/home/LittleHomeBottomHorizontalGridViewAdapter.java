/*
 * Feeds the home screen's bottom row of entrance icons, sizing each item so that six square cells
 * fit between the side margins. Each CommonViewHolder stores its item and position in setData, and
 * its listeners read them. On focus the cell swaps to the focus image and scales up; on losing
 * focus it restores the normal image and scale. Every click sends a bottom_subject analytics event
 * carrying the position and the stored period. It then either opens AllStarActivity for the sixth
 * position or forwards the item's link.
 */
package com.lanvezo.ott.epg.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleHomePageModel;
import com.lanvezo.ott.epg.ui.allstar.AllStarActivity;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页底部入口列表的适配器
 */

public class LittleHomeBottomHorizontalGridViewAdapter extends RecyclerView.Adapter<LittleHomeBottomHorizontalGridViewAdapter.CommonViewHolder> {

    public final String TAG = "LittleHomeBottomHorizontalGridViewAdapter";
    public final Context mContext;
    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly on each call.
     */
    public final List<LittleHomePageModel.ItemsBean> mDatas;

    public LittleHomeBottomHorizontalGridViewAdapter(Context mContext, List<LittleHomePageModel.ItemsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public long getItemId(int position) {
        // Each item's id is simply its current position.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setData(mDatas.get(position), position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.home_bottom_recycler_item, parent, false);
        CommonViewHolder commonViewHolder = new CommonViewHolder(inflate);
        return  commonViewHolder;
    }


    public class CommonViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout itemRoot; //item 根布局
        public ImageView btnEntrance;

        public LittleHomePageModel.ItemsBean model;
        public int curPos;

        public CommonViewHolder(View itemView) {
            super(itemView);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.view_root_item);
            btnEntrance = (ImageView) itemView.findViewById(R.id.btn_single_entrance);
            // The listeners are attached once per holder, and they read model and curPos, which
            // change on every bind.
            btnEntrance.setOnClickListener(mOnClickListener);
            btnEntrance.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        public final android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 单独处理明星学科的跳转
                Map map = new HashMap();
                // The event is sent before any branching, so it is logged whether or not a jump
                // follows.
                map.put("subject_position",curPos+"");
                map.put("period",uiutils.getPreferenceKeyValue(mContext, "key_period", ""));
                BlogSdkUtils.send("bottom_subject",map);
                // Position 5 is the sixth cell and opens AllStarActivity directly instead of using
                // its link. The cast requires mContext to be a HomeActivity.
                if(curPos == 5){
                    Intent intent = new Intent((HomeActivity)mContext,AllStarActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
                jumpToOtherActivity(model.getLink());
            }
        };

        public final android.view.View.OnFocusChangeListener mOnFocusChangeListener = new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // On focus, loads the focus image as a GIF and scales the cell to 1.2 with a
                    // duration argument of 50; on losing focus, reloads the normal image and
                    // restores the original scale.
                    ImageUtils.loadGifFromNet(mContext,model.getImageFocus(),btnEntrance);
                    HomeCommonBlockScaleAnim.customScaleView(view,1.2f,50);

                } else {
                    ImageUtils.loadImageView(mContext, model.getImage(), btnEntrance);
                    HomeCommonBlockScaleAnim.scaleViewOri(view,50);
                }
            }
        };

        private void jumpToOtherActivity(String link) {
            JunLog.e(TAG,"link= "+link);
            // Forwards the link when it passes StringUtils.isNotNull; otherwise shows a toast
            // saying the jump is not possible.
            if(StringUtils.isNotNull(link)){
                Intent intent = new Intent();
                UriForward.uriForward(mContext,link,intent);
            }else{
                new BesTVToast(mContext).showDefault("不能跳转");
            }
        }

        /**
         * Expects a two-element array of width then height, both in pixels.
         */
        private void setLayoutParams(View view,int[] layoutParams){
            ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
            layoutParams1.width = layoutParams[0];
            layoutParams1.height = layoutParams[1];
            view.setLayoutParams(layoutParams1);
        }

        public void setData(LittleHomePageModel.ItemsBean model, int position) {
            this.model = model;
            this.curPos = position;
            // Six cells share the screen width after two side margins and five gaps. With a
            // 1920-pixel screen, tv_dp_156 at 156 pixels and tv_dp_24 at 24 pixels: (1920 - 312 -
            // 120) / 6 = 248, so each cell is 248 by 248. Integer division drops any remainder.
            int itemWidth = (DensityUtil.getScreenWith(mContext) -
                    ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_156)*2 -
                    ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_24)*5)/6;
            int[] layoutParams  = new int[]{itemWidth, itemWidth};
            setLayoutParams(itemRoot, layoutParams);
            // Shows the normal image at first; the focus listener swaps it when the cell gains
            // focus.
            ImageUtils.loadImageView(mContext, model.getImage(), btnEntrance);
        }
    }
}
