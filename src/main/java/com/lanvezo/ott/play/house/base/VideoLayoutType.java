package com.lanvezo.ott.play.house.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention: the annotation is discarded at compile time and only marks int values for
 * tooling.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoLayoutType {

    /**
     * 常规模式 --
     * 视频分辨率大于 Surface，进行缩放
     * 视频分辨率小于 Surface，以像素为单位放大
     */
    int VIDEO_LAYOUT_SCALE = 1;

    /**
     * 盯满模式 --
     * 直接放大
     */
    int VIDEO_LAYOUT_STRETCH = 2;


    /**
     * 全屏放大模式 --
     * 通过缩放 = max ( sw/w , sh/h)
     */
    int VIDEO_LAYOUT_ZOOM = 3;

}
