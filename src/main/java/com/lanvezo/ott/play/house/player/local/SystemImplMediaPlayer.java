/*
 * Wraps Android's MediaPlayer behind the BasePlusMediaPlayer contract. One MediaPlayer is built in
 * the constructor with its listeners attached, and every play overload stops and resets it, sets a
 * new data source and calls prepareAsync. String paths are first routed through an HlsProxy, and
 * the player reads the proxy's local URL. The prepare, seek, completion and error callbacks update
 * flags inherited from the base class (prepared, loading, paused, completed) and forward events
 * through the notify methods. A 500 ms heartbeat on mHandler watches whether the playback position
 * moves, to report when buffering starts and ends; startBufferingCheck and stopBufferingCheck arm
 * and disarm it.
 */
package com.lanvezo.ott.play.house.player.local;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.lanvezo.app.proxy.HlsProxy;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.base.Constants;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

import java.io.FileDescriptor;
import java.io.IOException;

public class SystemImplMediaPlayer extends BasePlusMediaPlayer {

    public static final String TAG = "SystemImplMediaPlayer";
    /**
     * 首选查询2S一次
     */
    public static final int INNER_UPDATE_POSITION_TIMER = 2 * 1000;
    /**
     * 检测缓冲
     */
    public long mLastAliveTick = 0;
    /**
     * Together with mLastAliveTick this is the heartbeat's state: the last sampled position and
     * the time it last moved or a stall was last reported. A tick of 0 means the heartbeat is
     * disarmed.
     */
    public long mLastAlivePos = 0;

    /**
     * Handler bound to the looper of the thread that constructs the player; it carries only the
     * heartbeat, while seek runnables go through mMainHandler.
     */
    public final Handler mHandler = new Handler();

    public MediaPlayer mMediaPlayer;
    /**
     * Cached duration in ms; 0 means it has not been read yet, and onPrepared clears it for each
     * new source.
     */
    public long mDuration;
    /**
     * Proxy for the current string path; it is replaced on every play(String, ...) and stopped in
     * destroy.
     */
    public HlsProxy hls = null;

    public SystemImplMediaPlayer(Context context) {
        super(context);

        init();
    }

