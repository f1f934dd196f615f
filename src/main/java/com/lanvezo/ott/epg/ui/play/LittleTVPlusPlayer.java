/*
 * A view that hosts a swappable media-player core and the render view that shows its picture, and
 * reports playback events through BlogSdkUtils. createMediaPlayerCore must come first: it builds
 * an OPQ or system core and attaches mPlayerListener. renderPlayer then builds a GL texture,
 * texture or surface render around that core, and the playMedia variants start playback. Core
 * callbacks arrive in mPlayerListener, which drives the loading and error UI, performs the random
 * seek, and sends event maps built from the PlayBlogEntity that setPlayBlogParams supplies. A
 * connectivity receiver is registered at construction and released in destroy, and checkMediaInfo
 * probes a URL's codecs and size on a background thread.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.app.media.opqmedia.mediaextractor.OPQMediaExtractor;
import com.lanvezo.app.media.opqmedia.player.OPQMediaPlayer;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.internet.InternetStatusReceiver;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.RandomUntil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.IDecodeFpsCallback;
import com.lanvezo.ott.play.house.open.IPlayerExtraListener;
import com.lanvezo.ott.play.house.open.PlayBlogEntity;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.open.TVPlusPlayer;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.player.local.SystemImplMediaPlayer;
import com.lanvezo.ott.play.house.player.opq.OpqImplMediaPlayer;
import com.lanvezo.ott.play.house.player.render.GLTextureViewMediaRender;
import com.lanvezo.ott.play.house.player.render.IMediaRender;
import com.lanvezo.ott.play.house.player.render.SurfaceViewMediaRender;
import com.lanvezo.ott.play.house.player.render.TextureViewMediaRender;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

/**
 * Implements the connectivity listener so that a network change can resume playback after
 * mInternetError is set. It also implements the decode-fps callback, which the GL texture and
 * plain texture renders are given in renderPlayer.
 */
