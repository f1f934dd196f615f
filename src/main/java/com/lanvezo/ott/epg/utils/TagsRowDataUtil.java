/*
 * Wraps a list of strings in row item models in the same order and marks at most one of them as
 * hovered.
 */
package com.lanvezo.ott.epg.utils;

import com.lanvezo.ott.epg.ui.model.TagsCommonRowItemModel;

import java.util.ArrayList;
import java.util.List;

public class TagsRowDataUtil {

    public static List<TagsCommonRowItemModel> getDataList(List<String> strings, int... focusRowNum) {
        // Null and empty input both give null, not an empty list.
        if (strings == null || strings.size() == 0) {
            return null;
        }
        List<TagsCommonRowItemModel> dataList = new ArrayList<>();

        // Only the first optional argument counts, and none given means the first row. Example:
        // three strings with focusRowNum 1 hover only the second item, while 3 or -1 hovers none.
        int focus = (focusRowNum.length >= 1) ? focusRowNum[0] : 0;

        for (int i=0; i<strings.size(); i++) {
            TagsCommonRowItemModel model = new TagsCommonRowItemModel();
            if (i == focus)
                model.setHover(true);
            else
                model.setHover(false);
            model.setTitle(strings.get(i));
            dataList.add(model);
        }
        return dataList;
    }
}
