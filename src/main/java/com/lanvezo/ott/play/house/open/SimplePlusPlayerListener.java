/*
 * Gives an empty body for each BasePlayerListener callback it declares, so subclasses such as
 * PlayingBackground's anonymous listener override only what they use. Overriding methods can call
 * super freely, since the base bodies do nothing.
 */
package com.lanvezo.ott.play.house.open;

import com.lanvezo.ott.play.house.base.BasePlayerListener;

public class SimplePlusPlayerListener implements BasePlayerListener {
    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public void onStartSeek() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onLoading(int speed) {

    }

    @Override
    public void onFinishLoading() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onError(int errorCode, boolean isNetworkError, String message) {

    }
}
