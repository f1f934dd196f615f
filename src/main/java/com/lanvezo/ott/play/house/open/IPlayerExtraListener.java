package com.lanvezo.ott.play.house.open;

/**
 * 播放期间的其他回调 --
 */
public interface IPlayerExtraListener {

    /**
     * 节目切换 -- 自动为用户匹配新的节目
     */
    void onEpisodeChange(SimpleEpisode newEpisode, String bitRate);

    /**
     * 码率切换 -- 手动完成
     */
    void onBitRateChange(BitRate bitRate, long seekTime);

    /**
     * 重播
     */
    void onRePlay(String bitRate);
}
