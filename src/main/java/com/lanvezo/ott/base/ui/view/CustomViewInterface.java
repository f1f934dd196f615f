/*
 * Contract for custom views: an init step and a focus-change callback setter.
 */
package com.lanvezo.ott.base.ui.view;

public interface CustomViewInterface {
    public void init();

    public void setFocusedChanged(CustomFocusedChanged focusedChange);
}
