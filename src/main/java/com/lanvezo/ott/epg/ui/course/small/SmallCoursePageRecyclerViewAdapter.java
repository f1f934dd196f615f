/*
 * Shows course images in a grid, enlarges and outlines the focused cell, and opens a video detail
 * page when a cell is clicked. onCreateViewHolder inflates one item layout per holder.
 * onBindViewHolder passes the item at that position to the holder's setData, which stores it and
 * loads its image. The click listener reads that stored item, so a holder must be bound before it
 * can be clicked. clearData drops the list, after which getItemCount reports zero and nothing is
 * bound.
 */
package com.lanvezo.ott.epg.ui.course.small;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallCoursePageRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Log tag passed to JunLog in the click handler.
     */
    public static final String TAG = "HomePageRecyclerViewAdapter";

    public static final int type_default = 0;

    /**
     * 单个item的view
     */
    public static final int type_common_block = 1;
    public final Context mContext;
    public final Fragment mFragment;
    /**
     * May be null after clearData; getItemCount treats null and empty alike.
     */
    public List<InterestCoursePageModel.CurricularsBean> mDatas;

    public SmallCoursePageRecyclerViewAdapter(
            Context context,
            Fragment fragment,
            List<InterestCoursePageModel.CurricularsBean> datas
    ) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mDatas = datas;
    }

    /**
     * @param iv 获得焦点时放大的视图
     */
    private void zoomIn(Context mContext, View iv) {
        // The animation is loaded from resources on every call and started on the given view,
        // replacing any running animation on it.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big);
        iv.startAnimation(anim);
    }

    /**
     * @param iv 恢复
     */
    private void zoomOut(Context mContext, View iv) {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small);
        iv.startAnimation(anim);
    }

    /**
     * The list reference is dropped rather than emptied, so the caller's list is left untouched;
     * getItemCount then returns 0, so onBindViewHolder never reads the null list.
     */
    public void clearData() {
        this.mDatas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if ((mDatas == null || mDatas.size() == 0)) {
            return 0;
        }
        return mDatas.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BlockViewHolder) {
            // position is within 0..size-1 because the count comes from getItemCount.
            InterestCoursePageModel.CurricularsBean data = mDatas.get(position);
            ((BlockViewHolder) holder).setData(data);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns type_common_block for every position, so every holder comes from
        // this branch.
        if (viewType == type_common_block) {
            //单图
            View view = inflater.inflate(R.layout.interest_course_page_recycler_item, parent, false);
            return new BlockViewHolder(view);
        }

        return null;

    }

    @Override
    public int getItemViewType(int position) {
        return type_common_block;
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewRoot;
        public RoundedImageView viewIcon;
        public InterestCoursePageModel.CurricularsBean model;


        public Animation scaleSmallAnimation;

        public BlockViewHolder(View itemView) {
            super(itemView);
            viewRoot = itemView.findViewById(R.id.view_focus_root);
            viewIcon = itemView.findViewById(R.id.view_icon);

            // Both listener fields are initialised before this constructor body runs, even though
            // they are declared below it, so neither argument is null here.
            viewRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewRoot.setOnClickListener(mOnClickListener);

        }


        public final View.OnFocusChangeListener mOnFocusChangeListener = (v, hasFocus) -> {
            LogUtils.debug("sss SmallCoursePageRecyclerViewAdapter onFocusChange=" + v);
            LogUtils.debug("sss SmallCoursePageRecyclerViewAdapter hasFocus=" + hasFocus);

            if (hasFocus) {
                //如果获取焦点，增大显示
               zoomIn(mContext, viewRoot);

                // The selected background is shown only while focused; setBackgroundResource(0) on
                // focus loss removes it.
                viewRoot.setBackgroundResource(R.drawable.little_big_course_item_selected_bg);
            } else {
                //失去焦点，恢复显示
                zoomOut(mContext, viewRoot);

                viewRoot.setBackgroundResource(0);
            }
        };


        public final View.OnClickListener mOnClickListener = (v) -> {


            // A vid of 0 shows a toast and returns before the report and the page jump.
            if (model.getVid() == 0) {
                new BesTVToast<>(mContext)
                        .showDefault("敬请期待！");
                return;
            }

            //上报代码
            Map<String, String> params = new HashMap<>();
            params.put("video_id", model.getVid() + "");
            // The report is sent before the jump, with the vid as a string, for example vid 42
            // gives "42".
            BlogSdkUtils.send("courseItem", params);

            JunLog.e(TAG, "block onClick()");
            // The URI is the action string, a colon, then the vid; for example, vid 42 gives the
            // action followed by ":42".
            StringBuffer uri = new StringBuffer("bestv.ott.action.video.detail").
                    append(":").
                    append(model.getVid());
            jumpToOtherActivity(uri.toString());
        };

        private void jumpToOtherActivity(String uri) {
            if (StringUtils.isNotNull(uri)) {
                Intent intent = new Intent();
                // A fresh, empty Intent is handed to UriForward together with the URI.
                UriForward.uriForward(mContext, uri, intent);
            } else {
                new BesTVToast<>(mContext)
                        .showDefault("不能跳转");
            }

        }

        public void setData(InterestCoursePageModel.CurricularsBean model) {
            // The model is kept so the click listener can read its vid later.
            this.model = model;
            //加载图片
            ImageUtils.loadImageView(mContext, model.getImage(), viewIcon,R.drawable.course_item_defal_bg);

        }
    }

}
