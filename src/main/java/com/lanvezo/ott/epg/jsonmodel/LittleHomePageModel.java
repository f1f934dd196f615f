/*
 * A serializable holder for one home row. Each entry in the row carries its own nested list of
 * inner items, and all values sit in public fields that mirror the reply's keys.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a home page list (getHomePageList): its entries and, under each entry, the inner
 * items.
 */
public class LittleHomePageModel implements Serializable {

    /**
     * Not initialised, so it stays null until it is set or filled from the reply.
     */
    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Serializable like its parent, because Java serialization of a row fails on any nested object
     * whose class is not.
     */
    public static class ItemsBean implements Serializable {
        public String title;
        public String image;
        public String imageFocus;
        public String link;
        /**
         * attr has a setter but no getter here, so it is read through the public field.
         */
        public int attr;
        public List<InnerItemsBean> items;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getImageFocus() {
            return imageFocus;
        }

        public String getLink() {
            return link;
        }

        public List<InnerItemsBean> getItems() {
            return items;
        }

        public void setAttr(int attr) {
            this.attr = attr;
        }
    }

    /**
     * vid and epid are strings here, unlike the numeric ids in the course and video models.
     */
    public static class InnerItemsBean implements Serializable {
        public String title;
        public String vodTitle;
        public String image;
        public String link;
        public String vid;
        public String epid;

        public String getTitle() {
            return title;
        }

        public String getVodTitle() {
            return vodTitle;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getVid() {
            return vid;
        }

        public String getEpid() {
            return epid;
        }
    }
}
