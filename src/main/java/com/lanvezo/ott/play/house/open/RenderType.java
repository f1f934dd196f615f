package com.lanvezo.ott.play.house.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 渲染类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RenderType {

    /**
     * 不渲染
     */
    int NONE = -1;

    /**
     * Android渲染类型Surface
     */
    int SURFACE = 0;

    /**
     * Android渲染类型TextUre
     */
    int TEXTURE = 1;

    /**
     * Android渲染类型GL TextUre
     */
    int GL_TEXTURE = 2;
}
