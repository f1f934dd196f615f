/*
 * Feeds a grid whose position 0 is a fixed header and whose later positions each show one item,
 * offset by one. getItemCount adds the header slot only when the list has entries, getItemViewType
 * marks position 0 as the header, and onBindViewHolder maps position p to item p - 1. Each block
 * holder keeps its bound item, so its focus and click listeners can swap and scale the icon and
 * forward the item's link.
 */
package com.lanvezo.ott.epg.ui.allstar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleHomePageModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.UriForward;

import java.util.List;

public class AllStarRecyclerViewAdapter extends RecyclerView.Adapter {
	public static final String TAG = "AllStarRecyclerViewAdapter";

	public List<LittleHomePageModel.ItemsBean> mDatas;
	public static final int type_common_block = 1;
	public static final int type_header = 2;
	public static final int type_default = 0;
	public final Context mContext;

	public AllStarRecyclerViewAdapter(Context mContext, List<LittleHomePageModel.ItemsBean> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	/**
	 * With the list null, getItemCount reports 0, so after the notify the grid shows nothing,
	 * header included.
	 */
	public void clearData() {
		this.mDatas = null;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Example: 5 items give 6 positions, the header plus five blocks; a null or empty list
		// gives 0, so the header never appears alone.
		if (mDatas != null && mDatas.size() != 0) {
			return mDatas.size() + 1;
		} else
			return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Position p binds mDatas.get(p - 1), so position 1 shows item 0; the header holder has
		// nothing to bind.
		if (holder instanceof HeaderViewHolder) {
			// the header has no data to bind
		} else if (holder instanceof BlockViewHolder) {
			((BlockViewHolder) holder).setData(mDatas.get(position - 1));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = null;
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
		// The layout is chosen by the view type that getItemViewType returned for the position.
		if (viewType == type_header) {
			itemView = mInflater.inflate(R.layout.all_star_page_recycler_header_item, parent, false);
			viewHolder = new HeaderViewHolder(itemView);
		} else if (viewType == type_common_block) {
			itemView = mInflater.inflate(R.layout.all_star_page_recycler_common_item, parent, false);
			viewHolder = new BlockViewHolder(itemView);
		}
		return viewHolder;

	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = 0;
		if (position == 0) {
			itemViewType = type_header;
		} else {
			itemViewType = type_common_block;
		}
		return itemViewType;
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View view) {
			super(view);
		}

		public void setData() {
		}
	}

	public class BlockViewHolder extends RecyclerView.ViewHolder {
		public TextView viewTitle;
		public ImageView viewIcon;
		public RelativeLayout viewRoot;
		/**
		 * model stays null until setData runs, and both listeners read it, so they depend on the
		 * holder having been bound first.
		 */
		public LittleHomePageModel.ItemsBean model;

		public BlockViewHolder(View view) {
			super(view);
			viewIcon = (ImageView) view.findViewById(R.id.view_icon);
			viewTitle = (TextView) view.findViewById(R.id.view_title);

			// Listeners are attached once per holder and read model only when an event fires, so a
			// recycled holder always acts on its latest bound item.
			view.setOnFocusChangeListener(this.mOnFocusChangeListener);
			view.setOnClickListener(this.mOnClickListener);
		}

		public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFoucus) {
				// On focus the focused image loads and the icon scales to 1.2f with argument 50;
				// on blur the normal image returns and the scale resets, each load using the same
				// placeholder drawable.
				if (hasFoucus) {
					ImageUtils.loadImageView(mContext, model.getImageFocus(), viewIcon, R.drawable.single_star_entrance_unselected);
					HomeCommonBlockScaleAnim.customScaleView(viewIcon, 1.2f, 50);
				} else {
					ImageUtils.loadImageView(mContext, model.getImage(), viewIcon, R.drawable.single_star_entrance_unselected);
					HomeCommonBlockScaleAnim.scaleViewOri(viewIcon, 50);
				}
			}
		};

		public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JunLog.e(TAG, "block onClick()");
				Intent intent = new Intent();

				// The item's link string and an empty Intent go to UriForward.uriForward.
				String backAction = model.getLink();
				UriForward.uriForward(mContext, backAction, intent);
			}
		};

		/**
		 * model is set first so later focus and click events use this item; the title and
		 * unfocused image set here match the blur state.
		 */
		public void setData(LittleHomePageModel.ItemsBean itemsBean) {
			this.model = itemsBean;
			LogUtils.debug(TAG, "sss setData viewTitle =" + model.getTitle(), new Object[0]);
			viewTitle.setText(model.getTitle());
			ImageUtils.loadImageView(mContext, model.getImage(), viewIcon, R.drawable.single_star_entrance_unselected);
		}
	}

}
