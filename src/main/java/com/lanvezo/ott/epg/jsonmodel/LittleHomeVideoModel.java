/*
 * A serializable play list of videos, each identified by a numeric vid and epid. It has no logic
 * beyond reading and writing its public fields.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Play list of the rotating home player.
 */
public class LittleHomeVideoModel implements Serializable {

    /**
     * Starts as an empty list, so a new model yields an empty list rather than null until the
     * field is replaced.
     */
    public List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        public int vid;
        public int epid;
        public String title;
        public String typeName;
        public int attr;

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public int getEpid() {
            return epid;
        }

        public void setEpid(int epid) {
            this.epid = epid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * typeName and attr have setters but no getters here, so they are read through the public
         * fields.
         */
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setAttr(int attr) {
            this.attr = attr;
        }
    }
}
