/*
 * Shows a RecyclerView of previous-course items. Each item is a focusable block with a subject
 * label and a title, and clicking it logs a "courseItem" event and forwards a play link through
 * UriForward. Data arrives through setCommonData or updateCommonData, which swap the list and
 * refresh it on a later looper pass, so binding always reads the last installed list. Every
 * position reports type_common_block, so each row gets a BlockViewHolder. The inner header holder
 * builds a tab grid with its own tab adapter and writes the selected tab's position into the
 * shared hover field.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.PreviousCoursePageModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;
import com.lanvezo.ott.epg.ui.view.CommonHorizontalGridView;
import com.lanvezo.ott.epg.utils.HorizontalItemDecoration;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviousCourseRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Tag passed to JunLog when a block is clicked.
     */
    public static final String TAG = "PreviousCourseRecyclerViewAdapter";

    public Context mContext;
    /**
     * Null until the first posted setter runs, and getItemCount returns 0 in that state.
     */
    public List<PreviousCoursePageModel.ItemsBean> mDatas;

    public PreviousCourseRecyclerViewAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getItemCount() {
        // A null list gives 0. Otherwise the result is the list size, and the middle branch
        // returns the same value as size() would.
        return mDatas == null ? 0 : mDatas.size() == 0 ? 0 : mDatas.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // Only BlockViewHolder instances get data. pos is in range because getItemCount reads the
        // same mDatas list.
        if (holder instanceof BlockViewHolder) {
            ((BlockViewHolder) holder).setData(mDatas.get(pos), pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        // Only type_common_block builds a holder here, and getItemViewType returns that type for
        // every position.
        switch (viewType) {
            case type_common_block:
                view = inflater.inflate(R.layout.previous_course_page_recycler_item, parent, false);
                viewHolder = new BlockViewHolder(view);
                break;
        }
        return viewHolder;
    }

    public void setCommonData(final List<PreviousCoursePageModel.ItemsBean> datas) {
        // The list is replaced together with the refresh, posted to the calling thread's looper.
        // It runs on a later loop pass, and the calling thread needs a Looper for new Handler().
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mDatas = datas;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Takes the same steps as setCommonData: the list replacement and the full refresh are posted
     * together to the caller's looper.
     */
    public void updateCommonData(final List<PreviousCoursePageModel.ItemsBean> datas) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                mDatas = datas;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return type_common_block;
    }

    /**
     * View-type constants. getItemViewType only ever returns type_common_block.
     */
    public static final int type_default = 0;
    public static final int type_common_block = 1;
    public static final int type_header = 2;

    /**
     * Written by the header holder's selection listener with the selected tab position. It belongs
     * to the outer adapter, so it is shared across all header holders.
     */
    public int hover;

    /**
     * Holds one course block. Its views are looked up once, and setData stores the bean in model
     * for the click handler to read.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewRoot;
        public LinearLayout layoutFocus;
        public TextView firstTitle;
        public TextView secondTitle;
        public PreviousCoursePageModel.ItemsBean model;

        public BlockViewHolder(@NonNull View view) {
            super(view);
            viewRoot = view.findViewById(R.id.view_focus_root);
            layoutFocus = view.findViewById(R.id.layout_focus);

            firstTitle = view.findViewById(R.id.view_first_title);
            secondTitle = view.findViewById(R.id.view_second_title);

            // Java runs field initializers after super(view) and before the rest of this
            // constructor, so both listener fields already exist when they are attached here.
            viewRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewRoot.setOnClickListener(mOnClickListener);
        }

        public View getViewRoot() {
            return viewRoot;
        }

        public void setData(PreviousCoursePageModel.ItemsBean bean, int position) {
            this.model = bean;
            // Maps courseType to the first title, and "other" shows the item's own text. Any other
            // value clears firstTitle.
            if ("chinese".equals(bean.getCourseType())) {
                firstTitle.setText("语文");
            } else if ("english".equals(bean.getCourseType())) {
                firstTitle.setText("英语");
            } else if ("math".equals(bean.getCourseType())) {
                firstTitle.setText("数学");
            } else if ("other".equals(bean.getCourseType())){
                firstTitle.setText(bean.getOther());
            } else {
                firstTitle.setText("");
            }
            // The title is always shown, whatever the course type.
            secondTitle.setText(bean.getTitle());
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus scales layoutFocus to 1.1 with a duration argument of 50 and sets
                // the selected background. Losing focus scales it back and clears the background,
                // because resource 0 means no drawable.
                if (hasFocus) {
                    HomeCommonBlockScaleAnim.customScaleView(layoutFocus, 1.1f, 50);
                    layoutFocus.setBackgroundResource(R.drawable.little_big_course_item_selected_bg);
                } else {
                    HomeCommonBlockScaleAnim.scaleViewOri(layoutFocus, 50);
                    layoutFocus.setBackgroundResource(0);
                }
            }
        };
        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JunLog.e(TAG, "block onClick()");
                // Builds "bestv.ott.action.episode.play:" plus the episode id, or, when epid is 0,
                // "bestv.ott.action.video.play:" plus the video id. For example, epid 0 and vid
                // 123 give "bestv.ott.action.video.play:123".
                StringBuffer stringBuffer = new StringBuffer();
                if (model.getEpid() != 0) {
                    stringBuffer.append("bestv.ott.action.episode.play:");
                    stringBuffer.append(model.getEpid());
                } else {
                    stringBuffer.append("bestv.ott.action.video.play:");
                    stringBuffer.append(model.getVid());
                }
                // The log event always carries the video id as a string, even when the link is
                // built from epid.
                Map map = new HashMap();
                map.put("video_id", model.getVid() + "");
                BlogSdkUtils.send("courseItem", map);
                jumpToOtherActivity(stringBuffer.toString());
            }
        };

        /**
         * 跳转到其他界面
         */
        private void jumpToOtherActivity(String link) {
            // A link that fails StringUtils.isNotNull shows a toast instead. Otherwise UriForward
            // handles the link with a new, empty Intent.
            if (StringUtils.isNotNull(link)) {
                Intent intent = new Intent();
                UriForward.uriForward(mContext, link, intent);
            } else {
                new BesTVToast<>(mContext).showDefault("不能跳转");
            }
        }
    }


    /**
     * Hosts a horizontal tab grid whose items are spaced by the tv_dp_30 dimension. Selection
     * changes feed the outer adapter's hover field.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public CommonHorizontalGridView mTabLayout;
        public PreviousCourseTabHorizontalGridViewAdapter mTabAdapter;
        public List<CourseTabModel> tabModels;


        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mTabLayout = itemView.findViewById(R.id.layout_tab);
            mTabLayout.addItemDecoration(new HorizontalItemDecoration(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_30)));

            mTabLayout.addOnChildViewHolderSelectedListener(mOnChildViewHolderSelectedListener);
            mTabLayout.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        public final OnChildViewHolderSelectedListener mOnChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
                super.onChildViewHolderSelected(parent, child, position, subPosition);
                // The selected tab's adapter position is stored on the outer adapter, not on this
                // holder.
                hover = position;
            }
        };

        public View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };

        /**
         * Each call builds a fresh tab adapter and installs it on the grid. The tab adapter posts
         * its own refresh.
         */
        private void setData(List<CourseTabModel> models, int position) {
            tabModels = models;

            mTabAdapter = new PreviousCourseTabHorizontalGridViewAdapter(mContext);
            mTabAdapter.setTabData(tabModels);
            mTabLayout.setAdapter(mTabAdapter);
        }
    }

}
