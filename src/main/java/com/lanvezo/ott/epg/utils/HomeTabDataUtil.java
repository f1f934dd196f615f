/*
 * Builds the four top tabs of the home screen, in order: search, favourites, parents centre and
 * VIP. Each tab is a LittleHomeTabModel with selected and unselected drawables and a fixed width
 * and height. Unlike the other tab builders, these tabs have no hover drawable.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.LittleHomeTabModel;

import java.util.ArrayList;
import java.util.List;

public class HomeTabDataUtil {

    /**
     * Returns a new list per call. Ids 0–3 equal list positions, so callers can index by id.
     */
    public static List<LittleHomeTabModel> getTabData() {

        List<LittleHomeTabModel> tabModelList = new ArrayList<LittleHomeTabModel>();

        LittleHomeTabModel searchModel = new LittleHomeTabModel();
        searchModel.setId(0);
        searchModel.setSelectedRes(R.drawable.home_top_search_selected);
        searchModel.setUnSelectedRes(R.drawable.home_top_search_unselected);
        // The four tabs share a height of 52 but differ in width: 116, 117, 161 and 146. A layout
        // that sums their widths must use these values.
        searchModel.setWidth(116);
        searchModel.setHeight(52);
        tabModelList.add(searchModel);

        LittleHomeTabModel collectModel = new LittleHomeTabModel();
        collectModel.setId(1);
        collectModel.setSelectedRes(R.drawable.home_top_fav_selected);
        collectModel.setUnSelectedRes(R.drawable.home_top_fav_unselected);
        collectModel.setWidth(117);
        collectModel.setHeight(52);
        tabModelList.add(collectModel);

        LittleHomeTabModel centerModel = new LittleHomeTabModel();
        centerModel.setId(2);
        centerModel.setSelectedRes(R.drawable.home_top_parents_center_selected);
        centerModel.setUnSelectedRes(R.drawable.home_top_parents_center_unselected);
        centerModel.setWidth(161);
        centerModel.setHeight(52);
        tabModelList.add(centerModel);

        LittleHomeTabModel vipModel = new LittleHomeTabModel();
        vipModel.setId(3);
        vipModel.setSelectedRes(R.drawable.home_top_vip_selected);
        vipModel.setUnSelectedRes(R.drawable.home_top_vip_unselected);
        vipModel.setWidth(146);
        vipModel.setHeight(52);
        tabModelList.add(vipModel);

        return tabModelList;

    }

}
