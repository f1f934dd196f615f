/*
 * Feeds a RecyclerView grid of poster cells followed by a single footer row that shows a loading
 * spinner or a tip text. Callers hand each page to setData, which can clear first and then appends
 * only items the list does not already contain. They call refreshFooter to change the loading and
 * has-more flags that FooterHolder.show reads whenever the footer is rebound. The footer always
 * sits at index mData.size(), so the item count is one more than the data and the view type is
 * chosen by that index alone. Each poster holder sizes its card from the screen width, loads the
 * image, grows on focus and forwards a click to a video detail action.
 */
package com.lanvezo.ott.retrieval.search.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.TagItemModel;
import com.lanvezo.ott.base.ui.loadview.BesTVFrameLoadingView;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.retrieval.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeTagDataAdapter extends RecyclerView.Adapter {

    /**
     * Number of columns the cell width is divided among in TagItemHolder.setData; the grid's own
     * span count is set elsewhere and must match it.
     */
    public static final int SPAN_COUNT = 4;
    public final Context mContext;
    /**
     * The two view types. The footer type is returned only for position mData.size(); every other
     * position is a normal cell.
     */
    public final int TYPE_BASIC_NORMAL = 10000;
    public final int TYPE_BASIC_FOOTER = 20000;

    /**
     * Backing list for the normal rows. It is final, so it is only ever cleared or appended to,
     * never replaced.
     */
    public final List<TagItemModel> mData = new ArrayList<>();

    /**
     * The footer flags read by FooterHolder.show. setData resets loading to false, and
     * refreshFooter sets both.
     */
    public boolean mIsLoading = false;
    public boolean mHasMore = true;

    public SearchHomeTagDataAdapter(Context context) {
        mContext = context;
    }

    /**
     * Passing true as the second argument clears the old rows before appending. Passing false
     * appends a further page. Either way the loading flag drops, so the rebound footer hides its
     * spinner.
     */
    public void setData(List<TagItemModel> videosData, boolean b) {
        mIsLoading = false;

        // An empty or null page adds nothing. With the clear flag it still empties the list,
        // leaving only the footer row.
        if (videosData == null || videosData.size() == 0) {
            if (b) {
                mData.clear();
                notifyDataSetChanged();
            }
            return;
        }

        // Clearing here resets the starting point for the insert below to 0, so the whole page is
        // reported as new.
        if (b) {
            mData.clear();
            notifyDataSetChanged();
        }

        // New rows go in at the old footer slot, which moves down behind them. Example: with 10
        // old rows the footer was at 10, so begin is 10.
        int begin = mData.size();
        // Duplicates are skipped using the list's contains check, which relies on TagItemModel
        // equality. A page that repeats earlier items therefore adds fewer rows than it holds.
        for (TagItemModel video : videosData) {
            if (!mData.contains(video)) {
                mData.add(video);
            }
        }

        // When every incoming item was a duplicate, the inserted range is empty. The footer is
        // rebound in its new slot, so its spinner follows mIsLoading.
        notifyItemRangeInserted(begin, mData.size() - begin);
        notifyItemChanged(mData.size());
    }

    /**
     * True only for the last adapter position. Callers can use it, for example, to make the footer
     * span a whole row.
     */
    public boolean isFooter(int position) {
        return getItemViewType(position) == TYPE_BASIC_FOOTER;
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }

        // The extra row is the footer, so an empty list still yields a count of 1.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 8 items, positions 0 to 7 are normal cells and position 8 is the footer.
        return position == mData.size() ? TYPE_BASIC_FOOTER : TYPE_BASIC_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagItemHolder) {
            TagItemModel video = mData.get(position);

            // A null entry gets no setData. Instead its recycled views are blanked and both
            // listeners removed, so the cell cannot keep the poster, badge, click target or focus
            // animation of the item it last showed.
            if (video != null) {
                ((TagItemHolder) holder).setData(position, video, position);
            } else {
                TagItemHolder homeHolder = (TagItemHolder) holder;
                homeHolder.mTv.setText("");
                ImageUtils.clearView(mContext, homeHolder.mIv);
                homeHolder.mIv.setImageDrawable(null);
                // Recording the position keeps the image tag current, so the mismatch check in
                // setData still works when this holder is reused.
                homeHolder.mIv.setTag(R.id.icon, position);
                homeHolder.corner.setVisibility(View.GONE);
                homeHolder.itemView.setOnClickListener(null);
                homeHolder.itemView.setOnFocusChangeListener(null);
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;

            // The footer does not use position; its look comes only from the adapter's two flags.
            footerHolder.show();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an item's id changes whenever the list is cleared and
        // refilled.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Each type inflates its own layout. Any type other than the footer falls through to the
        // poster cell.
        switch (viewType) {
            case TYPE_BASIC_FOOTER: {
                View v = inflater.inflate(R.layout.cell_tag_filter_content_item_footer, parent, false);
                return new FooterHolder(v);
            }

            default: {
                View v = inflater.inflate(R.layout.cell_tag_filter_content_item, parent, false);
                return new TagItemHolder(v);
            }
        }
    }

    /**
     * Updates the flags and then asks for a rebind starting at the footer's position, so show()
     * runs again with the new values.
     */
    public void refreshFooter(boolean loading, boolean hasMore) {
        mIsLoading = loading;
        mHasMore = hasMore;
        notifyItemRangeChanged(getItemCount()-1, getItemCount());
    }

    /**
     * Poster cell holding a rounded image, a marquee title, a badge overlay and a selection frame
     * that appears on focus.
     */
    class TagItemHolder extends RecyclerView.ViewHolder {

        public final BesTVMarqueeTextView mTv;
        public final RoundedImageView mIv;
        public final ImageView corner;
        public final CardView cardView;
        public final View mSelectedFrame;

        public TagItemHolder(View v) {
            super(v);

            cardView = v.findViewById(R.id.cardView);
            mIv = v.findViewById(R.id.icon);
            mTv = v.findViewById(R.id.title);
            mSelectedFrame = v.findViewById(R.id.select_frame);
            corner = v.findViewById(R.id.view_corner_tag);
        }

        /**
         * The position is passed twice by the adapter. Only layoutPosition is used, as the image
         * tag.
         */
        public void setData(int position, final TagItemModel model, int layoutPosition) {
            final int margin = DensityUtil.dip2px(mContext, 3.0F);
            // Cell width comes from the screen width minus two reserved strips, split into
            // SPAN_COUNT columns, minus twice a side gap. Example: if the conversions gave 658, 60
            // and 10 px on a 1920 px screen, (1920-658-60)/4 = 300 by integer division, and 300-20
            // = 280.
            int width = (DensityUtil.getScreenWith(mContext) -
                    DensityUtil.proportionWidth2px(mContext, 658)
                    - DensityUtil.proportionWidth2px(mContext, 60))/SPAN_COUNT
                    - DensityUtil.proportionWidth2px(mContext, 10)*2;

            // The image is inset by the margin on each side, and its height is 4/3 of its width.
            // Continuing the example with a 3 px margin, the width is 274 and the height is
            // (int)365.33, which is 365.
            int defaultWidth = width - margin *2;
            int defaultHeight = (int)((float)defaultWidth * 4f / 3f);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(defaultWidth, defaultHeight);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(margin, margin, margin, margin);
            mIv.setLayoutParams(layoutParams);

            // The badge keeps its inflated layout params and only gets the same margin, so it
            // lines up with the inset image corner.
            layoutParams = (FrameLayout.LayoutParams)corner.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            corner.setLayoutParams(layoutParams);

            // The card is the image plus the margin on both sides, which gives 280 by 371 in the
            // example.
            ViewGroup.LayoutParams cardParams = new LinearLayout.LayoutParams(defaultWidth + margin * 2, defaultHeight + margin * 2);
            cardView.setLayoutParams(cardParams);

            // The subtitle wins over the title. When both are empty, the text is set to empty so a
            // recycled cell does not keep an old title.
            if (TextUtils.isEmpty(model.subtitle)) {
                if (TextUtils.isEmpty(model.title)) {
                    mTv.setText("");
                } else {
                    mTv.setText(model.title);
                }
            } else {
                mTv.setText(model.subtitle);
            }

            // Without an image URL the view is cleared and tagged with this position, so a later
            // load can tell what it last showed.
            if ( TextUtils.isEmpty(model.vimage)) {
                ImageUtils.clearView(mContext, mIv);
                mIv.setImageDrawable(null);
                mIv.setTag(R.id.icon, layoutPosition);
            } else {
                // The tag holds the position this view was last bound to. ImageUtils.clearView is
                // called only when that differs, so rebinding the same position skips the clear
                // before loading.
                Object tag = mIv.getTag(R.id.icon);

                if (tag != null) {
                    if ((int)tag != layoutPosition) {
                        ImageUtils.clearView(mContext, mIv);
                    }
                }

                ImageUtils.loadImageView(mContext, model.vimage, mIv, R.drawable.bestv_default_pic);
                mIv.setTag(R.id.icon, layoutPosition);
            }

            // Only badge values "1" and "2" show the corner overlay. Any other value, including
            // null, hides it.
            if ("1".equals(model.badge) || "2".equals(model.badge)) {
                corner.setVisibility(View.VISIBLE);
            } else {
                corner.setVisibility(View.GONE);
            }

            // Focus switches the title between bold scrolling marquee and plain text ellipsized at
            // the end. It also shows or hides the selection frame and scales the whole cell.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    if (isFocused) {
                        mSelectedFrame.setVisibility(View.VISIBLE);
                        mTv.setSingleLine(true);
                        mTv.setTypeface(Typeface.DEFAULT_BOLD);
                        mTv.setHorizontallyScrolling(true);
                        mTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                        // Both axes grow together from 1 to 1.05 over 150 ms at a linear rate.
                        // Losing focus runs the same animation back from 1.05 to 1.
                        AnimatorSet animatorSet = new AnimatorSet();

                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                itemView.clearAnimation();
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }
                        });
                        animatorSet.setInterpolator(new LinearInterpolator());
                        animatorSet.setDuration(150L);
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 1.05f),
                                ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 1.05f)
                        );
                        animatorSet.start();
                    } else {
                        mSelectedFrame.setVisibility(View.GONE);
                        mTv.setTypeface(Typeface.DEFAULT);
                        mTv.setSingleLine(true);
                        mTv.setHorizontallyScrolling(false);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);

                        AnimatorSet animatorSet = new AnimatorSet();

                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                itemView.clearAnimation();
                            }
                        });
                        animatorSet.setInterpolator(new LinearInterpolator());
                        animatorSet.setDuration(150L);
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(itemView, "scaleX", 1.05f, 1f),
                                ObjectAnimator.ofFloat(itemView, "scaleY", 1.05f, 1f)
                        );
                        animatorSet.start();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that NoDoubleClickUtil reports as repeats are dropped, so a fast
                    // double press opens the detail only once.
                    if (NoDoubleClickUtil.isDoubleClick()) {
                        return ;
                    }

                    Intent intent = new Intent();
                    // The action string is the fixed prefix with the item's vid appended.
                    // UriForward receives it together with an empty Intent.
                    String action = "bestv.ott.action.video.detail:" + model.vid;
                    UriForward.uriForward(mContext, action, intent);
                }
            });
        }

    }

    /**
     * Footer row showing either the tip text or the frame loading view, never both.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        public final TextView tv;
        public final BesTVFrameLoadingView loading;

        public FooterHolder(View v) {
            super(v);
            tv = v.findViewById(R.id.tv_tips_load_more);
            loading = v.findViewById(R.id.loading_view);

            // Limits the loading view's repeat count to 3 each time a footer holder is created.
            loading.setMaxRepeatCount(3);
        }

        /**
         * The spinner shows only while loading with more to fetch. The tip shows only while
         * loading with nothing more. When not loading, both are hidden.
         */
        public void show() {
            if (mIsLoading) {
                if (mHasMore) {
                    tv.setVisibility(View.GONE);
                    loading.show();
                } else {
                    loading.hide();
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                tv.setVisibility(View.GONE);
                loading.hide();
            }
        }

    }

}