    @Override
    public void destroy() {
        super.destroy();

        clearLoadingFailed();

        // Pending seek notifications and the heartbeat are removed before teardown, so none of
        // them fire for a released player.
        mMainHandler.removeCallbacks(mSeekRunnable);
        stopBufferingCheck();

        if(hls != null){
            hls.stopProxy();
            hls = null;
        }

        if(mMediaPlayer != null) {
            PlayerLogUtils.info(TAG, "Sys is destroy.");
            // The player is stopped, detached from the display, reset and released, then nulled,
            // so getters return 0 and guarded methods do nothing afterwards.
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return null == mMediaPlayer ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if(mMediaPlayer==null || !mMediaPlayerIsPrepared){
            return 0;
        }

        // A non-positive value from the player is not cached and is read again on the next call.
        if(mDuration <= 0) {
            mDuration = mMediaPlayer.getDuration();
        }

        return mDuration;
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
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    @Override
    public void pause() {
        // The heartbeat is stopped first so that the frozen position of a paused stream is not
        // reported as a stall.
        stopBufferingCheck();

        if (mMediaPlayer != null && mMediaPlayerIsPrepared) {
            // Only a playing player is paused; otherwise mIsPaused and the pause notification are
            // left untouched.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mIsPaused = true;
                notifyPaused();
            }
        }
    }

    @Override
    public void play(FileDescriptor descriptor) {
        super.play(descriptor);

        // Stop and reset return the player to the idle state that setDataSource requires.
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }

        try {
            // A data source failure is only printed; preparation is still attempted, and a failure
            // there is reported through notifyError.
            mMediaPlayer.setDataSource(descriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }

        PlayerLogUtils.info(TAG, "Prepare MediaPlayer!");
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyError(1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            return;
        }

        // The heartbeat is armed right away, before preparation has finished.
        startBufferingCheck();
    }

    @Override
    public void resume() {
        // Resume only works after prepare. It clears the pause flag, starts playback and re-arms
        // the heartbeat, which resets its tick and position.
        if (mMediaPlayer != null && mMediaPlayerIsPrepared) {
            mIsPaused = false;
            mMediaPlayer.start();
            startBufferingCheck();
            notifyResumed();
        }
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            // A negative target is clamped to 0.
            if (position < 0) {
                position = 0;
            }

            PlayerLogUtils.info(TAG,"seek to -->" + position);

            // From API 26 the long overload seeks to the closest sync frame; older releases only
            // accept an int, so the value is narrowed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST_SYNC);
            }else{
                mMediaPlayer.seekTo(new Long(position).intValue());
            }

            // The seek-start runnable runs once now and once more after DELAYED_MILLIS_START_SEEK.
            // onSeekComplete removes the delayed copy, so it only fires when the seek is still
            // running at that point.
            mMainHandler.post(mSeekRunnable);
            mMainHandler.postDelayed(mSeekRunnable, Constants.DELAYED_MILLIS_START_SEEK);
        }
    }

    @Override
    public void setMute(boolean value) {
        if (mMediaPlayer == null) {
            return;
        }

        if (value) {
            // Muting sets both channels to 0; unmuting restores full volume 1.0.
            mMediaPlayer.setVolume(0, 0);
        } else {
            mMediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    @Override
    public boolean canPlaybackSpeed() {
        // PlaybackParams is only available from API 23, the same version that setPlaybackSpeed
        // checks.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void setPlaybackSpeed(float newSpeed) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The current params are read back first so that only the speed changes.
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            params.setSpeed(newSpeed);
            mMediaPlayer.setPlaybackParams(params);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if(mMediaPlayer!=null) mMediaPlayer.setSurface(surface);
    }

    @Override
    public void stop() {
        stopBufferingCheck();
        if(mMediaPlayer != null) {
            // Only a prepared player is stopped. Clearing the prepared flag makes pause, resume
            // and getDuration treat it as unprepared until the next onPrepared.
            if(mMediaPlayerIsPrepared) {
                mIsPaused = false;
                mMediaPlayerIsPrepared = false;
                mMediaPlayer.stop();
                notifyStopped();
            }
        }
    }

    @Override
    public void play(AssetFileDescriptor assetFileDescriptor) {
        super.play(assetFileDescriptor);

        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }

        try {
            // API 24 and later accept the AssetFileDescriptor directly. Older releases take the
            // raw descriptor plus its start offset and length, so only the asset's byte range is
            // read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                mMediaPlayer.setDataSource(assetFileDescriptor);
            } else {
                mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlayerLogUtils.info(TAG, "Prepare MediaPlayer!");
        try {
            mMediaPlayer.prepareAsync();
            // The descriptor is closed right after prepareAsync is issued. If prepareAsync throws,
            // the descriptor is closed in the catch block.
            assetFileDescriptor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // The descriptor is also closed when prepare fails, and a close error is ignored
                // so the failure is still reported.
                assetFileDescriptor.close();
            } catch (IOException ignored) {
            }
            notifyError(1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            return;
        }

        startBufferingCheck();
    }


    @Override
    public boolean canPlayDrm() {
        return false;
    }

    @Override
    public boolean canPlayMp4() {
        return true;
    }

    @Override
    public void setOPQVideoThd(String level) {
    }
    @Override
    public void setAudioPassThroughEnabled(boolean value) {
    }

    @Override
    public void play(String path) {
        // Plays from position 0 with no duration by delegating to the three-argument overload.
        play(path, 0);
    }

    @Override
    public void play(String path, long startPosition) {
        play(path, startPosition, 0);
    }

    @Override
    public void play(String path, long startPosition, long duration) {
        super.play(path, startPosition, duration);

        // Any earlier proxy is stopped before a new one is created for this path.
        if(hls != null){
            hls.stopProxy();
        }
        hls = HlsProxy.createWithUrl(this.getContext(), path, null);
        hls.startProxy();
        // The player opens this local proxy URL, not the path itself.
        String proxyUrl = hls.getProxyUrl();

        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }

        try {
            if(mMediaPlayer != null) {
                // The string overload is used from API 24; earlier releases parse the URL into a
                // Uri and resolve it with the context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mMediaPlayer.setDataSource(proxyUrl);
                } else {
                    mMediaPlayer.setDataSource(mContext, Uri.parse(proxyUrl));

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        PlayerLogUtils.info(TAG, "Prepare Play MediaPlayer!");
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            PlayerLogUtils.error(TAG, "Prepare Error-->" + ex.toString());
            notifyError(1, false, "Video PrepareAsync FAILED! Video might be damaged!!");
            return;
        }

        // Of the play overloads, only this one reports loading as soon as prepare has been issued.
        notifyLoading(0);

        startBufferingCheck();
    }

    /**
     * Runs every 500 ms. Example: tick 10000 and position 5000; samples at 10500 to 12000 still
     * read 5000, and at 12500 the gap of 2500 exceeds 2000, so loading is reported and the tick
     * moves to 12500. Once the position reads 5200, the tick is refreshed and the end of loading
     * is notified.
     */
    private void handleCheckBuffering() {
        long now = System.currentTimeMillis();
        // With a tick of 0 the comparison is skipped, but the method still reschedules itself.
        if (mLastAliveTick > 0) {
            final long nowPos = getCurrentPosition();
            if (nowPos == mLastAlivePos && (now - mLastAliveTick) > INNER_UPDATE_POSITION_TIMER) {
                //2S 内 播放没有前进，需要抛出缓冲开始
                mLastAliveTick = now;
                mIsLoading=true;
                notifyLoading(0);
            } else if (nowPos!=mLastAlivePos) {
                mLastAliveTick = now;
                if (mIsLoading) {
                    mIsLoading = false;
                    notifyFinishLoading();
                }
            }

            // The tick moves on a stall and whenever the position advances.
            mLastAlivePos = nowPos;
        }

        // It reschedules itself every time, so the loop runs until stopBufferingCheck removes it.
        mHandler.postDelayed(mInnerHeartPosition, 500);
    }

    public final Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLoading = true;
            notifyStartSeek();
        }
    };

    public final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer mp) {
            PlayerLogUtils.info(TAG, "**SUCCESS** Video Prepared Complete!");
            // The duration cache is cleared so getDuration rereads it for the new source.
            mDuration = 0;
            mMediaPlayerIsPrepared = true;
            mIsLoading = false;
            // The start position is applied only if onVideoSizeChanged has already fired;
            // otherwise it is skipped for this prepare.
            trySeekToStartPosition();
            // In the paused branch, pause() finds a player that has not been started, so it only
            // stops the heartbeat and sends no pause notification.
            if(mIsHandlePause){
                pause();
            }else{
                resume();
            }
            clearLoadingFailed();
            notifyFinishLoading();
            notifyStartPlay();
        }
    };

    private void trySeekToStartPosition() {
        long startPos = startPosition;
        // A start position of 0 passes these checks and seeks to the beginning; a negative one is
        // skipped.
        if(mMediaPlayer == null || !mMediaPlayerIsPrepared || !mVideoSizeInitialized || startPos < 0){
            return;
        }

        PlayerLogUtils.info(TAG,"seek to -->" + startPos);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mMediaPlayer.seekTo(startPos, MediaPlayer.SEEK_CLOSEST_SYNC);
        }else{
            mMediaPlayer.seekTo((int)startPos);
        }
    }

    public final MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Cancels the delayed seek-start copy. mIsLoading is cleared and completion is
            // announced only after DELAYED_MILLIS_NOTIFY_SEEK_COMPLETE.
            mMainHandler.removeCallbacks(mSeekRunnable);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsLoading = false;
                    notifySeekComplete();
                }
            }, Constants.DELAYED_MILLIS_NOTIFY_SEEK_COMPLETE);
        }
    };

    public final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            PlayerLogUtils.info(TAG, "Video Play Complete!");
            mIsCompleted = true;
            stopBufferingCheck();
            // With auto-restart, playback rewinds to 0 (subject to trySeekToStartPosition's
            // checks), starts again and re-arms the heartbeat. Otherwise the player is stopped and
            // marked unprepared before completion is reported.
            if (mAutoReStartWhenCompleted) {
                startPosition = 0;
                trySeekToStartPosition();
                mIsCompleted = false;
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
                startBufferingCheck();
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayerIsPrepared = false;
                }
                notifyPlayComplete();
            }
        }
    };

    public final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The size is read from the player rather than from the arguments. Setting
            // mVideoSizeInitialized unlocks trySeekToStartPosition.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            mVideoSizeInitialized = true;
        }
    };

    public final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtils.debug(TAG,String.format("onInfo=> what = %d,extra = %d", what, extra));

            // Returning false marks the info event as not handled; it is only logged.
            return false;
        }
    };

    public final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        public  boolean onError(MediaPlayer mp, int what, int extra) {

            // MEDIA_ERROR_SERVER_DIED in what maps to 100. For any other what, extra picks the
            // code: MEDIA_ERROR_IO gives -1004, MALFORMED -1007, UNSUPPORTED -1010, TIMED_OUT -110
            // and SYSTEM Integer.MIN_VALUE, and any other extra gives 1 with the unspecified
            // message.
            int errorCode = Integer.MIN_VALUE;
            String errorMessage = "Unspecified media player error.";
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                errorCode = 100;
                errorMessage = "Media server died. In this case, the application " +
                        "must release the MediaPlayer object and instantiate a new one.";
            } else {
                // extra is inspected for every error other than server died
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                        errorCode = -1004;
                        errorMessage = "File or network related operation errors.";
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        errorCode = -1007;
                        errorMessage = "Bitstream is not conforming to the related coding standard or file spec.";
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        errorMessage = "Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.";
                        errorCode = -1010;
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        errorCode = -110;
                        errorMessage = "Some operation takes too long to complete, usually more than 3-5 seconds.";
                        break;
                    case MediaPlayer.MEDIA_ERROR_SYSTEM:
                        errorCode = Integer.MIN_VALUE;
                        errorMessage = "Unspecified low-level system error. This value originated from UNKNOWN_ERROR in system/core/include/utils/Errors.h";
                        break;
                    default:
                        errorCode = 1;
                }
            }

            PlayerLogUtils.error(TAG, errorMessage);
            notifyError(errorCode, errorMessage);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    public final Runnable mInnerHeartPosition = new Runnable() {
        @Override
        public void run() {
            handleCheckBuffering();
        }
    };

    private void init() {
        mMediaPlayer = new MediaPlayer();
        // Keeps the screen on during playback. Movie audio attributes are used from API 21, with
        // the music stream type on older releases.
        mMediaPlayer.setScreenOnWhilePlaying(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mMediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build());
        }else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        // Listeners are attached once here; the play methods reuse this player through reset
        // instead of creating another.
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
    }

    private void startBufferingCheck(){
        // Removing the callback first keeps at most one heartbeat pending. The tick starts at now
        // and the tracked position at 0.
        mHandler.removeCallbacks(mInnerHeartPosition);
        mHandler.postDelayed(mInnerHeartPosition, 500);
        mLastAliveTick = System.currentTimeMillis();
        mLastAlivePos = 0;
    }

    private void stopBufferingCheck(){
        mHandler.removeCallbacks(mInnerHeartPosition);
        // A tick of 0 disarms the comparison in handleCheckBuffering.
        mLastAliveTick = 0;
        mLastAlivePos = 0;
    }

}
