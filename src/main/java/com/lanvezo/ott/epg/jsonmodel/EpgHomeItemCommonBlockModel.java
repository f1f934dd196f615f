/*
 * Data holder for a block that carries its content directly rather than in an items list. Its
 * title, plain and focused images, ratios, VOD and media descriptors, episode fields and live
 * programs all sit on this object. Every accessor reads or writes one public field with no checks.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

public class EpgHomeItemCommonBlockModel extends EpgHomeItemModel {

    /**
     * itemSize and both ratios are kept as strings, so any numeric use must parse them first.
     */
    public String itemSize;
    public String title;
    public String id;
    public String image;
    public String imageFocus;
    public String ratio;
    public String realRatio;
    public String vid;
    public String cornerTitle;
    public String badge;
    public String vodTitle;
    public String vodType;
    public String mediaType;
    /**
     * A String here but a double in the banner and row-span models, so values cannot be copied
     * across without conversion.
     */
    public String base;
    /**
     * A long here but a String in the player and row-span items.
     */
    public long epid;
    public int epnum;
    public int rowCount;
    /**
     * Hides the base transient cols. getCols and setCols here use this field, which starts at 0
     * and is serialized, while the inherited field stays 8.
     */
    public int cols;
    public int type5g;
    /**
     * Null until setLiveprograms runs; no empty list is created by default.
     */
    public List<LiveProgramBean> liveprograms;

    public String getItemSize() {
        return itemSize;
    }

    public void setItemSize(String itemSize) {
        this.itemSize = itemSize;
    }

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageFocus() {
        return imageFocus;
    }

    public void setImageFocus(String imageFocus) {
        this.imageFocus = imageFocus;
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

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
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

    public String getCornerTitle() {
        return cornerTitle;
    }

    public void setCornerTitle(String cornerTitle) {
        this.cornerTitle = cornerTitle;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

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

    public List<LiveProgramBean> getLiveprograms() {
        return liveprograms;
    }

    public void setLiveprograms(List<LiveProgramBean> liveprograms) {
        this.liveprograms = liveprograms;
    }

}
