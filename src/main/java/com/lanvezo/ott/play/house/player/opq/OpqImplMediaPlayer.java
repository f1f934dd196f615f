/*
 * Adapts the OPQ native player to the BasePlusMediaPlayer contract. The constructor builds one
 * OPQMediaPlayer and attaches four listeners. The play overloads hand it a URL and an optional key
 * string and start asynchronous preparation, and the native callbacks then drive the base class
 * notifications. Base class flags (prepared, paused, completed, loading) gate pause, resume and
 * the start-position seek, so those calls do nothing until onPrepared has run. A seek is reported
 * in two delayed steps through the main handler, and destroy stops, detaches and releases the
 * native player, then nulls the reference.
 */
package com.lanvezo.ott.play.house.player.opq;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.lanvezo.app.media.opqmedia.player.NativePlayer;
import com.lanvezo.app.media.opqmedia.player.OPQMediaPlayer;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.base.Constants;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.player.render.IMediaRender;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

import java.io.FileDescriptor;

public class OpqImplMediaPlayer extends BasePlusMediaPlayer {

    public static final String TAG = "OpqImplMediaPlayer";

    /**
     * Latest download speed reported through onInfoEx. Both loading notifications pass it on, so
     * it is 0 until the first speed report arrives.
     */
    public int mDownSpeed;
    /**
     * Cached duration. The four-argument play resets it to 0, so getDuration asks the native
     * player again for the new source.
     */
    public long mDuration;
    public OPQMediaPlayer mMediaPlayer;

