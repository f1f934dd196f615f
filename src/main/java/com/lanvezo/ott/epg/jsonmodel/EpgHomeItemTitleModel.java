package com.lanvezo.ott.epg.jsonmodel;

/**
 * Title row of a home line (the line's "title"). Like the other home models it keeps its own
 * cols; a title takes the whole 24-column row unless the line says otherwise.
 */
public class EpgHomeItemTitleModel extends EpgHomeItemModel {

    public String title;
    public int cols = 24;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCols() {
        return cols;
    }

    @Override
    public void setCols(int cols) {
        this.cols = cols;
    }
}
