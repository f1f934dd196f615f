package com.lanvezo.ott.data.model;

import java.util.List;

/**
 * One line of a home page list as the search page reads it: only its items.
 */
public class LittleSearchHomePageModel {
    public String title;
    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        public String title;
        public String image;
        public String imageFocus;
        public String link;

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
    }
}
