/*
 * Binds history items into poster blocks for the grid. getItemViewType returns type_common_block
 * for every position, so each holder inflates the same block layout. Each holder keeps the model
 * and position from its last bind, and its click and long-press listeners read them. Focus
 * enlarges and highlights a block, a click opens the video detail page by vid, and a long press
 * hands the model and position to the listener the fragment registered. The list is the caller's
 * own instance, so removals here change it too.
 */
package com.lanvezo.ott.epg.ui.favandhis.his;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class HisPageRecyclerViewAdapter extends RecyclerView.Adapter {

    public static final String TAG = "HisPageRecyclerViewAdapter";

    public static final int type_default = 0;
    /**
     * This is the only type getItemViewType returns; type_default is never produced.
     */
    public static final int type_common_block = 1;
    public final Context mContext;
    public final Fragment mFragment;
    /**
     * Set by the fragment after construction. Until it is set, long presses are consumed without
     * any action.
     */
    public OnItemLongClickListener onItemLongClickListener;
    public List<HistoryData.History> mDatas;
    public int focusedPos;
    public int corner;
    public int cornerDefault;


    /**
     * Pixel sizes are resolved once from dimen resources. mDatas is kept by reference, not copied.
     */
    public HisPageRecyclerViewAdapter(Context context, Fragment fragment, List<HistoryData.History> mDatas) {
        this.mContext = context;
        this.mFragment = fragment;
        this.mDatas = mDatas;
        this.corner = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_18);
        this.cornerDefault = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_3);
    }

    /**
     * After this, getItemCount reports 0; the shared list is emptied in place.
     */
    public void clearData() {
        if (mDatas != null) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Removal is by pos alone. The full refresh rebinds the visible holders, which updates the pos
     * each one stored, so later long presses report current positions.
     */
    public void deleteItem(HistoryData.History model, int pos) {
        mDatas.remove(pos);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        // Both a null list and an empty list give 0.
        return mDatas != null && mDatas.size() != 0 ? mDatas.size() : 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeCode) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (typeCode == type_common_block) {
            View view = inflater.inflate(R.layout.tags_recycler_block_item, parent, false);
            return new BlockViewHolder(view);
        }


        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        // Guards the cast, since onCreateViewHolder can return a holder of no other type.
        if (viewHolder instanceof BlockViewHolder) {
            ((BlockViewHolder) viewHolder).setData(mDatas.get(pos), pos);
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return type_common_block;
    }

    /**
     * An inner class, so its listeners reach the adapter's context, sizes and long-press listener.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {

        public HistoryData.History model;
        public int pos;
        public RelativeLayout viewFocusRoot;
        public RelativeLayout layoutIcon;
        public LinearLayout layoutTitle;
        public BesTVMarqueeTextView title;
        public ImageView mVipSign;
        public RoundedImageView mIcon;

        public BlockViewHolder(View view) {
            super(view);

            viewFocusRoot = view.findViewById(R.id.view_focus_root);
            layoutIcon = view.findViewById(R.id.layout_icon);
            layoutTitle = view.findViewById(R.id.layout_title);
            title = view.findViewById(R.id.view_title);
            mVipSign = view.findViewById(R.id.img_vip);
            mIcon = view.findViewById(R.id.view_icon);
            // Focus and click listeners are set here and again on each bind; the long-click
            // listener is only set on bind.
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);

        }


        /**
         * model and pos must be stored before the user interacts, because all three listeners read
         * these fields rather than the adapter's list.
         */
        public void setData(final HistoryData.History model, final int pos) {
            this.model = model;
            this.pos = pos;
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);
            viewFocusRoot.setOnLongClickListener(mOnLongClickListener);
            title.setText(model.title);
            LogUtils.debug(TAG, "sss setData pos=" + pos, new Object[0]);
            LogUtils.debug(TAG, "sss setData model.badge=" + model.badge, new Object[0]);
            // Only the exact string "1" shows the VIP sign; any other value, including null, hides
            // it.
            if ("1".equals(model.badge)) {
                mVipSign.setVisibility(View.VISIBLE);
            } else {
                mVipSign.setVisibility(View.GONE);
            }
            // The drawable is the placeholder passed to loadSmallImageView for this block.
            ImageUtils.loadSmallImageView(mContext, model.vimage, mIcon, R.drawable.little_tags_block_item_default);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                JunLog.e(TAG, "jun view:" + v);
                JunLog.e(TAG, "jun hasFocus:" + hasFocus);
                // On focus, the icon area shrinks from the tv_dp_396 height to tv_dp_376, the
                // title is pulled up by the tv_dp_m_20 margin, and the icon scales to 1.1.
                if (hasFocus) {
                    JunLog.e(TAG, "corner = " + corner + ", cornerDefault = " + cornerDefault);
                    layoutTitle.setBackgroundResource(R.drawable.tags_recycler_item_title_selected_bg);
                    title.getPaint().setFakeBoldText(true);
                    title.setTextColor(mContext.getResources().getColor(R.color.little_login_code_text_color));
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutIcon.getLayoutParams();
                    params.height = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_376);

                    layoutIcon.setLayoutParams(params);
                    layoutIcon.setBackgroundResource(R.drawable.tags_recycler_item_selected_bg);
                    RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
                    paramsTitle.topMargin = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_m_20);
                    layoutTitle.setLayoutParams(paramsTitle);
                    HomeCommonBlockScaleAnim.customScaleView(layoutIcon, 1.1f, 50);
                } else {
                    layoutTitle.setBackgroundResource(0);
                    title.getPaint().setFakeBoldText(false);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setTextColor(mContext.getResources().getColor(R.color.white));

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutIcon.getLayoutParams();
                    params.height = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_396);
                    layoutIcon.setLayoutParams(params);
                    layoutIcon.setBackgroundResource(0);
                    RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) layoutTitle.getLayoutParams();
                    paramsTitle.topMargin = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_0);
                    layoutTitle.setLayoutParams(paramsTitle);
                    HomeCommonBlockScaleAnim.scaleViewOri(layoutIcon, 50);
                }
            }
        };


        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunLog.e(TAG, "block onClick()");
                Intent extra = new Intent();
                // The detail route is the fixed action prefix followed by the stored model's vid.
                String uri = "bestv.ott.action.video.detail:" + model.vid;
                UriForward.uriForward(mContext, uri, extra);
            }
        };

        public final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(model, pos);
                }
                // Returns true even with no listener, so a long press is consumed and no click
                // follows it.
                return true;
            }
        };


    }

    /**
     * Implemented by the fragment, which opens the delete dialog with the model and position.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(HistoryData.History model, int pos);
    }

}
