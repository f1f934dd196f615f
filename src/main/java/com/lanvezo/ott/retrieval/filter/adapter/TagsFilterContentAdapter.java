/*
 * Shows a grid of tag items (poster, title and badge corner) followed by one footer row that shows
 * a loading view or a tips text. setData appends items that are not already present, clearing
 * first when reset is set, while refreshFooter stores the loading and has-more flags that
 * FooterHolder.show reads at bind time. Each item holder sizes its poster from the screen width
 * split into SPAN_COUNT columns, scales up on focus and, on click, forwards a detail URI built
 * from the item's vid through UriForward. The footer always sits at position mData.size(), so the
 * view type, isFooter and the insert notifications all rely on it staying last.
 */
package com.lanvezo.ott.retrieval.filter.adapter;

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

/**
 * 影片内容的adapter
 */
public class TagsFilterContentAdapter extends RecyclerView.Adapter {
    /**
     * Number of grid columns; TagItemHolder.setData divides the usable screen width by it to size
     * each poster.
     */
    public final static int  SPAN_COUNT = 6;
    public final Context mContext;
    public TagsFilterContentAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        // The extra slot is the footer, so an empty list still yields one row holding only the
        // footer.
        return mData.size() + 1;
    }

    public final int TYPE_BASIC_NORMAL = 10000;

    public final int TYPE_BASIC_FOOTER = 20000;

    @Override
    public int getItemViewType(int position) {

        // The footer is the slot just past the data, e.g. with 12 items positions 0 to 11 are
        // normal and 12 is the footer.
        if (position == mData.size()) {
            return TYPE_BASIC_FOOTER;
        }
        return TYPE_BASIC_NORMAL;
    }


    public boolean isFooter(int position) {
        return getItemViewType(position) == TYPE_BASIC_FOOTER;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TagItemHolder) {
            // Only non-footer positions get a TagItemHolder, so position is always below
            // mData.size() here.
            final TagItemModel tagItemModel = mData.get(position);
            final TagItemHolder tagItemHolder = (TagItemHolder) holder;
            if (tagItemModel != null) {
                tagItemHolder.setData(position,tagItemModel,position);
            } else {
                // A null model still binds a recycled holder, so its title, image, corner and
                // listeners are reset to keep the previous item's content and click target from
                // showing.
                tagItemHolder.mTv.setText("");
                ImageUtils.clearView(mContext, tagItemHolder.mIv);
                tagItemHolder.mIv.setImageDrawable(null);
                tagItemHolder.mIv.setTag(R.id.icon, position);//当前正在展示的position
                tagItemHolder.corner.setVisibility(View.GONE);
                tagItemHolder.itemView.setOnClickListener(null);
                tagItemHolder.itemView.setOnFocusChangeListener(null);
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.show();
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The footer gets its own layout and holder; every other view type falls through to a tag
        // item.
        if (viewType == TYPE_BASIC_FOOTER) {
            View view = inflater.inflate(R.layout.cell_tag_filter_content_item_footer,parent, false);
            return new FooterHolder(view);
        }
        View view = inflater.inflate(R.layout.cell_tag_filter_content_item,parent, false);
        return new TagItemHolder (view);
    }


    /**
     * 刷新没有更多
     */
    public void refreshFooter(boolean isLoading, boolean hasMore) {
        mIsLoading = isLoading;
        mHasMore = hasMore;
        // Starts the change range at the footer's index, so RecyclerView rebinds the footer and
        // FooterHolder.show picks up the new flags.
        notifyItemRangeChanged(getItemCount()-1, getItemCount());
    }


    public final List<TagItemModel> mData = new ArrayList<>();
    /**
     * Any delivery, empty or not, clears the loading flag, so the footer spinner stops on the next
     * footer bind.
     */
    public void setData(final List<TagItemModel> data, boolean reset) {
        mIsLoading = false;
        // Null or empty data changes nothing unless reset is set, in which case the grid is
        // emptied down to the footer.
        if (data == null || data.size() == 0) {
            if (reset) {
                mData.clear();
                notifyDataSetChanged();
            }
            return;
        }

        if (reset) {
            mData.clear();
            notifyDataSetChanged();
        }
        // New rows go in at the old footer slot, e.g. 20 with 20 items, and the footer is rebound
        // in its new slot.
        int dataIndex = mData.size();
        for (TagItemModel datum : data) {
            // Items already present by equals are skipped, e.g. 20 existing and 10 incoming with 3
            // duplicates inserts 7 rows at 20 to 26 and moves the footer to 27.
            if (!mData.contains(datum)) {
                mData.add(datum);
            }
        }
        notifyItemRangeInserted(dataIndex, mData.size() - dataIndex);
        notifyItemChanged(mData.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Read only by FooterHolder.show; setData clears mIsLoading and refreshFooter sets both.
     */
    public boolean mIsLoading = false, mHasMore = true;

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
         * Loading with more data shows the spinner, loading with no more data shows the tips text,
         * and not loading hides both.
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

    class TagItemHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView mIv;
        public final BesTVMarqueeTextView mTv;
        public final View mSelectedFrame;
        public final CardView cardView;
        public final ImageView corner;

        public TagItemHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView);
            mIv = view.findViewById(R.id.icon);
            mTv = view.findViewById(R.id.title);
            mSelectedFrame = view.findViewById(R.id.select_frame);
            corner = view.findViewById(R.id.view_corner_vip_tag);
        }

        /**
         * The tag argument is stored on the image view under R.id.icon so a later bind can tell
         * whether the view last showed another position.
         */
        public void setData(int position,TagItemModel model,int tag) {
            int offset = DensityUtil.dip2px(mContext,3);
            // Screen width minus 180 proportional units per side, split into SPAN_COUNT columns,
            // minus 10 units per side of each cell; if those came to 1920, 180 and 10 px, each
            // cell is (1920-360)/6-20 = 240 px.
            int iconWidth = (DensityUtil.getScreenWith(mContext)
                    -2*(DensityUtil.proportionWidth2px(mContext,180))
            )/SPAN_COUNT-2*DensityUtil.proportionWidth2px(mContext,10);
            // The image is inset by offset on every side; with a 6 px offset a 240 px cell gives a
            // 228 px wide image and a 304 px high one at the 3:4 portrait ratio.
            int imageWidth = iconWidth-2*offset;
            int imageHeight = (int) (imageWidth*4.0f/3);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth,imageHeight);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(offset,offset,offset,offset);
            mIv.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams cornerlayout = (FrameLayout.LayoutParams) corner.getLayoutParams();
            cornerlayout.setMargins(offset,offset,offset,offset);
            corner.setLayoutParams(cornerlayout);

            // The card wraps the image plus its margins, so its width comes back to the cell width
            // computed above.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(imageWidth+2*offset,imageHeight+2*offset);
            cardView.setLayoutParams(layoutParams1);


            // The subtitle takes precedence over the title; if both are empty the text is cleared
            // so a recycled view shows nothing stale.
            if (!TextUtils.isEmpty(model.subtitle)) {
                mTv.setText(model.subtitle);
            } else if(TextUtils.isEmpty(model.title)){
                mTv.setText("");
            } else {
                mTv.setText(model.title);
            }

            if (TextUtils.isEmpty(model.vimage)) {
                ImageUtils.clearView(mContext, mIv);
                mIv.setImageDrawable(null);
                mIv.setTag(R.id.icon, tag);//当前正在展示的position
            } else {
                // The image is cleared before loading only when the view last showed a different
                // position, so rebinding the same position skips the clear.
                Object objTag = mIv.getTag(R.id.icon);
                if (objTag != null) {
                    Integer oldTag = (Integer) objTag;
                    if (oldTag != tag) {
                        ImageUtils.clearView(mContext, mIv);
                    }
                }
                ImageUtils.loadImageView(mContext, model.vimage, mIv,
                        R.drawable.bestv_default_pic);
                mIv.setTag(R.id.icon, tag);//当前正在展示的position
            }

            // Only badge values "1" and "2" show the corner mark; any other value, including null,
            // hides it.
            if ("1".equals(model.badge) || "2".equals(model.badge)) {
                corner.setVisibility(View.VISIBLE);
            } else {
                corner.setVisibility(View.GONE);
            }

                // Gaining focus shows the select frame, bolds the title, switches it to a marquee
                // and scales the cell from 1.0 to 1.05 over 150 ms; losing focus reverses each of
                // these and ellipsizes the title at the end.
                itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mSelectedFrame.setVisibility(View.VISIBLE);
                            mTv.setSingleLine(true);
                            mTv.setTypeface(Typeface.DEFAULT_BOLD);
                            mTv.setHorizontallyScrolling(true);
                            mTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            AnimatorSet focusingSet  = new AnimatorSet();
                            focusingSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    itemView.clearAnimation();
                                }
                            });
                            focusingSet.setInterpolator(new LinearInterpolator());
                            focusingSet.setDuration(150);
                            focusingSet.playTogether(ObjectAnimator.ofFloat(itemView,"scaleX",1.0f,1.05f),
                                    ObjectAnimator.ofFloat(itemView,"scaleY",1.0f,1.05f)
                            );
                            focusingSet.start();

                        } else {
                            mSelectedFrame.setVisibility(View.GONE);
                            mTv.setTypeface(Typeface.DEFAULT);
                            mTv.setSingleLine(true);
                            mTv.setHorizontallyScrolling(false);
                            mTv.setEllipsize(TextUtils.TruncateAt.END);
                            AnimatorSet focusingSet  = new AnimatorSet();
                            focusingSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    itemView.clearAnimation();
                                }
                            });
                            focusingSet.setInterpolator(new LinearInterpolator());
                            focusingSet.setDuration(150);
                            focusingSet.playTogether(ObjectAnimator.ofFloat(itemView,"scaleX",1.05f,1.0f),
                                    ObjectAnimator.ofFloat(itemView,"scaleY",1.05f,1.0f)
                            );
                            focusingSet.start();

                        }

                    }
                });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that NoDoubleClickUtil reports as a repeat are dropped, so a quick
                    // double press opens the detail only once.
                    if (NoDoubleClickUtil.isDoubleClick()) return;
                    Intent intent = new Intent();
                    String fmtUri = "bestv.ott.action.video.detail:"+model.vid;
                    UriForward.uriForward(mContext, fmtUri, intent);

                }
            });
        }
    }
}
