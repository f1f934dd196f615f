/*
 * A playback view that wraps one of two media player cores and a render surface, forwards control
 * calls to that core, and reports playback events through BlogSdkUtils.send. The constructor
 * registers a connectivity receiver. createMediaPlayerCore requests audio focus and builds the
 * core and control panels only when focus is granted. renderPlayer must then run to attach a
 * render view to the core. One listener object, mPlayerListener, receives the core's events: it
 * drives the loading view, does the random seek and sends reports built from the PlayBlogEntity
 * that setPlayBlogParams made. destroy releases the core, sends an exit report and unregisters the
 * receiver, and checkMediaInfo probes a stream's formats on a background thread.
 */
package com.lanvezo.ott.play.house.open;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lanvezo.app.media.opqmedia.mediaextractor.OPQMediaExtractor;
import com.lanvezo.app.media.opqmedia.player.OPQMediaPlayer;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.internet.InternetStatusReceiver;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.RandomUntil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.player.local.SystemImplMediaPlayer;
import com.lanvezo.ott.play.house.player.opq.OpqImplMediaPlayer;
import com.lanvezo.ott.play.house.player.render.GLTextureViewMediaRender;
import com.lanvezo.ott.play.house.player.render.IMediaRender;
import com.lanvezo.ott.play.house.player.render.SurfaceViewMediaRender;
import com.lanvezo.ott.play.house.player.render.TextureViewMediaRender;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;
import com.lanvezo.ott.play.house.widgets.panel.OperationPanel;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

public class TVPlusPlayer extends PlayerFrame implements InternetStatusChangedListener, IDecodeFpsCallback {
    /**
     * Set true by playRandomMedia and false by every playMedia overload; onStartPlay reads it to
     * decide whether to seek to a random position.
     */
    public boolean mIsRandomPlay = false;
    /**
     * Kept here so onStartPlay reapplies it to the core each time playback starts, including on a
     * core created after setMute was called.
     */
    public boolean mMute = false;
    /**
     * Only read and cleared in onInternetStatusChanged: when true at a connectivity change,
     * playback resumes unless paused by hand, then the flag resets.
     */
    public boolean mInternetError = false;
    /**
     * -1 means no render is set up; renderPlayer stores its render type here, and
     * createMediaPlayerCore and resetRenderPlayer put back -1.
     */
    public int mLastRenderType = -1;
    /**
     * Makes showUni run once per core: initPlayerCore clears it and the first onStartPlay sets it.
     */
    public boolean hasShowedUni = false;
    /**
     * Created and registered by the constructor, unregistered and nulled by destroy.
     */
    public InternetStatusReceiver mInternetStatusReceiver;
    /**
     * Receives the bitrate, episode and replay requests coming from the panels.
     */
    public IPlayerExtraListener mExtraListener;

    /**
     * Null until createMediaPlayerCore is granted audio focus, which is why most methods check it
     * before delegating.
     */
    public BasePlusMediaPlayer mMediaPlayer;

    /**
     * Replaced on each renderPlayer call and nulled by resetRenderPlayer.
     */
    public IMediaRender mMediaRender;
    /**
     * renderPlayer compares it with "4", so it must be set before rendering to have any effect
     * there.
     */
    public String mImportType;
    /**
     * Built by setPlayBlogParams; while it is null, no playback event is reported.
     */
    public PlayBlogEntity mPlayBlogEntity;
    public String mTitle;

    public TVPlusPlayer(Context context) {
        this(context, null);
    }

    public TVPlusPlayer(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * In the layout editor the receiver is never registered, so mInternetStatusReceiver stays null
     * and destroy skips the unregister.
     */
    public TVPlusPlayer(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }

        registerReceiver();
    }

