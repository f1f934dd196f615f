package com.lanvezo.ott.data.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops this annotation from class files; the int constants are compile-time
 * values inlined at each use.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NetRequestErrorCode {
    /**
     * Codes starting with 401, 403 or 404 refine that HTTP status, e.g. 403002 under 403;
     * TOKEN_INVALID_CODE does not follow this pattern.
     */
    int HTTP_STATUS_NOT_LOGIN = 401;
    int LOGIN_CELLPHONE_ERROR_CODE = 40101;
    int LOGIN_PASSWORD_ERROR_CODE = 40102;
    int HTTP_STATUS = 403;
    int NAV_ACCESS_NOT_ALLOWED_CODE = 403002;
    int TV_NOT_ALLOWED_CODE = 403003;
    int TV_REC_NOT_ALLOWED_CODE = 403004;   // Rec节目不允许观看
    int TOKEN_INVALID_CODE = 30005;         // Token过期
    int LIVE_NOT_START_CODE = 403005;   // 直播未开始
    int DEVICE_BLOCKED_CODE = 403006;   // 直播阻断
    int ROOM_START_ERROR_CODE = 403007; // 房间还没准备就绪
    int TRIAL_LIMIT_EXCEED_ERROR_CODE = 403008; // 直播试看超时 该房间已试看结束，请您开通付费频道收看。
    int BOOKMARK_NOT_FOUND_CODE = 404101; // Bookmark 播放中没有节目（"404 播放中的没有节目"）
    int NAV_NOT_FOUND_CODE = 404102; // 点播地址路由返回404 ("404 没有可用的地址")
    int GET_CHANNEL_INFO_ERROR_CODE = 404103; // getChannelInfo 没有数据
    int LIVE_PROGRAM_EXPIRED_AFTER_3DAYS_CODE = 404104; // 超过3天的直播回看
    int LIVE_PROGRAM_RATE_NOT_FOUND_CODE = 404105;
    int VOD_NOT_FOUND_CODE = 404106; // VOD Program request error
    int VOD_NO_AVAILABLE_BITRATE_CODE = 404107; // VOD Program request error
    int ROOM_NOT_EXISTS_CODE = 404108;  // 房间不存在，加入不存在的房间
}
