/*
 * Builds a fixed two-entry tab list. The first entry is a filter tab with id -1, a title, three
 * drawable states and hover set, so it starts focused. The second is a bare base model with no
 * field set.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.TagsCommonTabModel;
import com.lanvezo.ott.epg.ui.model.TagsTabBaseModel;

import java.util.ArrayList;
import java.util.List;

public class TagsTabDataUtil {
    public static List<TagsTabBaseModel> getTagsOneData() {
        List<TagsTabBaseModel> dataList = new ArrayList<>();

        TagsCommonTabModel oneModel = new TagsCommonTabModel();
        oneModel.setId(-1);
        oneModel.setHover(true);
        oneModel.setTitle("筛选");
        oneModel.setSelectedRes(R.drawable.intelligence_filter_selected);
        oneModel.setUnSelectedRes(R.drawable.intelligence_filter_unselected);
        oneModel.setHoverRes(R.drawable.intelligence_filter_hover);
        dataList.add(oneModel);

        TagsTabBaseModel twoModel = new TagsTabBaseModel();
        dataList.add(twoModel);
        return dataList;
    }
}
