/*
 * Builds one tab per category of a course page, in category order. Each tab takes its id and its
 * focus, normal and hover images from the category.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;

import java.util.ArrayList;
import java.util.List;

public class MidCourseTabDataUtil {

    public static List<DynamicCourseTabModel> getTabData(InterestCoursePageModel _model) {

        List<DynamicCourseTabModel> tabModelList = new ArrayList<DynamicCourseTabModel>();

        for(int i = 0; i< _model.getCategories().size();i++){
            DynamicCourseTabModel model = new DynamicCourseTabModel();
            // The id comes from the category itself, not from the loop index, so ids need not be
            // 0…n−1.
            model.setId(_model.getCategories().get(i).getId());
            model.setHover(false);
            // The focus image serves as the selected state, the plain image as unselected, and
            // imageHover as hover.
            model.setSelectedRes(_model.getCategories().get(i).getImageFocus());
            model.setUnSelectedRes(_model.getCategories().get(i).getImage());
            model.setHoverRes(_model.getCategories().get(i).getImageHover());
            tabModelList.add(model);
        }

        return tabModelList;

    }

}
