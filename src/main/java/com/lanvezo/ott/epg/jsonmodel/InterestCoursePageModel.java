/*
 * A plain holder for the interest-class reply. Its public fields mirror the reply's keys, and
 * every getter and setter only reads or writes its own field.
 */
package com.lanvezo.ott.epg.jsonmodel;

import java.util.List;

/**
 * Interest classes from getInterestClass: categories are the tabs, and curriculars holds one list
 * of course videos per category, at the same index.
 */
public class InterestCoursePageModel {

    public List<CategoriesBean> categories;
    /**
     * Pairing a tab with its videos needs an index below the size of both lists. Neither field is
     * initialised, so either may be null.
     */
    public List<List<CurricularsBean>> curriculars;

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoriesBean> categories) {
        this.categories = categories;
    }

    public List<List<CurricularsBean>> getCurriculars() {
        return curriculars;
    }

    public void setCurriculars(List<List<CurricularsBean>> curriculars) {
        this.curriculars = curriculars;
    }

    /**
     * One tab, with its id, name and three image fields.
     */
    public static class CategoriesBean {
        public int id;
        public String name;
        public String image;
        public String imageFocus;
        public String imageHover;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getImageFocus() {
            return imageFocus;
        }

        public String getImageHover() {
            return imageHover;
        }
    }

    public static class CurricularsBean {
        public int vid;
        public String image;

        public int getVid() {
            return vid;
        }

        public String getImage() {
            return image;
        }
    }
}
