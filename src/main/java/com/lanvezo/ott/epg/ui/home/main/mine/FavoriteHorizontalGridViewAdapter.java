/*
 * Shows favourite bookmarks as a horizontal RecyclerView grid of poster cards, each with a title,
 * a corner tag and a zoom on focus, and switches between browse and edit behaviour. Data enters
 * through addData or setData into mData, and onBindViewHolder hands each entry to
 * CustomHolder.setData. setEdit flips the shared mIsEdit flag and inserts or drops a delete-all
 * sentinel at index 0. Each card reads mIsEdit when tapped: in browse mode a tap logs an event and
 * opens the video detail page, and in edit mode it reports to IRemovedItemListener. The listener
 * is only told what was tapped; removeItem is what shrinks the list and signals onEmpty.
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
import com.lanvezo.ott.data.model.BookMarksData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏
 */
public class FavoriteHorizontalGridViewAdapter extends RecyclerView.Adapter<FavoriteHorizontalGridViewAdapter.CustomHolder> {
    /**
     * Backing list. It stays null until a constructor, addData or setData supplies one, and
     * getItemCount treats null as zero. While editing, index 0 may hold the delete-all sentinel,
     * so positions of real items are shifted by one.
     */
    public List<BookMarksData.BookMark> mData;
    public IRemovedItemListener mRemovedItemListener;
    /**
     * Read by setData and by the click handlers when the event happens, so a card bound earlier
     * follows the current mode. setEdit is the path that also keeps the sentinel in step with this
     * flag.
     */
    public boolean mIsEdit = false;
    public final Context mContext;
    public IOnLongCLickListener mOnLongCLickListener;

