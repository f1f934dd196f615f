/*
 * Shows browsing history as a horizontal RecyclerView grid of poster cards with title, corner tag
 * and focus zoom, with the same browse and edit modes as the favourites grid. History entries
 * reach mData through addData or setData, and onBindViewHolder passes each one to
 * CustomHolder.setData. setEdit sets the shared mIsEdit flag and adds or removes a delete-all
 * sentinel at index 0. When a card is tapped, mIsEdit decides whether it logs a playFromHistory
 * event and opens the video detail page, or reports onItemRemoved or onAllClear to the listener.
 * removeItem is what edits the list and raises onEmpty.
 */
package com.lanvezo.ott.epg.ui.home.main.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览记录
 */
public class HistoryHorizontalGridViewAdapter extends RecyclerView.Adapter<HistoryHorizontalGridViewAdapter.CustomHolder> {
    /**
     * Backing list, null until supplied. In edit mode index 0 may be the sentinel, which shifts
     * real items by one position.
     */
    public List<HistoryData.History> mData;
    public final Context mContext;
    public IRemovedItemListener mRemovedItemListener;
    public IOnLongCLickListener mOnLongCLickListener;
    /**
     * Checked at tap time by the click handler and at bind time for the delete hint. Change it
     * through setEdit so the sentinel stays consistent.
     */
    public boolean mIsEdit = false;


    /**
     * Stores the caller's list itself, not a copy, so later inserts and removals here are visible
     * to the caller.
     */
    @Deprecated
    public HistoryHorizontalGridViewAdapter(Context context, List<HistoryData.History> data) {
        mContext = context;
        mData = data;
    }

