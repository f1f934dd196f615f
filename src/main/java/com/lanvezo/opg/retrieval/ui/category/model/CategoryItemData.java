/*
 * Plain data holder for one category item, with public fields set directly and a nested benefit
 * list. Equality and hashing look only at vid, so two items with the same vid match each other in
 * sets, maps and list lookups, even if every other field differs.
 */
package com.lanvezo.opg.retrieval.ui.category.model;

import java.util.List;
import java.util.Objects;

public class CategoryItemData {
    public String vid;
    public String cid;
    public String title;
    public String title_suggest;
    public String subtitle;
    public String title_notanalyzed;
    public String vimage;
    public long length;
    public String pid;
    public String oid;
    public String desc;
    public String rating;
    public String actors;
    public String actorCid;
    public String genre;
    public String cmsTags;
    public int screen_direction;
    public String badge;
    public String language;
    public String area;
    public String copyright;
    public List<BenefitBean> benefit;
    public int epTotal;
    public String feeStartTime;
    public String feeEndTim;
    public int status;
    public String fdncode;
    public String himage;
    public String importType;
    public String searchName;


    /**
     * A non-static inner class, so each instance needs an enclosing CategoryItemData to be
     * created.
     */
    public class BenefitBean {
        public String startTime;
        public String endTime;
        public String type;
        public String benefitCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        // Comparing exact classes means a subclass instance never equals a CategoryItemData, even
        // with the same vid.
        if (obj == null || CategoryItemData.class != obj.getClass()) return false;

        CategoryItemData itemData = (CategoryItemData) obj;

        // Objects.equals treats two null vids as equal.
        return Objects.equals(vid, itemData.vid);
    }

    @Override
    public int hashCode() {
        // Hashes vid alone, which keeps hashCode consistent with equals.
        return Objects.hash(vid);
    }
}
