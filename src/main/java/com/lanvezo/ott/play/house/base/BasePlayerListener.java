/*
 * Declares the callbacks a player raises as playback starts, seeks, pauses, resumes, stops,
 * buffers, completes or fails, including error details.
 */
package com.lanvezo.ott.play.house.base;

public interface BasePlayerListener {

    void onStartPlay();

    void onPlayComplete();

    void onStartSeek();

    void onSeekComplete();

    void onError(int errorCode, boolean isNetworkError, String message);

    void onPaused();

    void onResumed();

    void onLoadFailed();

    void onStopped();

    void onLoading(int speed);

    void onFinishLoading();
}
