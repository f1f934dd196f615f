/*
 * Supplies an endlessly looping ViewPager of images taken from the inner items of the row model's
 * first entry. getPages resolves that list again on every call, so getCount and instantiateItem
 * both read the current model. Each page is a freshly inflated image view that instantiateItem
 * adds to the container and destroyItem removes again.
 */
package com.lanvezo.ott.epg.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleHomePageModel;

import java.util.List;

/**
 * Pages of the recommendation pager: the inner items of the row's first entry, endlessly looped.
 */
public class HomeRecommendViewPage extends PagerAdapter {

    public Context mContext;
    public LittleHomePageModel mRowModel;

    public HomeRecommendViewPage(Context context, LittleHomePageModel rowModel) {
        mContext = context;
        mRowModel = rowModel;
    }

    private List<LittleHomePageModel.InnerItemsBean> getPages() {
        if (mRowModel == null || mRowModel.getItems() == null || mRowModel.getItems().size() == 0) {
            return null;
        }
        return mRowModel.getItems().get(0).getItems();
    }

    @Override
    public int getCount() {
        List<LittleHomePageModel.InnerItemsBean> pages = getPages();
        // A non-empty list reports Integer.MAX_VALUE pages so the pager can keep scrolling in one
        // direction. A missing or empty list reports 0, so the pager never asks instantiateItem
        // for a page of a null list.
        return pages == null || pages.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_recommend_viewpage, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.view_recommend_left);
        List<LittleHomePageModel.InnerItemsBean> pages = getPages();
        // The position wraps onto the real list: with 3 images, position 7 shows image 7 % 3 = 1.
        LittleHomePageModel.InnerItemsBean item = pages.get(position % pages.size());
        ImageUtils.loadImageView(mContext, item.getImage(), image, R.drawable.little_tags_block_item_default);
        container.addView(view);
        return view;
    }
}
