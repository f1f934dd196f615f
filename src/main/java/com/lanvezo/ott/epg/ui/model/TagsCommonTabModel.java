/*
 * Holds a tag tab's data: an id, text fields for its title and name, three image strings for its
 * normal, focused and hovered looks, three int per-state values, and a hover flag that starts
 * false. Most accessors read or write their public field directly. getTitle is the exception,
 * falling back to name when title is empty.
 */
package com.lanvezo.ott.epg.ui.model;

import android.text.TextUtils;

public class TagsCommonTabModel extends TagsTabBaseModel {
    public int id;
    public String title;
    public String image;
    public String imageFocus;
    public String imageHover;
    public boolean isHover = false;
    public int selectedRes;
    public int hoverRes;
    public int unSelectedRes;

    /**
     * There is no setter for name, so it can only be assigned through the public field.
     */
    public String name;

    public int getHoverRes() {
        return hoverRes;
    }

    public int getId() {
        return id;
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

    public int getSelectedRes() {
        return selectedRes;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, title "" with name "Math"
     * returns "Math", and if both are null the result is null.
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public int getUnSelectedRes() {
        return unSelectedRes;
    }

    public boolean isHover() {
        return isHover;
    }

    public void setHover(boolean hover) {
        isHover = hover;
    }

    public void setHoverRes(int hoverRes) {
        this.hoverRes = hoverRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageFocus(String imageFocus) {
        this.imageFocus = imageFocus;
    }

    public void setImageHover(String imageHover) {
        this.imageHover = imageHover;
    }

    public void setSelectedRes(int selectedRes) {
        this.selectedRes = selectedRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnSelectedRes(int unSelectedRes) {
        this.unSelectedRes = unSelectedRes;
    }
}