    /**
     * mData stays null until addData or setData.
     */
    public HistoryHorizontalGridViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * reverse true starts a new list, so existing entries are discarded; otherwise the new ones
     * are appended after them, including after a sentinel. An empty or null input returns before
     * any notify.
     */
    public void addData(List<HistoryData.History> list, final boolean reverse) {
        if (reverse) {
            mData = new ArrayList<>();
        }

        if (mData == null) {
            mData = new ArrayList<>();
        }

        if (list == null || list.size() < 1) {
            return;
        }
        int pos = 0;
        if (mData!=null && mData.size() > 0) {
            pos = mData.size();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears the current list object in place; nothing is notified when it is already empty or
     * null.
     */
    public void clear() {
        if (mData!=null && mData.size()>=1) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the favourites adapter this is not deprecated. It swaps the reference directly, null
     * allowed, and does not insert a sentinel even in edit mode.
     */
    public void setData(List<HistoryData.History> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnLongCLickListener(IOnLongCLickListener onLongCLickListener) {
        mOnLongCLickListener = onLongCLickListener;
    }

    /**
     * The sentinel only appears if data is already present, so load the data before turning edit
     * mode on.
     */
    public void setEdit(boolean edit) {
        mIsEdit = edit;
        if (mIsEdit) {
            addAllDeleteItem();
        } else {
            removeAllDeleteItem();
        }
        notifyDataSetChanged();
    }

    /**
     * Example: [H1, H2] becomes [sentinel, H1, H2]. Whether a second call adds another sentinel
     * depends on History's equals, which contains uses.
     */
    private void addAllDeleteItem() {
        if (mData!=null && mData.size()>=1) {
            HistoryData.History m = new HistoryData.History();
            m.vid = "全部删除";
            if (!mData.contains(m)) {
                mData.add(0, m);
            }
        }
    }

    /**
     * Relies on History's equals to match the sentinel built here; with no match the list is
     * unchanged.
     */
    private void removeAllDeleteItem() {
        if (mData!=null && mData.size()>=1) {
            HistoryData.History m = new HistoryData.History();
            m.vid = "全部删除";
            mData.remove(m);
        }
    }

    public void setRemovedItemListener(IRemovedItemListener removedItemListener) {
        mRemovedItemListener = removedItemListener;
    }

    /**
     * Called with the position of a long-pressed real item only.
     */
    public interface IOnLongCLickListener {
        void onLongClick(int pos);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(CustomHolder holder, int position) {
        // Safe from a null list because getItemCount returns zero then, so no bind is requested.
        HistoryData.History model = mData.get(position);
        if (model != null) {
            holder.setData(model, position);
        } else {
            // For a null entry only text, image and tag are reset. The corner visibility and
            // listeners stay as the holder last set them.
            holder.mTv.setText("");
            ImageUtils.clearView(mContext, holder.mIv);
            // 清掉复用的旧图片
            holder.mIv.setImageDrawable(null);
            holder.mIv.setTag(R.id.icon, position);
        }
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_history_horizontal_grid_view_item, parent, false);
        return new CustomHolder(view);
    }

    /**
     * Only the first equal element is removed. While editing, the delete-all entry goes with the
     * last real item, so onEmpty fires.
     */
    public void removeItem(HistoryData.History model) {
        if (model == null)
            return;
        if (mData == null || mData.size() < 1)
            return;
        // Trace: editing with [sentinel, H1], removing H1 leaves only the sentinel, which the next
        // check removes, so the list reaches size 0 and onEmpty fires.
        mData.remove(model);
        if (mIsEdit && mData.size() == 1 && mData.get(0) != null && "全部删除".equals(mData.get(0).vid)) {
            mData.remove(0);
        }
        // The notify comes before onEmpty, so the adapter already reports zero items when the
        // listener runs.
        notifyDataSetChanged();
        if (mData.size() < 1) {
            if (mRemovedItemListener!= null) {
                mRemovedItemListener.onEmpty();
            }
        }
    }

    /**
     * onItemRemoved and onAllClear come from edit-mode taps, and onEmpty from removeItem.
     */
    public interface IRemovedItemListener{
        void onItemRemoved(int pos, HistoryData.History model);
        void onEmpty();
        void onAllClear();
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        public final RoundedImageView mIv;
        public final BesTVMarqueeTextView mTv;
        public final View mSelectedFrame;
        public final ImageView corner;
        public final TextView mTvDelete;

        public CustomHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.icon);
            mTv = itemView.findViewById(R.id.title);
            mSelectedFrame = itemView.findViewById(R.id.select_frame);
            corner = itemView.findViewById(R.id.view_corner_tag);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            // Hidden by default; setData shows it for the sentinel, or for any card while editing.
            mTvDelete.setVisibility(View.GONE);
        }

        public void setData(final HistoryData.History model, int pos) {

            // The sentinel shows the default poster and the delete-all label with an empty title
            // and no corner tag.
            if ("全部删除".equals(model.vid)) {
                ImageUtils.clearView(mContext, mIv);
                mIv.setImageResource(R.drawable.bestv_default_pic);
                mTvDelete.setVisibility(View.VISIBLE);
                mTvDelete.setText("全部\n删除");
                mTv.setText("");
                corner.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(model.title)) {
                    mTv.setText("");
                } else {
                    mTv.setText(model.title);
                }
                if (TextUtils.isEmpty(model.vimage)) {
                    ImageUtils.clearView(mContext, mIv);
                    // 清掉复用的旧图片
                    mIv.setImageDrawable(null);
                    // Storing pos even without an image gives the next bind a tag to compare.
                    mIv.setTag(R.id.icon, pos);
                } else {
                    // 如果和上一次的view tag一样, 则说明是同一个item
                    Object tag = mIv.getTag(R.id.icon);
                    if (tag != null) {
                        // Every tag stored under R.id.icon here is an int position, so the cast
                        // holds.
                        int lastPostion = (int) tag;
                        // 和上一次请求, 本次请求position不一样, 需要重新加载
                        if (lastPostion != pos) {
                            ImageUtils.clearView(mContext, mIv);
                        }
                    }
                    // 加载图片
                    ImageUtils.loadImageView(mContext, model.vimage, mIv, R.drawable.bestv_default_pic);
                    mIv.setTag(R.id.icon, pos);
                }
                // 角标
                if ("1".equals(model.badge) || "2".equals(model.badge)) {
                    corner.setVisibility(View.VISIBLE);
                } else {
                    corner.setVisibility(View.GONE);
                }
                mTvDelete.setText("点击\n删除");

                // The hint text is always set but is visible only while editing.
                if (mIsEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
            }

            // Rebinding replaces the earlier listeners, so each closure refers to the current
            // model and pos.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus scales the card up by 20 percent in 150 ms and starts the title
                    // marquee in bold. Blur scales it back and returns to plain text cut off with
                    // an ellipsis.
                    if (hasFocus) {
                        mSelectedFrame.setVisibility(View.VISIBLE);
                        mTv.setSingleLine(true);
                        mTv.setTypeface(Typeface.DEFAULT_BOLD);
                        mTv.setHorizontallyScrolling(true);
                        mTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        AnimatorSet as = new AnimatorSet();
                        as.addListener(new AnimatorListenerAdapter() {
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
                        as.setInterpolator(new LinearInterpolator());
                        as.setDuration(150);
                        as.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", new float[]{1.0f, 1.2f}),
                                ObjectAnimator.ofFloat(itemView, "scaleY", new float[]{1.0f, 1.2f}));
                        as.start();
                    } else {
                        mSelectedFrame.setVisibility(View.GONE);
                        mTv.setTypeface(Typeface.DEFAULT);
                        mTv.setSingleLine(true);
                        mTv.setHorizontallyScrolling(false);
                        mTv.setEllipsize(TextUtils.TruncateAt.END);
                        AnimatorSet as = new AnimatorSet();
                        as.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                itemView.clearAnimation();
                            }
                        });
                        as.setInterpolator(new LinearInterpolator());
                        as.setDuration(150);
                        as.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", new float[]{1.2f, 1.0f}),
                                ObjectAnimator.ofFloat(itemView, "scaleY", new float[]{1.2f, 1.0f}));
                        as.start();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside edit mode the tap records video id and title under playFromHistory,
                    // then forwards to the detail URI formed from the action prefix plus vid.
                    if (!mIsEdit) {
                        Map<String, String> playHistory = new HashMap<>();
                        playHistory.put("video_id", model.vid);
                        playHistory.put("video_name", model.title);
                        BlogSdkUtils.send("playFromHistory", playHistory);

                        Intent intent = new Intent();
                        String url = "bestv.ott.action.video.detail:" + model.vid;
                        UriForward.uriForward(mContext, url, intent);
                    } else {
                        // 全部删除
                        if ("全部删除".equals(model.vid)) {
                            if (mRemovedItemListener != null) {
                                mRemovedItemListener.onAllClear();
                            }
                        } else {
                            if (mRemovedItemListener != null) {
                                // pos includes the sentinel offset when editing; the listener
                                // decides what to remove, and removeItem does the removal.
                                mRemovedItemListener.onItemRemoved(pos, model);
                            }
                        }
                    }

                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses are always consumed, so no click follows. The sentinel's press
                    // is dropped before the listener is called.
                    if ("全部删除".equals(model.vid)) {
                        return true;
                    }
                    if (mOnLongCLickListener != null) {
                        mOnLongCLickListener.onLongClick(pos);
                    }
                    return true;
                }
            });
        }
    }
}
