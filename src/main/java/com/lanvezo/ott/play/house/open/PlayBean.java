/*
 * Holds one item's play data as plain public fields, with a setter for most of them and getters
 * for a few. Only itemCode is fixed at construction; every other field starts null or zero and is
 * filled in later by whoever holds the bean.
 */
package com.lanvezo.ott.play.house.open;

/**
 * Cached play data of one background item: detail fields and, once fetched, its play URL.
 */
public class PlayBean {

    /**
     * Final and set only by the constructor, so it is the one field that identifies the bean for
     * its whole life.
     */
    public final String itemCode;
    public String title;
    public String itemType;
    public String videoType;
    public String[] bitRates;
    public long startMillSeconds;
    public String vImage;
    public String hImage;
    /**
     * Null from construction until setUrl is called.
     */
    public String url;
    /**
     * Stored and read alongside url, and likewise null until setJwt is called.
     */
    public String jwt;

    public PlayBean(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setBitRates(String[] bitRates) {
        this.bitRates = bitRates;
    }

    public void setStartMillSeconds(long startMillSeconds) {
        this.startMillSeconds = startMillSeconds;
    }

    public void setvImage(String vImage) {
        this.vImage = vImage;
    }

    public String gethImage() {
        return hImage;
    }

    public void sethImage(String hImage) {
        this.hImage = hImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }
}
