/*
 * Builds a new course page model that keeps only the categories whose names exactly match five
 * fixed strings, along with the curricular entry at the same position. The input model is only
 * read; the two filtered lists are set on the new model once the loop ends.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;

import java.util.ArrayList;
import java.util.List;

public class SmallCourseDataUtil {

    public static InterestCoursePageModel handleNetData(InterestCoursePageModel jsonModel) {
        InterestCoursePageModel interestCoursePageModel = new InterestCoursePageModel();

        List<InterestCoursePageModel.CategoriesBean> categoriesBeans = new ArrayList<>();
        // A raw List, so whatever element type getCurriculars returns is added without a cast.
        List curricularsBeans = new ArrayList<>();

        for (int i = 0; i < jsonModel.getCategories().size(); i++) {
            // Category i and curricular i are kept or dropped together, so the curriculars list
            // must have at least as many entries as the categories list and line up with it index
            // by index. Names are compared with String.equals, so a match must be exact.
            if (jsonModel.getCategories().get(i).getName().equals("唱儿歌")
                    || jsonModel.getCategories().get(i).getName().equals("小动物")
                    || jsonModel.getCategories().get(i).getName().equals("好习惯")
                    || jsonModel.getCategories().get(i).getName().equals("小汽车")
                    || jsonModel.getCategories().get(i).getName().equals("学汉语")) {
                categoriesBeans.add(jsonModel.getCategories().get(i));
                curricularsBeans.add(jsonModel.getCurriculars().get(i));

            }
        }
        interestCoursePageModel.setCategories(categoriesBeans);
        interestCoursePageModel.setCurriculars(curricularsBeans);

        return interestCoursePageModel;
    }
}
