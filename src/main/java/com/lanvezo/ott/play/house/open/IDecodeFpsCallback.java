package com.lanvezo.ott.play.house.open;

/**
 * Reports decoding frame rate; isHevc tells whether the decoded stream is HEVC.
 */
public interface IDecodeFpsCallback {

    /**
     * 解码帧率
     * @param fps 帧率
     * @param isHevc 视频格式
     */
    void onDecodeFps(int fps, boolean isHevc);

}