    /**
     * Keeps the caller's list by reference, so adapter edits such as inserting the sentinel also
     * change the caller's list.
     */
    @Deprecated
    public FavoriteHorizontalGridViewAdapter(Context context, List<BookMarksData.BookMark> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Leaves mData null; the first addData call creates the list.
     */
    public FavoriteHorizontalGridViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Receives edit-mode events: onItemRemoved for a real item, onAllClear for the sentinel, and
     * onEmpty from removeItem once the list is empty.
     */
    public interface IRemovedItemListener{
        void onItemRemoved(int pos, BookMarksData.BookMark model);
        void onEmpty();
        void onAllClear();
    }

    /**
     * Gets the adapter position of a long-pressed real item; a long press on the sentinel never
     * reaches it.
     */
    public interface IOnLongCLickListener {
        void onLongClick(int postion);

    }

    /**
     * Puts the sentinel first, for example [A, B] becomes [sentinel, A, B]. An empty or null list
     * gets no sentinel, so edit mode on an empty grid shows nothing. contains relies on BookMark's
     * equals to detect a sentinel that is already present, and that decides whether repeated calls
     * add a second one.
     */
    private void addAllDeleteItem() {
        if (mData!=null && mData.size()>=1) {
            BookMarksData.BookMark m = new BookMarksData.BookMark();
            m.vid = "全部删除";
            if (!mData.contains(m)) {
                mData.add(0, m);
            }
        }
    }

    /**
     * Removes the first element equal to a freshly built sentinel, so it depends on BookMark's
     * equals matching by content; remove does nothing when no element matches.
     */
    private void removeAllDeleteItem() {
        if (mData!=null && mData.size()>=1) {
            BookMarksData.BookMark m = new BookMarksData.BookMark();
            m.vid = "全部删除";
            mData.remove(m);
        }
    }

    /**
     * Empties the list in place, which also empties a list the caller passed in; no notify is sent
     * when the list was already empty or null.
     */
    public void clear() {
        if (mData!=null && mData.size()>=1) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * With reverse true the current list is dropped for a new one, so the call replaces rather
     * than appends; otherwise the items go at the end. An empty or null list returns before
     * notifyDataSetChanged, even after reverse has swapped in an empty list.
     */
    public void addData(List<BookMarksData.BookMark> list, final boolean reverse) {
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
     * 请用addData代替
     */
    @Deprecated
    public void setData(List<BookMarksData.BookMark> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * remove drops the first equal element only. In edit mode the delete-all entry goes with the
     * last real item, so onEmpty fires.
     */
    public void removeItem(BookMarksData.BookMark model) {
        if (model == null)
            return;
        if (mData == null || mData.size() < 1)
            return;
        mData.remove(model);
        // Trace: while editing with [sentinel, A], removing A leaves [sentinel]. The size is 1
        // with the sentinel at 0, so it is removed too, and the size-0 check below fires onEmpty.
        if (mIsEdit && mData.size() == 1 && mData.get(0) != null && "全部删除".equals(mData.get(0).vid)) {
            mData.remove(0);
        }
        // Notify runs before onEmpty, so the listener sees the adapter already reporting zero
        // items.
        notifyDataSetChanged();
        if (mData.size() < 1) {
            if (mRemovedItemListener!= null) {
                mRemovedItemListener.onEmpty();
            }
        }
    }

    public void setOnLongCLickListener(FavoriteHorizontalGridViewAdapter.IOnLongCLickListener onLongCLickListener) {
        mOnLongCLickListener = onLongCLickListener;
    }

    /**
     * Call this after data is loaded, because the sentinel is only inserted into a non-empty list.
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

    public void setRemovedItemListener(IRemovedItemListener removedItemListener) {
        mRemovedItemListener = removedItemListener;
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
        // There is no bounds check because RecyclerView only binds positions below getItemCount,
        // which is zero for a null list.
        BookMarksData.BookMark model = mData.get(position);
        if (model != null) {
            holder.setData(model, position);
        } else {
            // A null entry resets text, image, tag, corner and all three listeners, so a recycled
            // holder keeps nothing from its previous item.
            holder.mTv.setText("");
            ImageUtils.clearView(mContext, holder.mIv);
            // 清掉复用的旧图片
            holder.mIv.setImageDrawable(null);
            holder.mIv.setTag(R.id.icon, position);
            holder.corner.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnFocusChangeListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_favorite_horizontal_grid_view_item, parent, false);
        return new CustomHolder(view);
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
            // Stays hidden until setData decides from the model and mIsEdit.
            mTvDelete.setVisibility(View.GONE);
        }

        public void setData(final BookMarksData.BookMark model, int pos) {

            // The sentinel card shows the default poster and the delete-all label instead of a
            // title and image.
            if ("全部删除".equals(model.vid)) {
                ImageUtils.clearView(mContext, mIv);
                mIv.setImageResource(R.drawable.bestv_default_pic);
                corner.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.VISIBLE);
                mTvDelete.setText("全部\n删除");
                mTv.setText("");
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
                    // The position is stored even without an image, so the next bind has something
                    // to compare against.
                    mIv.setTag(R.id.icon, pos);
                } else {
                    // 如果和上一次的view tag一样, 则说明是同一个item
                    Object tag = mIv.getTag(R.id.icon);
                    if (tag != null) {
                        // The cast holds because every setTag under R.id.icon in this adapter
                        // stores an int position.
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
                if ("1".equals(model.badge)||"2".equals(model.badge)) {
                    corner.setVisibility(View.VISIBLE);
                } else {
                    corner.setVisibility(View.GONE);
                }
                mTvDelete.setText("点击\n删除");

                // The delete hint text is set on every bind but is shown only in edit mode.
                if (mIsEdit) {
                    mTvDelete.setVisibility(View.VISIBLE);
                } else {
                    mTvDelete.setVisibility(View.GONE);
                }
            }
            // Listeners are reattached on every bind so the closures capture this model and pos.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus grows the card from 1.0 to 1.2 over 150 ms at a linear rate
                    // and turns the title into a bold marquee. Losing focus runs the reverse and
                    // restores plain text with an end ellipsis.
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
                    // Browse mode logs the video id and title, then opens the detail URI built by
                    // appending vid to the action prefix.
                    if (!mIsEdit) {
                        Map<String, String> playHistory = new HashMap<>();
                        playHistory.put("video_id", model.vid);
                        playHistory.put("video_name", model.title);
                        BlogSdkUtils.send("playFromFavorite", playHistory);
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
                                // pos is the position at bind time, which counts the sentinel at
                                // index 0 in edit mode. Nothing is removed here; removeItem does
                                // that.
                                mRemovedItemListener.onItemRemoved(pos, model);
                            }
                        }
                    }

                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click follows. The sentinel is
                    // ignored but still consumes the event.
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
