package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

/**
 * Filter group of getAllTags (its element 0): the filter rows, each a list of tags.
 */
public class LittleTagsRowModel {

    public List<SubgroupBean> subgroup;

    public List<SubgroupBean> getSubgroup() {
        return subgroup;
    }

    public static class SubgroupBean {
        public List<String> tags;

        public List<String> getTags() {
            return tags;
        }
    }
}
