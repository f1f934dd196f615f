/*
 * Wraps a media player in a player frame that fetches its own play data: a postPlay,
 * postPlayEpisode or postRandomPlay call records the item code, title, bitrate and start position,
 * then getPlayUrl asks NetApi for the play data. handleUrlSucceed parses the URL, the optional jwt
 * and the bitrate list, then posts mGoToPlayRunnable on mHandler. That runnable builds or restores
 * the render view and starts the player, so init must have created mMediaPlayer first or the post
 * does nothing. Callbacks in mPlayerListener drive the loading UI and send play log events through
 * BlogSdkUtils using mPlayBlogEntity, which is rebuilt after each successful fetch. Outside edit
 * mode, the constructor registers a connectivity receiver that resumes playback after a network
 * error, and destroy unregisters it.
 */
package com.lanvezo.ott.play.house.open;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.internet.InternetStatusChangedListener;
import com.lanvezo.ott.framework.internet.InternetStatusReceiver;
import com.lanvezo.ott.framework.utils.EquipmentInfoUtils;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.RandomUntil;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.base.BasePlayerListener;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.player.local.SystemImplMediaPlayer;
import com.lanvezo.ott.play.house.player.opq.OpqImplMediaPlayer;
import com.lanvezo.ott.play.house.player.render.GLTextureViewMediaRender;
import com.lanvezo.ott.play.house.player.render.IMediaRender;
import com.lanvezo.ott.play.house.player.render.SurfaceViewMediaRender;
import com.lanvezo.ott.play.house.player.render.TextureViewMediaRender;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一公共播放器实现；<br/>
 * 内部自动请求播放串
 */
public class PostBesTVPlayer extends PlayerFrame implements InternetStatusChangedListener, IDecodeFpsCallback {
    public static final String TAG = "PostBesTVPlayer";

    /**
     * Log payload for the current play. It stays null until the first successful URL fetch, so
     * every log send checks it for null, and setPlayBlogParams replaces it on each later fetch.
     */
    public PlayBlogEntity mPlayBlogEntity;

    /**
     * Created by init. Every control method checks it for null, so calls made before init are
     * ignored rather than failing.
     */
    public BasePlusMediaPlayer mMediaPlayer;
    /**
     * Render wrapper built by renderMedia and reused for as long as isRenderValid returns true.
     */
    public IMediaRender mMediaRender;

    /**
     * Chooses the endpoint in getPlayUrl: getEpisodesUrl when true, getPlayUrl otherwise. Only the
     * postPlay and postPlayEpisode families set it; random play and replay keep the previous
     * value.
     */
    public boolean mIsEpisode = false;
    public boolean mIsDolby = false;
    /**
     * Kept so that onStartPlay can apply it again each time playback begins, including on a new
     * player created by a core switch.
     */
    public boolean mMute = false;

    /**
     * Render type given to init: 1 selects a TextureView, 2 a GL texture view with an fps
     * callback, and any other value a SurfaceView. renderMedia and core switches reuse it.
     */
    public int mLastRenderType = -1;
    /**
     * Set when the player reports a network error. The next connectivity broadcast resumes
     * playback and clears the flag.
     */
    public boolean mInternetError = false;
    // used for post play
    public long mStartMills;

    public InternetStatusReceiver mInternetStatusReceiver;

    /**
     * 外部获取的监听
     */
    public IPostPlayerExtraListener mExtraListener;
    /**
     * 播放串服务器请求回调
     */
    public IGetPlayUrlResult mPlayUrlResult;

    /**
     * Created on the constructing thread's looper and used only to post and cancel
     * mGoToPlayRunnable.
     */
    public final Handler mHandler = new Handler();

    /**
     * mItemCode, mTitle and mLastBitRate describe the current request. Bitrate changes, replays
     * and core switches reuse them to fetch again without new arguments.
     */
    public String mItemCode;
    public String mTitle;
    /**
     * Null or empty lets handleUrlSucceed pick a default from the returned bitrate list.
     */
    public String mLastBitRate;

    /**
     * mUrl and mDrm hold the last parsed play data and are read when mGoToPlayRunnable runs, not
     * when they are parsed.
     */
    public String mUrl;
    public String mDrm;


