package com.lanvezo.ott.play.house.open;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放错误码 --
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerErrorCode {

    /**
     * 未知错误
     */
    int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * 媒体服务进程崩溃
     */
    int MEDIA_ERROR_SERVER_DIED = 100;



    /**
     * 网络未连接 --
     */
    int MEDIA_ERROR_SYSTEM = Integer.MIN_VALUE;
    /**
     * 网络异常
     */
    int MEDIA_ERROR_IO = -1004;

    /**
     * 码流错误
     */
    int MEDIA_ERROR_MALFORMED = -1007;

    /**
     * 不支持的视频
     */
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    /**
     * 超时
     */
    int MEDIA_ERROR_TIMED_OUT = -110;


    /**
     * drm初始化失败
     */
    int MEDIA_ERROR_DRM_INIT_FAILED = 6;
    /**
     * drm密钥获取失败
     */
    int MEDIA_ERROR_DRM_KEY_ACCESS_FAILED = 7;


    /**
     * 访问禁止 -- 403
     */
    int MEDIA_ERROR_FORBIDDEN = 403;
}
