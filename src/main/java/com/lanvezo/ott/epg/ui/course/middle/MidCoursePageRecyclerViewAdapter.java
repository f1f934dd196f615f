/*
 * Binds a list of course beans to focusable poster tiles in the course grid. getItemViewType
 * returns type_common_block for every position, so onCreateViewHolder always inflates a
 * BlockViewHolder. Each holder zooms its tile and adds a highlight background on focus. A click
 * with video id 0 shows a toast. Any other id is logged as a "courseItem" event and forwarded as a
 * video-detail action string. The holder is an inner class so its listeners can reach mContext and
 * the zoom helpers.
 */
package com.lanvezo.ott.epg.ui.course.middle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MidCoursePageRecyclerViewAdapter extends RecyclerView.Adapter {
    public static final String TAG = "HomePageRecyclerViewAdapter";
    public final Context mContext;
    public final Fragment mFragment;
    public List<InterestCoursePageModel.CurricularsBean> mDatas;
    public static final int type_default = 0;
    public static final int type_common_block = 1;

    public MidCoursePageRecyclerViewAdapter(Context mContext, Fragment mFragment,List<InterestCoursePageModel.CurricularsBean > datas) {
        this.mContext = mContext;
        this.mFragment = mFragment;
        mDatas = datas;
    }

    /**
     * Dropping the list makes getItemCount return 0, and the notify call then removes every tile
     * from the grid.
     */
    public void clearData() {
        mDatas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero items.
        if(mDatas==null || mDatas.size()==0){
            return 0;
        }
        else {
            return mDatas.size();
        }
    }



    /**
     * Loads the enlarge animation from resources on each focus gain; zoomOut plays the matching
     * shrink animation.
     */
    private void zoomIn(Context mContext, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_big));
    }

    private void zoomOut(Context mContext, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_scale_small));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // Other holder types are left unbound; only block holders receive a bean.
       if (holder instanceof BlockViewHolder) {
            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            blockViewHolder.setData(mDatas.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any other view type returns null, which RecyclerView does not accept, so this branch is
        // the one that must match getItemViewType.
        if (viewType == type_common_block) {
            return new BlockViewHolder(inflater.inflate(R.layout.interest_course_page_recycler_item, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return type_common_block;

    }




    /**
     * Listeners are attached in the constructor, but model is set only in setData, so a click
     * depends on the holder having been bound first.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewRoot;
        public RoundedImageView viewIcon;
        public InterestCoursePageModel.CurricularsBean model;

        public BlockViewHolder(View itemView) {
            super(itemView);
            viewRoot = (RelativeLayout) itemView.findViewById(R.id.view_focus_root);
            viewIcon = (RoundedImageView) itemView.findViewById(R.id.view_icon);
            // The listener fields are declared below, but Java runs field initializers before the
            // constructor body, so they are already non-null here.
            viewRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewRoot.setOnClickListener(mOnClickListener);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    zoomIn(mContext, viewRoot);
                    viewRoot.setBackgroundResource(R.drawable.little_big_course_item_selected_bg);

                } else {
                    zoomOut(mContext, viewRoot);
                    // Resource id 0 removes the background drawn while focused.
                    viewRoot.setBackgroundResource(0);
                }
            }
        };
        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video id of 0 marks a course without a video, so only a "coming soon" toast is
                // shown.
                if (model.getVid() == 0) {
                    new BesTVToast(mContext).showDefault("敬请期待！");
                } else {
                    // The id is sent as a string under "video_id" so the analytics event records
                    // which course was opened.
                    Map map=new HashMap();
                    map.put("video_id",""+model.getVid());
                    BlogSdkUtils.send("courseItem",map);
                    JunLog.e(TAG, "block onClick()");
                    // For video id 1024 the action becomes "bestv.ott.action.video.detail:1024".
                    StringBuffer action = new StringBuffer("bestv.ott.action.video.detail");
                    action.append(":" + model.getVid());
                    jumpToOtherActivity(action.toString());
                }
            }
        };

        public void setData(InterestCoursePageModel.CurricularsBean model) {
            this.model = model;
            // Shows the course_item_defal_bg drawable until the course image from the bean has
            // loaded.
            ImageUtils.loadImageView(mContext,model.getImage(),viewIcon,R.drawable.course_item_defal_bg);
        }


        /**
         * Hands a non-empty action to UriForward with an empty Intent and shows a toast instead
         * when the action is empty.
         */
        private void jumpToOtherActivity(String action) {
            if (StringUtils.isNotNull(action)) {
                Intent mIntent = new Intent();
                UriForward.uriForward(mContext, action, mIntent);
            } else {
                new BesTVToast(mContext).showDefault("不能跳转");
            }
        }
    }
}
