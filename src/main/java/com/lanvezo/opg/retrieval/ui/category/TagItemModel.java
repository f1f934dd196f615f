/*
 * Holds one content item parsed from the tag list response, with every field kept as a string.
 * Identity rests on vid alone: two items with the same vid compare equal and hash alike, whatever
 * their other fields hold.
 */
package com.lanvezo.opg.retrieval.ui.category;

import java.util.Objects;

public class TagItemModel {
    public String actorCid;
    public   String badge;
    public   String copyright;
    public   String directors;
    public   String vimage;
    public   String title_suggest;
    public   String cTime;
    public   String desc;
    public   String actors;
    public   String vid;
    public   String screen_direction;
    public   String importType;
    public   String pubdate;
    public   String title;
    public   String writerCid;
    public   String cid;
    public   String searchName;
    public   String attr;
    public   String ispay;
    public   String status;
    public   String subtitle;
    public   String fdncode;
    public   String himage;
    public   String epCnt;
    public   String uTime;
    public   String pid;
    public   String language;
    public   String drmType;
    public   String cmsTags;
    public   String length;
    public   String rating;
    public   String subtitle_notanalyzed;
    public   String genre;
    public   String title_notanalyzed;
    public   String feeEndTime;
    public   String oid;
    public   String feeStartTime;
    public   String area;
    public   String epgTags;
    public   String subtitle_suggest;
    public   String epTotal;



    /**
     * Two items are equal only when both are exactly this class and their vid strings match, so a
     * subclass instance never equals a plain one.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }

        if(obj == null){
            return false;
        }

        if(TagItemModel.class != obj.getClass()){
            return false;
        }

        TagItemModel tagItemModel = (TagItemModel)obj;
        // Only vid decides equality, so titles, images and every other field may differ between
        // equal items.
        return vid.equals(tagItemModel.vid);

    }

    @Override
    public int hashCode() {
        // Hashes vid alone to stay consistent with equals, so equal items always produce the same
        // hash code.
        return Objects.hash(vid);
    }
}
