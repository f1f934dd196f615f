/*
 * Turns each category of a course page model into one tab model, in the same order, copying its id
 * and three image references and starting every tab unhovered.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;

import java.util.ArrayList;
import java.util.List;

public class SmallCourseTabDataUtil {
    public static List<DynamicCourseTabModel> getTabData(InterestCoursePageModel jsonModel) {
        List<DynamicCourseTabModel> tabModelList = new ArrayList<>();

        for (int i = 0; i < jsonModel.getCategories().size(); i++) {
            DynamicCourseTabModel tabModel = new DynamicCourseTabModel();
            tabModel.setId(jsonModel.getCategories().get(i).getId());
            tabModel.setHover(false);
            // The focus image becomes the selected resource, the plain image the unselected one,
            // and the hover image the hover one.
            tabModel.setSelectedRes(jsonModel.getCategories().get(i).getImageFocus());
            tabModel.setUnSelectedRes(jsonModel.getCategories().get(i).getImage());
            tabModel.setHoverRes(jsonModel.getCategories().get(i).getImageHover());
            tabModelList.add(tabModel);
        }

        return tabModelList;
    }

}
