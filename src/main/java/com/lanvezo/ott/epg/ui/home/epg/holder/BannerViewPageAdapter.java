/*
 * Supplies the banner pager's pages, inflating one image page per position and mapping every
 * position onto the model's items by modulo, so paging never reaches an end.
 */
package com.lanvezo.ott.epg.ui.home.epg.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;

public class BannerViewPageAdapter extends PagerAdapter {
	public EpgHomeItemBannerBlockModel mBannerBlockModel;

	public Context mContext;

	public BannerViewPageAdapter(Context context, EpgHomeItemBannerBlockModel blockModel) {
		mContext = context;
		mBannerBlockModel = blockModel;
	}

	@Override
	public int getCount() {
		// A practically unbounded count lets the pager keep moving forward.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// Each page is identified by its own view, because instantiateItem returns the inflated
		// view as its key.
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.image_recommend_viewpage, container, false);
		ImageView recommendLeft = (ImageView) view.findViewById(R.id.view_recommend_left);

		if (mBannerBlockModel.getItems() != null && mBannerBlockModel.getItems().size() > 0) {
			// Position 5 with 2 items shows item 1. With no items, the page keeps its layout and
			// loads no image.
			int realPost = position % mBannerBlockModel.getItems().size();
			EpgHomeItemBannerBlockModel.ItemsBean item = mBannerBlockModel.getItems().get(realPost);
			ImageUtils.loadImageView(mContext, item.getImage(), recommendLeft, R.drawable.little_tags_block_item_default);
		}

		container.addView(view);

		return view;
	}
}