    /**
     * Called only from createMediaPlayerCore after focus is granted. Any value other than OPQ
     * yields the system core. The new core gets the container size and the shared listener, and
     * then every panel is initialized against this frame.
     */
    private void initPlayerCore(PlayerCore playerCore) {
        // A core made by an earlier call is released before it is replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
        switch (playerCore) {
            case OPQ:
                mMediaPlayer = new OpqImplMediaPlayer(getContext());
                break;

            default: {
                mMediaPlayer = new SystemImplMediaPlayer(getContext());
                break;
            }
        }

        LogUtils.info("TVPlusPlayer", String.format("containerSizeW=%d,containerSizeH=%d", mMediaContainerSize.width, mMediaContainerSize.height));

        mMediaPlayer.setVideoContainerSizeInitialized(mMediaContainerSize.width, mMediaContainerSize.height);
        // Attaching mPlayerListener is what routes this core's events into the loading view and
        // the reports.
        mMediaPlayer.addPlayerListener(mPlayerListener);

        mTopControl.init(this);
        mBottomControl.init(this);
        mOperationPanel.init(this);
        mCenterPausePanel.init(this);
        mStartPlayTipsPanel.init();
        mVRControlTipsPanel.init(this);
        // Reset so that the first start on the new core shows the label again.
        hasShowedUni = false;
    }

