/*
 * A named tag group whose subgroups each hold a name and a list of tag strings.
 */
package com.lanvezo.opg.retrieval.ui.category;

import java.util.List;

public class AllTagsModel {
    public String name;
    public List<SubTags> subgroup;

    public class SubTags {
        public String name;
        public List<String> tags;
    }
}