    /**
     * Result of a URL fetch: onSucceed fires before playback is scheduled, onOrder fires for the
     * error code that carries a benefit id, and onFailed fires with a localized tip for the other
     * failures this class reports.
     */
    public static interface IGetPlayUrlResult {
        /**
         * 播放串请求成功
         *
         * @param id 成功id
         */
        void onSucceed(String id);

        /**
         * 播放串请求失败
         *
         * @param id  失败id
         * @param tip 提示
         */
        void onFailed(String id, String tip);


        //订购
        void onOrder(String productId);

    }

    /**
     * Called when the episode panel picks another episode. The player only stops itself, so this
     * listener has to start the new episode.
     */
    public static interface IPostPlayerExtraListener {
        void onEpisodeChange(SimpleEpisode episode, String bitRate);
    }

    /**
     * Links player events to the loading UI and the play log. init adds it to each new player
     * after clearing that player's listeners.
     */
    public final BasePlayerListener mPlayerListener = new BasePlayerListener() {

        @Override
        public void onStartPlay() {
            // playStart and playDetail then go out with the same length and position snapshot.
            setMute(mMute);

            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                BlogSdkUtils.send("playStart", mPlayBlogEntity.getMapEntityIfNotNull());
                //播放成功后，发送视频播放详情接口
                BlogSdkUtils.send("playDetail", mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        @Override
        public void onLoading(int speed) {
            showLoading(speed);
        }

        @Override
        public void onFinishLoading() {
            stopLoading();
        }

        @Override
        public void onLoadFailed() {
            showError(true);
        }

        @Override
        public void onError(int errorType, boolean isNetworkError, String errMsg) {
            // Only network errors arm the resume in onInternetStatusChanged, but every error still
            // goes through handleError.
            if (isNetworkError) {
                mInternetError = true;
            }
            handleError(errorType, errMsg);
        }

        @Override
        public void onSeekComplete() {
            stopLoading();
        }

        @Override
        public void onStartSeek() {
            showLoading(0);
        }

        @Override
        public void onPaused() {
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                // vr takes precedence over live, so a VR live stream is logged as vr.
                String type = mIsVR ? "vr" : (mIsLive ? "live" : "normal");
                mPlayBlogEntity.setVideo_type(type);
                BlogSdkUtils.send("playPause", mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }

        @Override
        public void onResumed() {
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String type = mIsVR ? "vr" : (mIsLive ? "live" : "normal");
                mPlayBlogEntity.setVideo_type(type);
                BlogSdkUtils.send("playResume", mPlayBlogEntity.getMapEntityIfNotNull());
            }

            // When isHandlePause is set, the resume is undone by pausing again, after the resume
            // log has already been sent.
            if (isHandlePause()) {
                pause();
            }
        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onPlayComplete() {
            if (mPlayBlogEntity != null) {
                mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
                mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
                String type = mIsVR ? "vr" : (mIsLive ? "live" : "normal");
                mPlayBlogEntity.setVideo_type(type);
                BlogSdkUtils.send("playEnd", mPlayBlogEntity.getMapEntityIfNotNull());
            }
        }
    };

    public PostBesTVPlayer(Context context) {
        this(context, null);
    }

    public PostBesTVPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Edit mode returns before registering the receiver, so layout previews never register for
     * broadcasts.
     */
    public PostBesTVPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) {
            return;
        }

        registerReceiver();
    }

    // 获取播放串
    private void getPlayUrl(String itemCode, final long delay) {
        // Cancels any start still pending from an earlier fetch, so an older response cannot start
        // playback after this one is scheduled. The network request itself is not touched here.
        mHandler.removeCallbacks(mGoToPlayRunnable);

        showLoading(0);
        NetApi netApi = new NetApi();
        // Both branches share the same success and failure handling; they differ only in the
        // endpoint and the debug logging.
        if (!mIsEpisode) {
            netApi.SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String jsonData) {
                    PlayerLogUtils.debug(TAG, "playData-->" + jsonData);
                    handleUrlSucceed(jsonData, delay);
                }

                @Override
                public void onFailure(ErrorData errorData) {
                    PlayerLogUtils.error(TAG, "onFailure-->" + errorData.message);
                    stopLoading();
                    handleUrlError(errorData);
                }
            }).getPlayUrl(itemCode, mLastBitRate);
        } else {
            netApi.SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String jsonData) {
                    handleUrlSucceed(jsonData, delay);
                }

                @Override
                public void onFailure(ErrorData errorData) {
                    stopLoading();
                    handleUrlError(errorData);
                }
            }).getEpisodesUrl(itemCode, mLastBitRate);
        }
    }

    /**
     * A null error only returns: loading has already been stopped by the caller, and no result
     * callback fires.
     */
    private void handleUrlError(ErrorData errorData) {
        if (errorData == null) {
            return;
        }

        // 没有权益
        if ("403009".equals(errorData.errorCode)) {
            // This error code sends the benefit field to onOrder as a product id instead of
            // reporting onFailed.
            String productId = errorData.benefit;
            if (mPlayUrlResult != null) {
                mPlayUrlResult.onOrder(productId);
            }
        } else {
            String tip = getResources().getString(R.string.player_loading_error_pre);
            if (mPlayUrlResult != null) {
                mPlayUrlResult.onFailed(mItemCode, tip);
            }
        }
    }

    /**
     * An empty body, an empty url or malformed JSON each report onFailed and stop loading without
     * scheduling playback. A missing url key makes getString throw JSONException, which takes that
     * same path.
     */
    private void handleUrlSucceed(String responseData, long delay) {
        if (TextUtils.isEmpty(responseData)) {
            PlayerLogUtils.error(TAG, "responseData is null.");

            String tip = getResources().getString(R.string.player_loading_error_pre);
            if (mPlayUrlResult != null) {
                mPlayUrlResult.onFailed(mItemCode, tip);
            }
            stopLoading();
            return;
        }

        try {
            JSONObject jb = new JSONObject(responseData);
            mUrl = jb.getString("url");
            if (TextUtils.isEmpty(mUrl)) {
                PlayerLogUtils.error(TAG, "responseData is JSONException.");
                String tip = getResources().getString(R.string.player_loading_error_pre);
                if (mPlayUrlResult != null) {
                    mPlayUrlResult.onFailed(mItemCode, tip);
                }
                stopLoading();
                return;
            }

            // mDrm takes "jwt" when present and is cleared otherwise.
            if (jb.has("jwt")) {
                mDrm = jb.getString("jwt");
            } else {
                mDrm = null;
            }

            // Every entry needs both bitrate and name strings; a missing one throws JSONException
            // and rejects the whole response.
            if (jb.has("bitrates")) {
                JSONArray ja = jb.getJSONArray("bitrates");
                if (ja != null && ja.length() > 0) {
                    List<BitRate> bitRates = new ArrayList<>();
                    for (int k = 0; k < ja.length(); k++) {
                        JSONObject jo = ja.getJSONObject(k);

                        BitRate bitRate = new BitRate();
                        bitRate.setBitrate(jo.getString("bitrate"));
                        bitRate.setName(jo.getString("name"));

                        bitRates.add(bitRate);
                    }

                    // A default is picked only when no bitrate was requested: the single entry of
                    // a one-item list, otherwise the second entry. For example, three entries pick
                    // index 1, while a requested bitrate is kept even if the list lacks it.
                    if (TextUtils.isEmpty(mLastBitRate)) {
                        if (bitRates.size() == 1) {
                            mLastBitRate = bitRates.get(0).getBitrate();
                        } else if (bitRates.size() > 1) {
                            mLastBitRate = bitRates.get(1).getBitrate();
                        }
                    }

                    setBitRates(bitRates, mLastBitRate);
                }
            }

            setTitle(mTitle);

            // onSucceed fires before playback is posted, so at that point the URL has been
            // accepted but the player has not started.
            if (mPlayUrlResult != null) {
                mPlayUrlResult.onSucceed(mItemCode);
            }

            // A delay of zero or less posts at once; postRandomPlay is the only caller here that
            // passes a nonzero delay.
            if (delay <= 0) {
                mHandler.post(mGoToPlayRunnable);
            } else {
                mHandler.postDelayed(mGoToPlayRunnable, delay);
            }

            // Rebuilds the log entity with the start position as its initial progress, discarding
            // the previous entity.
            setPlayBlogParams(mItemCode, mTitle, mLastBitRate, mUrl, String.valueOf(mStartMills));
        } catch (JSONException e) {
            e.printStackTrace();
            PlayerLogUtils.error(TAG, "responseData is JSONException.");

            String tip = getResources().getString(R.string.player_loading_error_pre);
            if (mPlayUrlResult != null) {
                mPlayUrlResult.onFailed(mItemCode, tip);
            }
            stopLoading();
        }
    }

    /**
     * Stops loading and logs errPlay with the error type, message, length, type and position. It
     * does not change playback state.
     */
    public void handleError(int errorType, String errorMsg) {
        stopLoading();

        // send blog error
        if (mPlayBlogEntity != null) {
            mPlayBlogEntity.setError_code(String.valueOf(errorType));
            mPlayBlogEntity.setError_code2(errorMsg);
            mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
            String vt = mIsVR ? "vr" : (mIsLive ? "live" : "normal");
            mPlayBlogEntity.setVideo_type(vt);
            mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
            BlogSdkUtils.send("errPlay", mPlayBlogEntity.getMapEntityIfNotNull());
        }
    }

    /**
     * Does nothing until init has created a player. The render is prepared before play so the
     * player has a view to draw into. A non-empty jwt selects the four-argument play overload,
     * with 0 as the third argument.
     */
    public Runnable mGoToPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                PlayerLogUtils.info(TAG, "start player startMills=" + mStartMills);

                renderMedia(mLastRenderType);
                showStartTips(mStartMills);

                mMediaPlayer.setHandlePause(isHandlePause());

                if (TextUtils.isEmpty(mDrm)) {
                    mMediaPlayer.play(mUrl, mStartMills);
                } else {
                    mMediaPlayer.play(mUrl, mStartMills, 0, mDrm);
                }
            }
        }
    };

    /**
     * An existing receiver object is reused. It is registered for CONNECTIVITY_ACTION on this
     * view's context and undone by unregisterReceiver during destroy.
     */
    private void registerReceiver() {
        if (mInternetStatusReceiver == null) {
            mInternetStatusReceiver = new InternetStatusReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(mInternetStatusReceiver, intentFilter);
        System.out.println("注册");
    }

    /**
     * A new render is built only when a player exists and the render is missing or invalid;
     * otherwise the current render, if any, is restored. Building replaces every child of the
     * media root with the new view, which fills it centered, and hands the render to the player.
     */
    private void renderMedia(int renderType) {
        if (mMediaPlayer != null && (mMediaRender == null || !mMediaRender.isRenderValid())) {
            LogUtils.info(TAG, "create render media.");

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;

            switch (renderType) {
                case 1:
                    TextureView textureView = new TextureView(getContext());
                    mMediaRender = new TextureViewMediaRender(textureView, mMediaPlayer);
                    break;
                case 2:
                    textureView = new TextureView(getContext());
                    mMediaRender = new GLTextureViewMediaRender(textureView, mMediaPlayer);
                    // Only the GL render reports decode fps, and it reports to onDecodeFps.
                    mMediaRender.setDecodeFpsCallback(this);
                    break;
                default:
                    SurfaceView surfaceView = new SurfaceView(getContext());
                    mMediaRender = new SurfaceViewMediaRender(surfaceView, mMediaPlayer);
                    break;
            }

            getMediaRootLayout().removeAllViews();
            getMediaRootLayout().addView(mMediaRender.getRenderView(), layoutParams);
            mMediaPlayer.setMediaRender(mMediaRender);
        } else {
            LogUtils.info(TAG, "render media has created. MediaPlayer null is " + (mMediaPlayer == null) + " MediaRender null is " + (mMediaRender == null) + ",MediaRender isRenderValid=" + (mMediaRender != null && mMediaRender.isRenderValid()));

            if (mMediaRender != null) {
                mMediaRender.restoreRender();
            }
        }
    }

    /**
     * Render type 0 falls through to SurfaceView; dispatch is enabled, and the player is neither
     * live nor Dolby.
     */
    public void init() {
        init(0, true);
    }

    public void init(int renderType, boolean dispatchEnable) {
        init(renderType, dispatchEnable, false, false);
    }

    public void init(int renderType, boolean dispatchEnable, boolean isLive, boolean isDolby) {
        init(renderType, dispatchEnable, isLive, isDolby, null);
    }

    /**
     * With an explicit core, SYS gives the system player and any other core gives the Opq player.
     * Without a core, Dolby uses the system player unless EquipmentInfoUtils.isOpq is true, and
     * non-Dolby always uses Opq. Each call replaces mMediaPlayer; changeVideoPlayerCore stops and
     * destroys the old player before calling it.
     */
    private void init(int renderType, boolean dispatchEnable, boolean isLive, boolean isDolby, PlayerCore core) {
        mIsLive = isLive;
        mIsDolby = isDolby;
        mDispatchEnable = dispatchEnable;
        mLastRenderType = renderType;

        if (core == null) {
            if (mIsDolby) {
                if (!EquipmentInfoUtils.isOpq()) {
                    mMediaPlayer = new SystemImplMediaPlayer(getContext());
                } else {
                    mMediaPlayer = new OpqImplMediaPlayer(getContext());
                }
            } else {
                mMediaPlayer = new OpqImplMediaPlayer(getContext());
            }
        } else {
            if (core == PlayerCore.SYS) {
                mMediaPlayer = new SystemImplMediaPlayer(getContext());
            } else {
                mMediaPlayer = new OpqImplMediaPlayer(getContext());
            }
        }

        // The field was just reassigned, so this clears the new player's listeners before
        // mPlayerListener is added once.
        clearPlayerListeners();
        mMediaPlayer.addPlayerListener(mPlayerListener);

        // Panels are bound to this player before prepareForPlay sets them up for the live, VR and
        // Dolby flags.
        mTopControl.init(this);
        mBottomControl.init(this);
        mOperationPanel.init(this);
        mCenterPausePanel.init(this);
        mStartPlayTipsPanel.init();
        mVRControlTipsPanel.init(this);

        mTopControl.prepareForPlay();
        mBottomControl.prepareForPlay(mIsDolby);
        mOperationPanel.prepareForPlay(mIsVR, mIsLive, false, mIsDolby);
        mCenterPausePanel.prepareForPlay();
        mStartPlayTipsPanel.prepareForPlay(mIsVR, mIsLive, mIsDolby);
        mVRControlTipsPanel.prepareForPlay(mIsVR);
    }

    public boolean isHandlePause() {
        return isHandlePause;
    }

    /**
     * 设置数据
     *
     * @param itemCode
     *            内容itemCode
     * @param title
     *            显示title
     */
    public void postPlay(String itemCode, String title) {
        postPlay(itemCode, title, null);
    }

    /**
     * 设置数据
     *
     * @param itemCode
     *            内容itemCode
     * @param title
     *            显示title
     * @param bitRate
     *            码率
     */
    public void postPlay(String itemCode, String title, String bitRate) {
        postPlay(itemCode, title, bitRate, 0);
    }

    /**
     * 设置数据
     *
     * @param itemCode
     *            内容itemCode
     * @param title
     *            显示title
     * @param bitRate
     *            码率
     * @param startMills
     *            播放开始时间
     */
    public void postPlay(String itemCode, String title, String bitRate, long startMills) {
        // Overwrites the whole request state, including the bitrate, so a null bitrate lets the
        // response choose, and clears mIsEpisode.
        mItemCode = itemCode;
        mStartMills = startMills;
        mTitle = title;
        mLastBitRate = bitRate;
        mIsEpisode = false;
        showLoading(0);
        getPlayUrl(mItemCode, 0);
    }

    /**
     * 设置数据
     *
     * @param itemCode
     *            内容itemCode
     * @param title
     *            显示title
     */
    public void postPlayEpisode(String itemCode, String title) {

        postPlayEpisode(itemCode, title, null);
    }

    /**
     * 设置数据
     *
     * @param itemCode
     *            内容itemCode
     * @param title
     *            显示title
     * @param bitRate
     *            码率
     */
    public void postPlayEpisode(String itemCode, String title, String bitRate) {
        postPlayEpisode(itemCode, title, bitRate, 0);
    }

    /**
     * 剧集设置数据
     *
     * @param itemCode
     *            内容itemCode
     * @param title
     *            显示title
     * @param bitRate
     *            码率
     * @param startMills
     *            播放开始时间
     */
    public void postPlayEpisode(String itemCode, String title, String bitRate, long startMills) {
        // Same as postPlay except that mIsEpisode is set, so the fetch and any later refetch use
        // getEpisodesUrl.
        mItemCode = itemCode;
        mStartMills = startMills;
        mTitle = title;
        mLastBitRate = bitRate;

        mIsEpisode = true;

        showLoading(0);
        getPlayUrl(mItemCode, 0);
    }

    /**
     * 播放指定ItemCode，从随机点开始
     *
     * @param itemCode
     *            内容itemCode
     * @param bitRate
     *            码率
     * @param duration
     *            时间总长
     * @param delay
     *            延迟播放时间
     */
    public void postRandomPlay(String itemCode, String bitRate, long duration, long delay) {
        // mIsEpisode is left as it was, so the endpoint follows whichever post came before. The
        // title is cleared, so setTitle later receives null.
        PlayerLogUtils.info(TAG, "postRandomPlay");

        mItemCode = itemCode;

        mStartMills = 0;
        mTitle = null;
        mLastBitRate = bitRate;

        // A duration of zero or less starts playback from the beginning.
        if (duration <= 0) {
            mStartMills = 0;
        } else {
            if (duration < 1200000L) {
                // Under 20 minutes the start is drawn from the middle half, e.g. 400000 ms gives
                // quarter 100000 and a range of 100000 to 300000.
                long quarter = duration / 4L;
                mStartMills = RandomUntil.getLongNum(quarter, 3L * quarter);
            } else {
                // From 20 minutes up, the range skips the first and last 600000 ms, e.g. 1800000
                // ms gives 600000 to 1200000.
                mStartMills = RandomUntil.getLongNum(600000L, duration - 600000L);
            }
        }

        showLoading(0);
        getPlayUrl(mItemCode, delay);
    }

    /**
     * 切换码率播放
     *
     * @param bitRate
     */
    @Override
    public void changeVideoBitRate(BitRate bitRate) {
        // The position is captured before stop so that the refetch starts the new bitrate from the
        // same point. Stopping first ends the old stream while the URL is fetched.
        mStartMills = getCurrentPosition();
        mLastBitRate = bitRate.getBitrate();

        // 停止当前播放
        stop();

        PlayerLogUtils.info(TAG, "changeVideoBitRate startMills=" + mStartMills + ",lastBitRate=" + mLastBitRate);
        getPlayUrl(mItemCode, 0);
    }

    /**
     * 切换剧集播放
     * @param episode
     * @param bitRate
     */
    @Override
    public void changeVideoEpisode(SimpleEpisode episode, String bitRate) {
        // 停止当前播放
        stop();
        // Only the listener can continue with the new episode; without one, playback simply stays
        // stopped.
        if (mExtraListener != null) {
            mExtraListener.onEpisodeChange(episode, bitRate);
        }
    }

    /**
     * 切换播放内核
     * @param core
     */
    @Override
    public void changeVideoPlayerCore(PlayerCore core) {
        LogUtils.info(TAG, "changeVideoPlayerCore==>" + core.getName());
        // Does nothing without a player. The position is read before the old player is stopped and
        // destroyed; init then builds the new core, and the item is fetched again from that
        // position.
        if (mMediaPlayer != null) {
            long pos = getCurrentPosition();
            // Clears the old render view from the layout before the old player is torn down.
            getMediaRootLayout().removeAllViews();

            mMediaPlayer.stop();
            mMediaPlayer.destroy();

            init(mLastRenderType, mDispatchEnable, mIsLive, mIsDolby, core);

            // The restart keeps mIsEpisode, so the URL comes from the same endpoint as before.
            if (mIsEpisode) {
                postPlayEpisode(mItemCode, mTitle, mLastBitRate, pos);
            } else {
                postPlay(mItemCode, mTitle, mLastBitRate, pos);
            }
        }
    }

    /**
     * 切换杜比音频输出
     * @param isPassThrough
     */
    @Override
    public void changeVideoAudioOutput(boolean isPassThrough) {
        // Affects only the current player; a new player from init or a core switch does not
        // inherit it.
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioPassThroughEnabled(isPassThrough);
        }
    }

    /**
     * 重播
     */
    public void postRePlay() {
        // Restarts the current item from zero on the same endpoint and bitrate. resetProgress
        // clears the progress display before the fetch.
        PlayerLogUtils.info(TAG, "postRePlay");

        stop();

        mStartMills = 0;

        resetProgress();

        showLoading(0);
        getPlayUrl(mItemCode, 0);
    }

    /**
     * 通知播放端画面更新了大小。
     * @param isLastFullScreen 是否恢复到最后一次画面状态。
     * @param layoutType 画面布局模式
     * @param screenWidth 媒体播放的视频宽度
     * @param screenHeight 媒体播放的视频高度
     * @param supportFullScreen 是否支持填充屏幕
     */
    @Override
    public void updateMediaSize(boolean isLastFullScreen, int layoutType, int screenWidth, int screenHeight, boolean supportFullScreen) {
        // When isLastFullScreen is true, mLastLayoutType replaces the given layout type; width,
        // height and the fill flag pass through unchanged.
        if (mMediaPlayer != null) {
            if (isLastFullScreen) {
                mMediaPlayer.updateMediaRenderSize(mLastLayoutType, screenWidth, screenHeight, supportFullScreen);
            } else {
                mMediaPlayer.updateMediaRenderSize(layoutType, screenWidth, screenHeight, supportFullScreen);
            }
        }
    }

    public void setPlayUrlResult(IGetPlayUrlResult playUrlResult) {
        mPlayUrlResult = playUrlResult;
    }

    /**
     * Rebuilds the render if it is no longer valid, or restores the existing one.
     */
    public void restoreRender() {
        renderMedia(mLastRenderType);
    }

    /**
     * 提示点播放，同时切换码率
     */
    @Override
    public void startTipsReplay() {
        // Takes the bitrate selected on the operation panel before replaying, so postRePlay
        // fetches that bitrate and starts from zero.
        PlayerLogUtils.info(TAG, "startTipsReplay");

        if (mOperationPanel != null) {
            mLastBitRate = mOperationPanel.getCurBitRate();
        }

        postRePlay();
    }

    /**
     * 设置外部监听
     */
    public void setExtraListener(IPostPlayerExtraListener playerExtraListener) {
        mExtraListener = playerExtraListener;
    }

    /**
     * Stored even without a player, so it is applied at the next playback start.
     */
    public void setMute(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            mMediaPlayer.setMute(mute);
        }
    }

    public void setOPQVideoThd(String threadType) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOPQVideoThd(threadType);
        }
    }

    /**
     * Ignored when the operation panel is absent.
     */
    public void setEpisodesData(List<SimpleEpisode> data, int index) {
        if (mOperationPanel == null) {
            return;
        }
        mOperationPanel.setEpisodes(data, index);
    }

    /**
     * 自动重播，针对单片
     * @param isAutoRestart
     */
    public void setAutoReStartWhenCompleted(boolean isAutoRestart) {
        // Applies to the current player only and is not carried over when init creates a new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.setAutoReStartWhenCompleted(isAutoRestart);
        }
    }

    /**
     * Extra listeners go to the current player only. A later init or core switch clears them,
     * leaving only mPlayerListener.
     */
    @Override
    public void addPlayerListener(BasePlayerListener playerListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.addPlayerListener(playerListener);
        }
    }

    @Override
    public void clearPlayerListeners() {
        if (mMediaPlayer != null) {
            mMediaPlayer.clearPlayerListeners();
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPaused();
    }

    @Override
    public boolean isPlayCompleted() {
        return mMediaPlayer == null ? false : mMediaPlayer.isPlayCompleted();
    }

    /**
     * With no player this reports a failed load, whereas the other state queries report false.
     */
    @Override
    public boolean isLoadingFailed() {
        return mMediaPlayer == null ? true : mMediaPlayer.isLoadingFailed();
    }

    @Override
    public boolean isLoading() {
        return mMediaPlayer == null ? false : mMediaPlayer.isLoading();
    }

    /**
     * pause, resume and seekTo are ignored while there is no player or it is loading.
     */
    @Override
    public void pause() {
        if (mMediaPlayer != null && !isLoading()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (mMediaPlayer != null && !isLoading()) {
            mMediaPlayer.resume();
        }
    }

    @Override
    public void seekTo(long msec) {
        if (mMediaPlayer != null && !isLoading()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void stop() {
        // Stops the player but keeps it, so a later fetch can play on it again.
        if (mMediaPlayer == null) {
            return;
        }

        mMediaPlayer.stop();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public void destroy() {
        // The exit log is sent before the player is destroyed, so the duration and progress come
        // from the live player.
        super.destroy();

        if (mPlayBlogEntity != null) {
            mPlayBlogEntity.setVideo_length(String.valueOf(getDuration()));
            mPlayBlogEntity.setVideo_progress(String.valueOf(getCurrentPosition()));
            String type = mIsVR ? "vr" : (mIsLive ? "live" : "normal");
            mPlayBlogEntity.setVideo_type(type);
            BlogSdkUtils.send("playExit", mPlayBlogEntity.getMapEntityIfNotNull());
        }

        // The player is destroyed but the field stays set. Pending starts are cancelled before the
        // receiver is unregistered.
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
        }
        mHandler.removeCallbacks(mGoToPlayRunnable);

        unregisterReceiver();
    }

    // 取消注册广播
    private void unregisterReceiver() {
        // Nulling the field makes a second call skip unregistering.
        if (mInternetStatusReceiver != null) {
            getContext().unregisterReceiver(mInternetStatusReceiver);
            mInternetStatusReceiver = null;
        }

        System.out.println("注销");
    }

    @Override
    public void setFov(final double fov) {
        // Field of view and rotation apply only to the GL render; other renders ignore them.
        if (mMediaRender != null && mMediaRender instanceof GLTextureViewMediaRender) {
            ((GLTextureViewMediaRender) mMediaRender).setFov(fov);
        }
    }

    @Override
    public void axisRotationX(double ax) {
        if (mMediaRender != null && mMediaRender instanceof GLTextureViewMediaRender) {
            // axisRotationX adds its delta to the Y rotation, and axisRotationY adds its delta to
            // the X rotation. For example, Y at 10 with ax 5 becomes 15.
            double y = ((GLTextureViewMediaRender) mMediaRender).getAxisRotationY();
            ((GLTextureViewMediaRender) mMediaRender).setAxisRotationY(y + ax);
        }
    }

    @Override
    public void axisRotationY(double ay) {
        if (mMediaRender != null && mMediaRender instanceof GLTextureViewMediaRender) {
            double x = ((GLTextureViewMediaRender) mMediaRender).getAxisRotationX();
            ((GLTextureViewMediaRender) mMediaRender).setAxisRotationX(x + ay);
        }
    }

    /**
     * Routed through mPlayerListener, so it stops loading and logs errPlay like a player error,
     * but it never sets mInternetError. The threshold is 28 fps for 4K and 12 otherwise: 20 fps is
     * reported for 4K but not for other content.
     */
    @Override
    public void onDecodeFps(int decodeFps, boolean is4k) {
        // 解码帧率低于下限时上报错误
        if (is4k) {
            if (decodeFps < 28) {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(-1007, false, "");
                }
            }
        } else {
            if (decodeFps < 12) {
                if (mPlayerListener != null) {
                    mPlayerListener.onError(-1007, false, "");
                }
            }
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        // Speed is applied only when the current player says it supports speed changes.
        if (mMediaPlayer != null && mMediaPlayer.canPlaybackSpeed()) {
            mMediaPlayer.setPlaybackSpeed(speed);
        }
    }

    @Override
    public void onInternetStatusChanged(boolean isInternetAvailable) {
        System.out.println("网络状态发生变化-->" + isInternetAvailable);

        // Any connectivity change, whether gained or lost, triggers this once after a network
        // error. resume itself is skipped while the player is loading, yet the flag is still
        // cleared.
        if (mInternetError) {
            if (!isHandlePause) {
                resume();
            }
            mInternetError = false;
        }
    }

    /**
     * 设置回传PlayBlog数据
     * @param contentID 内容ID
     * @param videoName 内容名
     * @param bitrate 码率
     * @param videoPlayUrl 播放URL
     * @param videoProgress 视频进度
     */
    private void setPlayBlogParams(String contentID, String videoName, String bitrate, String videoPlayUrl, String videoProgress) {
        // Each call creates a new entity, so error codes and other fields set by earlier events do
        // not carry over. The regular flag is copied only when a player exists.
        mPlayBlogEntity = new PlayBlogEntity();
        mPlayBlogEntity.setVideo_id(contentID);
        mPlayBlogEntity.setVideo_name(videoName);
        mPlayBlogEntity.setBitrate(bitrate);
        mPlayBlogEntity.setVideo_play_url(videoPlayUrl);
        mPlayBlogEntity.setVideo_progress(videoProgress);

        if (mMediaPlayer != null) {
            mPlayBlogEntity.setRegular(mMediaPlayer.isRegular());
        }
    }
}
