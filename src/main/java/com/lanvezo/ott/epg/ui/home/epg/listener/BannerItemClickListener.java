/*
 * Callback that hands the data bean of a clicked banner item to its listener.
 */
package com.lanvezo.ott.epg.ui.home.epg.listener;

import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;

public interface BannerItemClickListener {
    /**
     * 点击
     *
     * @param itemsBean 数据
     */
    void onItemClick(EpgHomeItemBannerBlockModel.ItemsBean itemsBean);
}
