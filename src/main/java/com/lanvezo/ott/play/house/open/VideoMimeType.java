package com.lanvezo.ott.play.house.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频MimeType类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface VideoMimeType {

    /**
     * 无
     */
    int NONE = -1;

    /**
     * H264
     */
    int H264 = 0;

    /**
     * H265
     */
    int H265 = 1;
}
