/*
 * Keeps the state shared by the player cores and turns their callbacks into listener events. A
 * core goes through one of the play overloads, which reset the flags in resetForPlay, and then
 * reports progress through the notify methods. notifyLoading arms a one-shot timer on the main
 * looper that marks the load failed and calls onLoadFailed, unless notifyFinishLoading,
 * notifyError, a new play call or destroy removes it first. The render view is sized again when a
 * render is set, when updateMediaRenderSize is called and when playback starts, but only once both
 * the video and container sizes are positive.
 */
package com.lanvezo.ott.play.house.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.play.house.base.BasePlayerInterface;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.base.Constants;
import com.lanvezo.ott.play.house.base.VideoLayoutType;
import com.lanvezo.ott.play.house.player.render.IMediaRender;

import java.io.FileDescriptor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the player cores. Holds the playback flags the cores keep up to date, hands every event
 * to the registered listeners, reports a load that has not finished after
 * Constants.DELAYED_MILLIS_LOADING_FAILED as failed, and sizes the render view from the video and
 * container sizes.
 */
public abstract class BasePlusMediaPlayer implements BasePlayerInterface {

    public final Context mContext;
    /**
     * Bound to the main looper, so the load-failed runnable runs on the main thread whatever
     * thread posted it.
     */
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being dispatched;
     * each loop walks a snapshot and cannot throw ConcurrentModificationException.
     */
    public final List<BasePlayerListener> mPlayerListeners = new CopyOnWriteArrayList<>();

    public boolean mIsLoading = false;
    public boolean mIsLoadingFailed = false;
    public boolean mIsPaused = false;
    public boolean mIsCompleted = false;
    public boolean mAutoReStartWhenCompleted = false;
    public boolean mMediaPlayerIsPrepared = false;
    public boolean mVideoSizeInitialized = false;
    public boolean mIsHandlePause = false;

    public int mVideoWidth;
    public int mVideoHeight;
    public int mContainerWidth;
    public int mContainerHeight;
    public int mLayoutType = VideoLayoutType.VIDEO_LAYOUT_SCALE;

    /**
     * Position in ms where the current play request starts.
     */
    public long startPosition;

    public IMediaRender mMediaRender;

    /**
     * True while mLoadingFailedRunnable is posted and has neither run nor been removed; it keeps
     * notifyLoading from posting the runnable a second time.
     */
    public boolean mLoadingFailedPending = false;

