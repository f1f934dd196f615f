/*
 * Wraps android.media.MediaPlayer behind IMediaPlayerCore and turns its callbacks into
 * OPQMediaPlayer listener calls. The expected order is setVideoSource, setSurface,
 * prepareAsync(loc), then play or pause. prepareAsync waits for a non-null surface before
 * preparing. onPrepared applies the pending seek and starts playback unless paused. MediaPlayer
 * does not report buffering here, so it is inferred: a handler message polls the position every
 * second and reports buffering start and end through onInfoListener. stop clears the uri and
 * state. release drops the listeners and frees the MediaPlayer on a background thread. Many
 * interface features are accepted and ignored.
 */
package com.lanvezo.app.media.opqmedia.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

///
/// MediaPlayer包装类
///
public class AndroidMediaPlayerCore implements IMediaPlayerCore {
    // tag
    public static String tag = "AndroidMediaPlayerCore";
    // log on/off
    public static boolean gWithLog = true;
    // allow play with surface==nulll
    public static final boolean gAllowPrebuffWithNoSurface = false;

    // handler msg id
    public static final int CHECK_ALIVE = 30001;

    /**
     * Created once in the constructor and reused for every prepare, since prepareInner resets it;
     * only the release thread sets it to null.
     */
    public MediaPlayer mMediaPlayer = null;

    public Context mContext = null;

    /**
     * Start position given to prepareAsync; onPrepared seeks to it when it is nonzero and the
     * duration is known, then clears it.
     */
    public long mSeekWhenPrepared;
    /**
     * Zero until onPrepared reads it and again after stop; while it is zero, seek skips its range
     * check.
     */
    public long mDuration;

    // prepare state
    public final int STATE_IDLE = 0;
    public final int STATE_PREPARING = 1;
    public final int STATE_PREPARED = 2;
    /**
     * Goes IDLE to PREPARING in prepareInner, PREPARING to PREPARED in onPrepared, and back to
     * IDLE on stop; play and pause call MediaPlayer only in PREPARED.
     */
    public int mCurrentState = STATE_IDLE;
    public String mUri;

    public OPQMediaPlayer.OnPreparedListener onPreparedListener = null;
    public OPQMediaPlayer.OnInfoListener onInfoListener = null;
    public OPQMediaPlayer.OnCompletionListener onCompletionListener = null;
    public OPQMediaPlayer.OnErrorListener onErrorListener = null;
    public OPQMediaPlayer.OnAsyncPictureListener onAsyncPictureListener = null;

    // has error report
    public long last_retry_tick = 0;
    /**
     * onPrepared reads this to decide whether to start, so it can be set before preparation
     * finishes.
     */
    public boolean isPause = false;	//是否暂停了
    public boolean isStop = true;
    public boolean mIsCompletion = false;
    /**
     * Set when prepareAsync is called with no surface; setSurface consumes it and runs the
     * deferred prepare.
     */
    public boolean mPrepareWhenGotSurface = false;
    public Surface mSurface = null;
    public boolean isBuffering = false;
    public boolean isSeeking = false;
    /**
     * Keeps repeated startBufferingCheck calls from queueing a second CHECK_ALIVE chain.
     */
    public boolean isBufferingCheckStarted = false;
    /**
     * Time of the last startBufferingCheck, not of the last poll; zero means checking is stopped,
     * and handleCheckBuffering then does nothing.
     */
    public long    mLastAliveTick = 0;
    public long    mLastAlivePos = 0;
    public float mVolume = 1.0f;
    public AndroidMediaPlayerCoreHandler mHandler = null;

    // Log
    public static void printLog(String log) {
        if (gWithLog) {
            Log.e(tag, log);
        }
    }

