/*
 * Feeds a RecyclerView grid of recommended video posters from a list of TensorFlowRecommendModel
 * items, with no footer row. setData stores the caller's list and redraws everything.
 * onBindViewHolder then hands each item to TensorHolder.setData or, for a null entry, blanks the
 * recycled cell. Cell sizing, image reuse checks, badge rule, focus animation and the click that
 * forwards a video detail action follow the same steps as the tag grid cells, but the title comes
 * only from the item's title.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.framework.entity.TensorFlowRecommendModel;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.retrieval.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * The adapter is typed to its own holder, so binding needs no instanceof checks.
 */
public class SearchHomeTensorFlowAdapter extends RecyclerView.Adapter<SearchHomeTensorFlowAdapter.TensorHolder> {

    /**
     * Column count used to divide the available width when sizing each cell.
     */
    public static final int SPAN_COUNT = 4;
    public Context mContext;

    /**
     * Null until setData is first called. getItemCount treats null as zero rows.
     */
    public List<TensorFlowRecommendModel.ItemsBean> mData;
    public SearchHomeTensorFlowAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }

        return mData.size();
    }

    /**
     * Keeps a reference to the given list rather than a copy, so the caller must not change that
     * list without calling this again. Passing null empties the grid.
     */
    public void setData(List<TensorFlowRecommendModel.ItemsBean> datas){
        mData = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TensorHolder holder, int position) {
        // Positions map one to one onto the list because there is no header or footer row.
        TensorFlowRecommendModel.ItemsBean itemsBean = mData.get(position);
        if (itemsBean != null) {
            holder.setData(position, itemsBean, position);
        } else {
            holder.mTv.setText("");
            ImageUtils.clearView(mContext, holder.mIv);
            holder.mIv.setImageDrawable(null);
            holder.mIv.setTag(R.id.icon, position);
            holder.corner.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnFocusChangeListener(null);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change whenever a new list is set.
        return position;
    }

    @Override
    public TensorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every row uses the same poster layout regardless of viewType.
        View v = inflater.inflate(R.layout.cell_tag_filter_content_item, parent, false);
        return new TensorHolder(v);
    }

    /**
     * Poster cell with an image, a marquee title, a selection frame and a VIP corner badge.
     */
    class TensorHolder extends RecyclerView.ViewHolder {

        public final BesTVMarqueeTextView mTv;
        public final RoundedImageView mIv;
        public final ImageView corner;
        public final CardView cardView;
        public final View mSelectedFrame;

        public TensorHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardView);
            mIv = v.findViewById(R.id.icon);
            mTv = v.findViewById(R.id.title);
            mSelectedFrame = v.findViewById(R.id.select_frame);
            // Unlike the tag grid cell, the badge here is looked up by the VIP corner id.
            corner = v.findViewById(R.id.view_corner_vip_tag);
        }


        public void setData(int position, final TensorFlowRecommendModel.ItemsBean model, int layoutPosition) {
            final int margin = DensityUtil.dip2px(mContext, 3.0F);
            // Same width formula as the tag grid: screen width minus two reserved strips, split
            // into four columns, minus two side gaps. Example: with those parts at 1920, 658, 60
            // and 10 px the result is (1202/4 = 300) - 20 = 280.
            int width = (DensityUtil.getScreenWith(mContext) -
                    DensityUtil.proportionWidth2px(mContext, 658)
                    - DensityUtil.proportionWidth2px(mContext, 60))/SPAN_COUNT
                    - DensityUtil.proportionWidth2px(mContext, 10)*2;

            // Inset by the margin on both sides, with a 4:3 portrait height. With a 3 px margin
            // this gives 274 by 365.
            int defaultWidth = width - margin *2;
            int defaultHeight = (int)((float)defaultWidth * 4f / 3f);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(defaultWidth, defaultHeight);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(margin, margin, margin, margin);
            mIv.setLayoutParams(layoutParams);

            // The badge keeps its inflated params and only takes the same margin as the image.
            layoutParams = (FrameLayout.LayoutParams)corner.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            corner.setLayoutParams(layoutParams);

            // The card wraps the image plus its margins, giving 280 by 371 in the example above.
            ViewGroup.LayoutParams cardParams = new LinearLayout.LayoutParams(defaultWidth + margin * 2, defaultHeight + margin * 2);
            cardView.setLayoutParams(cardParams);

            // Only the title is shown here, passed through StringUtils.safeString before display.
            mTv.setText(StringUtils.safeString(model.getTitle()));

            if (TextUtils.isEmpty(model.getVimage())) {
                ImageUtils.clearView(mContext, mIv);
                mIv.setImageDrawable(null);
                mIv.setTag(R.id.icon, layoutPosition);
            } else {
                // The tag stores the position last bound. The view is cleared only when the stored
                // position differs, and reloading the same position skips that clear.
                Object tag = mIv.getTag(R.id.icon);

                if (tag != null) {
                    if ((int)tag != layoutPosition) {
                        ImageUtils.clearView(mContext, mIv);
                    }
                }

                ImageUtils.loadImageView(mContext, model.getVimage(), mIv, R.drawable.bestv_default_pic);
                mIv.setTag(R.id.icon, layoutPosition);
            }

            // Badge values "1" and "2" show the corner; any other value hides it.
            if ("1".equals(model.getBadge()) || "2".equals(model.getBadge())) {
                corner.setVisibility(View.VISIBLE);
            } else {
                corner.setVisibility(View.GONE);
            }

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean isFocused) {
                    // On focus, the cell shows its frame, switches the title to bold marquee and
                    // scales up 5% over 150 ms. On blur, it reverses all of this and ellipsizes
                    // the title at the end.
                    if (isFocused) {
                        mSelectedFrame.setVisibility(View.VISIBLE);
                        mTv.setSingleLine(true);
                        mTv.setTypeface(Typeface.DEFAULT_BOLD);
                        mTv.setHorizontallyScrolling(true);
                        mTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);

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
                    // NoDoubleClickUtil filters repeated presses so only one detail request is
                    // forwarded.
                    if (NoDoubleClickUtil.isDoubleClick()) {
                        return ;
                    }

                    Intent intent = new Intent();
                    // The item's vid is appended to the detail action prefix and sent through
                    // UriForward with an empty Intent.
                    String action = "bestv.ott.action.video.detail:" + model.getVid();
                    UriForward.uriForward(mContext, action, intent);
                }
            });
        }

    }
}
