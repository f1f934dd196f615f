/*
 * Holds a link and a column count defaulting to 8; cols is transient, so Java serialization skips
 * it.
 */
package com.lanvezo.ott.framework.entity;

/**
 * 首页配置模型
 *
 */
public class HomeItemModel {

    public String link;

    public transient int cols = 8;

    public int getCols() {
        return cols;
    }

    public String getLink() {
        return link;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
