/*
 * Produces twenty placeholder tag blocks titled "title0" through "title19", in order, with no
 * other field set.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.ui.model.TagsItemBlockModel;

import java.util.ArrayList;
import java.util.List;

public class TagsDataUtil {

    public static List<TagsItemBlockModel> getListData() {
        List<TagsItemBlockModel> dataList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            TagsItemBlockModel model = new TagsItemBlockModel();
            model.setTitle("title"+i);
            dataList.add(model);
        }
        return dataList;
    }
}
