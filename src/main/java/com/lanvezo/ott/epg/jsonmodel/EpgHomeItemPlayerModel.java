/*
 * Data holder for a block with a title, layout values and a badge, plus ItemsBean entries. Each
 * entry carries a title, an image, episode fields and descriptive text: description, directors,
 * VOD title and actors. Every accessor just reads or writes one public field.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable through both the base and this declaration. The nested ItemsBean is Serializable as
 * well, so the items list serializes with the block as long as the list implementation itself is
 * serializable.
 */
public class EpgHomeItemPlayerModel extends EpgHomeItemModel implements Serializable {

    public String title;
    public String ratio;
    public String realRatio;
    /**
     * A String, unlike the double base of the banner and row-span models.
     */
    public String base;
    public int rowCount;
    /**
     * Hides the base transient cols. getCols and setCols here use this field, which starts at 0
     * and is serialized, while the inherited cols stays 8.
     */
    public int cols;
    public String id;
    public String badge;
    /**
     * No list is created by default, so this is null until setItems runs.
     */
    public List<ItemsBean> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public String getRealRatio() {
        return realRatio;
    }

    public void setRealRatio(String realRatio) {
        this.realRatio = realRatio;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Shares its simple name with the other models' nested ItemsBean types but is a different
     * class, so it must be referenced as EpgHomeItemPlayerModel.ItemsBean. Without its own cols it
     * inherits the transient cols of 8. Unlike the banner and row-span items, it has no live
     * program list or badge.
     */
    public static class ItemsBean extends EpgHomeItemModel implements Serializable {

        public String title;
        public String id;
        public String vid;
        /**
         * epid is a String here, where the banner items hold a long.
         */
        public String epid;
        public int epnum;
        public String image;
        public int type5g;
        public String description;
        public String directors;
        public String vodTitle;
        public String vodActors;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getEpid() {
            return epid;
        }

        public void setEpid(String epid) {
            this.epid = epid;
        }

        public int getEpnum() {
            return epnum;
        }

        public void setEpnum(int epnum) {
            this.epnum = epnum;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDirectors() {
            return directors;
        }

        public void setDirectors(String directors) {
            this.directors = directors;
        }

        public String getVodTitle() {
            return vodTitle;
        }

        public void setVodTitle(String vodTitle) {
            this.vodTitle = vodTitle;
        }

        public String getVodActors() {
            return vodActors;
        }

        public void setVodActors(String vodActors) {
            this.vodActors = vodActors;
        }

        public int getType5g() {
            return type5g;
        }

        public void setType5g(int type5g) {
            this.type5g = type5g;
        }
    }
}
