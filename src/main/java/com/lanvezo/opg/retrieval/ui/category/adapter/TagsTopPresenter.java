/*
 * A Leanback Presenter that renders each String item as a tile showing that text. It marks the
 * tile whose text equals mSelectName as selected. A click on a tile reports the tile's text to an
 * optional ITopItemClickListener. The selection name is only read during binding, so changing it
 * affects only tiles bound afterwards.
 */
package com.lanvezo.opg.retrieval.ui.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.retrieval.R;
import androidx.leanback.widget.Presenter;

/**
 * Deprecated
 */
@Deprecated
public class TagsTopPresenter extends Presenter {

    public interface ITopItemClickListener{
        /**
         * Receives the exact text of the clicked tile.
         */
        void onClick(String name);
    }

    public ITopItemClickListener mClickListener;
    public final Context mContext;
    /**
     * Compared to each item with equals during binding; while it is null, no tile is shown as
     * selected.
     */
    public String mSelectName;

    public TagsTopPresenter(Context context) {
        mContext = context;
    }

    public String getSelectName() {
        return StringUtils.safeString(mSelectName);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items that are not Strings are left untouched, keeping whatever their recycled holder
        // last showed.
        if (item instanceof String) {
            ViewHolder viewHolderUnit = (ViewHolder) viewHolder;
            String name = (String) item;
            viewHolderUnit.tvTitle.setText(name);
            // Selection is both set and cleared on each bind, so a recycled tile does not keep the
            // selected state of the item it showed before.
            if (name.equals(mSelectName)) {
                viewHolderUnit.tvTitle.setSelected(true);
                viewHolderUnit.view.setSelected(true);
            } else {
                viewHolderUnit.tvTitle.setSelected(false);
                viewHolderUnit.view.setSelected(false);
            }
            
            // A new listener is attached on each bind so the click reports this item's name.
            // mClickListener is read at click time, so a listener set after binding still receives
            // clicks.
            viewHolderUnit.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.debug("TagsClick", "onClick", new Object[0]);
                    if (mClickListener != null) {
                        mClickListener.onClick(name);
                    }
                }
            });
        }
    }

    public void setClickListener(ITopItemClickListener listener){
        mClickListener = listener;
    }

    static class ViewHolder extends Presenter.ViewHolder {
        public TextView tvTitle;
        public ImageView ivTopBg;
        public FrameLayout container;

        public ViewHolder(View view) {
            super(view);
            this.tvTitle = view.findViewById(R.id.top_title);
            this.ivTopBg = view.findViewById(R.id.iv_top_bg);
            this.container = view.findViewById(R.id.container);
        }
    }

    /**
     * Only affects later binds; tiles already on screen keep their selected state until they are
     * bound again.
     */
    public void setSelectName(String selectName) {
        mSelectName = selectName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // create a new view
        View gridView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_allfragment_top, parent, false);
        ViewHolder viewHolder = new ViewHolder(gridView);
        return viewHolder;
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

}
