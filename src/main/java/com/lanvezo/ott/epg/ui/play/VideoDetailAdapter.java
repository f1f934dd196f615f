/*
 * Shows a RecyclerView of recommended videos, with optional header and footer views placed before
 * and after the rows. Headers and footers are kept in two SparseArrays keyed by their view type,
 * and rows in a list of VideoDetailRecommendBean. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all use the same layout: first the headers, then the rows, then the footers.
 * Each bound row sets its own focus and click listeners. A click goes to a registered
 * IRecommendClickListener if there is one; otherwise it forwards to a detail action built from the
 * row's vid. The view of row 0 is kept so callers can fetch it through getFirstView.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailRecommendBean;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.UriForward;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.DetailViewHolder> {
    
    public static final String TAG = "VideoDetailAdapter";
    /**
     * Used to inflate row layouts, load row images and forward clicks when no listener is set.
     */
    public final Context mContext;

    /**
     * Rows use view type 0, headers use 10000 plus their index, and footers use 20000 plus their
     * index, so the three kinds never share a key while there are fewer than 10000 headers.
     */
    public final int TYPE_BASIC_HEADER = 10000;
    public final int TYPE_BASIC_FOOTER = 20000;

    public final SparseArray<View> mHeaderView = new SparseArray<>();
    public final SparseArray<View> mFooterView = new SparseArray<>();
    /**
     * Rows are held by the adapter and replaced as a whole by addRows; a row's index here is its
     * adapter position minus the header count.
     */
    public final List<VideoDetailRecommendBean> mDetailRows = new ArrayList<>();

    /**
     * Set when row 0 is bound to the view with id container inside it; it stays null until that
     * happens and is not reset by clean.
     */
    public View firstView = null;

    /* listener */
    public IRecommendClickListener mRecommendClickListener;

    public VideoDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row type 0 is never a key in either array, so a row finds no view in both lookups and
        // falls through to inflation; a header or footer holder wraps the exact View that was
        // added.
        View headerView = mHeaderView.get(viewType);
        View footerView = mFooterView.get(viewType);
        if (headerView != null) {
            return new DetailViewHolder(headerView);//头部
        } else if (footerView != null) {
            return new DetailViewHolder(footerView);//底部
        } else{
            //内容
            View rowPanelView = LayoutInflater.from(mContext)
                    .inflate(R.layout.video_detail_recommend_recycler_block_item, parent, false);
            return new DetailViewHolder(rowPanelView);
        }
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        // Only row positions are bound; header and footer views come ready-made and are shown as
        // they are.
        if(position >= mHeaderView.size() && position < (mHeaderView.size()+ mDetailRows.size())){
            position = position - mHeaderView.size();
            holder.setData(position);
            if(position == 0){
                View view = holder.itemView;
                if(view != null){
                    firstView = view.findViewById(R.id.container);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 1 header, 5 rows and 1 footer: position 0 gives 10000; positions 1 to 5 give 0;
        // position 6 gives keyAt(6-1-5=0), which is 20000.
        if (position < mHeaderView.size()) {
            //头部
            return mHeaderView.keyAt(position);
        } else if(position >= mHeaderView.size() + mDetailRows.size()){
            //底部
            return mFooterView.keyAt(position - mHeaderView.size() - mDetailRows.size());
        } else{
            return 0;
        }
    }

    public void addHeader(View view) {
        // The key grows by one with each call (10000, 10001, ...), so each key is larger than all
        // earlier ones, which is what SparseArray.append handles most cheaply.
        mHeaderView.append(mHeaderView.size() + TYPE_BASIC_HEADER, view);
    }

    public void addFooter(View view) {
        mFooterView.append(mFooterView.size() + TYPE_BASIC_FOOTER, view);
    }

    public boolean isHeader(int position) {
        int type = getItemViewType(position);
        // Header types lie in [10000, 20000), so row type 0 and footer types fall outside this
        // range.
        return type >= TYPE_BASIC_HEADER && type < TYPE_BASIC_FOOTER;
    }
    
    public boolean isFooter(int position) {
        return getItemViewType(position) >= TYPE_BASIC_FOOTER;
    }

    public boolean isRow(int position) {
        return getItemViewType(position) == 0;
    }

    public void addRows(List<VideoDetailRecommendBean> rows){
        // Replaces rows rather than adding to them; it does not notify the RecyclerView, so the
        // caller must do that after the change.
        if(mDetailRows.size()>0){
            mDetailRows.clear();
        }
        mDetailRows.addAll(rows);
    }

    public int getListCount(){
        return mDetailRows.size();
    }

    public View getFirstView(){
        return firstView;
    }

    /**
     * Removes headers, rows and footers, then refreshes, so the list shows nothing until new
     * content is added.
     */
    public void clean(){
        //clean header
        if(mHeaderView != null){
            mHeaderView.clear();
        }
        //clean rows
        if(mDetailRows != null){
            mDetailRows.clear();
        }
        //clean footer
        if(mFooterView != null){
            mFooterView.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Positions run over headers, then rows, then footers, in that order; getItemViewType
        // relies on this order.
        return mHeaderView.size() + mDetailRows.size() + mFooterView.size();
    }

    /**
     * Inner class, so it reads the adapter's rows, context and click listener directly.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout viewFocusRoot;
        public RelativeLayout layoutIcon;
        public LinearLayout layoutTitle;
        public BesTVMarqueeTextView title;
        public ImageView mImgVip;
        public RoundedImageView mIcon;
        public ImageView imgCateItemFocused;
        public BesTVMarqueeTextView titleFocused;

        public VideoDetailRecommendBean model;

        /**
         * Header and footer views go through these same lookups, and the fields may stay null for
         * them; only row holders reach setData.
         */
        public DetailViewHolder(View itemView) {
            super(itemView);
            viewFocusRoot = itemView.findViewById(R.id.view_focus_root);
            layoutIcon = itemView.findViewById(R.id.layout_icon);
            layoutTitle = itemView.findViewById(R.id.layout_title);
            title = itemView.findViewById(R.id.view_title);
            mImgVip = itemView.findViewById(R.id.img_vip);
            mIcon = itemView.findViewById(R.id.view_icon);
            imgCateItemFocused = itemView.findViewById(R.id.img_cate_item_focused);
            titleFocused = itemView.findViewById(R.id.text_cate_item_title_focused);
        }

        /**
         * Called again each time the holder is reused, so model and both listeners are reset to
         * the new row. The plain title and the focused title show the same subtitle text.
         */
        public void setData(int position){
            model = mDetailRows.get(position);

            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);

            title.setText(model.getSubtitle());
            titleFocused.setText(model.getSubtitle());
            ImageUtils.loadSmallImageView(mContext,
                    model.getVimage(),
                    mIcon,
                    R.drawable.little_tags_block_item_default);

            // Only the exact string "1" shows the badge image; null or any other value hides it,
            // and "1".equals cannot throw on null.
            if ("1".equals(model.getBadge())) {
                mImgVip.setVisibility(View.VISIBLE);
            } else {
                mImgVip.setVisibility(View.GONE);
            }
        }

        /**
         * On focus it shows the focused overlay and the marquee title and scales the icon block to
         * 1.1. On losing focus it hides them and scales the block back. Both calls pass 50 as the
         * last argument.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                JunLog.e(TAG, "jun view:" + v);
                JunLog.e(TAG, "jun hasFocus:" + hasFocus);
                if (hasFocus) {
                    imgCateItemFocused.setVisibility(View.VISIBLE);
                    titleFocused.setVisibility(View.VISIBLE);
                    titleFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    HomeCommonBlockScaleAnim.customScaleView(layoutIcon, 1.1f, 50);
                } else {
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    imgCateItemFocused.setVisibility(View.GONE);
                    titleFocused.setVisibility(View.GONE);
                    HomeCommonBlockScaleAnim.scaleViewOri(layoutIcon, 50);
                }
            }
        };

        /**
         * Uses the model from the most recent setData, so a reused holder always acts for the row
         * it currently shows.
         */
        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JunLog.e(TAG, "block onClick()");
                // A registered listener takes the click in place of the default forward, and the
                // method returns early.
                if (mRecommendClickListener != null) {
                    mRecommendClickListener.onRecommendClick(model);
                    return;
                }
                Intent intent = new Intent();
                // The target is an action string followed by a colon and the row's vid, handed to
                // UriForward together with an empty Intent.
                String detailFoward = "bestv.ott.action.video.detail:" + model.getVid();
                UriForward.uriForward(mContext, detailFoward, intent);
            }
        };
    }

    /**
     * Lets the host handle a recommendation click itself instead of using the default detail
     * forward.
     */
    public interface IRecommendClickListener{
        void onRecommendClick(VideoDetailRecommendBean detailBean);
    }

    public void setRecommendClickListener(IRecommendClickListener listener){
        mRecommendClickListener = listener;
    }
}
