/*
 * Shows a row of tag names and tracks one selected name. A click stores that name, rebinds every
 * row so only rows whose text equals the stored name appear selected, and passes the name to the
 * registered ITopItemClickListener. Selection is kept by name, not index, so getSelectedPosition
 * looks the name up in the list.
 */
package com.lanvezo.ott.retrieval.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.retrieval.R;

import java.util.List;

/**
 * 标签顶部的adapter
 */
public class TagsFilterTopAdapter extends RecyclerView.Adapter<TagsFilterTopAdapter.TitleHolder> {
    public final Context mContext;
    public List<String> mList;
    public String mSelectName;
    public ITopItemClickListener mClickListener;

    public TagsFilterTopAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public String getSelectName() {
        // Wraps the possibly null selection in StringUtils.safeString rather than returning the
        // raw field.
        return StringUtils.safeString(mSelectName);
    }

    public int getSelectedPosition() {
        // 列表为空时返回0
        if (mList == null || mList.size() < 1) {
            return 0;
        }

        // indexOf gives -1 when the selected name is null or not in the list, unlike the
        // empty-list case above, which gives 0.
        return mList.indexOf(mSelectName);
    }

    public void setClickListener(ITopItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }

    /**
     * Only stores the name; rows show the change the next time they are bound.
     */
    public void setSelectName(String selectName) {
        mSelectName = selectName;
    }

    @Override
    public void onBindViewHolder(TitleHolder holder, final int position) {

        final String name = mList.get(position);

        holder.tvTitle.setText(name);
        holder.selected(name, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()) return;
                LogUtils.debug("TagsClick", "onClick", new Object[0]);
                mSelectName = mList.get(position);
                holder.selected(name, position);
                // Rebinding every row clears the selected state of the row that held it before.
                notifyDataSetChanged();

                if (mClickListener != null) {
                    mClickListener.onClick(name);
                }
            }
        });
    }

    @Override
    public TitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.cell_tag_filter_top_item, parent, false);
        TitleHolder holder = new TitleHolder(itemView);
        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses a holder from one
        // position at another.
        return position;
    }

    public interface ITopItemClickListener {
        void onClick(String name);
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public TitleHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.top_title);
        }

        public void selected(String name, int position) {
            // Matching by name means every row whose text equals the selected name is marked
            // selected, on both the row and its title.
            if (name.equals(mSelectName)) {
                itemView.setSelected(true);
                tvTitle.setSelected(true);
            } else {
                itemView.setSelected(false);
                tvTitle.setSelected(false);
            }
        }
    }


}
