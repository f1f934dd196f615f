/*
 * Backs a search result grid: the items of mData come first, then a single footer row at index
 * mData.size(). setData appends new items, skipping any already present, or replaces the list.
 * refreshFooter and setData set mIsLoading and mHasMore, and FooterHolder.show reads them to
 * choose between a loading view, a tip text or nothing. Each ResultHolder bind works out the card
 * size from the screen width, loads the poster, sets the corner badges, scales the card on focus
 * and opens a detail URI on click.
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

import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.ott.base.ui.loadview.BesTVFrameLoadingView;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.retrieval.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * ResultHolder.setData divides the spare screen width by this value to get each card's width.
     */
    public static final int SPAN_COUNT = 4;
    public final int TYPE_BASIC_NORMAL = 10000;
    public final int TYPE_BASIC_FOOTER = 20000;
    public Context mContext;
    public List<CategoryItemData> mData = new ArrayList<>();
    /**
     * Read by FooterHolder.show; set by refreshFooter and reset by setData.
     */
    public boolean mIsLoading = false;
    public boolean mHasMore = true;

    public SearchResultAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * One more than the list size for the footer, so an empty list still has one row, the footer
     * alone.
     */
    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size() + 1;
        }
    }

    /**
     * Example: with 8 items, positions 0 to 7 are results and position 8 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mData.size()) {
            return TYPE_BASIC_FOOTER;
        } else {
            return TYPE_BASIC_NORMAL;
        }
    }

    public boolean isFooter(int position) {
        return getItemViewType(position) == TYPE_BASIC_FOOTER;
    }

    /**
     * A null entry still gets a result row, but its text, image, badges and listeners are cleared
     * so the reused view shows nothing from its last item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultHolder) {
            CategoryItemData model = mData.get(position);
            ResultHolder resultHolder = (ResultHolder) holder;
            if (model != null) {
                resultHolder.setData(position, model, position);
            } else {
                resultHolder.mTv.setText("");
                ImageUtils.clearView(mContext, resultHolder.mIv);
                resultHolder.mIv.setImageDrawable(null);
                // The tag records which position the view last showed; setData compares it before
                // loading a new image.
                resultHolder.mIv.setTag(R.id.icon, position);
                resultHolder.vipCorner.setVisibility(View.GONE);
                resultHolder.rightCorner.setVisibility(View.GONE);
                // Removing the listeners stops a recycled view from opening the previous item's
                // detail page or running its focus animation.
                resultHolder.itemView.setOnClickListener(null);
                resultHolder.itemView.setOnFocusChangeListener(null);
            }
        } else if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).show();
        }
    }

    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_BASIC_FOOTER) {
            View footerView = inflater.inflate(R.layout.cell_tag_filter_content_item_footer, parent, false);
            holder = new FooterHolder(footerView);
        } else {
            View view = inflater.inflate(R.layout.cell_tag_filter_content_item, parent, false);
            holder = new ResultHolder(view);
        }
        return holder;
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }


    /**
     * Notifies from the footer index onward so the footer is rebound and show reads the new flags.
     */
    public void refreshFooter(boolean loading, boolean canLoadMore) {
        mIsLoading = loading;
        mHasMore = canLoadMore;
        notifyItemRangeChanged(getItemCount() - 1, getItemCount());
    }

    public void setData(List<CategoryItemData> data, boolean clearData) {
        mIsLoading = false;
        mIsLoading = false;
        // Null or empty input changes the list only when clearData is true; otherwise nothing is
        // notified.
        if (data == null || data.size() == 0) {
            if (clearData) {
                mData.clear();
                notifyDataSetChanged();
            }
            return;
        }

        if (clearData) {
            mData.clear();
            notifyDataSetChanged();
        }
        // New entries go in at the old footer slot; e.g. 8 existing entries give start 8. The
        // footer is rebound in its new slot, so it shows the reset mIsLoading.
        int start = mData.size();

        // contains compares by equals, so repeats within the incoming list are skipped too:
        // existing [A, B] plus [B, C, C] adds only C, and the insert covers start 2, count 1.
        for (CategoryItemData item : data) {
            if (!mData.contains(item)) {
                mData.add(item);
            }
        }
        notifyItemRangeInserted(start, mData.size() - start);
        // After the append, mData.size() is the footer's position.
        notifyItemChanged(mData.size());
    }


    class ResultHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final RoundedImageView mIv;
        public final BesTVMarqueeTextView mTv;
        public final View mSelectedFrame;
        public final ImageView rightCorner;
        public final ImageView vipCorner;

        public ResultHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            mIv = itemView.findViewById(R.id.icon);
            mTv = itemView.findViewById(R.id.title);
            mSelectedFrame = itemView.findViewById(R.id.select_frame);
            rightCorner = (ImageView) itemView.findViewById(R.id.view_corner_tag);
            vipCorner = (ImageView) itemView.findViewById(R.id.view_corner_vip_tag);
        }

        public void setData(final int position, final CategoryItemData model, int index) {
            int marginPx = DensityUtil.dip2px(mContext,3);
            // The card width is the screen width minus two proportional offsets, split across
            // SPAN_COUNT columns; for example, 1200 px left after the offsets gives 300 px per
            // column, less twice the 10-unit side gap.
            int itemWidth = (DensityUtil.getScreenWith(mContext) - DensityUtil.proportionWidth2px(mContext, 658) - DensityUtil.proportionWidth2px(mContext, 60)) / SPAN_COUNT;
            //左右各10的间距
            itemWidth -= 2 * DensityUtil.proportionWidth2px(mContext, 10);
            int cardViewWidth = itemWidth;
            int imageViewWidth = itemWidth - marginPx * 2;
            // The poster keeps a 3:4 width-to-height ratio; a 240 px wide image is 320 px tall.
            int imageViewHeight = (int) (imageViewWidth * 4f / 3f);
            // The card adds the margin on both sides of the image, so the image sits inset within
            // it.
            int cardViewHeight = imageViewHeight + marginPx * 2;
            FrameLayout.LayoutParams imvParams = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);
            imvParams.gravity = Gravity.CENTER;
            imvParams.setMargins(marginPx, marginPx, marginPx, marginPx);
            mIv.setLayoutParams(imvParams);
            // The casts require both corner views to sit inside a FrameLayout in the item layout;
            // any other parent throws ClassCastException here.
            FrameLayout.LayoutParams rightCornerParams = (FrameLayout.LayoutParams) rightCorner.getLayoutParams();
            rightCornerParams.setMargins(0, marginPx, marginPx, 0);
            rightCorner.setLayoutParams(rightCornerParams);
            FrameLayout.LayoutParams leftCornerParams = (FrameLayout.LayoutParams) vipCorner.getLayoutParams();
            leftCornerParams.setMargins(marginPx, marginPx, 0, 0);
            vipCorner.setLayoutParams(leftCornerParams);
            LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(cardViewWidth,cardViewHeight);
            cardView.setLayoutParams(cardViewParams);
            String subtitle = model.subtitle;
            // The subtitle is shown when present; otherwise the title is shown.
            String text = TextUtils.isEmpty(subtitle) ? model.title : subtitle;
            mTv.setText(StringUtils.safeString(text));
            if (TextUtils.isEmpty(model.vimage)) {
                ImageUtils.clearView(mContext, mIv);
                mIv.setImageDrawable(null);
                mIv.setTag(R.id.icon, index);
            } else {
                // If this view last showed a different position, its old image is cleared before
                // the new load starts, so the previous poster does not stay visible while loading.
                Object tag = mIv.getTag(R.id.icon);
                if (tag != null) {
                    Integer lastIndex = (Integer) tag;
                    if (lastIndex != index) {
                        ImageUtils.clearView(mContext, mIv);
                    }
                }
                ImageUtils.loadImageView(mContext, model.vimage, mIv, R.drawable.bestv_default_pic);
                mIv.setTag(R.id.icon, index);
            }
            // Only badge values "1" or "2" show the left corner; any other value, including null,
            // hides it.
            if ("1".equals(model.badge) || "2".equals(model.badge)) {
                vipCorner.setVisibility(View.VISIBLE);
            } else {
                vipCorner.setVisibility(View.GONE);
            }

            // importType "4" shows the ic_search_corner_dolby drawable; any other value hides the
            // right corner.
            if ("4".equals(model.importType)) {
                rightCorner.setImageResource(R.drawable.ic_search_corner_dolby);
                rightCorner.setVisibility(View.VISIBLE);
            } else {
                rightCorner.setVisibility(View.GONE);
            }
            // Gaining focus shows the selection frame, bolds the title, starts the marquee and
            // scales the card from 1.0 to 1.05 over 150 ms; losing focus reverses all of these.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean focused) {
                    if (focused) {
                        mSelectedFrame.setVisibility(View.VISIBLE);
                        mTv.setSingleLine(true);
                        mTv.setTypeface(Typeface.DEFAULT_BOLD);
                        mTv.setHorizontallyScrolling(true);
                        mTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // clearAnimation only clears a view Animation; the scale set by
                                // the property animators stays at its end value.
                                itemView.clearAnimation();
                            }
                        });
                        animatorSet.setInterpolator(new LinearInterpolator());
                        animatorSet.setDuration(150);
                        ObjectAnimator oax = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 1.05f);//control the X zoom
                        ObjectAnimator oay = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 1.05f);//control the Y zoom
                        animatorSet.playTogether(oax, oay);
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
                        animatorSet.setDuration(150);
                        ObjectAnimator oax = ObjectAnimator.ofFloat(itemView, "scaleX", 1.05f, 1f);//control the X zoom
                        ObjectAnimator oay = ObjectAnimator.ofFloat(itemView, "scaleY", 1.05f, 1f);//control the Y zoom
                        animatorSet.playTogether(oax, oay);
                        animatorSet.start();
                    }
                }
            });
            // NoDoubleClickUtil drops clicks that come too soon after the last one; otherwise the
            // item's detail URI is forwarded.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NoDoubleClickUtil.isDoubleClick()) {//avoid the fast click
                        return;
                    } else {
                        Intent intent = new Intent();
                        // A null vid is appended as the text "null".
                        String uri = "bestv.ott.action.video.detail:" + model.vid;
                        UriForward.uriForward(mContext, uri, intent);
                    }
                }
            });

        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {
        public final TextView tv;
        public final BesTVFrameLoadingView loading;

        public FooterHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_tips_load_more);
            loading = itemView.findViewById(R.id.loading_view);
            loading.setMaxRepeatCount(3);
        }

        /**
         * Loading with more pages shows the loading view; loading with no more pages shows the tip
         * text; not loading hides both, which is the state after setData.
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
