/*
 * Wraps one playback backend behind a single API. The constructor picks either OPQMediaPlayerCore
 * or AndroidMediaPlayerCore and stores it in player as an IMediaPlayerCore. Every instance method
 * forwards its arguments unchanged to that backend and returns its result as is, so this class
 * adds no checks, state or call ordering of its own. The static debug and decoder settings go to
 * OPQMediaPlayerCore whichever backend an instance uses. The nested listener interfaces and
 * AsyncPictureCallbackData carry what a backend reports back: preparation, completion, errors,
 * info and captured pictures.
 */
package com.lanvezo.app.media.opqmedia.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

public class OPQMediaPlayer {
    /**
     * This field is public and can be reassigned. Both constructors set it, and every forwarding
     * method dereferences it without a check, so it must not be null when any of them runs.
     */
    public IMediaPlayerCore player = null;
    public OPQMediaPlayer(Context context) {
        player = new OPQMediaPlayerCore(context);
    }

    /**
     * When android_impl is true, AndroidMediaPlayerCore is chosen. When it is false, the result
     * matches the one-argument constructor.
     */
    public OPQMediaPlayer(final Context context, boolean android_impl) {
        if(android_impl) {
            player = new AndroidMediaPlayerCore(context);
        } else {
            player = new OPQMediaPlayerCore(context);
        }
    }

    public void setVideoSource(String source) {
        player.setVideoSource(source);
    }

    public void setVideoDtk(String source) { player.setVideoDtk(source); }

    public void setVideoThd(String source) { player.setVideoThd(source); }

    public void prepareAsync(long seek_on_prepared) {
        player.prepareAsync(seek_on_prepared);
    }

    public void setDebugInfoCallbackEnabled(boolean enable) {
        player.setDebugInfoCallbackEnabled(enable);
    }

    /**
     * Listeners are handed straight to the backend and are not kept here, so replacing player with
     * another backend leaves the new one without them.
     */
    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setOnAsyncPictureListener(final OnAsyncPictureListener listener) {
        player.setOnAsyncPictureListener(listener);
    }

    public void setPlaybackSpeed(float rate) {
        player.setPlaybackSpeed(rate);
    }

    public float getPlaybackSpeed() {
        return player.getPlaybackSpeed();
    }

    public void enableAudioSpectrum(boolean enable) {
        player.enableAudioSpectrum(enable);
    }

    public int[] getAudioSpectrum() {
        return player.getAudioSpectrum();
    }

    public void setVolume(float vol) {
        player.setVolume(vol);
    }

    public float getVolume() {
        return player.getVolume();
    }

    public void enableFirstFramePicture(boolean enable) {
        player.enableFirstFramePicture(enable);
    }

    /**
     * The pic_uuid is a caller-chosen tag. OnAsyncPictureListener.onPicture and
     * AsyncPictureCallbackData both pair a pic_uuid with a Bitmap, so a delivered picture can be
     * matched to the request that asked for it.
     */
    public void getPictureFromBufferAsync(String pic_uuid) {
        player.getPictureFromBufferAsync(pic_uuid);
    }

    public Bitmap getPictureFromBuffer() {
        return player.getPictureFromBuffer();
    }

    public Bitmap getPictureFromBuffer(int picture_index) { return player.getPictureFromBuffer(picture_index); }

    public void getPictureFromBufferAsync(int picture_index, String pic_uuid) {
        player.getPictureFromBufferAsync(picture_index, pic_uuid);
    }

    public void setSoftwareVideoDecoderEnabled(boolean enable) {
        player.setSoftwareVideoDecoderEnabled(enable);
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public boolean isInPlaybackState() {
        return player.isInPlaybackState();
    }

    public boolean isPrepared() {
        return player.isPrepared();
    }

    public boolean isRenderedVideo() {
        return player.isRenderedVideo();
    }

    public boolean isStartedPlaying() {
        return player.isStartedPlaying();
    }

    public boolean isPaused() {
        return player.isPaused();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isSeeking() {
        return player.isSeeking();
    }

    public boolean isBuffering() {
        return player.isBuffering();
    }

    public boolean isCompletion() {
        return player.isCompletion();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void setPlaystartClocktime(long clocktime) { player.setPlaystartClocktime(clocktime); }

    public void setPlaystartClocktimeAndPosition(long clocktime, long position) { player.setPlaystartClocktimeAndPosition(clocktime, position); }

    public long getDuration() {
        return player.getDuration();
    }

    public boolean seek(long pos_ms) {
        return player.seek(pos_ms);
    }

    public int getDownloadSpeed() {
        return player.getDownloadSpeed();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public long getLoadedPosition() {
        return player.getLoadedPosition();
    }

    public void setSrtTrack(int track_num, String track_path) { player.setSrtTrack(track_num, track_path); }

    public void cleanSrtTrack() { player.cleanSrtTrack(); }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * This does not clear player, so the field still refers to the released backend afterwards.
     */
    public void release() {
        player.release();
    }

    public void setAudioPassthroughEnabled(boolean enable) {
        player.setAudioPassthroughEnabled(enable);
    }

    public void setAudioOnlyMode(boolean enable) { player.setAudioOnlyMode(enable); }

    public boolean getAudioOnlyMode() { return player.getAudioOnlyMode(); }

    /**
     * These three static settings always go to OPQMediaPlayerCore, even for instances built with
     * android_impl true, because they need no instance.
     */
    static public void setDebugLogDumpToFile(String filename) {
        OPQMediaPlayerCore.setDebugLogDumpToFile(filename);
    }

    static public void setDebugLogEnabled(boolean enabled) {
        OPQMediaPlayerCore.setDebugLogEnabled(enabled);
    }

    static public void setSingleHardwareVideoDecoderMode(boolean enable) {
        OPQMediaPlayerCore.setSingleHardwareVideoDecoderMode(enable);
    }

    /**
     * Pairs a picture's tag with its Bitmap. Both fields are public and stored by reference as
     * given, with no copy of the bitmap.
     */
    public static class AsyncPictureCallbackData {
        public String pic_uuid;
        public Bitmap bmp;

        public AsyncPictureCallbackData(String pic_uuid, Bitmap bmp) {
            this.pic_uuid = pic_uuid;
            this.bmp = bmp;
        }
    }

    public void setAudioDescriptionSource(String audio_description_source) { player.setAudioDescriptionSource(audio_description_source); }

    public void setAudioDescriptionVolume(float audio_description_volume) { player.setAudioDescriptionVolume(audio_description_volume); }

    public float getAudioDescriptionVolume() { return player.getAudioDescriptionVolume(); }

    public void setAudioDescriptionEnabled(boolean audio_description_enabled) { player.setAudioDescriptionEnabled(audio_description_enabled); }

    public interface OnPreparedListener {
        public void onPrepared(long duration, int width, int height);
    }

    public interface OnCompletionListener {
        public void onCompletion();
    }

    public interface OnErrorListener {
        public void onError(int error_type, int error_code);
    }

    public interface OnInfoListener {
        /**
         * onInfoEx adds a String payload beside the int one; onInfo carries a single int.
         */
        public void onInfo(int info_type, int data);
        public void onInfoEx(int infoex_type, int infoex_int_data, String infoex_string_data);
    }

    public interface OnAsyncPictureListener {
        public void onPicture(String pic_uuid, Bitmap bmp);
    }
}
