/*
 * Holds the promotion list of a reply, each entry carrying one image string; data is null until
 * assigned.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

/**
 * Reply of getPromotions: the promotion images.
 */
public class PromotionsModel {

    public List<PromotionBean> data;

    public List<PromotionBean> getData() {
        return data;
    }

    public static class PromotionBean {
        public String image;
    }
}
