/*
 * Shows course items in a RecyclerView as focusable tiles, each bound to a CoursePageModel item,
 * and turns a click into a play action. The adapter supplies one view type, so every row is
 * inflated from course_page_recycler_item and wrapped in a BlockViewHolder. setData stores the
 * bound item in the holder. The click listener later reads that item to build an action string,
 * send a logging event and forward the action through UriForward. Focus changes scale the tile and
 * swap its background.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.CoursePageModel;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BigCoursePageRecyclerViewAdapter extends RecyclerView.Adapter {

    public static final String TAG = "BigCoursePageRecyclerViewAdapter";

    /**
     * getItemViewType returns only type_common_block, so type_default never reaches
     * onCreateViewHolder from this adapter.
     */
    public static final int type_default = 0;
    public static final int type_common_block = 1;


    public final Context mContext;

    public final Fragment mFragment;

    /**
     * Backing list, which is null after clearData; getItemCount treats null and empty alike.
     */
    public List<CoursePageModel.DataBean.ItemsBean> mDatas;

    public BigCoursePageRecyclerViewAdapter(Context context, Fragment fragment, List<CoursePageModel.DataBean.ItemsBean> datas) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mDatas = datas;
    }


    private void zoomIn(Context context, View v){
        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_scale_big));
    }

    private void zoomOut(Context context, View v){
        v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_scale_small));
    }

    /**
     * Drops the list so getItemCount returns 0 and the grid empties; showing items again needs a
     * new list assigned to mDatas.
     */
    public void clearData() {
        mDatas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Null or empty gives 0, so onBindViewHolder is never asked for a position in a null list.
        return (mDatas == null || mDatas.size() == 0) ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by this adapter is a BlockViewHolder, because the only view type
        // returned is type_common_block.
        if (holder instanceof BlockViewHolder) {
            ((BlockViewHolder) holder).setData(mDatas.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder holder = null;
        // Only type_common_block inflates a tile; getItemViewType always returns that type, so the
        // null holder is not returned in practice.
        if (viewType == type_common_block) {
            view = layoutInflater.inflate(R.layout.course_page_recycler_item, parent, false);
            holder = new BlockViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return type_common_block;
    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewRoot;
        public LinearLayout layoutItem;

        public CoursePageModel.DataBean.ItemsBean model;

        public ImageView viewIcon;

        public TextView firstTitle;

        public TextView secondTitle;

        public BlockViewHolder(View itemView) {
            super(itemView);
            viewRoot = (RelativeLayout) itemView.findViewById(R.id.view_focus_root);
            layoutItem = (LinearLayout) itemView.findViewById(R.id.layout_course_page_item);

            viewIcon = (ImageView) itemView.findViewById(R.id.view_icon);
            firstTitle = (TextView) itemView.findViewById(R.id.view_first_title);
            secondTitle = (TextView) itemView.findViewById(R.id.view_second_title);

            // The listeners are fields declared below, but instance initializers run before this
            // constructor body, so they are already non-null here.
            viewRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewRoot.setOnClickListener(mOnClickListener);
        }

        /**
         * When focus is gained, the tile grows with anim_scale_big and shows the selected
         * background; when it is lost, the tile shrinks back and resource 0 clears the background.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zoomIn(mContext, viewRoot);
                    viewRoot.setBackgroundResource(R.drawable.little_big_course_item_selected_bg);
                } else {
                    zoomOut(mContext, viewRoot);
                    viewRoot.setBackgroundResource(0);
                }
            }
        };


        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunLog.e(TAG, "block onClick()");
                StringBuffer buffer;
                // An epid of 0 picks the video action keyed by vid, and any other epid picks the
                // episode action keyed by epid. For example, epid 0 with vid 42 gives
                // "...video.play:42", while epid 7 gives "...episode.play:7". The model must
                // already have been bound by setData.
                if(model.getEpid() == 0){
                    buffer = new StringBuffer("bestv.ott.action.video.play");
                    buffer.append(":").append(model.getVid());
                }else{
                    buffer = new StringBuffer("bestv.ott.action.episode.play");
                    buffer.append(":").append(model.getEpid());
                }

                Map<String, String> paramsMap = new HashMap<>();
                // The logged video_id is always the vid, even when the episode action was chosen.
                paramsMap.put("video_id", model.getVid()+"");
                BlogSdkUtils.send("courseItem", paramsMap);

                jumpToOtherActivity(buffer.toString());
            }
        };


        /**
         * Forwards the action with an empty Intent through UriForward; if StringUtils.isNotNull
         * rejects it, a toast is shown instead of navigating.
         */
        private void jumpToOtherActivity(String action) {
            if (StringUtils.isNotNull(action)) {
                Intent intent = new Intent();
                UriForward.uriForward(mContext, action, intent);
            }else {
                new BesTVToast<>(mContext).showDefault("不能跳转");
            }
        }


        /**
         * Keeps the item for the click listener, then maps courseType to an icon and first title.
         * The chinese, english and math types get fixed labels, and other takes its label from
         * getOther. Calling equals on the literal keeps a null type from throwing. An unmatched
         * type sets neither icon nor first title, so a recycled holder keeps the previous item's
         * values.
         */
        public void setData(CoursePageModel.DataBean.ItemsBean itemsBean) {
            this.model = itemsBean;

            if("chinese".equals(itemsBean.getCourseType())){
                viewIcon.setImageResource(R.drawable.big_course_item_chinese_bg);
                firstTitle.setText("语文");
            }else if("english".equals(itemsBean.getCourseType())){
                firstTitle.setText("英语");
                viewIcon.setImageResource(R.drawable.big_course_item_english_bg);
            }else if("math".equals(itemsBean.getCourseType())){
                firstTitle.setText("数学");
                viewIcon.setImageResource(R.drawable.big_course_item_math_bg);
            }else if("other".equals(itemsBean.getCourseType())){
                viewIcon.setImageResource(R.drawable.big_course_item_other_bg);
                firstTitle.setText(itemsBean.getOther());
            }


            // The second title is set for every item, whatever its type.
            secondTitle.setText(itemsBean.getTitle());

        }

    }

}
