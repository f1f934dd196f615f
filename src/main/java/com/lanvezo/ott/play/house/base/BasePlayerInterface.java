/*
 * Declares a player's control contract: position and duration queries, playback commands, and
 * state checks for playing, pausing, loading, failure and completion.
 */
package com.lanvezo.ott.play.house.base;

public interface BasePlayerInterface {

    long getCurrentPosition();

    long getDuration();

    void pause();

    void resume();

    void seekTo(long playTime);

    boolean isPlaying();

    void destroy();

    void stop();

    boolean isPaused();

    boolean isLoading();

    boolean isLoadingFailed();

    boolean isPlayCompleted();
}
