/*
 * Data holder for a block whose layout values (item size, ratios, rows, columns, base) sit on the
 * block and whose entries are ItemsBean objects, each with its own image, title, badge, episode
 * fields and live program list. It has no logic: every accessor reads or writes one public field,
 * so fields and accessors can be used interchangeably.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

public class EpgHomeItemBannerBlockModel extends EpgHomeItemModel {
    public List<ItemsBean> items;
    public String itemSize;
    public String ratio;
    public String realRatio;
    public int rowCount;
    /**
     * Hides the base class's transient cols. getCols and setCols here override the base ones and
     * use this field, which starts at 0, not 8, and is serialized. Reading .cols directly through
     * an EpgHomeItemModel reference still returns the base field.
     */
    public int cols;
    public String vid;
    public String id;
    /**
     * A double here, while the common and player models keep base as a String.
     */
    public double base;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public String getItemSize() {
        return itemSize;
    }

    public void setItemSize(String itemSize) {
        this.itemSize = itemSize;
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

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getBase() {
        return base;
    }

    public void setBase(double base) {
        this.base = base;
    }

    /**
     * A separate class from the other models' nested ItemsBean types of the same simple name, so
     * references must name the outer class. It declares no cols of its own, so each item inherits
     * the base transient cols of 8.
     */
    public static class ItemsBean extends EpgHomeItemModel{

        public int type5g;
        public String badge;
        /**
         * Typed as Object, unlike the String cornerTitle of the other models, so readers must
         * check its runtime type before use.
         */
        public Object cornerTitle;
        public String vid;
        public String id;
        public String image;
        public String title;
        /**
         * A long here, while the player and row-span items keep epid as a String.
         */
        public long epid;
        public int epnum;
        /**
         * Null until setLiveprograms runs; no empty list is created by default.
         */
        public List<LiveProgramBean> liveprograms;

        public int getType5g() {
            return type5g;
        }

        public void setType5g(int type5g) {
            this.type5g = type5g;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public Object getCornerTitle() {
            return cornerTitle;
        }

        public void setCornerTitle(Object cornerTitle) {
            this.cornerTitle = cornerTitle;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getEpid() {
            return epid;
        }

        public void setEpid(long epid) {
            this.epid = epid;
        }

        public int getEpnum() {
            return epnum;
        }

        public void setEpnum(int epnum) {
            this.epnum = epnum;
        }

        public List<LiveProgramBean> getLiveprograms() {
            return liveprograms;
        }

        public void setLiveprograms(List<LiveProgramBean> liveprograms) {
            this.liveprograms = liveprograms;
        }

    }
}
