/*
 * A RecyclerView adapter for a grid of tag items. Each cell shows a title and a poster image,
 * scrolls its title as a marquee while focused, and on click forwards a detail URI built from the
 * item's vid. setData either replaces the list or appends to it. Binding any of the last eight
 * positions asks a hosting TagsActivity to load more, and new pages are expected to come back
 * through setData.
 */
package com.lanvezo.opg.retrieval.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.filter.view.FilterItemFocusFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.TagItemHolder>
{
    /**
     * Created once and only cleared or appended afterwards, so the adapter always reads from the
     * same list.
     */
    public final List<TagItemModel> mData = new ArrayList<>();

    public final Activity mActivity;

    public TagItemAdapter(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public int getItemCount()
    {
        if (null == mData)
        {
            return 0;
        }
        return mData.size();
    }

    /**
     * With isClear set, the list is emptied first. Null or empty data then only clears, or does
     * nothing when isClear is false. Otherwise the data is appended and just the new range is
     * reported; for example, 20 existing items plus 10 new gives notifyItemRangeInserted(20, 10).
     */
    public void setData(List<TagItemModel> data, boolean isClear)
    {
        if (data == null || data.size() == 0)
        {
            if (isClear)
            {
                mData.clear();
                notifyDataSetChanged();
            }
            return;
        }
        if (isClear)
        {
            mData.clear();
            notifyDataSetChanged();
        }
        int preSize = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(preSize, data.size());
    }


    @Override
    public void onBindViewHolder(final TagItemHolder holder, final int position)
    {
        // A null model blanks the title and image and resets the position tag, so a recycled
        // holder does not keep showing the previous item.
        final TagItemModel model = mData.get(position);
        if (null != model)
        {
            holder.setData(position, model, position);
        } else
        {
            holder.mTv.setText("");
            ImageUtils.clearView(mActivity, holder.mIv);
            holder.mIv.setImageDrawable(null);
            holder.mIv.setTag(R.id.img_com, position);
        }
    }

    @Override
    public TagItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_allfragment_content_item, parent, false);
        return new TagItemHolder(view);
    }

    public class TagItemHolder extends RecyclerView.ViewHolder
    {
        public final ImageView mIv;
        public final TextView mTv;
        public final FilterItemFocusFrameLayout mContainer;

        public TagItemHolder(View itemView)
        {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.img_com);
            mTv = (TextView) itemView.findViewById(R.id.img_tit);
            mContainer = (FilterItemFocusFrameLayout) itemView.findViewById(R.id.container);
        }

        /**
         * onBindViewHolder passes the same value as both index and position.
         */
        public void setData(int index, final TagItemModel model, int position)
        {
            if (TextUtils.isEmpty(model.title))
            {
                mTv.setText("");
            } else
            {
                mTv.setText(model.title);
            }
            if (TextUtils.isEmpty(model.vimage))
            {
                ImageUtils.clearView(mActivity, mIv);
                mIv.setImageDrawable(null);
                mIv.setTag(R.id.img_com, position);
            } else
            {
                // The tag holds the position last bound into this image view. A different position
                // means the holder was recycled, so the old image is cleared before loading; for
                // example, a view last used for position 3 and now bound to 15 is cleared first.
                Object o = mIv.getTag(R.id.img_com);
                if (null != o && ((Integer) o) != position)
                {
                    ImageUtils.clearView(mActivity, mIv);
                }
                ImageUtils.loadImageView(mActivity, model.vimage, mIv, R.drawable.bestv_default_pic);
                mIv.setTag(R.id.img_com, position);
            }
            // While focused, the title scrolls as a single-line marquee. On losing focus it
            // returns to a single line ending in an ellipsis.
            mContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mTv.setSingleLine(true);
                        mTv.setFocusable(true);
                        mTv.setSelected(true);
                        mTv.setFocusableInTouchMode(true);
                        mTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else {
                        mTv.setSingleLine(true);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }
            });


            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    String uri = "bestv.ott.action.video.detail:" + model.vid;
                    UriForward.uriForward(mActivity, uri, intent);
                }
            });

            // Request the next page when binding near the end of the list
            if (mData.size() - index < 8 && mActivity instanceof TagsActivity) {
                // For example, with 40 items, binding index 33 gives 40 − 33 = 7 < 8, so loadMore
                // runs, and each bind from 33 to 39 calls it again. Any exception thrown by
                // loadMore is swallowed.
                try {
                    ((TagsActivity) mActivity).loadMore();
                } catch (Exception e) {
                }
            }
        }
    }
}
