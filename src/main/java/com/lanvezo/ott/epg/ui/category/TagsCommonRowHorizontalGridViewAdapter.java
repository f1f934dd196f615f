/*
 * Adapter for a horizontal row of tag buttons that keeps one selected tag and tracks which button
 * has focus. The selection comes from the model's hover flag, both at construction and on every
 * bind. A click moves the hover flag to the clicked item, refreshes the old and new rows, and
 * reports the position through OnItemClick. Focus changes scale the button and swap its text color
 * and background, and the selected tag keeps its own color while unfocused.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.model.TagsCommonRowItemModel;
import com.lanvezo.ott.epg.utils.JunLog;

import java.util.List;

public class TagsCommonRowHorizontalGridViewAdapter extends RecyclerView.Adapter<TagsCommonRowHorizontalGridViewAdapter.CommonViewHolder> {

    /**
     * mSelected and mSelectedPos describe the current tag. mLastSelectedPos holds the previous
     * one, whose hover flag is cleared on the next click.
     */
    public String mSelected;
    public int mSelectedPos;
    public int mLastSelectedPos;
    public final String TAG = "TagsOneHorizontalGridViewAdapter";
    public final List<TagsCommonRowItemModel> mDatas;
    public final Context mContext;
    /**
     * Adapter position of the focused item, or -1 when no item has focus.
     */
    public int mFocusPos;
    public OnItemClick onItemClick;

    public TagsCommonRowHorizontalGridViewAdapter(Context context, List<TagsCommonRowItemModel> list) {
        this.mContext = context;
        this.mDatas = list;
        initData();
    }

    /**
     * Takes the first item with hover set as the selection. If no item has hover set, mSelectedPos
     * stays 0 and mSelected stays null.
     */
    private void initData() {
        mFocusPos = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).isHover()) {
                mSelectedPos = i;
                mLastSelectedPos = i;
                mSelected = mDatas.get(i).getTitle();
                return;
            }
        }
    }

    /**
     * The old item is cleared before the new one is set, so clicking the item that is already
     * selected leaves it selected.
     */
    private void notifyItemClicked() {
        mDatas.get(mLastSelectedPos).setHover(false);
        notifyItemChanged(mLastSelectedPos);

        mDatas.get(mSelectedPos).setHover(true);
        notifyItemChanged(mSelectedPos);
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public String getSelectedTag() {
        return mSelected;
    }

    @Override
    public int getItemCount() {
        return (mDatas == null || mDatas.size() == 0 ? 0 : mDatas.size());
    }

    public void setOnItemClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setData(mDatas.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they stay matched to items only while the list order does not
        // change.
        return position;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_header_common_row_item, parent, false);
        CommonViewHolder holder = new CommonViewHolder(v);
        return holder;
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public LinearLayout btn;
        public LinearLayout layoutIcon;
        public int position;
        public TagsCommonRowItemModel model;

        public CommonViewHolder(View v) {
            super(v);
            btn = (LinearLayout) v.findViewById(R.id.btn_tags_common_icon);
            layoutIcon = (LinearLayout) v.findViewById(R.id.layout_icon);
            title = (TextView) v.findViewById(R.id.view_title);
            layoutIcon.setOnClickListener(mOnClickListener);
            layoutIcon.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        private void setLayoutParams(View v, int[] size){
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            v.setLayoutParams(params);
        }

        /**
         * Moves the selection to the clicked item and reports it.
         */

        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old selection is saved before it is overwritten, because notifyItemClicked
                // needs both positions. onItemClick must be set before the first click.
                mLastSelectedPos = mSelectedPos;
                getOuterAdapter().mSelectedPos = position;
                getOuterAdapter().mSelected = model.getTitle();
                JunLog.e(TAG, "mSelected2=" + mSelected);
                notifyItemClicked();
                onItemClick.onItemClick(position);
            }
        };

        /**
         * Highlights the focused item and restores the look when focus leaves.
         */

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Records this item as focused so that a rebind through setData keeps the
                    // focused text color.
                    getOuterAdapter().mFocusPos = getAdapterPosition();
                    title.setTextColor(Color.parseColor("#151B19"));

                    HomeCommonBlockScaleAnim.customScaleView(btn, 1.1f, 50);
                    btn.setBackgroundResource(R.drawable.tags_row_item_selected_bg);
                } else {
                    // mFocusPos is cleared only if it still points here, so a position that
                    // another item has already recorded is kept.
                    if (getOuterAdapter().mFocusPos == getAdapterPosition()) {
                        getOuterAdapter().mFocusPos = -1;
                    }
                    // Compares against the position saved in setData to choose between the
                    // selected color and the plain color.
                    if (mSelectedPos == position) {
                        title.setTextColor(Color.parseColor("#FCD203"));
                    } else {
                        title.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                    HomeCommonBlockScaleAnim.scaleViewOri(btn, 50);
                    btn.setBackgroundResource(0);
                }
            }
        };

        public void setData(TagsCommonRowItemModel model, int pos) {
            position = pos;
            this.model = model;
            title.setText(model.getTitle());
            // Binding a hover item re-syncs the selection fields from the model, so the fields
            // follow the data after any rebind.
            if (model.isHover()) {
                mLastSelectedPos = pos;
                mSelectedPos = pos;
                mSelected = model.getTitle();
                JunLog.e(TAG, "mSelected1=" + mSelected);
                // A selected item that also has focus shows the focused text color instead of the
                // selected color.
                if (mFocusPos != pos) {
                    title.setTextColor(Color.parseColor("#FCD203"));
                } else {
                    title.setTextColor(Color.parseColor("#151B19"));
                }
            } else {
                title.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

    }

    TagsCommonRowHorizontalGridViewAdapter getOuterAdapter(){
        return TagsCommonRowHorizontalGridViewAdapter.this;
    }

    public interface OnItemClick{
        public void onItemClick(int pos);
    }
}
