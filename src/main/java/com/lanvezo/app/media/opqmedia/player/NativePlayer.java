/*
 * Declares the JNI entry points of a native playback engine as static methods, plus the integer
 * codes it reports. create hands back a long handle, and most other calls take that handle as
 * their first argument so the native side knows which player instance to act on; the handle is
 * later passed to destroy. A few calls take no handle: clock time, debug logging, the MP4 format
 * check, the single hardware decoder switch and getFuscatorEnabled, so what they set or read is
 * not tied to any one player. The class keeps no Java-side state, so callers hold the handle
 * between create and destroy.
 */
package com.lanvezo.app.media.opqmedia.player;

import android.content.Context;
import android.view.Surface;

public class NativePlayer {
    /**
     * Every useful member is static, so an instance carries nothing.
     */
    public NativePlayer() {
    }

    /**
     * Error codes run from 0 to 10, with 0 meaning success. Informational codes below sit in a
     * separate range from 700, so an error code and an info code never share a value.
     */
    public static final int no_error = 0;

    public static final int error_illegal_state = 1;

    public static final int error_access_invalid = 2;

    public static final int error_network_disconnected = 3;

    public static final int error_network_unsatisfied = 4;

    public static final int error_format_unrecognized = 5;

    public static final int error_drm_init_failed = 6;

    public static final int error_drm_key_access_failed = 7;

    public static final int error_unknown_network_failure = 8;

    public static final int error_video_decode_failed = 9;

    public static final int error_audio_decode_failed = 10;

    public static final int info_buffering_start = 700;

    public static final int info_buffering_complete = 701;

    public static final int info_seeking_start = 702;

    public static final int info_seeking_complete = 703;

    public static final int infoex_down_speed = 704;

    public static final int infoex_subtitle_show = 705;

    public static final int infoex_subtitle_hide = 706;

    public static final int infoex_full_debug = 707;

    /**
     * The numbering skips 708 and 709 here, and 710 to 712 follow, so a new code must avoid every
     * value already taken.
     */
    public static final int info_rendered_video = 710;

    public static final int info_started_playing = 711;

    public static final int infoex_prebuff_percent = 712;


    /**
     * Receives the Context and the OPQMediaPlayerCore it belongs to. The returned long is the
     * handle that every ptr parameter below expects.
     */
    public static native long create(final Context pContext, OPQMediaPlayerCore parent);
    public static native void destroy(long ptr);

    /**
     * These state predicates return an int rather than a boolean, while the OPQMediaPlayer wrapper
     * exposes the same questions as booleans through its backend.
     */
    public static native int isInPlaybackState(long ptr);
    public static native int isPrepared(long ptr);
    public static native int isRenderedVideo(long ptr);
    public static native int isStartedPlaying(long ptr);
    public static native int isPaused(long ptr);
    public static native int isPlaying(long ptr);
    public static native int isSeeking(long ptr);
    public static native int isBuffering(long ptr);
    public static native int isCompletion(long ptr);

    public static native void setVideoSource(long ptr, String source);
    public static native void setVideoDtk(long ptr, String dtk);
    public static native void setVideoThd(long ptr, String thd);

    public static native void prepareAsync(long ptr, long seek_on_prepared);
    public static native void play(long ptr);
    public static native void pause(long ptr);
    /**
     * Only seek in this group returns a status int; play, pause and stop return nothing. Positions
     * here are long values, and pos_ms is named in milliseconds.
     */
    public static native int seek(long ptr, long pos_ms);
    public static native void stop(long ptr);

    public static native long getDuration(long ptr);
    public static native long getPosition(long ptr);
    public static native int getDownloadSpeed(long ptr);

    public static native int getVideoWidth(long ptr);
    public static native int getVideoHeight(long ptr);


    public static native long getAudioRealTimeSpectrum(long ptr);

    public static native void enableAudioRealTimeSpectrum(long ptr, boolean enable);



    public static native void setVolume(long ptr, float vol);
    public static native float getVolume(long ptr);

    public static native void setSpeed(long ptr, float spd);
    public static native float getSpeed(long ptr);

    public static native long getLoadedPosition(long ptr);

    public static native void setSurface(long ptr, Surface surface);

    public static native void setPlaystartClocktime(long ptr, long clocktime);

    public static native void setPlaystartClocktimeAndPosition(long ptr, long clocktime, long position);

    /**
     * Takes no handle, so this clock time is set and read apart from any player instance, unlike
     * setPlaystartClocktime above, which is per handle.
     */
    public static native void setClocktime(long clocktime);

    public static native long getClocktime();

    public static native void setDebugLogEnabled(boolean enabled);

    public static native void setDebugLogDumpToFile(String filename);

    public static native void cleanSrtTrack(long ptr);

    public static native void setSrtTrack(long ptr, int track_num, String track_path);

    public static native void enableFirstFramePicture(long ptr, boolean enable);
    public static native void enableSoftwareVideoDecoder(long ptr, boolean enable);

    /**
     * Declared as Object, while the getPictureFromBuffer methods in OPQMediaPlayer hand back a
     * Bitmap from their backend.
     */
    public static native Object getPictureFromBuffer(long ptr);

    public static native void setDebugInfoCallbackEnabled(long ptr, boolean enable);

    public static native void setAudioDescriptionSource(long ptr, String source);
    public static native void setAudioDescriptionVolume(long ptr, float volume);
    public static native float getAudioDescriptionVolume(long ptr);
    public static native void setAudioDescriptionEnabled(long ptr, boolean enable);

    /**
     * Works on a path alone, so it can be called before any player is created.
     */
    public static native boolean checkMp4FileFormat(String path);

    public static native void setSingleHardwareVideoDecoderMode(boolean enable);

    public static native void setAudioOnlyMode(long ptr, boolean enable);

    public static native boolean getAudioOnlyMode(long ptr);

    public static native void enableAudioPassthrough(long ptr, boolean enable);

    public static native boolean getFuscatorEnabled(Context context);

}
