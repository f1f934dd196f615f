/*
 * No-op implementation of IPlayerExtraListener, so subclasses override only the callbacks they
 * need.
 */
package com.lanvezo.ott.play.house.open;

public class SimplePlayerExtraListener implements IPlayerExtraListener {
    @Override
    public void onBitRateChange(BitRate bitRate, long currentTime) {
    }

    @Override
    public void onEpisodeChange(SimpleEpisode episode, String bitRate) {
    }

    @Override
    public void onRePlay(String bitRate) {
    }
}