    /**
     * Posted with a delay by seekTo. If the seek-complete task runs first it removes this, and the
     * start-of-seek notice is never sent.
     */
    public final Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = true;
            notifyStartSeek();
        }
    };

    public final OPQMediaPlayer.OnCompletionListener mOnCompletionListener = new OPQMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            Log.e(TAG, "Video Play Complete!");
            mIsCompleted = true;
            // With auto-restart the completed flag is cleared again and startPosition becomes 0,
            // so playback loops from the start. The rewind seek only happens while the player is
            // still marked prepared and the video size is known.
            if (mAutoReStartWhenCompleted) {
                mIsCompleted = false;
                startPosition = 0;
                trySeekToStartPosition();
                if (mMediaPlayer != null) {
                    mMediaPlayer.play();
                }
            } else {
                // This calls the native stop directly rather than this.stop(), so the prepared
                // flag stays set and no stopped notification is sent before completion is
                // reported.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                notifyPlayComplete();
            }
        }
    };

    public final OPQMediaPlayer.OnErrorListener mOnErrorListener = new OPQMediaPlayer.OnErrorListener() {
        @Override
        public void onError(int errorType, int arg1) {
            String message;
            int errorCode;
            // Player error codes are mapped to the app's codes. arg1 is only consulted for
            // errorType == 5, and 9 and 10 share the decode-failure code.
            if (errorType == NativePlayer.error_access_invalid) {
                message = "禁止访问";
                errorCode = 403;
            } else if (errorType == NativePlayer.error_network_disconnected) {
                message = "网络错误";
                errorCode = -1004;
            } else if (errorType == NativePlayer.error_network_unsatisfied) {
                message = "传输失败";
                errorCode = -1004;
            } else if (errorType == NativePlayer.error_format_unrecognized) {
                errorCode = -1010;
                if (arg1 == 0) {
                    message = "格式异常:ts 切片格式不正确";
                } else if (arg1 == 80011) {
                    message = "格式异常:mp4 音频格式不支持";
                } else if (arg1 == 80012) {
                    message = "格式异常:mp4 视频格式不支持";
                } else if (arg1 == 80013) {
                    message = "格式异常:mp4 格式错误";
                } else if (arg1 == 80014) {
                    message = "格式异常:mp4 文件不存在";
                } else {
                    message = "格式异常";
                }
            } else if (errorType == NativePlayer.error_drm_init_failed) {
                errorCode = 6;
                message = "DRM 初始化失败";
            } else if (errorType == NativePlayer.error_drm_key_access_failed) {
                errorCode = 7;
                message = "DRM 许可证获取失败";
            } else if (errorType == NativePlayer.error_unknown_network_failure) {
                errorCode = 1;
                message = "未知的网络错误";
            } else if (errorType != NativePlayer.error_video_decode_failed
                    && errorType != NativePlayer.error_audio_decode_failed) {
                errorCode = 1;
                message = "未知错误";
            } else {
                errorCode = -1007;
                message = "音视频解码失败";
            }

            LogUtils.error(TAG, String.format("arg0=%d,arg1=%d,msg=%s", errorType, arg1, message));
            notifyError(errorCode, message);
        }
    };


    public OpqImplMediaPlayer(Context context) {
        super(context);
        init();
    }

    /**
     * The listeners are instance field initializers, which run before the constructor body calls
     * init, so mOnInfoListener and mOnPreparedListener are already non-null here even though they
     * are declared later.
     */
    private void init() {
        mMediaPlayer = new OPQMediaPlayer(mContext);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        OPQMediaPlayer.setDebugLogEnabled(true);
    }

    /**
     * Seeks only after onPrepared has set both flags. A negative startPosition skips the seek,
     * while 0 rewinds to the beginning.
     */
    private void trySeekToStartPosition() {
        long position = startPosition;
        if (mMediaPlayer != null && mMediaPlayerIsPrepared &&
                mVideoSizeInitialized && position >= 0) {
            mMediaPlayer.seek(position);
        }
    }


    @Override
    public void destroy() {
        super.destroy();

        clearLoadingFailed();
        // Drops a pending start-of-seek notice so it cannot fire after teardown.
        mMainHandler.removeCallbacks(mSeekRunnable);

        if (mMediaPlayer != null) {
            // stop clears the prepared and paused flags and sends the stopped notification before
            // the surface is detached and the player released.
            stop();
            mMediaPlayer.setSurface(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        if (mMediaPlayer != null) {
            // A value of 0 or less counts as not yet known, so each call asks the native player
            // again until a positive duration is cached.
            if (mDuration <= 0) {
                mDuration = mMediaPlayer.getDuration();
            }

            return mDuration;
        }

        return 0;
    }

    @Override
    public boolean isPaused() {
        return mIsPaused;
    }

    @Override
    public boolean isPlayCompleted() {
        return mIsCompleted;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isRegular() {
        return NativePlayer.getFuscatorEnabled(mContext);
    }

    @Override
    public void pause() {
        // Only a prepared player that is currently playing is paused, so a second pause call sends
        // no second notification.
        if (mMediaPlayer != null && mMediaPlayerIsPrepared) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mIsPaused = true;
                notifyPaused();
            }
        }
    }

    @Override
    public void play(FileDescriptor fileDescriptor) {
        super.play(fileDescriptor);
    }

    @Override
    public void resume() {
        // Unlike pause, this does not check isPlaying, so calling it while already playing calls
        // play again and repeats notifyResumed.
        if (mMediaPlayer != null && mMediaPlayerIsPrepared) {
            mIsPaused = false;
            mMediaPlayer.play();
            notifyResumed();
        }
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            // Negative positions clamp to 0, so seekTo(-500) seeks to 0. Unlike
            // trySeekToStartPosition, this seek is issued even before preparation.
            position = position < 0 ? 0 : position;
            mMediaPlayer.seek(position);
            // The start-of-seek notice is delayed so that a quick seek completion can cancel it.
            mMainHandler.postDelayed(mSeekRunnable,Constants.DELAYED_MILLIS_START_SEEK);
        }
    }

    @Override
    public void setAudioPassThroughEnabled(boolean enabled) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioPassthroughEnabled(enabled);
        }
    }

    @Override
    public void setMute(boolean setting) {
        if (mMediaPlayer == null) {
            return;
        }

        // Muting maps to volume 0 and unmuting to 1, so unmuting restores full volume rather than
        // any earlier level.
        if (setting) {
            mMediaPlayer.setVolume(0.0F);
        } else {
            mMediaPlayer.setVolume(1.0F);
        }
    }

    @Override
    public void setOPQVideoThd(String videoThd) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVideoThd(videoThd);
        }
    }

    @Override
    public void setPlaybackSpeed(float factor) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlaybackSpeed(factor);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Reads mMediaRender into a local for the null checks.
        IMediaRender mediaRender = mMediaRender;
        if (mediaRender != null && mediaRender.getRenderView() != null) {
            mMediaRender.getRenderView().setKeepScreenOn(screenOn);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        PlayerLogUtils.info(TAG, "setSurface");
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }

        mIsPaused = false;
        // Clearing the prepared flag turns pause, resume and the start-position seek into no-ops
        // until the next onPrepared.
        mMediaPlayerIsPrepared = false;
        mMediaPlayer.stop();
        notifyStopped();
    }

    @Override
    public void play(AssetFileDescriptor assetFileDescriptor) {
        super.play(assetFileDescriptor);
    }

    @Override
    public void play(String videoUrl) {
        // The overloads fill in defaults: position 0, duration 0 and no key string.
        play(videoUrl, 0);
    }

    @Override
    public void play(String videoUrl, long position) {
        play(videoUrl, position, 0);
    }

    @Override
    public void play(String videoUrl, long position, long duration) {
        play(videoUrl, position, duration, null);
    }

    @Override
    public void play(String videoUrl, long position, long duration, String videoDtk) {
        super.play(videoUrl, position, duration, videoDtk);
        mDuration = 0;

        Log.e(TAG, "Prepare Play MediaPlayer!");
        try {
            mMediaPlayer.setVideoSource(videoUrl);
            // A null or empty key string is not passed to the player.
            if (!TextUtils.isEmpty(videoDtk)) {
                mMediaPlayer.setVideoDtk(videoDtk);
            }
            mMediaPlayer.prepareAsync(position);
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            return;
        }

        // Loading is announced with the last known speed. Preparation finishes later in
        // mOnPreparedListener.
        notifyLoading(mDownSpeed);
    }

    @Override
    public boolean canPlayDrm() {
        return true;
    }

    @Override
    public boolean canPlayMp4() {
        return true;
    }

    @Override
    public boolean canPlaybackSpeed() {
        return true;
    }

    public final OPQMediaPlayer.OnInfoListener mOnInfoListener = new OPQMediaPlayer.OnInfoListener() {

        @Override
        public void onInfo(int infoType, int data) {
            LogUtils.debug(TAG, "sss onInfo arg0=" + infoType);
            switch (infoType) {
                // Buffering start and end map to the base class loading notifications. Other info
                // types are only logged.
                case NativePlayer.info_buffering_start: {
                    notifyLoading(mDownSpeed);
                    break;
                }
                case NativePlayer.info_buffering_complete: {
                    notifyFinishLoading();
                    break;
                }
                case NativePlayer.info_seeking_complete:
                    // Completion is delayed too. When it runs it cancels a still-pending start
                    // notice, clears the loading flag and notifies, so a start notice that already
                    // fired is always followed by a completion.
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMainHandler.removeCallbacks(mSeekRunnable);
                            mIsLoading = false;
                            notifySeekComplete();
                        }
                    },Constants.DELAYED_MILLIS_NOTIFY_SEEK_COMPLETE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onInfoEx(int infoexType, int intData, String stringData) {
            // Only download-speed reports are kept. The string data and other extended types are
            // ignored.
            if (infoexType == NativePlayer.infoex_down_speed) {
                mDownSpeed = intData;
            }
        }

    };

    public final OPQMediaPlayer.OnPreparedListener mOnPreparedListener = new OPQMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(long duration, int width, int height) {
            Log.e(TAG, "**SUCCESS** Video Prepared Complete!");
            // Setting both the size and prepared flags here is what enables pause, resume and
            // trySeekToStartPosition.
            mVideoWidth = width;
            mVideoHeight = height;
            mDuration = duration;
            mVideoSizeInitialized = true;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;

            setScreenOnWhilePlaying(true);

            // Replaces the duration argument stored above with the native player's own value.
            mDuration = mMediaPlayer.getDuration();
            // When mIsHandlePause is set, preparation ends paused instead of starting playback.
            // mIsPaused is not changed, and notifyStartPlay is still sent either way.
            if (mIsHandlePause) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.play();
            }

            Log.i(TAG, String.format("duration = %d,width = %d,height=%d",
                    mMediaPlayer.getDuration(), mVideoWidth, mVideoHeight));

            // Clears any loading-failure state before playback start is announced.
            clearLoadingFailed();
            notifyStartPlay();
        }
    };
}