    // InnerPlayer
    public AndroidMediaPlayerCore(Context context) {
        printLog("new AndroidMediaPlayerCore");
        mContext = context;
        mHandler = new AndroidMediaPlayerCoreHandler(this);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    ///
    /// Internal
    ///
    private void startBufferingCheck() {
        // Only the first call starts the one-second polling chain; later calls just restart the
        // stall timer.
        if (!isBufferingCheckStarted) {
            isBufferingCheckStarted = true;
            mHandler.sendEmptyMessageDelayed(CHECK_ALIVE, 1000);
        }
        // Resetting the tick and position means a stall can only be reported once more than two
        // seconds have passed since this call.
        mLastAliveTick = System.currentTimeMillis();
        mLastAlivePos = 0;
    }

    private void stopBufferingCheck() {
        if (isBufferingCheckStarted) {
            isBufferingCheckStarted = false;
            // Removing the pending message ends the chain, because handleMessage is what queues
            // the next one.
            mHandler.removeMessages(CHECK_ALIVE);
        }
        mLastAliveTick = 0;
        mLastAlivePos = 0;
    }

    private void handleCheckBuffering() {
        long now = System.currentTimeMillis();
        // Example: checking starts at t=0. The polls at 1000 and 2000 only record the position,
        // since the elapsed time is not over 2000. At 3000, if the position equals the one seen at
        // 2000, buffering start is reported. A later poll that sees a different position reports
        // buffering end.
        if (mLastAliveTick > 0 && isInPlaybackState()) {
            long position_diff = getCurrentPosition();
                if (!isBuffering && position_diff == mLastAlivePos && now - mLastAliveTick > 2000) {
                isBuffering = true;
                if (onInfoListener != null) {
                    printLog("buffering start");
                    onInfoListener.onInfo(NativePlayer.info_buffering_start, 0);
                }
            }
            else if (isBuffering && position_diff != mLastAlivePos) {
                isBuffering = false;
                if (onInfoListener != null) {
                    printLog("buffering end");
                    onInfoListener.onInfo(NativePlayer.info_buffering_complete, 0);
                }
            }
            // Each comparison is against the position from the previous poll, one second earlier.
            mLastAlivePos = position_diff;
        }
    }

    private void prepareInner() {
        printLog("prepareInner()");
        if (mUri != null) {
            // reset returns the player to idle, so the same instance can take a new source and be
            // prepared again.
            mMediaPlayer.reset();
            isSeeking = false;
            try {
                // A missing or invalid surface is only logged, and preparation goes on without
                // one.
                if (mSurface == null || !mSurface.isValid()) {
                    printLog("surface NOT valid!!!");
                } else {
                    mMediaPlayer.setSurface(mSurface);
                }

                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);

                // assets
                if (mUri.toString().indexOf("/assets/") == 0) {
                    // Example: /assets/intro.mp4 opens intro.mp4 through openFd; the offset and
                    // length are passed because the descriptor can cover more than this one asset.
                    String uri = mUri.toString().substring("/assets/".length());
                    AssetFileDescriptor afd = mContext.getAssets().openFd(uri);
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
                    afd.close();
                }
                else
                {
                    mMediaPlayer.setDataSource(mUri);
                }

            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                // Setup failures go through the same throttled error path as player errors;
                // preparation is abandoned and the state is left unchanged.
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
        }
        mMediaPlayer.prepareAsync();
        mIsCompletion = false;
        // Marking buffering on from the start means the first position change after playback
        // begins reports buffering end.
        mCurrentState = STATE_PREPARING;
        isBuffering = true;
        startBufferingCheck();
    }

    // handler callback
    private class AndroidMediaPlayerCoreHandler  extends WeakHandler<AndroidMediaPlayerCore> {
        public AndroidMediaPlayerCoreHandler(AndroidMediaPlayerCore reference) {
            super(reference);
        }
        @Override
        public void handleMessage(Message msg) {
            AndroidMediaPlayerCore player = getOwner();
            if (player == null)
                return;

            // Each poll queues the next one a second later; the chain ends when stopBufferingCheck
            // removes it or the owner is gone.
            if (msg.what == CHECK_ALIVE) {
                player.handleCheckBuffering();
                mHandler.sendEmptyMessageDelayed(CHECK_ALIVE, 1000);
            }
        }
    }


    ///
    /// Member functions
    ///
    // return isPaused
    public boolean isPaused() {
        return isPause;
    }

    // return isPlaying
    public boolean isPlaying() {
        // Unlike MediaPlayer.isPlaying, this is true whenever the player is prepared and not
        // paused, including after completion.
        return isPrepared() && !isPause;
    }

    // return isPrepared
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    // return isStartedPlaying
    public boolean isStartedPlaying() {
        return mCurrentState == STATE_PREPARED && !isPaused();
    }

    @Override
    public boolean isRenderedVideo() {
        // Reports the prepared state only; it does not check that a frame was drawn.
        return mCurrentState == STATE_PREPARED;
    }

    // return isInPlaybackState
    public boolean isInPlaybackState() {
        return isPrepared();
    }

    // return isBuffering
    public boolean isBuffering() {
        return isBuffering;
    }

    // return isSeeking
    public boolean isSeeking() {
        return isSeeking;
    }

    // return getVideoWidth
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    // return getVideoHeight
    public int getVideoHeight(){
        return mMediaPlayer.getVideoHeight();
    }

    // return isCompletion
    public boolean isCompletion() {
        return mIsCompletion;
    }

    // return use audioonly mode
    public boolean getAudioOnlyMode(){
        return false;
    }

    // returns playback speed
    @Override
    public float getPlaybackSpeed() {
        return 1.0f;
    }

    // return download speed
    public int getDownloadSpeed() {
        return 0;
    }

    ///
    /// Audio spectrum
    ///
    public int[] getAudioSpectrum() {
        return null;
    }

    /**
     * The spectrum, audio description, audio-only and speed settings are ignored, and their
     * getters return fixed values.
     */
    public void enableAudioSpectrum(boolean enabled) {
    }

    ///
    /// Audio description
    ///
    public void setAudioDescriptionEnabled(boolean enabled) {
    }

    public void setAudioDescriptionSource(String uri) {
    }

    public float getAudioDescriptionVolume() {
        return 0;
    }

    public void setAudioDescriptionVolume(float volume) {
    }

    public void setAudioOnlyMode(boolean enabled) {
    }

    public void setPlaybackSpeed(float volume) {
    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    // get loaded position
    public long getLoadedPosition() {
        // Returns the playback position, so no buffered-ahead amount is ever reported.
        return getCurrentPosition();
    }

    // return Volume
    public float getVolume() {
        // Cached from setVolume, starting at 1.0; it is not read back from MediaPlayer.
        return mVolume;
    }

    // set PlaystartClocktime
    public void setPlaystartClocktime(long value) {
    }

    // set PlaystartClocktimeAndPosition
    public void setPlaystartClocktimeAndPosition(long value, long loc) {
    }

    // set SrtTrack
    public void setSrtTrack(int id, String uri) {
    }

    // set cleanSrtTrack
    public void cleanSrtTrack() {
    }

    ///
    /// Seek
    ///
    public boolean seek(final long loc) {
        printLog("seek(" + loc + ")");

        boolean succ = false;
        // A range is enforced only once the duration is known. With mDuration 60000, loc 70000 or
        // -1 returns false; with mDuration 0, any loc passes.
        if (mDuration > 0 && (loc < 0 || loc > mDuration)) {
            succ = false;
        }
        else {
            succ = true;
        }
        if (!succ) {
            return false;
        }
        else {
            // double seek check
            if (!isSeeking) {
                // do seek inner
                mMediaPlayer.seekTo((int)loc);
                // While a seek is pending, further seeks are dropped but still return true, until
                // onSeekComplete clears the flag. The listener hears info_seeking_complete both
                // when a seek is issued and when it finishes.
                isSeeking = true;
                if (onInfoListener != null) {
                    onInfoListener.onInfo(NativePlayer.info_seeking_complete, 0);
                }
            }
        }

        return true;
    }

    public void play() {
        printLog("play()");
        // Before preparation only the flag changes. onPrepared reads isPause to decide whether to
        // start.
        if (mCurrentState == STATE_PREPARED) {
            mMediaPlayer.start();
        }
        isPause = false;
        // Restarting the check also restarts the two-second stall window, so resuming is not taken
        // for a stall.
        startBufferingCheck();
    }

    public void pause() {
        printLog("pause()");
        if (mCurrentState == STATE_PREPARED) {
            mMediaPlayer.pause();
        }
        isPause = true;
        // Polling stops while paused, so a position that is still for that reason is not reported
        // as buffering.
        stopBufferingCheck();
    }

    // set Surface
    public void setSurface(Surface value) {
        printLog("setSurface(" + (value == null ? "null" : "") + ")");
        mSurface = value;
        if (mSurface != null) {
            // Handles a prepareAsync that was deferred for lack of a surface. The flag is
            // cleared, so later non-null surfaces do not run prepareInner again.
            if (mPrepareWhenGotSurface) {
                mPrepareWhenGotSurface = false;
                prepareInner();
            }
        } else {
            // A null surface is detached at once; a non-null one is handed to MediaPlayer only
            // inside prepareInner.
            mMediaPlayer.setSurface(null);
        }
    }

    // set Videosource
    public void setVideoSource(String uri) {
        printLog("setVideoSource(" + uri + ")");
        // Takes effect at the next prepareAsync; the source already loaded is not replaced.
        mUri = uri;
    }

    // set Volume
    public void setVolume(float volume) {
        // The same level goes to both channels.
        mMediaPlayer.setVolume(volume, volume);
        mVolume = volume;
    }

    public void prepareAsync(long loc) {
        printLog("prepareAsync(" + loc + ")");
        // Stored before the branch, so a prepare deferred until setSurface still seeks to loc.
        mSeekWhenPrepared = loc;
        if (mSurface != null) {
            prepareInner();
        }
        else {
            mPrepareWhenGotSurface = true;
        }
    }

    public void stop() {
        printLog("stop()");
        // The uri is cleared, so setVideoSource is needed again before the next prepare; isPause
        // is left as it was.
        mMediaPlayer.stop();
        stopBufferingCheck();
        mDuration = 0;
        mUri = null;
        mCurrentState = STATE_IDLE;
    }

    public void release() {
        printLog("release()");
        // player
        mSurface = null;

        // With the listeners null, later MediaPlayer callbacks find nothing to call, because each
        // checks for null.
        mContext = null;
        onPreparedListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onAsyncPictureListener = null;

        stopBufferingCheck();
        mHandler = null;

        // MediaPlayer.release runs on its own thread so the caller does not wait for it. Because
        // mMediaPlayer and mHandler end up null, no other method should be called on this object
        // afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                printLog("before MediaPlayer.release()");
                mMediaPlayer.release();
                printLog("after MediaPlayer.release()");
                mMediaPlayer = null;
            }
        }).start();
    }

    // set listeners
    public void setOnInfoListener(OPQMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(OPQMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OPQMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(OPQMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * No picture callbacks are ever produced, so the listener is not stored.
     */
    public void setOnAsyncPictureListener(OPQMediaPlayer.OnAsyncPictureListener listener) {
    }

    ///
    /// Listeners
    ///
    public MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // The duration is read first so the seek below can range-check against it.
            mDuration = mp.getDuration();
            mCurrentState = STATE_PREPARED;

            long seekToPosition = mSeekWhenPrepared;

            // Example: prepareAsync(15000) on a 60000 ms stream seeks to 15000 before playback
            // starts; with loc 0 or an unknown duration, no seek is made.
            if (mDuration > 0 && seekToPosition != 0) {
                seek(seekToPosition);
            }
            mSeekWhenPrepared = 0;
            printLog("onPrepared, duration=:" + mp.getDuration() + ", width=" + mp.getVideoWidth() + ", height=" + mp.getVideoHeight());

            // A pause() made while preparation was running leaves it prepared until play() starts it.
            if (!isPause) {
                mp.start();
            }

            if (onPreparedListener != null) {
                // The listener is called after any start, with the duration and video size read
                // from the player.
                onPreparedListener.onPrepared(mp.getDuration(), mp.getVideoWidth(), mp.getVideoHeight());
            }
        }
    };

    public MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(MediaPlayer mp) {
            // Clearing the flag lets the next seek call reach MediaPlayer.
            isSeeking = false;
            printLog("onSeekComplete");

            if (onInfoListener != null) {
                onInfoListener.onInfo(NativePlayer.info_seeking_complete, 0);
            }
        }
    };

    public MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Stays true until the next prepareInner clears it.
            mIsCompletion = true;
            printLog("onSeekComplete");

            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int why, int extra) {
            printLog("onError(" + why + "," + extra + ")");
            // Errors within 5000 ms of the last forwarded one are only logged; errors at t, t+3000
            // and t+6000 forward the first and the third.
            if (System.currentTimeMillis() - last_retry_tick > 5000) {
                if (onErrorListener != null) {
                    onErrorListener.onError(why, extra);
                }
                last_retry_tick = System.currentTimeMillis();
            }
            // Returning false tells MediaPlayer the error was not handled, so it then calls the
            // completion listener.
            return false;
        }
    };

    // 清晰度
    @Override
    public void setVideoDtk(String value) { }
    @Override
    public void setVideoThd(String value) { }

    // picture
    @Override
    public void enableFirstFramePicture(boolean enabled) { }
    @Override
    public void getPictureFromBufferAsync(int width, String filename) { }
    @Override
    public void getPictureFromBufferAsync(String filename) { }
    @Override
    public Bitmap getPictureFromBuffer(int width) { return null; }
    @Override
    public Bitmap getPictureFromBuffer() { return null; }
    /**
     * The decoder, passthrough and debug settings are accepted and ignored, like the picture
     * methods above, whose getters return null.
     */
    @Override
    public void setSoftwareVideoDecoderEnabled(boolean enabled) {}
    @Override
    public void setAudioPassthroughEnabled(boolean enabled) {}
    @Override
    public void setDebugInfoCallbackEnabled(boolean enabled) {}
}