    public final Runnable mLoadingFailedRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first, so a later notifyLoading can arm a new timer after this timeout has
            // fired.
            mLoadingFailedPending = false;
            mIsLoadingFailed = true;
            for (BasePlayerListener listener : mPlayerListeners) {
                listener.onLoadFailed();
            }
        }
    };

    public BasePlusMediaPlayer(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract void play(String url);

    public abstract void play(String url, long position);

    public abstract void setMute(boolean mute);

    public abstract void setOPQVideoThd(String videoThd);

    public abstract void setPlaybackSpeed(float speed);

    public abstract void setAudioPassThroughEnabled(boolean enabled);

    public abstract void setSurface(Surface surface);

    public abstract boolean canPlayDrm();

    public abstract boolean canPlayMp4();

    public abstract boolean canPlaybackSpeed();

    /**
     * Starts a new play request: the flags of the previous one are reset and the core counts as
     * loading until it has prepared.
     */
    public void play(String url, long position, long duration) {
        resetForPlay(position);
    }

    /**
     * A core that cannot play DRM gets the plain request, without the token.
     */
    public void play(String url, long position, long duration, String videoDtk) {
        if (canPlayDrm()) {
            resetForPlay(position);
        } else {
            // Goes through the three-argument overload, which a core may override, so the token is
            // dropped and the core sees an ordinary URL request.
            play(url, position, duration);
        }
    }

    public void play(FileDescriptor fileDescriptor) {
        resetForPlay(0);
    }

    public void play(AssetFileDescriptor assetFileDescriptor) {
        resetForPlay(0);
    }

    private void resetForPlay(long position) {
        // Cancels any timer still pending from the previous request, so its timeout cannot mark
        // the new request as failed.
        clearLoadingFailed();
        startPosition = position;
        mIsCompleted = false;
        mIsPaused = false;
        mMediaPlayerIsPrepared = false;
        mIsLoading = true;
    }

    /**
     * Stores the render and initialises it, so that its surface reaches this core.
     */
    public void setMediaRender(IMediaRender mediaRender) {
        mMediaRender = mediaRender;
        // A null render is stored as well; layoutRenderView then returns at once until a render is
        // set.
        if (mMediaRender != null) {
            mMediaRender.initRender(mMediaRender);
            layoutRenderView();
        }
    }

    /**
     * Stores the size only. Unlike updateMediaRenderSize it does not lay the view out, so the new
     * size takes effect at the next layout call.
     */
    public void setVideoContainerSizeInitialized(int width, int height) {
        mContainerWidth = width;
        mContainerHeight = height;
    }

    /**
     * Stores the layout type (VideoLayoutType) and container size and lays the render view out
     * again.
     */
    public void updateMediaRenderSize(int layoutType, int width, int height, boolean sameScale) {
        mLayoutType = layoutType;
        mContainerWidth = width;
        mContainerHeight = height;
        layoutRenderView();
    }

    /**
     * Scale fits the whole picture into the container, zoom fills the container and crops, stretch
     * fills it regardless of the aspect ratio. Nothing changes before the video size is known.
     */
    private void layoutRenderView() {
        if (mMediaRender == null) {
            return;
        }
        View view = mMediaRender.getRenderView();
        // A zero or negative size would give a scale of zero, infinity or NaN, so the view keeps
        // its current layout parameters until every size is known.
        if (view == null || mVideoWidth <= 0 || mVideoHeight <= 0 || mContainerWidth <= 0 || mContainerHeight <= 0) {
            return;
        }

        FrameLayout.LayoutParams params;
        if (mLayoutType == VideoLayoutType.VIDEO_LAYOUT_STRETCH) {
            // Stretch ignores the aspect ratio and fills the parent in both directions.
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            // Example: a 1920x1080 container and a 640x480 video give scaleX 3 and scaleY 2.25.
            // Scale takes the minimum, 2.25, for a 1440x1080 view with space at the sides. Zoom
            // takes the maximum, 3, for a 1920x1440 view that reaches 180 pixels past the top and
            // bottom.
            float scaleX = (float) mContainerWidth / mVideoWidth;
            float scaleY = (float) mContainerHeight / mVideoHeight;
            float scale = mLayoutType == VideoLayoutType.VIDEO_LAYOUT_ZOOM ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            params = new FrameLayout.LayoutParams(Math.round(mVideoWidth * scale), Math.round(mVideoHeight * scale));
        }
        // Centring splits leftover or overflowing space equally between opposite edges.
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    public void setAutoReStartWhenCompleted(boolean autoReStart) {
        mAutoReStartWhenCompleted = autoReStart;
    }

    public void setHandlePause(boolean handlePause) {
        mIsHandlePause = handlePause;
    }

    /**
     * Returns false unless a core overrides it.
     */
    public boolean isRegular() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean isLoadingFailed() {
        return mIsLoadingFailed;
    }

    public void clearLoadingFailed() {
        // Removes a pending timeout as well as clearing the flag, so a failure cannot be reported
        // right after the flag was cleared.
        stopLoadingFailedTimer();
        mIsLoadingFailed = false;
    }

    private void stopLoadingFailedTimer() {
        mMainHandler.removeCallbacks(mLoadingFailedRunnable);
        mLoadingFailedPending = false;
    }

    @Override
    public void destroy() {
        // Removes the pending timeout and every listener, so later notify calls reach no one until
        // listeners are added again.
        clearLoadingFailed();
        mPlayerListeners.clear();
    }

    public void addPlayerListener(BasePlayerListener listener) {
        // Null and already registered listeners are ignored, so each listener receives each event
        // once.
        if (listener != null && !mPlayerListeners.contains(listener)) {
            mPlayerListeners.add(listener);
        }
    }

    public void clearPlayerListeners() {
        mPlayerListeners.clear();
    }

    public void notifyStartPlay() {
        // Lays the view out again first, so a video size set since the last layout takes effect
        // before listeners hear of the start.
        layoutRenderView();
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onStartPlay();
        }
    }

    public void notifyPlayComplete() {
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onPlayComplete();
        }
    }

    public void notifyStartSeek() {
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onStartSeek();
        }
    }

    public void notifySeekComplete() {
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onSeekComplete();
        }
    }

    public void notifyPaused() {
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onPaused();
        }
    }

    public void notifyResumed() {
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onResumed();
        }
    }

    public void notifyStopped() {
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onStopped();
        }
    }

    /**
     * The first loading notice starts the load-failed timer; finishing the load, preparing or an
     * error stops it.
     */
    public void notifyLoading(int speed) {
        // Only the first loading notice arms the timer, and later notices do not push it back, so
        // the timeout counts from that first notice. Example: with notices at 0 ms and 2000 ms,
        // the failure fires DELAYED_MILLIS_LOADING_FAILED after 0 ms unless it is stopped.
        if (!mLoadingFailedPending) {
            mLoadingFailedPending = true;
            mMainHandler.postDelayed(mLoadingFailedRunnable, Constants.DELAYED_MILLIS_LOADING_FAILED);
        }
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onLoading(speed);
        }
    }

    public void notifyFinishLoading() {
        // Cancels the timeout, so a load that finished in time is never reported as failed.
        stopLoadingFailedTimer();
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onFinishLoading();
        }
    }

    public void notifyError(int errorCode, String message) {
        notifyError(errorCode, false, message);
    }

    /**
     * An error ends the current load.
     */
    public void notifyError(int errorCode, boolean isNetworkError, String message) {
        // Stopping the timer keeps an error from being followed by an onLoadFailed report for the
        // same load.
        stopLoadingFailedTimer();
        mIsLoading = false;
        for (BasePlayerListener listener : mPlayerListeners) {
            listener.onError(errorCode, isNetworkError, message);
        }
    }
}
