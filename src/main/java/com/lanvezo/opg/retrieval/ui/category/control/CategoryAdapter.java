/*
 * Backs a RecyclerView in one of two modes, depending on whether mTagData is given. With tag data,
 * the first rows are tag rows, one per list in mTagData.tags, each filled with radio buttons; a
 * click passes the row index and the chosen tag to the listener. Without tag data, position 0 is a
 * header, positions 1 to n show mData items as tiles, and position n+1 shows a loading footer
 * while isLoading is true. Tiles show an image, a subtitle and a VIP sign. Focus enlarges a tile,
 * and a click reports the video id and opens its detail page.
 */
package com.lanvezo.opg.retrieval.ui.category.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.opg.retrieval.ui.category.model.CategoryTagData;
import com.lanvezo.opg.retrieval.ui.category.view.TagView;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.lanvezo.ott.retrieval.R;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CategoryAdapter extends RecyclerView.Adapter {

    public static final int TYPE_TAG = 101;
    public static final int TYPE_HEAD = 100;
    public static final int TYPE_CATE = 102;
    public static final int FOOT_VIEW = 110;
    /**
     * Starts true and is read only by getItemCount. Changing it through setLoading adds or removes
     * the footer row, but only once the caller notifies the adapter.
     */
    public boolean isLoading = true;
    /**
     * Must be non-null in tag mode and whenever rows exist, because getItemCount, getItemViewType
     * and addData call size() on it.
     */
    public List<CategoryItemData> mData;
    public final OnClickCategoryListener mListener;
    public final CategoryTagData mTagData;
    public final Context mContext;
    public int mFocusPos;

    public CategoryAdapter(Context context, CategoryTagData data, List<CategoryItemData> list, OnClickCategoryListener listener) {
        mContext = context;
        mData = list;
        mTagData = data;
        mListener = listener;
    }

    public void addData(List<CategoryItemData> list) {
        // The size is taken before appending. The inserted range starts one past it because of the
        // header: with 10 items and 5 added, rows 11 to 15 are announced as inserted.
        int preSize = mData.size();
        // addAll changes the caller's list in place, so the list passed in must be mutable.
        mData.addAll(list);
        LogUtils.debug("sss addData preSize=" + preSize);
        LogUtils.debug("sss addData mData=" + mData.size());
        notifyItemRangeInserted(preSize + 1, list.size());
    }

    @Override
    public int getItemCount() {
        // In list mode, 20 items give 22 rows while loading (header, 20 tiles, footer) and 21
        // otherwise. An empty or null list gives 0 rows, with no header either. In tag mode, the
        // count is the number of tag rows plus mData.size(), with no header or footer.
        int count = 0;
        if (mTagData != null) {
            count = mTagData.tags.size() + mData.size() ;
        } else {
            if (mData == null || mData.size() ==0) {
                count = 0;
            } else {
                if(isLoading){
                    count = mData.size() + 2 ;
                }else {
                    count = mData.size()+ 1;
                }
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Tag rows take the lowest positions, so they are checked before the header and tile
        // rules.
        if (mTagData != null && position < mTagData.tags.size()) {
            return TYPE_TAG;
        }
        if (position > 0) {
            // With 20 items the footer sits at position 21. When isLoading is false the count
            // stops at 21 rows, so position 21 is never requested.
            if(position == mData.size()+1){
                return FOOT_VIEW;
            }else {
                return TYPE_CATE;
            }
        } else {
            return TYPE_HEAD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Tiles are bound only in list mode. The item index, which is the position minus one for
        // the header, is stored as the tag of the focus root.
        if (viewHolder instanceof CategoryHolder && mTagData == null) {
            ((CategoryHolder) viewHolder).setData(mData.get(position - 1));
            ((CategoryHolder) viewHolder).viewFocusRoot.setTag(position - 1);
        }

        if (viewHolder instanceof TagHolder) {
            // A holder is filled once per position, and later binds of the same position to it skip it.
            TagHolder tagHolder = (TagHolder) viewHolder;
            if (tagHolder.boundPos != position) {
                tagHolder.boundPos = position;
                // A holder reused for a different position must lose its old buttons before setTag
                // adds new ones; otherwise they would pile up.
                tagHolder.mTag.removeAllViews();
                tagHolder.setTag(mTagData.tags.get(position), position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The four view types map to four layouts; any other type leaves the holder null.
        if (viewType == TYPE_TAG) {
            View view = layoutInflater.inflate(R.layout.item_tag, parent, false);
            holder = new TagHolder(view);
        } else if (viewType == TYPE_CATE) {
            View view = layoutInflater.inflate(R.layout.search_recycler_block_item, parent, false);
            holder = new CategoryHolder(view);
        } else if (viewType == TYPE_HEAD) {
            View headView = layoutInflater.inflate(R.layout.search_head_item, parent, false);
            holder = new HeadHolder(headView);
        }else if(viewType == FOOT_VIEW){
            View footView = layoutInflater.inflate(R.layout.layout_refresh_load_more, parent, false);
            holder = new LoadingViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The pending Glide load is cleared and the placeholder restored, so a reused tile does
        // not briefly show the previous item's image.
        if (holder instanceof CategoryHolder) {
            RoundedImageView icon = ((CategoryHolder) holder).mIcon;
            if (icon != null) {
                Glide.with(mContext).clear(icon);
                icon.setImageResource(R.drawable.tags_block_item_default);
            }
        }
    }

    // Scales past the target size first, then settles back to it.
    private void scaleView(View view, int pos) {
        final float[] ratio = {1.05f};
        if (pos >= 1 && pos <= 6) {
            ratio[0] = 1.1f;
        } else if (pos > 7 && pos <= 12) {
            ratio[0] = 1.06f;
        } else if (pos > 12 && pos <= 18) {
            ratio[0] = 1.04f;
        } else if (pos > 18 && pos <= 24) {
            ratio[0] = 1.03f;
        }
        float s = ratio[0] + 0.05f;
        view.animate().scaleX(s).scaleY(s).setDuration(180)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate().scaleX(ratio[0]).scaleY(ratio[0]).setDuration(120).start();
                    }
                }).start();
    }

    /**
     * Called by the tile focus listener to enlarge the icon area.
     */
    private void customScaleView(View view, float scale, int duration) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }

    /**
     * Resets the scale to 1.0, undoing customScaleView.
     */
    private void scaleViewOri(View view, int duration) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
    }

    private void jumpToOtherActivity(String link) {

        if (StringUtils.isNotNull(link)) {
            Intent intent = new Intent();
            UriForward.uriForward(mContext, link, intent);
        } else {
            BesTVToast<Object> toast = new BesTVToast<Object>(mContext);
            toast.showDefault("不能跳转");
        }

    }

    /**
     * Holds the tile views. model and the listeners are set in setData, so click and focus
     * handling use the item of the latest bind.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {

        public RelativeLayout viewFocusRoot;
        public RelativeLayout layoutIcon;
        public LinearLayout layoutTitle;
        public TextView title;
        public RoundedImageView mIcon;
        public ImageView mVipSign;
        public ImageView imgCateItemFocused;
        public BesTVMarqueeTextView titleFocused;

        public CategoryItemData model;

        public CategoryHolder(View itemView) {
            super(itemView);
            this.viewFocusRoot = (RelativeLayout) itemView.findViewById(R.id.view_focus_root);
            this.layoutIcon = (RelativeLayout) itemView.findViewById(R.id.layout_icon);
            this.layoutTitle = (LinearLayout) itemView.findViewById(R.id.layout_title);
            this.title = (TextView) itemView.findViewById(R.id.view_title);
            this.mIcon = (RoundedImageView) itemView.findViewById(R.id.view_icon);
            this.mVipSign = itemView.findViewById(R.id.img_vip);
            imgCateItemFocused = (ImageView) itemView.findViewById(R.id.img_cate_item_focused);
            titleFocused = (BesTVMarqueeTextView) itemView.findViewById(R.id.text_cate_item_title_focused);
        }

        /**
         * The listeners are reattached on every bind. The VIP sign shows only when badge is the
         * string "1".
         */
        public void setData(CategoryItemData data) {
            this.model = data;
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);
            title.setText(data.subtitle);
            titleFocused.setText(data.subtitle);
            if ("1".equals(data.badge)) {
                mVipSign.setVisibility(View.VISIBLE);
            } else {
                mVipSign.setVisibility(View.GONE);
            }
            // Uses the same placeholder that onViewRecycled restores, so a tile looks the same
            // while it is loading as while it is recycled.
            ImageUtils.loadSmallImageView(mContext,data.vimage, mIcon, R.drawable.tags_block_item_default);
        }

        /**
         * On focus, the focus overlay and the marquee title appear and the icon area scales to 1.1
         * over 50 ms. On blur, the plain title is set to end ellipsis, the overlay is hidden, and
         * the scale returns to 1.0.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                imgCateItemFocused.setVisibility(View.VISIBLE);
                titleFocused.setVisibility(View.VISIBLE);
                titleFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                customScaleView(layoutIcon, 1.1f, 50);
            } else {
                title.setEllipsize(TextUtils.TruncateAt.END);

                imgCateItemFocused.setVisibility(View.GONE);
                titleFocused.setVisibility(View.GONE);
                scaleViewOri(layoutIcon, 50);
            }
        };

        /**
         * The report is sent before navigation. Both use the model's vid, so vid "123" reports
         * {searchVideoId=123} and opens "bestv.ott.action.video.detail:123".
         */
        public final View.OnClickListener mOnClickListener = v -> {
            // report
            Map<String, String> vidMap = new HashMap<>();
            vidMap.put("searchVideoId", model.vid);
            BlogSdkUtils.send("searchVideo", vidMap);
            // jump
            Intent intent = new Intent();
            String uri = "bestv.ott.action.video.detail:" + model.vid;
            UriForward.uriForward(mContext, uri, intent);
        };
    }

    private class HeadHolder extends RecyclerView.ViewHolder{

        /**
         * The header text is fixed, so it is set at creation and onBindViewHolder does not touch
         * it.
         */
        public HeadHolder(View itemView) {
            super(itemView);
            TextView mTitle = itemView.findViewById(R.id.text_search_title);
            mTitle.setText("搜索结果");
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public GifImageView mViewLoading;

        public GifDrawable gifDrawable;

        public LoadingViewHolder(View view) {
            super(view);
            mViewLoading = (GifImageView) view.findViewById(R.id.view_loading);
            // The view_loading drawable in the footer layout must be a GifDrawable, or this
            // cast throws. show() starts the animation.
            gifDrawable = (GifDrawable) mViewLoading.getDrawable();
        }

        public void show(){
            gifDrawable.start();
        }
    }

    /**
     * Does not notify the adapter. The row count changes by one, for example from 22 to 21, only
     * once the caller refreshes the view.
     */
    public void setLoading(boolean flag) {
        this.isLoading = flag;
    }

    /**
     * Replaces the list reference without notifying the adapter; later calls to addData append to
     * this new list.
     */
    public void setItemData(List<CategoryItemData> list){
        mData = list;
    }


    public interface OnClickCategoryListener {
        /**
         * pos is the tag row index; tag is the chosen tag text, or an empty string for the "all"
         * button.
         */
        void click(int pos, String tag);
    }

    private class TagHolder extends RecyclerView.ViewHolder {
        public final TagView mTag;
        /**
         * -1 matches no real position, so the first bind always fills the row.
         */
        public int boundPos = -1;


        public TagHolder(View itemView) {
            super(itemView);
            mTag = (TagView) itemView.findViewById(R.id.container);
        }

        private RadioButton newRadioButton(String name) {
            // The sizes and margins are raw pixel values. The transparent button drawable hides
            // the radio circle, so only the background selector and the text colour list show
            // state.
            RadioButton radioButton = new RadioButton(mContext);
            int width = 120;
            int height = 40;
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, height);
            params.leftMargin = 6;
            params.rightMargin = 6;
            radioButton.setLayoutParams(params);
            radioButton.setPadding(4, 0, 4, 0);
            radioButton.setBackgroundResource(R.drawable.selector_category_bg);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setTextColor(mContext.getResources().getColorStateList(R.color.selector_category_text));
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(name);
            return radioButton;
        }

        /**
         * Each row starts with an "all" button, followed by one button per tag in list order.
         * Every button reports the same row index pos.
         */
        public void setTag(List<String> tags, final int pos) {
            if (mTagData.tags.size() > 0) {
                final RadioButton all = newRadioButton("全部");
                if (pos == 0) {
                    all.requestFocus();
                }
                mTag.addView(all);
                all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.click(pos, "");
                    }
                });
                // The "all" button is checked after it is added, so each freshly built row starts
                // with "all" selected.
                mTag.check(all.getId());
                for (final String tag : tags) {
                    final RadioButton radioButton = newRadioButton(tag);
                    mTag.addView(radioButton);
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.click(pos, tag);
                        }
                    });
                }
            }
        }


    }


}
