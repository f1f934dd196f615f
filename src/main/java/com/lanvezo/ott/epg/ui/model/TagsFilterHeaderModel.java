/*
 * Groups five separate lists of TagsCommonRowItemModel, one per filter row from rowOne to rowFive.
 * Each list has a plain getter and setter, is stored and returned as given, and stays null until
 * set. No size or order rule links one row to another.
 */
package com.lanvezo.ott.epg.ui.model;

import java.util.List;

/**
 * 所有数据
 */
public class TagsFilterHeaderModel {
    /**
     * Each row is set independently, so any of them can be null while the others hold items.
     */
    public List<TagsCommonRowItemModel> rowOne;
    public List<TagsCommonRowItemModel> rowTwo;
    public List<TagsCommonRowItemModel> rowThree;
    public List<TagsCommonRowItemModel> rowFour;
    public List<TagsCommonRowItemModel> rowFive;

    public List<TagsCommonRowItemModel> getRowFive() {
        return rowFive;
    }

    public List<TagsCommonRowItemModel> getRowFour() {
        return rowFour;
    }

    public List<TagsCommonRowItemModel> getRowOne() {
        return rowOne;
    }

    public List<TagsCommonRowItemModel> getRowThree() {
        return rowThree;
    }

    public List<TagsCommonRowItemModel> getRowTwo() {
        return rowTwo;
    }

    public void setRowFive(List<TagsCommonRowItemModel> rowFive) {
        this.rowFive = rowFive;
    }

    public void setRowFour(List<TagsCommonRowItemModel> rowFour) {
        this.rowFour = rowFour;
    }

    public void setRowOne(List<TagsCommonRowItemModel> rowOne) {
        this.rowOne = rowOne;
    }

    public void setRowThree(List<TagsCommonRowItemModel> rowThree) {
        this.rowThree = rowThree;
    }

    public void setRowTwo(List<TagsCommonRowItemModel> rowTwo) {
        this.rowTwo = rowTwo;
    }

}
