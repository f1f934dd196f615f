/*
 * Mutable width and height pair; the no-argument constructor leaves both at zero.
 */
package com.lanvezo.ott.play.house.base;

public class MediaSize {

    // 媒体帧的实际宽高
    public int width;
    public int height;

    public MediaSize() {
    }

    public MediaSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
