/*
 * Holds playback statistics as plain mutable int fields that all start at zero: connection time,
 * preparation time, buffering count and durations, download speeds, frame rate and bitrates.
 * Nothing in the class computes or updates them; whatever fills it writes the public fields
 * directly.
 */
package com.lanvezo.app.media.opqmedia.player;

public class NativePlayerState {
    public NativePlayerState() {
    }

    /**
     * hls取m3u8, 建立连接所花的时长
     */
    public int hls_connect_time = 0;

    /**
     * 准备过程耗时(毫秒)
     */
    public int prepare_spend_ms = 0;

    /**
     * 播放缓冲百分比
     */
    public int playbuffer_percent = 0;

    /**
     * 已经发生的Buffering次数
     */
    public int buffering_count = 0;

    /**
     * 总共Buffering的耗时
     */
    public int buffering_spend_total = 0;

    /**
     * 上次Buffering的耗时
     */
    public int buffering_spend_last = 0;

    /**
     * hls的下载平均速度
     */
    public int hls_download_avg_speed = 0;

    /**
     * hls的下载瞬时速度
     */
    public int hls_download_inst_speed = 0;

    /**
     * 视频帧率
     */
    public int framerate = 0;

    /**
     * 视频平均码率
     */
    public int bitrate_avg = 0;

    /**
     * 视频瞬时码率
     */
    public int bitrate_inst = 0;
};