    /**
     * The dispatch flag and the render-type reset apply even if focus is refused. In that case no
     * core is built and mMediaPlayer keeps whatever it held before.
     */
    public void createMediaPlayerCore(PlayerCore playerCore, boolean dispatchEnable) {
        mDispatchEnable = dispatchEnable;
        mLastRenderType = -1;
        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // API 26 and later use an AudioFocusRequest whose change listener does nothing. Earlier
        // versions use the stream-based request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {

                        }
                    }).build();
            // Any result other than AUDIOFOCUS_REQUEST_GRANTED skips building the core.
            int result = audioManager.requestAudioFocus(audioFocusRequest);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                initPlayerCore(playerCore);
            }
        } else {

            int result1 = audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {

                    // Losing focus is only logged; playback is not paused here.
                    if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
                        LogUtils.debug("TVPlusPlayer", "stop music！！");
                    }
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result1) {
                initPlayerCore(playerCore);
            }
        }

    }

    /**
     * Does nothing in this class; a new core comes only from createMediaPlayerCore.
     */
    @Override
    public void changeVideoPlayerCore(PlayerCore playerCore) {

    }

    /**
     * Reuses an existing receiver object and registers it for connectivity-change broadcasts, with
     * this view as its callback.
     */
    private void registerReceiver() {
        if (mInternetStatusReceiver == null) {
            mInternetStatusReceiver = new InternetStatusReceiver(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        getContext().registerReceiver(mInternetStatusReceiver, filter);
        System.out.println("注册");
    }

    /**
     * Shows mUni unless the view is null or the text is "0". The Handler binds to the calling
     * thread's looper, so the caller needs one.
     */
    private void showUni(){
        if (mTvUni != null && ! "0".equals(mUni)) {
            mTvUni.setText(mUni);
            mTvUni.setVisibility(VISIBLE);
            // 10秒后隐藏
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTvUni != null){
                        mTvUni.setVisibility(GONE);
                    }
                }
            }, 10000);
        }
    }

    /**
     * Nulling the field after unregistering makes a second call skip the unregister.
     */
    private void unregisterReceiver() {
        if (mInternetStatusReceiver != null) {
            getContext().unregisterReceiver(mInternetStatusReceiver);
            mInternetStatusReceiver = null;
        }
        System.out.println("注销");
    }

    public void setExtraListener(IPlayerExtraListener extraListener) {
        mExtraListener = extraListener;
    }

    /**
     * Works only on the GL render, since the instanceof test also rules out null. Input on X is
     * added to the render's Y-axis rotation, so a Y rotation of 10 with x = 5 becomes 15.
     */
    @Override
    public void axisRotationX(double x) {
        if (mMediaRender != null && mMediaRender instanceof GLTextureViewMediaRender) {
            // 上下冲
            double axisRotationY = ((GLTextureViewMediaRender) mMediaRender).getAxisRotationY();
            ((GLTextureViewMediaRender) mMediaRender).setAxisRotationY(axisRotationY + x);
        }
    }

    /**
     * Input on Y is added to the render's X-axis rotation, the mirror of axisRotationX.
     */
    @Override
    public void axisRotationY(double y) {
        if (mMediaRender != null && mMediaRender instanceof GLTextureViewMediaRender) {
            // 左右转
            double axisRotationX = ((GLTextureViewMediaRender) mMediaRender).getAxisRotationX();
            ((GLTextureViewMediaRender) mMediaRender).setAxisRotationX(axisRotationX + y);
        }
    }

    /**
     * Unlike the rotations, the field of view is replaced, not added to.
     */
    @Override
    public void setFov(double fov) {
        if (mMediaRender != null && mMediaRender instanceof GLTextureViewMediaRender) {
            ((GLTextureViewMediaRender) mMediaRender).setFov(fov);
        }
    }

    /**
     * Resizes only a GL render that already has a view.
     */
    public void refreshVRRender(int width, int height) {
        // 缩放
        if (mMediaRender != null && mMediaRender.getRenderView() != null) {
            if (mMediaRender instanceof GLTextureViewMediaRender) {
                ((GLTextureViewMediaRender) mMediaRender).setSize(width, height);
            }
        }
    }

    /**
     * Does nothing when there is no core. Render choice: VR or type 2 gives the GL render, type 1
     * gives a TextureView, and any other type gives a SurfaceView. For example, type 1 with VR
     * still gives GL. The decode FPS callback is registered only for the two TextureView-based
     * renders.
     */
    public void renderPlayer(int playerRenderType, boolean isVR, boolean isLive, boolean enableSpeedPlay) {
        LogUtils.info("TVPlusPlayer", "renderPlayer");
        if (mMediaPlayer == null) {
            return;
        }
        mLastRenderType = playerRenderType;
        mIsLive = isLive;
        mIsVR = isVR;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // 2: OpenGL 渲染, 1: TextureView 渲染, 其他: SurfaceView 渲染
        if (!mIsVR && playerRenderType != 2) {
            if (playerRenderType == 1) {
                TextureView textureView = new TextureView(getContext());
                mMediaRender = new TextureViewMediaRender<>(textureView, mMediaPlayer);
                mMediaRender.setDecodeFpsCallback(this);
            } else {
                SurfaceView surfaceView = new SurfaceView(getContext());
                mMediaRender = new SurfaceViewMediaRender<>(surfaceView, mMediaPlayer);
            }
        } else {
            TextureView textureView = new TextureView(getContext());
            mMediaRender = new GLTextureViewMediaRender<>(textureView, mMediaPlayer);
            mMediaRender.setDecodeFpsCallback(this);
        }
        // Clearing first leaves exactly one render view in the root layout.
        getMediaRootLayout().removeAllViews();
        getMediaRootLayout().addView(mMediaRender.getRenderView(), layoutParams);
        // The core gets the render only after its view is in the layout.
        mMediaPlayer.setMediaRender(mMediaRender);

        // The panels are prepared for the new play. Import type "4" passes true to the bottom
        // control and the start tips panel.
        mTopControl.prepareForPlay();
        mBottomControl.prepareForPlay("4".equals(mImportType));
        mOperationPanel.prepareForPlay(mIsVR, mIsLive, enableSpeedPlay, false);
        mCenterPausePanel.prepareForPlay();
        mStartPlayTipsPanel.prepareForPlay(mIsVR, mIsLive, "4".equals(mImportType));
        mVRControlTipsPanel.prepareForPlay(mIsVR);
    }

    /**
     * Clears the render view and reference and marks no render type; the core is not touched.
     */
    public void resetRenderPlayer() {
        mLastRenderType = -1;
        getMediaRootLayout().removeAllViews();
        mMediaRender = null;
    }

    public BasePlusMediaPlayer getMediaPlayer(){
        return mMediaPlayer;
    }

    /**
     * Dropped when no core exists yet.
     */
    public void setOPQVideoThd(String videoDecodeHD) {
        if (mMediaPlayer != null){
            mMediaPlayer.setOPQVideoThd(videoDecodeHD);
        }
    }

    /**
     * Stored through StringUtils.safeString; renderPlayer reads it.
     */
    public void setImportType(String importType){
        mImportType = StringUtils.safeString(importType);
    }
    

    /**
     * Each call builds a fresh entity, so error codes and type from a previous play are not
     * carried over. Length, progress and type are filled in later by the event handlers.
     */
    public void setPlayBlogParams(String videoId, String videoName, String bitrate, String videoPlayUrl, String progress) {
        mPlayBlogEntity = new PlayBlogEntity();
        mPlayBlogEntity.setVideo_id(videoId);
        mPlayBlogEntity.setVideo_name(videoName);
        mPlayBlogEntity.setBitrate(bitrate);
        mPlayBlogEntity.setVideo_play_url(videoPlayUrl);
        mPlayBlogEntity.setVideo_progress(progress);
    }


    @Override
    public void clearPlayerListeners() {
        if (mMediaPlayer != null) {
            mMediaPlayer.clearPlayerListeners();
        }
    }

    @Override
    public void addPlayerListener(BasePlayerListener playerListener) {
        if (mMediaPlayer != null){
            mMediaPlayer.addPlayerListener(playerListener);
        }
    }

    /**
     * Every playMedia overload clears the random flag so that onStartPlay does not seek.
     */
    public void playMedia(String path) {
        mIsRandomPlay = false;
        mMediaPlayer.play(path);
    }

    /**
     * The random seek happens later in onStartPlay. DRM info is passed with start and end 0 only
     * when the core supports DRM; otherwise it is dropped.
     */
    public void playRandomMedia(String path, String drmInfo) {
        if (mMediaPlayer == null) {
            return;
        }
        mIsRandomPlay = true;
        if (mMediaPlayer.canPlayDrm()) {
            mMediaPlayer.play(path, 0, 0, drmInfo);
        } else {
            mMediaPlayer.play(path);
        }
    }

    public void playMedia(String path, long position) {
        mIsRandomPlay = false;
        mMediaPlayer.play(path, position);
    }

    public void playMedia(String path, long start, long end) {
        mIsRandomPlay = false;
        mMediaPlayer.play(path, start, end);
    }

    /**
     * Falls back to a plain range play without DRM info when the core cannot play DRM.
     */
    public void playMedia(String path, long start, long end, String drmInfo) {
        mIsRandomPlay = false;
        if (mMediaPlayer.canPlayDrm()) {
            mMediaPlayer.play(path, start, end, drmInfo);
        } else {
            mMediaPlayer.play(path, start, end);
        }
    }

    public void playMedia(AssetFileDescriptor descriptor) {
        mIsRandomPlay = false;
        mMediaPlayer.play(descriptor);
    }

    /**
     * With useLastLayoutType set, the inherited mLastLayoutType is used and the layoutType
     * argument is ignored.
     */
    @Override
    public void updateMediaSize(boolean useLastLayoutType, int layoutType, int width, int height, boolean sameScale) {
        if (mMediaPlayer != null){
            if (useLastLayoutType){
                mMediaPlayer.updateMediaRenderSize(mLastLayoutType, width, height, sameScale);
            } else {
                mMediaPlayer.updateMediaRenderSize(layoutType, width, height, sameScale);
            }
        }
    }

    @Override
    public void changeVideoAudioOutput(boolean isTrue) {
        if (mMediaPlayer != null){
            mMediaPlayer.setAudioPassThroughEnabled(isTrue);
        }
    }

    /**
     * Passes the current position, 0 when there is no core, together with the chosen bitrate.
     */
    @Override
    public void changeVideoBitRate(BitRate videoBitRate) {
        if (mExtraListener != null) {
            mExtraListener.onBitRateChange(videoBitRate, getCurrentPosition());
        }
    }

    @Override
    public void changeVideoEpisode(SimpleEpisode episode, String bitRate) {
        if (mExtraListener != null) {
            mExtraListener.onEpisodeChange(episode, bitRate);
        }
    }

    /**
     * The bitrate is null when there is no operation panel.
     */
    @Override
    public void startTipsReplay() {
        LogUtils.info("TVPlusPlayer", "startTipsReplay");
        if (mExtraListener != null) {
            String bitRate = null;
            if (mOperationPanel != null) {
                bitRate = mOperationPanel.getCurBitRate();
            }
            mExtraListener.onRePlay(bitRate);
        }
    }


    /**
     * Ignored when no core exists yet.
     */
    public void setAutoReStartWhenCompleted(boolean flag) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAutoReStartWhenCompleted(flag);
        }
    }

    /**
     * Like pause and seekTo, this is ignored while the core is loading or when there is no core.
     */
    @Override
    public void resume() {
        if (mMediaPlayer != null && ! isLoading()) {
            mMediaPlayer.resume();
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Applied only when the core reports that it supports playback speed.
        if (mMediaPlayer.canPlaybackSpeed()) {
            mMediaPlayer.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && ! isLoading()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long ms) {
        if (mMediaPlayer != null && ! isLoading()) {
            mMediaPlayer.seekTo(ms);
        }
    }

    /**
     * Stored even without a core, so onStartPlay can apply it later.
     */
    public void setMute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            mMediaPlayer.setMute(mute);
        }
    }

    /**
     * The getters return 0 or false when there is no core, except isLoadingFailed.
     */
    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPaused();
    }

    @Override
    public boolean isLoading() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isLoading();
    }

    @Override
    public boolean isLoadingFailed() {
        // A missing core counts as a failed load.
        if (mMediaPlayer == null) {
            return true;
        }
        return mMediaPlayer.isLoadingFailed();
    }

    @Override
    public boolean isPlayCompleted() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlayCompleted();
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
    }

    /**
     * The exit report reads duration and position after the core's destroy call. The type is
     * chosen with VR first, so a VR live stream reports "vr".
     */
    @Override
    public void destroy() {
        super.destroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
        if (mPlayBlogEntity != null) {
            mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
            mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
            String videoType = mIsVR ? "vr" : mIsLive ? "live" : "normal";
            mPlayBlogEntity.setVideo_type(videoType);
            BlogSdkUtils.send("playExit", mPlayBlogEntity.getMapEntityIfNotNull());
        }
        unregisterReceiver();
    }

    /**
     * Final and shared: initPlayerCore attaches it to each new core, and onDecodeFps calls it
     * directly.
     */
    public final BasePlayerListener mPlayerListener = new BasePlayerListener() {
        @Override
        public void onStartPlay() {
            // Reapplies the stored mute to the core on every start.
            setMute(mMute);

            if (mIsRandomPlay) {
                // Random start for a known duration. Under 20 minutes (1200000 ms) the start falls
                // between a quarter and three quarters of the duration, for example 400000 gives
                // 100000 to 300000. Otherwise it falls between 10 minutes and the duration minus
                // 10 minutes, for example 3600000 gives 600000 to 3000000. A duration of 0 or less
                // seeks to 0.
                long posStart = 0;
                if (getDuration() > 0) {
                    if (getDuration() < 60 * 20 * 1000) {
                        posStart = RandomUntil.getLongNum(getDuration() / 4, getDuration() / 4 * 3);
                    } else {
                        posStart = RandomUntil.getLongNum(60 * 10 * 1000, getDuration() - 60 * 10 * 1000);
                    }
                }
                // Goes through seekTo, so the seek is skipped if the core reports loading.
                seekTo(posStart);
            }

            // playStart and playDetail are sent with the same map.
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                BlogSdkUtils.send("playStart", mPlayBlogEntity.getMapEntityIfNotNull());
                BlogSdkUtils.send("playDetail", mPlayBlogEntity.getMapEntityIfNotNull());
            }

            // The label is shown only on the first start per core.
            if (hasShowedUni == false) {
                showUni();
                hasShowedUni = true;
            }
        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onFinishLoading() {
            // Hides the loading view that onStartSeek or onLoading showed.
            stopLoading();
        }

        @Override
        public void onStartSeek() {
            // A seek shows the loading view with speed 0 until onSeekComplete.
            showLoading(0);
        }

        @Override
        public void onSeekComplete() {
            stopLoading();
        }

        @Override
        public void onLoading(int speed) {
            showLoading(speed);
        }

        @Override
        public void onPlayComplete() {
            // Sends playEnd with the final length, position and type.
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType = mIsVR ? "vr" : mIsLive ? "live" : "normal";
                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playEnd", mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        @Override
        public void onPaused() {
            // Sends playPause with a snapshot of length, position and type.
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType = mIsVR ? "vr" : mIsLive ? "live" : "normal";
                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playPause", mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        @Override
        public void onResumed() {
            // Sends playResume the same way as onPaused.
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType = mIsVR ? "vr" : mIsLive ? "live" : "normal";
                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playResume", mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        // The network flag is not used; urlMsg becomes the error description.
        @Override
        public void onError(int errorCode, boolean isNetworkError, String urlMsg) {
            handleError(errorCode, urlMsg);
        }

        // Shows the error view without sending any report.
        @Override
        public void onLoadFailed() {
            showError(true);
        }
    };

    /**
     * Stops the loading view first, then records the code, the description, the length, the type
     * and the position, and sends errPlay.
     */
    public void handleError(int errorCode, String description) {
        stopLoading();
        if (mPlayBlogEntity != null) {
            mPlayBlogEntity.setError_code(String.valueOf(errorCode));
            mPlayBlogEntity.setError_code2(description);
            mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
            String videoType = mIsVR ? "vr" : mIsLive ? "live" : "normal";
            mPlayBlogEntity.setVideo_type(videoType);
            mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
            BlogSdkUtils.send("errPlay", mPlayBlogEntity.getMapEntityIfNotNull());
        }
    }

    /**
     * Runs on every connectivity change, gain or loss. The argument is only logged and does not
     * decide whether to resume.
     */
    @Override
    public void onInternetStatusChanged(boolean isInternetAvailable) {
        System.out.println("网络状态发生变化-->" + isInternetAvailable);
        if (mInternetError) {
            if (!isHandlePause()) {
                resume();
            }
            mInternetError = false;
        }
    }

    /**
     * Returns the inherited isHandlePause field.
     */
    public boolean isHandlePause() {
        return isHandlePause;
    }

    /**
     * The threshold is 28 when isMoreThan28 is set, otherwise 12. For example, fps 20 raises error
     * -1007 when the flag is set and nothing when it is not. The error goes through handleError on
     * each low reading.
     */
    @Override
    public void onDecodeFps(int fps, boolean isMoreThan28) {
        if (isMoreThan28) {
            if (fps < 28) {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(-1007, false, "");
                }
            }
        } else {
            if (fps < 12) {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(-1007, false, "");

                }
            }
        }
    }

    /**
     * An empty URL fails at once on the calling thread. Otherwise extraction, which opens the
     * stream, runs on a thread of its own, and the callback runs on that thread.
     */
    public void checkMediaInfo(String playUrl, String jwt, ICheckMediaInfoCallback callback) {
        if (TextUtils.isEmpty(playUrl)){
            if (callback != null) {
                callback.checkFailed();
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A static call, so debug logging is turned on for the player class on every
                // check.
                OPQMediaPlayer.setDebugLogEnabled(true);
                OPQMediaExtractor mediaExtractor = new OPQMediaExtractor();
                mediaExtractor.setDataSource(playUrl);
                MediaFormat videoFormat = mediaExtractor.getVideoFormat();
                MediaFormat audioFormat = mediaExtractor.getAudioFormat();
                // Both a video and an audio track are needed; a stream missing either one counts
                // as a failure.
                if (videoFormat != null && audioFormat != null){
                    LogUtils.info("MediaExtractor", "SUCCESS");
                    String audioCodec = audioFormat.getString("mime");
                    String videoCodec = videoFormat.getString("mime");
                    int width = videoFormat.getInteger("width");
                    int height = videoFormat.getInteger("height");
                    LogUtils.info("MediaExtractor", audioCodec);
                    LogUtils.info("MediaExtractor", videoCodec + " " + width + "x" + height);

                    // "video/avc" gives 0, "video/hevc" gives 1, and any other codec gives -1.
                    int videoDecoderType = -1;
                    if (videoCodec.equals("video/avc")){
                        videoDecoderType = 0;
                    } else if (videoCodec.equals("video/hevc")){
                        videoDecoderType = 1;
                    }

                    // Either dimension counts, so a portrait 2160x3840 stream is marked as 4K too.
                    boolean support4K = false;
                    if (width >= 3840 || height >= 3840){
                        support4K = true;
                    }

                    // AAC gives 0, AC-3 gives 1, E-AC-3 gives 2, and anything else gives -1.
                    int audioOutType = -1;
                    if (audioCodec.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                        audioOutType = 0;
                    } else if (audioCodec.equals("audio/ac3")) {
                        audioOutType = 1;
                    } else if (audioCodec.equals("audio/eac3")) {
                        audioOutType = 2;
                    }

                    if (callback != null) {
                        callback.checkResult(playUrl, jwt, videoDecoderType, audioOutType, support4K);
                    }
                } else {
                    LogUtils.error("MediaExtractor", "ERROR");
                    if (callback != null) {
                        callback.checkFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * checkResult returns the URL and the token unchanged, along with the decoder, audio and 4K
     * values worked out in checkMediaInfo.
     */
    public interface ICheckMediaInfoCallback{
        void checkResult(String playUrl,String jwt, int videoDecoderType, int audioOutType, boolean support4K);
        void checkFailed();
    }
}