public class LittleTVPlusPlayer extends LittlePlayerFrame implements InternetStatusChangedListener,
        IDecodeFpsCallback {

    /**
     * Null until createMediaPlayerCore runs; most methods below check it and return a neutral
     * value when it is missing.
     */
    public BasePlusMediaPlayer mMediaPlayer;
    /**
     * Set true only by playRandomMedia and cleared by every playMedia overload; onStartPlay reads
     * it to decide whether to jump to a random position.
     */
    public boolean mIsRandomPlay = false;
    /**
     * Kept apart from the core so that onStartPlay can reapply the last setMute value once a core
     * starts playing.
     */
    public boolean mMute = false;
    /**
     * When true, the next connectivity change of either kind resumes playback, unless the user
     * paused by hand, and clears the flag.
     */
    public boolean mInternetError = false;
    public InternetStatusReceiver mInternetStatusReceiver;
    public SurfaceView mSurfaceView;
    public TextureView mTextureView;
    public IMediaRender mMediaRender;
    /**
     * -1 means no render is built, which forces the next renderPlayer call to build one;
     * createMediaPlayerCore and resetRenderPlayer both restore it.
     */
    public int mLastRenderType = -1;
    public String mImportType;
    public String mUni;
    public String mTitle;

    public PlayBlogEntity mPlayBlogEntity;
    public IPlayerExtraListener mExtraListener;

    /**
     * Limits showUni to once per core: set after the first onStartPlay and reset in
     * createMediaPlayerCore.
     */
    public boolean hasShowedUni=false;

    public IPlayerTaskListener mTaskListener;

    public LittleTVPlusPlayer(Context context) {
        this(context, null);
    }

    public LittleTVPlusPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittleTVPlusPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        // In the layout editor the receiver is not registered; otherwise it stays registered until
        // destroy calls unregisterReceiver.
        super(context, attrs, defStyleAttr);

        if(isInEditMode()){
            return;
        }

        registerReceiver();
    }

    private void registerReceiver(){
        // Reuses an existing receiver object, so a later call registers the same instance rather
        // than a second one.
        if(mInternetStatusReceiver==null){
            mInternetStatusReceiver = new InternetStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mInternetStatusReceiver,filter);
        System.out.println("注册");
    }

    private void unregisterReceiver(){
        // The null check and the reset make a second call, for example a repeated destroy, skip
        // the platform unregister.
        if(mInternetStatusReceiver !=null){
            getContext().unregisterReceiver(mInternetStatusReceiver);
            mInternetStatusReceiver =null;
        }

        System.out.println("注销");
    }

    @Override
    public void onInternetStatusChanged(boolean isConnect) {
        System.out.println("网络状态发生变化-->"+isConnect);
        // The toast appears on every change, whether or not playback is touched.
        String toast = isConnect?"网络已连接":"网络已断开";
        BesTVToast<String> stringBesTVToast = new BesTVToast<>(getContext());
        stringBesTVToast.showDefault(toast);

        // Resumes on any change, including a disconnect, as long as the flag is set. The flag is
        // cleared even when a manual pause prevents the resume.
        if(mInternetError){
            if(!isHandlePause){
                resume();
            }
            mInternetError=false;
        }
    }

    /**
     * Codes passed to the callback: videoType is 0 for AVC, 1 for HEVC and -1 otherwise; audioType
     * is 0 for AAC (mp4a-latm), 1 for AC-3, 2 for E-AC-3 and -1 otherwise. An empty or null url
     * fails at once on the caller's thread. The callback type is the one nested in TVPlusPlayer.
     */
    public void checkMediaInfo(final String url, final String tag, final TVPlusPlayer.ICheckMediaInfoCallback callback){
        if(!TextUtils.isEmpty(url)){
            // The extraction opens the stream, so it runs on a thread of its own, and the
            // callback runs on that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A static switch, so debug logging stays on for the OPQ player after each
                    // probe.
                    OPQMediaPlayer.setDebugLogEnabled(true);
                    OPQMediaExtractor m = new OPQMediaExtractor();
                    int videoType = -1;
                    int audioType = -1;
                    boolean is4K = false;
                    m.setDataSource(url);
                    MediaFormat videoFormat = m.getVideoFormat();
                    MediaFormat audioFormat = m.getAudioFormat();
                    // Both tracks are required: a stream with only video, or only audio, reports
                    // checkFailed.
                    if (videoFormat != null && audioFormat != null) {
                        LogUtils.info("MediaExtractor", "SUCCESS", new Object[0]);
                        String audioType1 = audioFormat.getString("mime");
                        String videoType1 = videoFormat.getString("mime");
                        int width = videoFormat.getInteger("width");
                        int height = videoFormat.getInteger("height");
                        LogUtils.info("MediaExtractor", audioType1, new Object[0]);
                        LogUtils.info("MediaExtractor", videoType1 + " " + width + "x" + height, new Object[0]);

                        if(videoType1.equals("video/avc")){
                            videoType = 0;
                        }else if(videoType1.equals("video/hevc")){
                            videoType = 1;
                        }

                        // Either side counts, so 3840x2160 and 2160x3840 are both 4K, while
                        // 1920x1080 is not.
                        if(width >=3840 ||height>=3840){
                            is4K = true;
                        }else{
                            is4K = false;
                        }

                        if(audioType1.equals("audio/mp4a-latm")){
                            audioType = 0;
                        }else if(audioType1.equals("audio/ac3")){
                            audioType = 1;
                        }else if(audioType1.equals("audio/eac3")){
                            audioType = 2;
                        }

                        if(callback !=null){
                            callback.checkResult(url,tag,videoType,audioType,is4K);
                        }
                    } else {
                        LogUtils.error("MediaExtractor", "ERROR", new Object[0]);
                        if(callback !=null){
                            callback.checkFailed();
                        }
                    }
                }
            }).start();
        }else{
            if(callback !=null){
                callback.checkFailed();
            }
        }
    }

    /**
     * PlayerCore.OPQ gives an OpqImplMediaPlayer and any other value gives the system player. The
     * new core is sized to the container, receives mPlayerListener, and the bottom control and
     * operation panel are rebound to this view.
     */
    public void createMediaPlayerCore(PlayerCore core, boolean dispatchEnable) {
        mDispatchEnable = dispatchEnable;
        // Renders wrap the core they were built with. Resetting the type makes the next
        // renderPlayer build a render around the new core even if its arguments are unchanged.
        mLastRenderType = -1;
        // A core made by an earlier call is released before it is replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
        switch (core) {
            case OPQ:
                mMediaPlayer = new OpqImplMediaPlayer(this.getContext());
                break;
            default:
                mMediaPlayer = new SystemImplMediaPlayer(this.getContext());
                break;
        }

        LogUtils.info("PlusMediaPlayer", String.format("containerSizeW=%d,containerSizeH=%d",mMediaContainerSize.width,mMediaContainerSize.height), new Object[0]);

        mMediaPlayer.setVideoContainerSizeInitialized(mMediaContainerSize.width, mMediaContainerSize.height);
        // Listeners added earlier through addPlayerListener belonged to the old core and are not
        // carried over; only mPlayerListener is attached again.
        mMediaPlayer.addPlayerListener(mPlayerListener);
        mBottomControl.init(this);
        mOperationPanel.init(this);

        hasShowedUni=false;
    }

    @Override
    public void onTask(int processTime) {
        if(mTaskListener !=null){
            mTaskListener.onTask(processTime);
        }
    }

    @Override
    public void axisRotationX(double delta){
        if(mMediaRender !=null){
            if(mMediaRender instanceof  GLTextureViewMediaRender){
                double axisRotationY = ((GLTextureViewMediaRender) mMediaRender).getAxisRotationY();
                ((GLTextureViewMediaRender) mMediaRender).setAxisRotationY(axisRotationY+delta);
            }
        }
    }

    @Override
    public void axisRotationY(double delta){
        if(mMediaRender !=null){
            if(mMediaRender instanceof  GLTextureViewMediaRender){
                double axisRotationX = ((GLTextureViewMediaRender) mMediaRender).getAxisRotationX();
                ((GLTextureViewMediaRender) mMediaRender).setAxisRotationX(axisRotationX+delta);
            }
        }
    }

    /**
     * Applied only when the render has a view and is the GL texture kind; vrType and degree go to
     * its setSize.
     */
    public void refreshVRRender(int vrType,int degree){
        if(mMediaRender !=null ){
            if(mMediaRender.getRenderView()!=null){
                if(mMediaRender instanceof GLTextureViewMediaRender){
                    ((GLTextureViewMediaRender) mMediaRender).setSize(vrType, degree);
                }
            }
        }
    }

    @Override
    public void setFov(double fov){
        if(mMediaRender !=null){
            if(mMediaRender instanceof GLTextureViewMediaRender){
                ((GLTextureViewMediaRender) mMediaRender).setFov(fov);
            }
        }
    }

    /**
     * Rebuilds only when the render type, VR flag or live flag differs from the last call;
     * identical arguments do nothing, and the controls are not prepared again. VR, or type 2,
     * gives the GL texture render. Type 1 gives a plain TextureView, and any other value, such as
     * 0, gives a SurfaceView. For example, type 1 with isVR true still gets GL. Returns early with
     * no core.
     */
    public void renderPlayer(int renderType, boolean isVR,boolean isLive, boolean isPlayWhenReady) {
        LogUtils.info("TVPlusPlayer","renderPlayer",new Object[0]);
        if (mMediaPlayer == null)
            return;

        if (mLastRenderType != renderType || mIsVR!=isVR || mIsLive !=isLive) {
            LogUtils.info("TVPlusPlayer","newCreateRenderPlayer",new Object[0]);
            mLastRenderType = renderType;
            mIsLive = isLive;
            mIsVR=isVR;
            // Clearing the root first leaves only one render view under it.
            getMediaRootLayout().removeAllViews();
            mMediaRender = null;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            if(mIsVR || renderType==2){
                mTextureView = new TextureView(getContext());
                mMediaRender = new GLTextureViewMediaRender<>(mTextureView, mMediaPlayer);
                mMediaRender.setDecodeFpsCallback(this);
            }
            else if (renderType == 1) {
                mTextureView = new TextureView(getContext());
                mMediaRender = new TextureViewMediaRender<>(mTextureView, mMediaPlayer);
                mMediaRender.setDecodeFpsCallback(this);
            } else {
                mSurfaceView = new SurfaceView(getContext());
                mMediaRender = new SurfaceViewMediaRender<>(mSurfaceView, mMediaPlayer);
                // The surface render gets no fps callback, so onDecodeFps is reached only from the
                // two texture-based renders.
                mMediaRender.setDecodeFpsCallback(null);
            }

            // Lets the render view draw beyond the root layout's bounds.
            getMediaRootLayout().setClipChildren(false);
            getMediaRootLayout().addView(mMediaRender.getRenderView(), params);
            // The core learns of the render only after its view is attached to the layout.
            mMediaPlayer.setMediaRender(mMediaRender);

            mBottomControl.prepareForPlay(mImportType);
            // The panel is told whether the active core is the OPQ one, along with the VR, live
            // and play-when-ready flags.
            mOperationPanel.prepareForPlay(mIsVR,mIsLive,isPlayWhenReady,(mMediaPlayer instanceof OpqImplMediaPlayer));
        }

    }

    /**
     * Clears the views and sets the type to -1 so that the next renderPlayer rebuilds even with
     * unchanged arguments.
     */
    public void resetRenderPlayer(){
        mTextureView=null;
        mSurfaceView=null;
        mLastRenderType=-1;
        getMediaRootLayout().removeAllViews();
        mMediaRender=null;
    }

    @Override
    public void updateMediaSize(boolean useLastLayoutType, int sizeType, int mediaWidth, int mediaHeight,boolean sameScale) {
        if (mMediaPlayer != null){
            if(useLastLayoutType){
                mMediaPlayer.updateMediaRenderSize(mLastLayoutType, mediaWidth, mediaHeight, sameScale);
            }else{
                mMediaPlayer.updateMediaRenderSize(sizeType, mediaWidth, mediaHeight, sameScale);
            }
        }

    }

    @Override
    public void addPlayerListener(BasePlayerListener listener) {
        if (mMediaPlayer != null)
            mMediaPlayer.addPlayerListener(listener);
    }

    public void setMute(boolean mute) {
        // Stored even without a core, so that onStartPlay can apply it later.
        mMute = mute;
        if (mMediaPlayer != null)
            mMediaPlayer.setMute(mute);
    }

    public void setOPQVideoThd(String threadNum) {
        if (mMediaPlayer != null)
            mMediaPlayer.setOPQVideoThd(threadNum);
    }

    public void setAutoReStartWhenCompleted(boolean isAutoStart){
        if (mMediaPlayer != null)
            mMediaPlayer.setAutoReStartWhenCompleted(isAutoStart);
    }

    public void setImportType(String importType) {
        // Normalised through StringUtils.safeString before storage.
        mImportType = StringUtils.safeString(importType);
    }

    public void setUni(String playUniCode){
        // Normalised through StringUtils.safeString; showUni treats a value of "0" as meaning no
        // code is shown.
        mUni = StringUtils.safeString(playUniCode);
    }

    public void handleError(int errorCode, String message) {
        // The loading indicator is stopped first. An "errPlay" report follows only when
        // setPlayBlogParams has supplied an entity.
        stopLoading();

        if(mPlayBlogEntity!=null){
            mPlayBlogEntity.setError_code(String.valueOf(errorCode));
            mPlayBlogEntity.setError_code2(message);
            mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));

            String videoType="normal";
            // VR takes precedence over live: a live VR stream is reported as "vr", and neither
            // flag gives "normal".
            if(mIsVR){
                videoType="vr";
            }else{
                if(mIsLive){
                    videoType="live";
                }
            }
            mPlayBlogEntity.setVideo_type(videoType);
            mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
            BlogSdkUtils.send("errPlay",mPlayBlogEntity.getMapEntityIfNotNull());
        }
    }

    public void playMedia(String url) {
        // Each playMedia overload clears the random flag, so that onStartPlay does not seek the
        // new media to a random point.
        mIsRandomPlay = false;
        mMediaPlayer.play(url);
    }

    public void playMedia(String url, long startPoint) {
        mIsRandomPlay = false;
        mMediaPlayer.play(url, startPoint);
    }

    public void playMedia(String url, long startPoint, long endPoint) {
        mIsRandomPlay = false;
        mMediaPlayer.play(url, startPoint, endPoint);
    }

    /**
     * 根据DRM类型播放资源
     *
     * @param url      播放地址
     * @param startPoint 起点
     * @param endPoint   终点
     * @param drmInfo DRM 信息
     */
    public void playMedia(String url, long startPoint, long endPoint, String drmInfo) {
        mIsRandomPlay = false;
        // On a core without DRM support, drmInfo is dropped and the plain range play is used.
        if (mMediaPlayer.canPlayDrm()) {
            mMediaPlayer.play(url, startPoint, endPoint, drmInfo);
        } else {
            mMediaPlayer.play(url, startPoint, endPoint);
        }
    }

    /**
     * @param assetFileDescriptor 本地视频资源
     */
    public void playMedia(AssetFileDescriptor assetFileDescriptor) {
        mIsRandomPlay = false;
        mMediaPlayer.play(assetFileDescriptor);
    }

    /**
     * 播放后随机跳转到某一位置
     */
    public void playRandomMedia(String url, String tToken) {
        // Only starts playback; the random jump happens later in onStartPlay. A DRM-capable core
        // receives start and end as 0 with tToken as its DRM info, while other cores get the bare
        // url and the token is not used.
        if (mMediaPlayer == null) {
            return;
        }
        mIsRandomPlay = true;

        if (mMediaPlayer.canPlayDrm()) {
            mMediaPlayer.play(url, 0L, 0L, tToken);
        } else {
            mMediaPlayer.play(url);
        }
    }

    public void rePlay(){
    }

    @Override
    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.stop();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            // While the core is loading, the call is dropped, not queued.
            if (!isLoading()) {
                mMediaPlayer.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (mMediaPlayer != null) {
            // Like pause, this is ignored while loading, so a resume requested during buffering
            // needs to be repeated.
            if (!isLoading()) {
                mMediaPlayer.resume();
            }
        }
    }

    @Override
    public void seekTo(long millSeconds) {
        LogUtils.debug("sss seekTo millSeconds=" + millSeconds);
        LogUtils.debug("sss seekTo mMediaPlayer=" + mMediaPlayer);
        // No-op without a core; otherwise the position in milliseconds goes straight to the core.
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.seekTo(millSeconds);
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Applied only when the core reports speed support; otherwise the requested speed is
        // ignored.
        if (mMediaPlayer.canPlaybackSpeed()) {
            mMediaPlayer.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void changeVideoBitRate(BitRate bitRate) {
        // The bitrate is not switched here: the new bitrate and the current position are handed to
        // the extra listener. Without a listener nothing happens.
        if(mExtraListener!=null){
            mExtraListener.onBitRateChange(bitRate,getCurrentPosition());
        }
    }

    @Override
    public void changeVideoEpisode(SimpleEpisode episode, String bitRate) {
        // Forwards the episode and bitrate to the extra listener, if one is set.
        if(mExtraListener!=null){
            mExtraListener.onEpisodeChange(episode,bitRate);
        }
    }

    //下载速度，当前恒为 0
    public int getDownSpeed(){
        int speed=0;
        return speed;

    }

    public boolean isHandlePause() {
        return isHandlePause;
    }

    @Override
    public void destroy() {
        // The frame's own teardown runs first, then stop and destroy on the core, then a
        // "playExit" report when an entity exists. The receiver is unregistered whether or not a
        // core was ever created.
        super.destroy();
        if (mMediaPlayer != null) {
            this.stop();
            mMediaPlayer.destroy();

            if(mPlayBlogEntity!=null){
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType="normal";
                if(mIsVR){
                    videoType="vr";
                }else{
                    if(mIsLive){
                        videoType="live";
                    }
                }
                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playExit",mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        //释放网络状态监听器
        unregisterReceiver();
    }

    @Override
    public long getDuration() {
        // Returns 0 without a core.
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 without a core.
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlayCompleted() {
        // Returns false without a core.
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlayCompleted();
    }

    @Override
    public boolean isPlaying() {
        // Returns false without a core.
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        // Returns false without a core.
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPaused();
    }

    @Override
    public boolean isLoading() {
        // Returns false without a core, so pause and resume are not blocked while no core exists.
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isLoading();
    }

    @Override
    public boolean isLoadingFailed() {
        // Unlike the other status queries, this returns true without a core: having no player
        // counts as a failed load.
        if (mMediaPlayer == null) {
            return true;
        }
        return mMediaPlayer.isLoadingFailed();
    }

    public BasePlusMediaPlayer getMediaPlayer(){
        return this.mMediaPlayer;
    }

    /**
     * Created once with the view and attached to each core that createMediaPlayerCore builds. It
     * turns core events into loading, error and label UI and into reports.
     */
    public final BasePlayerListener mPlayerListener = new BasePlayerListener() {
        @Override
        public void onStartPlay() {
            // Reapplies the stored mute, since the core may have started after setMute was called.
            setMute(mMute);
            LogUtils.debug("TAG", "sss LittleTVPlus onStartPlay ");
            if (mIsRandomPlay) {
                long randomSeekPosition = 0;
                // An unknown or zero duration leaves the target at 0, so the seek goes to the
                // start.
                if(getDuration()>0){
                    // Under twenty minutes, the seek lands between one quarter and three quarters of
                    // the duration. For 480000 ms the range is 120000 to 360000 ms. Longer media
                    // skips the first and last ten minutes: for 3600000 ms the range is 600000 to
                    // 3000000 ms.
                    if(getDuration()<1200000L){ //小于二十分钟
                        randomSeekPosition = RandomUntil.getLongNum(getDuration() / 4L, (getDuration() / 4) * 3L);
                    }else{
                        randomSeekPosition = RandomUntil.getLongNum(10*60*1000L, getDuration() -10*60*1000L);
                    }
                }
                seekTo(randomSeekPosition);
            }

            // Two events are sent with the same map: "playStart" and "playDetail".
            if(mPlayBlogEntity!=null){
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                BlogSdkUtils.send("playStart",mPlayBlogEntity.getMapEntityIfNotNull());
                BlogSdkUtils.send("playDetail",mPlayBlogEntity.getMapEntityIfNotNull());
            }
            //播放时 显示 唯一标识 10 秒
            if(!hasShowedUni){
                showUni();
                hasShowedUni=true;
            }
        }

        @Override
        public void onLoading(int speed) {
            LogUtils.debug("TAG", "sss onLoading");
            // The speed reported by the core is passed to the loading indicator.
            showLoading(speed);
        }

        @Override
        public void onLoadFailed() {
            // Any load failure from the core shows the error state.
            showError(true);
        }

        @Override
        public void onFinishLoading() {
            stopLoading();
        }

        @Override
        public void onStartSeek() {
            LogUtils.debug("TAG", "sss onStartSeek");
            // Shows the loading indicator during a seek; the speed comes from getDownSpeed.
            showLoading(getDownSpeed());
        }

        @Override
        public void onSeekComplete() {
            stopLoading();
        }

        @Override
        public void onPlayComplete() {
            // Sends "playEnd" with the final position and the same VR-over-live type rule as
            // handleError.
            if(mPlayBlogEntity!=null){
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType="normal";
                if(mIsVR){
                    videoType="vr";
                }else{
                   if(mIsLive){
                       videoType="live";
                   }
                }

                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playEnd",mPlayBlogEntity.getMapEntityIfNotNull());
            }

        }

        @Override
        public void onResumed() {
            // Sends "playResume" with the current position and the same type rule.
            if(mPlayBlogEntity!=null){
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType="normal";
                if(mIsVR){
                    videoType="vr";
                }else{
                    if(mIsLive){
                        videoType="live";
                    }
                }
                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playResume",mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        @Override
        public void onPaused() {
            // Sends "playPause" with the current position and the same type rule.
            if(mPlayBlogEntity!=null){
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String videoType="normal";
                if(mIsVR){
                    videoType="vr";
                }else{
                    if(mIsLive){
                        videoType="live";
                    }
                }
                mPlayBlogEntity.setVideo_type(videoType);
                BlogSdkUtils.send("playPause",mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onError(int errorCode, boolean isNetworkError, String message) {
            // The isNetworkError flag is not passed on; only the code and the message reach
            // handleError.
            handleError(errorCode, message);
        }
    };

    /**
     * A mUni of "0" means no code is shown. A separate Handler hides the label after 10000 ms, and
     * destroy() does not cancel that.
     */
    private void showUni(){

        // Does nothing when the frame has no label view.
        if (mTvUni != null) {
            if("0".equals(mUni)){
                return;
            }
            mTvUni.setText(mUni);
            mTvUni.setVisibility(VISIBLE);
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTvUni != null) {
                        mTvUni.setVisibility(GONE);
                    }
                }
            }, 10000);
        }
    }

    /**
     * Each call replaces the entity, and every report until then is skipped. videoProgressTime is
     * the starting value only: each event overwrites the progress with the core's current
     * position.
     */
    public void setPlayBlogParams(String videoId, String videoName, String bitrate, String videoPlayUrl,String videoProgressTime){
        mPlayBlogEntity = new PlayBlogEntity();
        mPlayBlogEntity.setVideo_id(videoId);
        mPlayBlogEntity.setVideo_name(videoName);
        mPlayBlogEntity.setBitrate(bitrate);
        mPlayBlogEntity.setVideo_play_url(videoPlayUrl);
        mPlayBlogEntity.setVideo_progress(videoProgressTime);
    }

    public void setExtraListener(IPlayerExtraListener listener){
        // Receives the bitrate and episode change requests from changeVideoBitRate and
        // changeVideoEpisode.
        mExtraListener=listener;
    }

    public void setTaskListener(IPlayerTaskListener listener){
        // Receives the values that onTask forwards.
        mTaskListener = listener;
    }

    @Override
    public void onDecodeFps(int fps ,boolean isWeightdown) {

    }

    /**
     * Same shape as the callback that checkMediaInfo takes; the codes it would receive are those
     * described there.
     */
    public interface ICheckMediaInfoCallback {
        void checkFailed();

        void checkResult(String url, String tag, int videoType, int audioType, boolean is4K);
    }
}
