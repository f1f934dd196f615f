/*
 * Data holder for a block whose layout values (ratios, item size, base, columns, rows, id) sit on
 * the block and whose content lives in an ItemsBean list. Its items have the most fields of the
 * nested item types here: title, image, description, directors, actors, VOD title and type,
 * publish date, media type, a discriminator, badge, corner title, episode fields and live
 * programs. All accessors simply read or write one public field.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

public class EpgHomeItemRowSpan2Model extends EpgHomeItemModel {

    public String ratio;
    public String realRatio;
    public String itemSize;
    /**
     * A double, where the common and player models keep base as a String.
     */
    public double base;
    /**
     * Hides the base transient cols; it starts at 0 and is serialized. Both accessors below
     * override the base ones, so calls through an EpgHomeItemModel reference still reach this
     * field, while direct .cols access through that reference reads the base field.
     */
    public int cols;
    public List<ItemsBean> items;
    public int rowCount;
    public String id;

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

    public double getBase() {
        return base;
    }

    public void setBase(double base) {
        this.base = base;
    }

    public int getCols() {
        return cols;
    }

    @Override
    public void setCols(int cols) {
        this.cols = cols;
    }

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

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A distinct class from the other ItemsBean types of the same simple name. It declares no
     * cols, so items use the inherited transient cols of 8, and routeType, componentName and link
     * also come from the base.
     */
    public static class ItemsBean extends EpgHomeItemModel{

        public String id;
        public String title;
        public String image;
        public String description;
        public String directors;
        public String vodActors;
        /**
         * An int that stays 0 when never set.
         */
        public int epnum;
        public String vodTitle;
        public String vodType;
        /**
         * Kept as the raw string; no date parsing happens in this model.
         */
        public String pubdate;
        public String mediaType;
        public String discriminator;
        public String vid;
        public String badge;
        /**
         * A String here, while the banner items hold epid as a long.
         */
        public String epid;
        /**
         * A String, where the banner items type cornerTitle as Object.
         */
        public String cornerTitle;
        /**
         * Null until setLiveprograms runs; no empty list is created by default.
         */
        public List<LiveProgramBean> liveprograms;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getVodActors() {
            return vodActors;
        }

        public void setVodActors(String vodActors) {
            this.vodActors = vodActors;
        }

        public String getVodTitle() {
            return vodTitle;
        }

        public void setVodTitle(String vodTitle) {
            this.vodTitle = vodTitle;
        }

        public String getVodType() {
            return vodType;
        }

        public void setVodType(String vodType) {
            this.vodType = vodType;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getMediaType() {
            return mediaType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public String getDiscriminator() {
            return discriminator;
        }

        public void setDiscriminator(String discriminator) {
            this.discriminator = discriminator;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public int getEpnum() {
            return epnum;
        }

        public void setEpnum(int epnum) {
            this.epnum = epnum;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public String getEpid() {
            return epid;
        }

        public void setEpid(String epid) {
            this.epid = epid;
        }

        public String getCornerTitle() {
            return cornerTitle;
        }

        public void setCornerTitle(String cornerTitle) {
            this.cornerTitle = cornerTitle;
        }

        public List<LiveProgramBean> getLiveprograms() {
            return liveprograms;
        }

        public void setLiveprograms(List<LiveProgramBean> liveprograms) {
            this.liveprograms = liveprograms;
        }
    }
}
