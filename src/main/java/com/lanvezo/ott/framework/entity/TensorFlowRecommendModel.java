/*
 * Holds the recommended programme list, each item with a video id, title, image address and badge
 * text, exposed read-only through getters. The list and every field are null until set.
 */
package com.lanvezo.ott.framework.entity;

import java.util.List;

/**
 * Recommended programmes for the search home: {"items":[{"vid","title","vimage","badge"}]}.
 */
public class TensorFlowRecommendModel {

    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        public String vid;
        public String title;
        public String vimage;
        public String badge;

        public String getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }

        public String getVimage() {
            return vimage;
        }

        public String getBadge() {
            return badge;
        }
    }
}
