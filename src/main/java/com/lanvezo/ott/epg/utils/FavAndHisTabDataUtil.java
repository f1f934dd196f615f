/*
 * Builds the two tabs for the favourites and history page, each with selected, unselected and
 * hover drawables. The tabs are distinguished by a type string from Property.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.FavTabModel;

import java.util.ArrayList;
import java.util.List;

public class FavAndHisTabDataUtil {

    public static List<FavTabModel> getTabData() {

        List<FavTabModel> tabModelList = new ArrayList<FavTabModel>();

        FavTabModel favModel = new FavTabModel();
        favModel.setId(0);
        favModel.setSelectedRes(R.drawable.little_fav_selected);
        favModel.setUnSelectedRes(R.drawable.little_fav_unselected);
        favModel.setHoverRes(R.drawable.little_fav_hover);
        // The type is Property.tab_fav or Property.tab_his, so code that handles a tab can branch
        // on the type string rather than on its position.
        favModel.setType(Property.tab_fav);
        tabModelList.add(favModel);

        FavTabModel hisModel = new FavTabModel();
        hisModel.setId(1);
        hisModel.setSelectedRes(R.drawable.little_his_selected);
        hisModel.setUnSelectedRes(R.drawable.little_his_unselected);
        hisModel.setHoverRes(R.drawable.little_his_hover);
        hisModel.setType(Property.tab_his);
        tabModelList.add(hisModel);

        return tabModelList;

    }

}
