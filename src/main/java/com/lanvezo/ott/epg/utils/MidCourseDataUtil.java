/*
 * Filters an interest-course page down to the categories whose names match the five class names in
 * Property. Each kept category stays paired with its course list at the same index.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;

import java.util.ArrayList;
import java.util.List;

public class MidCourseDataUtil {

    public static InterestCoursePageModel handleNetData(InterestCoursePageModel _model){

        InterestCoursePageModel resModel = new InterestCoursePageModel();

        List<InterestCoursePageModel.CategoriesBean> categoriesBeanList = new ArrayList();
        List<List<InterestCoursePageModel.CurricularsBean>> curricularsBeanList = new ArrayList();
        // 只保留以下5个分类及对应的课程

        for(int i = 0; i < _model.getCategories().size(); i++){
            // Categories and curriculars are parallel lists: entry i of one belongs to entry i of
            // the other. Copying both by the same i keeps that pairing. getCurriculars() must
            // therefore be at least as long as getCategories(), and no category name may be null.
            if(_model.getCategories().get(i).getName().equals(Property.music)
                    || _model.getCategories().get(i).getName().equals(Property.manual)
                    || _model.getCategories().get(i).getName().equals(Property.science)
                    || _model.getCategories().get(i).getName().equals(Property.chinese)
                    || _model.getCategories().get(i).getName().equals(Property.travel)){
                categoriesBeanList.add(_model.getCategories().get(i));
                curricularsBeanList.add(_model.getCurriculars().get(i));
            }
        }
        // The result is a new model that holds only these two filtered lists. Other fields of
        // _model are not copied into it.
        resModel.setCategories(categoriesBeanList);
        resModel.setCurriculars(curricularsBeanList);
        return resModel;
    }


}
