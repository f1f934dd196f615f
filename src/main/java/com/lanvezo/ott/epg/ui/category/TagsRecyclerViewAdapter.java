/*
 * Supplies the grid's tag tiles from mDatas, plus one trailing loading row while isLoading is set
 * and the list is not empty. Data rows bind a BlockViewHolder that shows the subtitle, an image or
 * placeholder and a badge, scales its icon on focus, and on click forwards to a detail action
 * built from the item's vid. The loading row binds a LoadingViewHolder that starts its GIF.
 * setLoading and setScrolling only change flags read at the next count or bind, so their effect
 * shows after a later notify or rebind.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleTagsBlockModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TagsRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * View type of the trailing loading row; any other position is a data row.
     */
    public static final int FOOT_VIEW = 10;
    public static final int type_default = 0;
    public static final int type_common_block = 2;

    public static final String TAG = "TagsRecyclerViewAdapter";
    /**
     * Starts true, so the loading row appears as soon as data arrives; getItemCount includes it.
     */
    public boolean isLoading = true;
    public final Context mContext;
    public List<LittleTagsBlockModel> mDatas = new ArrayList<>();

    /**
     * While true, binds skip image loading and show the placeholder.
     */
    public boolean isScrolling=false;

    public TagsRecyclerViewAdapter(Context mContext){
        super();
        this.mContext = mContext;
    }

    /**
     * Appends and notifies only the inserted range while the footer row stays as it was, so existing
     * rows keep their views and the footer shifts down; otherwise redraws every row. data must not be null.
     */
    public void addData(List<LittleTagsBlockModel> data) {
        // oldExtra is 1 while the loading row shows. Starting empty with isLoading true, oldExtra
        // is 0 (count 0) but becomes 1 after adding, so every row is redrawn; once non-empty with
        // the flag unchanged, only the new range is inserted.
        int oldExtra = getItemCount() - mDatas.size();
        int startIndex = mDatas.size();
        mDatas.addAll(data);
        if (getItemCount() - mDatas.size() != oldExtra) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(startIndex, data.size());
        }
    }

    /**
     * Returns the live list, not a copy; changing it without a notify leaves the adapter out of
     * step.
     */
    public List<LittleTagsBlockModel> getData() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 even while loading, so the loading row never shows alone.
        if(mDatas == null || mDatas.size() == 0){
            return 0;
        }else{
            LogUtils.debug("sss getItemCount isLoading="+isLoading);
            if (isLoading) {//多了加载动画
                return mDatas.size() + 1;
            } else {
                return mDatas.size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts when rows are inserted before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.debug("sss getItemViewType position="+position);
        // Index size is one past the last data row and exists only while loading.
        if (position == mDatas.size()) {
            return FOOT_VIEW;
        } else {
            return type_common_block;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the pending or shown image, so a recycled tile does not later receive its old
        // row's image.
        if (holder instanceof BlockViewHolder) {
            RoundedImageView icon = ((BlockViewHolder) holder).mIcon;
            if(icon != null){
                Glide.with(mContext).clear(icon);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Data rows read mDatas at position; the loading index never reaches get, since that
        // position binds a LoadingViewHolder.
        if(holder instanceof BlockViewHolder) {
            ((BlockViewHolder) holder).setData(mDatas.get(position));
        } else if( holder instanceof  LoadingViewHolder){
            ((LoadingViewHolder) holder).show();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        if( viewType == FOOT_VIEW){//加载页
            view = inflate.inflate(R.layout.layout_refresh_load_more, parent, false);
            return new LoadingViewHolder(view);
        } else {
            view = inflate.inflate(R.layout.tags_recycler_block_item, parent, false);
            return new BlockViewHolder(view);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public GifImageView mViewLoading;//加载动画
        public GifDrawable gifDrawable;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            mViewLoading = (GifImageView) itemView.findViewById(R.id.view_loading);
            // The layout's drawable must be a GifDrawable, or this cast fails.
            gifDrawable = (GifDrawable) mViewLoading.getDrawable();
        }
        /**
         * Starts the GIF each time the row is bound.
         */
        public void show() {
            gifDrawable.start();
        }

    }

    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutTitle;
        public RoundedImageView mIcon;
        public BesTVMarqueeTextView title;

        public RelativeLayout layoutIcon;
        public ImageView mVipSign;
        public ImageView imgCateItemFocused;
        public BesTVMarqueeTextView titleFocused;
        public RelativeLayout viewFocusRoot;

        public LittleTagsBlockModel model;

        public BlockViewHolder(View itemView) {
            super(itemView);

            viewFocusRoot = (RelativeLayout) itemView.findViewById(R.id.view_focus_root);
            layoutIcon = (RelativeLayout) itemView.findViewById(R.id.layout_icon);
            layoutTitle = (LinearLayout) itemView.findViewById(R.id.layout_title);
            title = (BesTVMarqueeTextView) itemView.findViewById(R.id.view_title);
            mIcon = (RoundedImageView) itemView.findViewById(R.id.view_icon);
            mVipSign = (ImageView) itemView.findViewById(R.id.img_vip);
            imgCateItemFocused = (ImageView) itemView.findViewById(R.id.img_cate_item_focused);
            titleFocused = (BesTVMarqueeTextView) itemView.findViewById(R.id.text_cate_item_title_focused);
        }

        /**
         * Listeners are set on every bind but read this.model when they fire, so a reused holder
         * acts on its latest item.
         */
        public void setData(LittleTagsBlockModel model) {

            this.model = model;

            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);

            viewFocusRoot.setOnClickListener(mOnClickListener);

            title.setText(model.getSubtitle());

            titleFocused.setText(model.getSubtitle());

            // Loads only with a non-null image address and while not scrolling. Otherwise any
            // pending load is cancelled and the placeholder shown, so the real image appears only
            // when the row is bound again.
            if(StringUtils.isNotNull(model.getVimage())&&!isScrolling){
                ImageUtils.loadSmallImageView(mContext, model.getVimage(),mIcon, R.drawable.little_tags_block_item_default);
            }else{
                Glide.with(mContext).clear(mIcon);
                mIcon.setImageResource(R.drawable.little_tags_block_item_default);
            }

            // Badge 1 shows the sign; any other value hides it, which also resets reused holders.
            if (model.getBadge() == 1) {
                mVipSign.setVisibility(View.VISIBLE);
            } else {
                mVipSign.setVisibility(View.GONE);
            }
        }

        /**
         * One instance per holder. Gaining focus shows the overlay and the marquee title and
         * scales layoutIcon by 1.1; losing focus hides them and restores the scale.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                JunLog.e(TAG,"jun view:"+v);
                JunLog.e(TAG,"jun hasFocus:"+hasFocus);

                if(hasFocus) {
                    imgCateItemFocused.setVisibility(View.VISIBLE);
                    titleFocused.setVisibility(View.VISIBLE);
                    titleFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                    HomeCommonBlockScaleAnim.customScaleView(layoutIcon, 1.1F, 50);

                } else {

                    // Only the unfocused title's ellipsize is reset here; titleFocused keeps
                    // MARQUEE while hidden.
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    imgCateItemFocused.setVisibility(View.GONE);
                    titleFocused.setVisibility(View.GONE);
                    HomeCommonBlockScaleAnim.scaleViewOri(layoutIcon, 50);
                }
            }
        };

        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunLog.e(TAG,"block onClick()");
                Intent intent = new Intent();
                // Fixed prefix plus the current model's vid, passed with an empty Intent to
                // UriForward.
                String action = "bestv.ott.action.video.detail:" +model.getVid();
                UriForward.uriForward(mContext, action, intent);

            }
        };
    }

    /**
     * Replaces the whole list and redraws every row. datas must not be null, and mDatas stays the
     * same list object.
     */
    public void setData(List<LittleTagsBlockModel> datas) {
        JunLog.e(TAG,"setData()");
        mDatas.clear();
        mDatas.addAll(datas);

        notifyDataSetChanged();

    }

    /**
     * Does not notify. The loading row appears or disappears only at the next notify, for example
     * a later addData, which then sees the row count change and redraws everything.
     */
    public void setLoading(boolean isLoading){
        this.isLoading = isLoading;
    }

    /**
     * Affects only rows bound afterwards.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }
}
