package com.lanvezo.app.media.opqmedia.player;

import android.graphics.Bitmap;
import android.view.Surface;

/**
 * Control interface for a playback engine. AndroidMediaPlayerCore leaves many members as no-ops,
 * for example pictures return null and the speed stays at 1.0.
 */
public interface IMediaPlayerCore {
    // is pause
    boolean isPaused();

    // is Playing
    boolean isPlaying();

    // is prepared
    boolean isPrepared();

    // started playing
    boolean isStartedPlaying();

    // has rendered video
    boolean isRenderedVideo();

    // in playback state
    boolean isInPlaybackState();

    // is buffering
    boolean isBuffering();

    // is seeking
    boolean isSeeking();

    // set PlaystartClocktime
    void setPlaystartClocktime(long value);

    // set PlaystartClocktimeAndPosition
    void setPlaystartClocktimeAndPosition(long value, long loc);

    // set SrtTrack
    void setSrtTrack(int id, String uri);

    // set cleanSrtTrack
    void cleanSrtTrack();

    // set Surface
    void setSurface(Surface value);

    // set Videosource
    void setVideoSource(String value);

    // set Volume
    void setVolume(float value);

    // set Sound mode
    void setAudioOnlyMode(boolean enable);

    // Get Audio Only Mode
    boolean getAudioOnlyMode();

    // Enable AudioSpectrum
    void enableAudioSpectrum(boolean enabled);

    // pause
    void pause();

    // set played position
    boolean seek(final long loc);

    // start play
    void play();

    // prepare
    void prepareAsync(long loc);

    // stop play
    void stop();

    // release
    void release();

    // return playback speed
    float getPlaybackSpeed();

    // return video width
    int getVideoWidth();

    // return video height
    int getVideoHeight();

    // return isCompletion
    boolean isCompletion();

    // return download speed
    int getDownloadSpeed();

    /**
     * AndroidMediaPlayerCore reports this in milliseconds from MediaPlayer.
     */
    long getCurrentPosition();

    // 异步获取当前图像，保存为文件
    void getPictureFromBufferAsync(String filename);

    // 异步获取当前图像，保存为文件
    void getPictureFromBufferAsync(int minRetryNum, String filename);

    // 获取当前图像，保存在Bitmap中
    Bitmap getPictureFromBuffer();

    // 获取当前图像，保存在Bitmap中
    Bitmap getPictureFromBuffer(int minRetryNum);

    // return sound spectrum
    int[] getAudioSpectrum();

    // 第一帧图片
    void enableFirstFramePicture(boolean enabled);

    // get loaded position
    long getLoadedPosition();

    // get duration
    long getDuration();

    // return Volume
    float getVolume();

    // 音频描述
    void setAudioDescriptionEnabled(boolean enabled);
    void setAudioDescriptionSource(String uri);
    float getAudioDescriptionVolume();
    void setAudioDescriptionVolume(float volume);

    // 设置播放速度
    void setPlaybackSpeed(float speed);

    // 监听器
    void setOnAsyncPictureListener(OPQMediaPlayer.OnAsyncPictureListener listener);
    /**
     * In AndroidMediaPlayerCore each setter replaces the previous listener and null removes it.
     * setOnAsyncPictureListener is ignored there.
     */
    void setOnInfoListener(OPQMediaPlayer.OnInfoListener listener);
    void setOnCompletionListener(OPQMediaPlayer.OnCompletionListener listener);
    void setOnErrorListener(OPQMediaPlayer.OnErrorListener listener);
    void setOnPreparedListener(OPQMediaPlayer.OnPreparedListener listener);

    // 清晰度
    void setVideoDtk(String value);
    void setVideoThd(String value);

    // 设置使用软件视频解码器
    void setSoftwareVideoDecoderEnabled(boolean enabled);

    // 启用音频直通模式
    void setAudioPassthroughEnabled(boolean enabled);

    // 设置debug信息回调是否启用
    void setDebugInfoCallbackEnabled(boolean enabled);

}
