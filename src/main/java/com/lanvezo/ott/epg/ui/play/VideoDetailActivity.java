/*
 * Runs a TV program detail page. The header shows a poster, text details, action buttons and
 * episode rows, recommendation rows sit below it, and a player sits over the poster and can expand
 * to full screen. onCreate checks the program id, builds and wires the views, registers a
 * broadcast receiver, then asks for watch history; the history reply triggers the detail request.
 * A detail reply is rendered directly, or, when it carries a dramaId, only after a part list and
 * every part's own detail have arrived. Rendering ends in a play-URL request, and that reply
 * configures and starts the player. Fields such as mItemType, mStartNum, mStartMillSeconds,
 * mEpisodes, curEpListPage and isVideoVip carry state between network callbacks, key handling,
 * player callbacks and lifecycle methods.
 */
package com.lanvezo.ott.epg.ui.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.loadview.LoadingViewRing;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVHorizontalGridView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.BookMarkDao;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.PromotionsModel;
import com.lanvezo.ott.epg.ui.course.CourseTipsDialog;
import com.lanvezo.ott.epg.ui.home.LittleBaseDialog;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailBean;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailRecommendBean;
import com.lanvezo.ott.epg.ui.timelock.BaseTimeLockActivity;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.ui.view.MoreView;
import com.lanvezo.ott.epg.ui.vip.VipActivity;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.play.house.base.VideoLayoutType;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.IPlayerExtraListener;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the header buttons and the player through onClick. Global focus changes go to
 * onGlobalFocusChanged, which pulls focus back to the play button until the first key press or the
 * start of playback.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalFocusChangeListener {
    public static final String TAG = "VideoDetail";

    /**
     * Set to this at the start of onCreate. initView reads it for spacing, so it must be assigned
     * before initView runs.
     */
    public Context mContext;

    /**
     * The vertical list. Position 0 is the inflated header; recommendation items appended by
     * getRecommendData follow it.
     */
    public CommonRecyclerView mGridView;
    public VideoDetailAdapter mAdapter;
    public LinearLayout mLayoutHeader;
    public View mLayoutHeaderPoster;
    public View mLayoutHeaderDes;
    /**
     * Looked up in the activity layout, not in the header, so it does not scroll with the list.
     * switchScreen sizes it and shifts it so that it covers the poster, or fills the screen.
     */
    public LittleTVPlusPlayer mPlayer;
    /**
     * Outline over the small player. It is visible only while the player has focus and the page is
     * not in full screen.
     */
    public View mPosterFocusFrame;
    public GridLayoutManager layoutManager;
    public LoadingViewRing mLoadingView;
    public TextView mTvMoreDesc;

    /**节目ID*/
    public String mItemCode = "";

    /**有DRM时显示的集列表*/
    public List<VideoDetailBean> mSubEpisodes;
    /**DRM适配器*/
    public DrmEpAdapter mDrmEpAdapter;
    /**
     * Row of parts, shown only when the detail reply carries a dramaId. Clicking an entry swaps
     * the episode row to that part's episodes.
     */
    public BesTVHorizontalGridView mDrmEpisodeGridView;
    /**DRM的所有集*/
    public List<VideoDetailBean.Episode> mDrmEpisodes;

    public ImageView mImgPoster;
    public TextView mTvVideoName;
    public TextView mTvVideoRating;
    public MoreView mMvVideoDes;
    public FrameLayout mBtnPlay;
    public FrameLayout mBtnOrder;
    public FrameLayout mLayoutFavorite;
    public FrameLayout mLayoutLocktime;
    public ImageView mBtnFavorite;
    public ImageView mImageLocktime;
    public TextView mTextLocktime;
    public FrameLayout mLayoutAD;
    public ImageView mImageAD;
    public TextView mTvVideoLabel;
    public TextView mTvVideoActors;
    public ImageView mIvVipIcon;
    public LinearLayout mEpisodeContainer;

     /**每页显示的集数*/
    public int EACH_PAGE_EPISODE_NUM = 15;
    /**
     * Page titles for the tab row, such as "1-15" and "16-30". They are rebuilt whenever the
     * episode list changes, with a page size of EACH_PAGE_EPISODE_NUM.
     */
    public List<String> mEpisodePages;
    public ArrayObjectAdapter mEpisodeArrayObjectAdapter;
    public ItemBridgeAdapter mEpisodeItemBridgeAdapter;
    public BesTVHorizontalGridView mEpisodeGridView;
    public BesTVHorizontalGridView mEpisodePageGridView;
    public EpisodePageAdapter mEpisodePageAdapter;
    public EpisodePresenter mEpisodePresenter;
    /**
     * Episodes of the program, or of the part currently displayed. mStartNum - 1 is used as the
     * index into this list when an episode is played.
     */
    public List<VideoDetailBean.Episode> mEpisodes;
    public TextView mTvEpisodeDescTitle;

    /**无权限时播放器上显示*/
    public ImageView ivVideoVip;
    /**无权限的海报图上显示*/
    public ImageView ivPosterVideoVip;
    /**
     * Set true when a play-URL request fails with code 403009 and false when one succeeds. While
     * true, onResume does not resume the player, switchScreen shows the lock overlays instead of
     * resuming, and full-screen keys other than back are swallowed.
     */
    public boolean isVideoVip = false;

    public String mTitle = "";
    /**
     * Bitrates from the detail reply. play() requests the last entry.
     */
    public List<VideoDetailBean.BitratesBean> mBitRatesBeans;

    /**按键判断*/
    public long mTimeLast;
    /**
     * Elapsed time between this key-down and the previous one. dispatchKeyEvent uses it for
     * throttling.
     */
    public long mTimeDelay;
    /**
     * Sum of the gaps between key-downs in the current run of swallowed presses. It is reset to 0
     * when a press gets through.
     */
    public long mTimeSpace;

    public boolean isFavorite = false;
    /**
     * Updated only by switchScreen. Key dispatch, back handling and the VIP overlay logic all
     * branch on it.
     */
    public boolean isFullScreen = false;

    public TipsDialog mTipsDialog;

    /**
     * "0" is a single on-demand title, "1" is a series and "99" is anything else. A series plays
     * per episode through getEpisodePlayUrl; other types play the whole program through
     * getPlayUrl.
     */
    public String mItemType = "";

    /**列表纵向滚动距离*/
    public int mScrollY = 0;

    //当前的剧集列表页码
    public int curEpListIndex = 0;
    /**
     * Index of the part shown in the DRM row. curEpListIndex records the part that owned the
     * playing episode when playEpisode ran; the current-episode highlight is drawn only while the
     * two indexes match.
     */
    public int curEpListPage = 0;

    /**
     * Start position in ms, read when a play-URL reply arrives. It comes from history progress ×
     * 1000, is reset to 0 on each episode change, is set to the seek time on a series bitrate
     * change, and is saved from the player in onPause.
     */
    public long mStartMillSeconds = 0;
    /**
     * 1-based number of the current episode. It defaults to 1 and is taken from history when
     * present.
     */
    public int mStartNum = 1;

    /**
     * Cleared in onDestroy so that the tip dialogs and the replay prompt are no longer shown after
     * destruction.
     */
    public boolean activityFlag = true;

    /**是否第一次进入*/
    public boolean firstEnter = true;

    /**单集循环*/
    public boolean loopFlag = false;

    /**
     * Written by the poster's global layout listener on each layout pass. switchScreen reads them
     * to size the small player and its overlays.
     */
    public int mPosterWidth = 0;
    public int mPosterHeight = 0;

    /**
     * Starts true and turns false after the first play-URL request ends, whether it succeeds or
     * fails. Until then, clicks on the play button and the player are ignored.
     */
    public boolean isLoadingData = true;

    /**是否从后台返回*/
    public boolean stopToResume = false;
    /**
     * True when the header has scrolled out of view and the player has been paused and hidden.
     */
    public boolean isPlayerFloat = false;
    public BroadcastReceiver orderBroadcastReceiver;
    public boolean canClick = true;
    /**未订购时的权益信息，有值时点击播放弹出订购提示*/
    public String mBenefit = null;
    /**是否从播放放完地自动下一集，默认为false*/
    public boolean isFromPlayCompleteAuto = false;

    /**
     * Value of the "order" extra passed to VipActivity from the order button, the AD button and
     * player task 2.
     */
    public static final String ACTION_ORDER_TYPE = "little";
    //订单广播名称
    public static final String BROADCAST_ACTION_ORDER_PAY_SUCCESS = "action_order_success";
    /**
     * Both order actions are registered in orderBroadcast. Only the success action triggers a
     * replay and a favorite refresh.
     */
    public static final String BROADCAST_ACTION_ORDER_PAY_FAIL = "action_order_fail";

    /**
     * VIP purchase dialog. It is created on the first 403009 failure and reused on later ones.
     */
    public LittleBaseDialog mDialog;

    /**
     * Posts the switch to full screen after a click. It is set to null in onDestroy.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run after mContext is set. Most views come from the single inflated header; the player,
     * the player VIP overlay, the focus frame, the loading ring and the description overlay come
     * from the activity layout.
     */
    private void initView(){
        mGridView = (CommonRecyclerView) findViewById(R.id.rv_detail);
        // Six spans per row. The span lookup below gives the header and footer all six, so
        // recommendation items fill six per row.
        layoutManager = new GridLayoutManager(this, 6);
        mGridView.setLayoutManager(layoutManager);

        mAdapter = new VideoDetailAdapter(this);
        View header = LayoutInflater.from(this).inflate(R.layout.video_detail_header, mGridView, false);
        LayoutInflater.from(this).inflate(R.layout.video_detail_footer, mGridView, false);
        mAdapter.addHeader(header);
        mLayoutHeader = (LinearLayout) header.findViewById(R.id.layout_header);
        mLayoutHeaderPoster = header.findViewById(R.id.header_poster);
        mLayoutHeaderDes = header.findViewById(R.id.header_desc);

        // Both header halves stay hidden until a detail reply has been rendered. The render
        // methods make them visible.
        mLayoutHeaderPoster.setVisibility(View.INVISIBLE);
        mLayoutHeaderDes.setVisibility(View.INVISIBLE);

        ivVideoVip = (ImageView) findViewById(R.id.iv_video_vip);
        ivVideoVip.setVisibility(View.GONE);
        ivPosterVideoVip = (ImageView) header.findViewById(R.id.iv_video_vip_poster);
        ivPosterVideoVip.setVisibility(View.GONE);

        mPlayer = (LittleTVPlusPlayer) findViewById(R.id.detail_player);
        mPlayer.setVisibility(View.GONE);
        mPlayer.createMediaPlayerCore(PlayerCore.OPQ, false);
        // With automatic restart off, the end of playback is left to onPlayComplete, which loops,
        // plays the next episode or offers a replay.
        mPlayer.setAutoReStartWhenCompleted(false);
        mPlayer.addPlayerListener(mPlayerListener);
        mImgPoster = (ImageView) header.findViewById(R.id.img_poster);
        mPosterFocusFrame = findViewById(R.id.poster_focus_frame);
        mPosterFocusFrame.setVisibility(View.GONE);
        mTvVideoName = (TextView) header.findViewById(R.id.tv_video_name);
        mTvVideoRating = (TextView) header.findViewById(R.id.tv_rating);
        mIvVipIcon = (ImageView) header.findViewById(R.id.tv_vip);
        mTvVideoLabel = (TextView) header.findViewById(R.id.tv_label);
        mTvVideoActors = (TextView) header.findViewById(R.id.tv_actors);
        mMvVideoDes = (MoreView) header.findViewById(R.id.mv_video_desc);
        mBtnPlay = (FrameLayout) header.findViewById(R.id.btn_full_screen);
        // On focus the button grows to 1.05× over 100 ms and the list scrolls back to the header.
        // On blur it shrinks back to 1×. The other header buttons use the same scaling but do not
        // scroll.
        mBtnPlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    customScaleView(v,1.05f,100);
                    smoothToTop();
                } else {
                    scaleViewOri(v,100);
                }
            }
        });
        // Initial focus. onGlobalFocusChanged keeps forcing it back here while firstEnter is true.
        mBtnPlay.requestFocus();

        mBtnOrder = (FrameLayout) header.findViewById(R.id.layout_order);
        mBtnOrder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    customScaleView(v,1.05f,100);
                } else {
                    scaleViewOri(v,100);
                }
            }
        });

        mLayoutFavorite = (FrameLayout) header.findViewById(R.id.layout_fav);
        mBtnFavorite = (ImageView) header.findViewById(R.id.btn_fav);
        mLayoutFavorite.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    customScaleView(v,1.05f,100);
                } else {
                    scaleViewOri(v,100);
                }
            }
        });

        mLayoutLocktime = (FrameLayout) header.findViewById(R.id.layout_timelock);
        mLayoutLocktime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    customScaleView(v,1.05f,100);
                } else {
                    scaleViewOri(v,100);
                }
            }
        });
        mImageLocktime = (ImageView) header.findViewById(R.id.btn_timelock);
        mTextLocktime = (TextView) header.findViewById(R.id.text_timelock);

        mLayoutAD = (FrameLayout) header.findViewById(R.id.layout_ad);
        mImageAD = (ImageView) header.findViewById(R.id.btn_ad);
        mLayoutAD.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    customScaleView(v,1.05f,100);
                } else {
                    scaleViewOri(v,100);
                }
            }
        });

        mEpisodeContainer = (LinearLayout) header.findViewById(R.id.episodes_lay);
        mTvEpisodeDescTitle = (TextView) header.findViewById(R.id.tv_episode_title);
        mEpisodeContainer.setVisibility(View.GONE);
        mEpisodePageGridView = (BesTVHorizontalGridView) header.findViewById(R.id.episode_tab_host);
        mEpisodePageGridView.setNumRows(1);
        // The page tab row is a single horizontal row. Its adapter is created later, once an
        // episode list exists.
        mEpisodePageGridView.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_40));

        /**DRM剧集列表适配*/
        mDrmEpisodeGridView = (BesTVHorizontalGridView) header.findViewById(R.id.hgv_drm_episodes);
        mDrmEpisodeGridView.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20));
        mDrmEpisodeGridView.setNumRows(1);


        mEpisodeGridView = (BesTVHorizontalGridView) header.findViewById(R.id.hgv_episodes);
        mEpisodeGridView.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20));
        mEpisodeGridView.setNumRows(1);
        mEpisodePresenter = new EpisodePresenter(this);
        mEpisodeArrayObjectAdapter = new ArrayObjectAdapter(mEpisodePresenter);
        mEpisodeItemBridgeAdapter = new ItemBridgeAdapter(mEpisodeArrayObjectAdapter);
        mEpisodeGridView.setAdapter(mEpisodeItemBridgeAdapter);
        // Focusing the episode row scrolls the list back to the header so the row and the overlaid
        // player stay in view.
        mEpisodeGridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    smoothToTop();
                }
            }
        });
        mLoadingView = (LoadingViewRing) findViewById(R.id.loading);
        mLoadingView.setViewColor(getResources().getColor(R.color.loading_ring_view_color));
        mLoadingView.setBarColor(getResources().getColor(R.color.loading_ring_bar_color));
        mLoadingView.setVisibility(View.GONE);

        mTvMoreDesc = (TextView) findViewById(R.id.tv_more_desc);
        mTvMoreDesc.setVisibility(View.GONE);

        mGridView.setAdapter(mAdapter);

        // The listener is this activity; see onGlobalFocusChanged.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        // Records the poster size on every layout. The small player copies these values, so it
        // shows at 0×0 until the poster has been laid out at least once.
        mImgPoster.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPosterHeight = mImgPoster.getHeight();
                mPosterWidth = mImgPoster.getWidth();
            }
        });

        // The header and the footer take the full row width. Every other item takes one of the six
        // spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter.isHeader(position)) {
                    return layoutManager.getSpanCount();
                } else if (mAdapter.isFooter(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        // Places the player in small mode over the poster. Later scrolls and exits from full
        // screen call switchScreen again.
        switchScreen(false, false);
    }

    /**
     * Must run after initView, because every listener is attached to views that initView looks up.
     */
    private void bindEvents(){
        //播放按钮
        mBtnPlay.setOnClickListener(this);
        //订购按钮
        mBtnOrder.setOnClickListener(this);
        mLayoutFavorite.setOnClickListener(this);
        mLayoutLocktime.setOnClickListener(this);
        mLayoutAD.setOnClickListener(this);

        // On each scroll in small mode, the player is placed again. If the header's top edge is
        // clipped, switchScreen pauses and hides the player; otherwise it shifts the player back
        // over the poster.
        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(isFullScreen){
                    return;
                }
                // Accumulated vertical scroll distance.
                mScrollY += dy;
                switchScreen(false, !isVisibleLocal(mLayoutHeader));
                // The player VIP overlay is hidden whenever the header is partly scrolled away,
                // matching the hidden player.
                if(!isVisibleLocal(mLayoutHeader)){
                    ivVideoVip.setVisibility(View.GONE);
                }
            }
        });

        // Opens the recommended program through a detail URI built from its vid, then finishes
        // this page so the new detail page takes its place.
        mAdapter.setRecommendClickListener(new VideoDetailAdapter.IRecommendClickListener() {
            @Override
            public void onRecommendClick(VideoDetailRecommendBean recommendBean) {
                Intent intent = new Intent();
                String uri = "bestv.ott.action.video.detail:" + recommendBean.getVid();
                UriForward.uriForward(VideoDetailActivity.this, uri, intent);
                finish();
            }
        });

        // Plays the clicked episode from its start. mStartNum takes the episode's own number, and
        // the highlight is set after the request is sent.
        mEpisodePresenter.setEpisodeClickListener(new EpisodePresenter.IEpisodeClickListener() {
            @Override
            public void onEpisodeClick(VideoDetailBean.Episode episode) {
                if (episode == null || mPlayer == null) {
                    return;
                }
                mStartNum = episode.getNum();
                String episodeId = episode.getId();
                String title = episode.getTitle();
                mStartMillSeconds = 0;
                playEpisode(episodeId, null, title, false);
                mEpisodePresenter.setCurEpisode(mStartNum);
                mEpisodeItemBridgeAdapter.notifyDataSetChanged();
            }
        });

        // Keeps the page tab in step with the focused episode, e.g. episode "16" → (16 - 1) / 15 =
        // page 1, the "16-30" tab. Values that are not digits only are ignored.
        mEpisodePresenter.setEpisodeFocusListener(new EpisodePresenter.IEpisodeFocusListener() {
            @Override
            public void onEpisodeFocus(String episodePos) {
                LogUtils.debug(TAG, "sss onEpisodeFocus num=" + episodePos, new Object[0]);
                if (mEpisodePageAdapter == null || !TextUtils.isDigitsOnly(episodePos)) {
                    return;
                }
                int targetPage = (Integer.parseInt(episodePos) - 1) / EACH_PAGE_EPISODE_NUM;
                if (targetPage != mEpisodePageAdapter.getCurPage()) {
                    mEpisodePageAdapter.setCurPage(targetPage);
                }
            }
        });

        // Callbacks raised from the player's own controls.
        mPlayer.setExtraListener(new IPlayerExtraListener() {
            @Override
            public void onEpisodeChange(SimpleEpisode simpleEpisode, String bitRate) {
                // For a series, requests the chosen episode's URL with the chosen bitrate. For
                // every type it then records the new number, resets the start to 0 and clears
                // single-episode loop.
                if (simpleEpisode == null) {
                    return;
                }
                if ("1".equals(mItemType)) {
                    getEpisodePlayUrl(simpleEpisode.getId(), bitRate, simpleEpisode.getTitle(), false);
                }
                mStartNum = simpleEpisode.getNum();
                mStartMillSeconds = 0;
                mEpisodePresenter.setCurEpisode(mStartNum);
                //切换到别集要把单集重置掉
                loopFlag = false;
            }

            @Override
            public void onBitRateChange(BitRate bitRate, long seekTime) {
                // Keeps the position across a quality switch. A series re-requests the current
                // episode with mStartMillSeconds set to seekTime; other types re-request the whole
                // program, and playback starts from whatever mStartMillSeconds already holds.
                if (bitRate == null) {
                    return;
                }
                if ("1".equals(mItemType)) {
                    if (mEpisodes != null && mEpisodes.size() > 0) {
                        // Guards the list lookup, so an mStartNum outside 1..size sends no
                        // request.
                        final int index = mStartNum - 1;
                        if (index >= 0 && index < mEpisodes.size()) {
                            mStartMillSeconds = seekTime;
                            String episodeId = mEpisodes.get(mStartNum - 1).getId();
                            getEpisodePlayUrl(episodeId, bitRate.getBitrate(), mTitle, false);
                        }
                    }
                } else {
                    getPlayUrl(mItemCode, bitRate.getBitrate(), mTitle, false, false);
                }
            }

            @Override
            public void onRePlay(String bitRate) {

            }
        });

        // Menu tasks from the player: 0 plays the next episode, 1 toggles single-episode loop, 2
        // opens the VIP page, and any other value opens the time-lock page.
        mPlayer.setTaskListener(new IPlayerTaskListener() {
            @Override
            public void onTask(int type){
                // Task 1 also sends the "startLoop" event, but only when loop turns on.
                if(type == 0){
                    // next episode
                    playNextEpisode();
                } else if(type == 1){
                    // single episode loop
                    loopFlag = !loopFlag;
                    if(loopFlag){
                        new BesTVToast<>(VideoDetailActivity.this).showDefault("已开启单集循环");
                        BlogSdkUtils.send("startLoop", new HashMap<>());
                    } else {
                        new BesTVToast<>(VideoDetailActivity.this).showDefault("已关闭单集循环");
                    }
                } else if(type == 2){
                    // go order
                    Intent intent = new Intent();
                    intent.setClass(mContext, VipActivity.class);
                    intent.putExtra("order", ACTION_ORDER_TYPE);
                    startActivity(intent);
                } else {
                    // go locktime
                    Intent intent = new Intent();
                    intent.setClass(mContext, BaseTimeLockActivity.class);
                    intent.putExtra("timelock", 1);
                    startActivity(intent);
                }
            }
        });
        // Keeps the focus frame tied to the player's focus in small mode. It stays hidden in full
        // screen.
        mPlayer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mPosterFocusFrame == null) return;
                if (isFullScreen) {
                    mPosterFocusFrame.setVisibility(View.GONE);
                } else {
                    if (hasFocus) {
                        mPosterFocusFrame.setVisibility(View.VISIBLE);
                    } else {
                        mPosterFocusFrame.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A click on the player follows the same path as the play button in onClick.
        mPlayer.setOnClickListener(this);
    }

    /**
     * Sets the player mode. Full screen fills the display and gives the player the keys. In small
     * mode, a hidden header pauses and hides the player; otherwise the player and its overlays are
     * sized to the poster and shifted to match the list scroll.
     */
    private void switchScreen(boolean isFullScreens, boolean isPlayerFloats){

        // Does nothing before initView has found the player and header. This matters for the early
        // calls made during setup.
        if (mPlayer == null || mLayoutHeaderPoster == null) {
            return;
        }

        isPlayerFloat = isPlayerFloats;
        isFullScreen = isFullScreens;

        if(isFullScreens){
            mPlayer.setVisibility(View.VISIBLE);
            mPlayer.resume();
            mPlayer.setDispatchEnable(true);

            int width = DensityUtil.getScreenWith(this);
            int height = DensityUtil.getScreenHeight(this);
            // Width and height are forced to landscape order, e.g. a reported 1080×1920 gives
            // 1920×1080 layout params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(width, height), Math.min(width, height));
            mPosterFocusFrame.setVisibility(View.GONE);
            mPlayer.setLayoutParams(params);
            mPlayer.setTranslationY(0);
            ivVideoVip.setLayoutParams(params);
            ivVideoVip.setTranslationY(0);
            mPlayer.updateMediaSize(true, VideoLayoutType.VIDEO_LAYOUT_SCALE, width, height, true);
            mPlayer.setFocusable(true);
            mPlayer.requestFocus();
        } else {
            // Dispatch is enabled only in full screen, where dispatchKeyEvent hands keys to the
            // player.
            mPlayer.setDispatchEnable(false);
            if(isPlayerFloats){
                mPlayer.pause();
                mPlayer.setVisibility(View.GONE);
            } else {
                // Before the poster's first layout both sizes are still 0.
                int width = mPosterWidth;
                int height = mPosterHeight;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                int paddingTop = mLayoutHeader.getPaddingTop();
                params.setMargins(mGridView.getPaddingLeft(), 0, mGridView.getPaddingRight(), 0);
                mPlayer.setLayoutParams(params);
                // The offset is the header's top padding minus the list's own scroll offset, e.g.
                // padding 40 and scrollY 0 → 40 px down. The VIP overlay and the focus frame get
                // the same offset so all three line up.
                mPlayer.setTranslationY(paddingTop - mGridView.getScrollY());
                ivVideoVip.setLayoutParams(params);
                ivVideoVip.setTranslationY(paddingTop - mGridView.getScrollY());
                mPosterFocusFrame.setLayoutParams(params);
                mPosterFocusFrame.setTranslationY(paddingTop - mGridView.getScrollY());
                mPlayer.updateMediaSize(false, VideoLayoutType.VIDEO_LAYOUT_STRETCH, width, height, false);
                mPlayer.setVisibility(View.VISIBLE);
                // When access was denied, the player stays paused and both lock overlays are shown
                // instead.
                if (!isVideoVip) {
                    mPlayer.resume();
                } else {
                    ivVideoVip.setVisibility(View.VISIBLE);
                    ivPosterVideoVip.setVisibility(View.VISIBLE);
                }
            }
            // In small mode the player gives up focus but stays focusable, so the D-pad can still
            // reach it through the header.
            mPlayer.clearHide();
            mPlayer.clearFocus();
            mPlayer.setFocusable(true);
        }

        isFullScreen = isFullScreens;
    }

    /**
     * The pattern "[0-9]*" matches the empty string too. onCreate rejects an empty id before
     * calling this. E.g. "10086" → true, "12a" → false.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    /**
     * Animates both axes to the given scale over the given time in ms. The header buttons use 1.05
     * over 100 ms when focused.
     */
    private void customScaleView(View v, float scale, int time){
        v.animate().scaleX(scale).scaleY(scale).setDuration(time).start();
    }

    /**
     * Returns the view to its normal 1× scale over the given time.
     */
    private void scaleViewOri(View v, int time){
        v.animate().scaleX(1f).scaleY(1f).setDuration(time).start();
    }

    /**
     * 获取DRM剧集列表
     */
    private void getDrmEpFromNet(final String mItemCode, String dramaId,
                                 final HistoryData.History history){

        // Loads the part list stored under dramaId and passes it on with the page's own vid, so
        // the matching part can be selected. Error code 404106 shows a tip that closes the page on
        // OK; other codes show a tip only.
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.msg, new Object[0]);
                // Passing back = true makes the tip's OK button finish the activity.
                if ("404106".equals(errorData.code)) {
                    showDescTips(errorData.msg, true);
                } else {
                    showDescTips(errorData.msg, false);
                }

                hideLoading();
            }

            @Override
            public void responseData(String s) {
                LogUtils.debug(TAG, "sss getDrmEpFromNet data=" + s, new Object[0]);
                GsonBuilder parser = new GsonBuilder();
                parser.serializeNulls();
                Gson gson = parser.create();
                VideoDetailBean videoDetailBean = gson.fromJson(s, VideoDetailBean.class);
                dealDrmEpWithData(mItemCode, videoDetailBean, history);
            }
        });
        netApi.getVideoDetail(dramaId);
    }

    /**
     * 子节目列表
     *
     * @param dramaId    子节目dramaId
     * @param history  历史记录实体
     */
    private synchronized void getSubEpDataFromNet(final String dramaId,
                                                  final HistoryData.History history) {
        // Sends one detail request per part. Each reply is appended to mSubEpisodes in arrival
        // order, not part order. Rendering starts only when the count reaches the number of parts,
        // so a single failed part shows an error tip and nothing is rendered.
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.msg, new Object[0]);
                if ("404106".equals(errorData.code)) {
                    showDescTips(errorData.msg, true);
                } else {
                    showDescTips(errorData.msg, false);
                }

                hideLoading();
            }

            @Override
            public void responseData(String s) {
                LogUtils.debug(TAG, "sss getDataFromNet data=" + s, new Object[0]);
                try {
                    GsonBuilder parser = new GsonBuilder();
                    parser.serializeNulls();
                    Gson gson = parser.create();
                    VideoDetailBean videoDetailBean = gson.fromJson(s, VideoDetailBean.class);
                    // Drops the reply if the shared list has not been created.
                    if(mSubEpisodes == null)return;
                    // Arrival order is fixed later, in dealSubEpWithData.
                    mSubEpisodes.add(videoDetailBean);
                    LogUtils.debug(TAG, "sss getDataFromNet videoDetailBean=" + videoDetailBean.getTitle(),
                            new Object[0]);
                    //当DRM子节目列表都完成了才显示
                    if (mSubEpisodes.size() == mDrmEpisodes.size()) {
                        dealSubEpWithData(history);
                    }
                } catch (Exception e) {
                    // A parse failure shows the generic trouble tip and hides the loading ring.
                    LogUtils.debug(TAG, "sss getSubEpDataFromNet e=" + e, new Object[0]);
                    showDescTips("抱歉，节目遇到了一定麻烦~", false);
                    hideLoading();
                }
            }
        });
        netApi.getVideoDetail(dramaId);
    }

    /**
     *
     * @param vid
     * @param videoDetailBean
     * @param history 历史记录实体
     */
    private void dealDrmEpWithData(String vid, VideoDetailBean videoDetailBean,
                                   HistoryData.History history){
        // Stores the part list and sizes the reply list to match. It then selects the part whose
        // sourcecode equals vid and requests every part's detail, e.g. parts [A, B, C] with vid B
        // → both indexes become 1. An empty vid leaves both indexes unchanged, at 0 on a fresh
        // page.
        mDrmEpisodes = videoDetailBean.getEpisodes();
        mSubEpisodes = new ArrayList<>(mDrmEpisodes.size());
        // Requests go out in part order, but replies may arrive in any order.
        for (int i = 0; i < mDrmEpisodes.size(); i++) {
            if (!TextUtils.isEmpty(vid)
                    && vid.equals(mDrmEpisodes.get(i).getSourcecode())) {
                curEpListIndex = i;
                curEpListPage = i;
            }
            getSubEpDataFromNet(mDrmEpisodes.get(i).getSourcecode(), history);
        }
    }

    /**
     *
     * @param history  历史记录实体
     */
    private void dealSubEpWithData(HistoryData.History history){
        // Runs once every part reply has arrived. Replies are first put back in part order by
        // matching each reply's vid to a part's sourcecode. A reply without a match is dropped,
        // and one that matches twice is added twice.
        List<VideoDetailBean> subList = new ArrayList<>();
        for (int i = 0; i < mDrmEpisodes.size(); i++) {
            for (int j = 0; j < mSubEpisodes.size(); j++) {
                if (mSubEpisodes.get(j).getVid().equals(mDrmEpisodes.get(i).getSourcecode())) {
                    subList.add(mSubEpisodes.get(j));
                }
            }
        }
        // From here on, index i of mSubEpisodes is the detail of part i, so curEpListPage indexes
        // both lists.
        mSubEpisodes = subList;

        // Clicking a part only switches the displayed episode list; changeDrmListData does not
        // start playback.
        mDrmEpAdapter = new DrmEpAdapter(mContext, mDrmEpisodes,
                new DrmEpAdapter.onItemClicked() {
            @Override
            public void onItemClicked(int position) {
                curEpListPage = position;
                changeDrmListData();
            }
        });
        mDrmEpAdapter.setCurEpisode(curEpListPage);
        mDrmEpisodeGridView.setAdapter(mDrmEpAdapter);
        LogUtils.debug(TAG, "sss dealSubEpWithData curEpListPage=" + curEpListPage, new Object[0]);

        // The selected part must be in range of the reordered list.
        final VideoDetailBean model = mSubEpisodes.get(curEpListPage);

        mLayoutHeaderPoster.setVisibility(View.VISIBLE);
        mLayoutHeaderDes.setVisibility(View.VISIBLE);

        mTitle = TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle();
        mTvVideoName.setText(mTitle);

        LogUtils.debug(TAG, "sss dealWithData history=" + history, new Object[0]);
        // "1" and "4" are both rendered as a series here; any other attr value becomes type "99".
        if("0".equals(model.getAttr())){ // 点播
            mItemType = "0";
            mEpisodeContainer.setVisibility(View.GONE);

            if(history != null){
                // History progress is in seconds, e.g. 125 → 125000 ms.
                mStartMillSeconds = history.progress * 1000;
            } else {
                mStartMillSeconds = 0;
            }
            mStartNum = 1;
        } else if("1".equals(model.getAttr()) || "4".equals(model.getAttr())){ // 连续剧
            mItemType = "1";
            mEpisodeContainer.setVisibility(View.VISIBLE);

            // A series without an episode list stops here; nothing further is rendered and no
            // playback starts.
            if(model.getEpisodes() == null) return;
            String tipsTitle = String.format("剧集列表  ","");
            mTvEpisodeDescTitle.setText(tipsTitle);
            mEpisodes = model.getEpisodes();

            if(history != null){
                // An episode number of 0 in the history is treated as episode 1.
                mStartMillSeconds = history.progress * 1000;
                if(history.ep != null){
                    mStartNum = history.ep.num == 0 ? 1 : history.ep.num;
                } else {
                    mStartNum = 1;
                }
            } else {
                mStartMillSeconds = 0;
                mStartNum = 1;
            }

            // The favorite icon follows the current part's vid, not the page's item code.
            getFavStatus(model.getVid());

            // Builds the page tabs, fills the episode row and then scrolls it to the current
            // episode.
            if(mEpisodes != null && mEpisodes.size() > 0){
                mEpisodePages = new ArrayList<>();
                int pageSize = 0;
                // Page count, e.g. 30 episodes → 30 / 15 = 2 pages. For 31, the integer quotient 2
                // plus 1 gives 3.
                if (mEpisodes.size() % EACH_PAGE_EPISODE_NUM == 0){
                    pageSize = mEpisodes.size() / EACH_PAGE_EPISODE_NUM;
                } else {
                    pageSize = Math.round(mEpisodes.size()/EACH_PAGE_EPISODE_NUM)+1;
                }
                //每页的集数标题：1-15，16-30，...
                int episodesSize = mEpisodes.get(mEpisodes.size()-1).getNum();
                // The upper bound of each title is capped by the last episode's number, e.g. last
                // number 31 gives "1-15", "16-30", "31". A page holding one episode shows one
                // number.
                if(pageSize > 1){

                    for (int i = 0; i < pageSize; i++) {
                        int mFromNum = i * EACH_PAGE_EPISODE_NUM + 1;
                        int mToNum = Math.min(episodesSize, i * EACH_PAGE_EPISODE_NUM + EACH_PAGE_EPISODE_NUM);
                        String pageTitle = "";
                        if (mFromNum == mToNum) {
                            pageTitle = mFromNum + "";
                        } else {
                            pageTitle = mFromNum + "-" + mToNum;
                        }
                        mEpisodePages.add(pageTitle);
                    }
                } else {
                    // A single page is titled from 1 to the last episode's number, e.g. "1-12".
                    String pageTitle = 1 + "-" + episodesSize;
                    mEpisodePages.add(pageTitle);
                }
                mEpisodePageAdapter = new EpisodePageAdapter(mContext, mEpisodePages, new EpisodePageAdapter.onItemClicked() {
                    @Override
                    public void onItemClicked(int position) {
                        // Scrolls the episode row a little into the chosen page, to position page
                        // × 15 + 2, or to the last item when that passes the list size. E.g. page
                        // 1 of 20 → 17; page 1 of 16 → 17 > 16 → 15.
                        mEpisodeGridView.scrollToPosition((position*EACH_PAGE_EPISODE_NUM + 2) > mEpisodes.size() ? mEpisodes.size() - 1 : position*EACH_PAGE_EPISODE_NUM + 2 );
                    }
                });
                mEpisodePageGridView.setAdapter(mEpisodePageAdapter);
                // Fills the episode row and sets the VIP flag and the highlight from this model.
                switchEpisodeListData(model);
            }
            mEpisodeItemBridgeAdapter.notifyDataSetChanged();
            // Brings the current episode into view, e.g. episode 17 → position 16.
            mEpisodeGridView.scrollToPosition((mStartNum - 1));
        } else { // 其他
            mItemType = "99";
            mEpisodeContainer.setVisibility(View.GONE);
        }

        // Badge "1" or "2" shows the VIP mark next to the title.
        if ("1".equals(model.getBadge()) || "2".equals(model.getBadge())) {
            mIvVipIcon.setVisibility(View.VISIBLE);
        } else {
            mIvVipIcon.setVisibility(View.GONE);
        }

        // Shows at most three characters of the rating, e.g. "8.75" → "8.7". An empty rating shows
        // "0.0".
        String score = model.getRating();
        if (!TextUtils.isEmpty(score)) {
            if (score.length() > 3) {
                mTvVideoRating.setText(score.substring(0, 3));
            } else {
                mTvVideoRating.setText(score);
            }
        } else {
            mTvVideoRating.setText("0.0");
        }

        // The MoreView's expand action opens the full description overlay, which dispatchKeyEvent
        // closes on back.
        mMvVideoDes.setText(model.getDesc(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenDesc(mTitle, model.getDesc());
            }
        });

        // Builds the label "<count>集 | <pubdate>年 | <language> | <genre>". The count part appears
        // only when episodes exist, and "/" or "|" inside the genre become spaces, e.g. "剧情/爱情" →
        // "剧情 爱情".
        StringBuilder info = new StringBuilder();
        if(model.getEpisodes() != null && model.getEpisodes().size() > 0){
            String eps = String.format("%s集", model.getEpisodes().size());
            if (!TextUtils.isEmpty(eps)) {
                info.append(eps).append(" | ");
            }
        }


        info.append(model.getPubdate()).append("年");
        info.append(" | ");
        info.append(model.getLanguage());
        info.append(" | ");
        String type = !TextUtils.isEmpty(model.getGenre()) ? model.getGenre() : "";
        type = type.replace("/", " ").replace("|", " ");
        if (!TextUtils.isEmpty(type)) {
            info.append(type);
        }
        mTvVideoLabel.setText(info.toString());

        // Directors and then actors are joined with " | ". Each string is split on ";" when it
        // contains one, otherwise on spaces, e.g. "A;B" → "A | B". Empty tokens are skipped.
        StringBuilder stars = new StringBuilder();
        if(model.getDirectors() != null && !model.getDirectors().isEmpty()){
            String[] starArray;
            if(model.getDirectors().contains(";")){
                starArray = model.getDirectors().split(";");
            } else {
                starArray = model.getDirectors().split(" ");
            }

            int pos = 0;
            // The separator depends on array position, so an empty token in the middle is skipped
            // without doubling the separator, e.g. "A;;B" → "A | B".
            for (String u : starArray) {
                if (!TextUtils.isEmpty(u)) {
                    stars.append(u);
                    if (pos < starArray.length - 1) {
                        stars.append(" | ");
                    }
                }
                pos++;
            }
        }

        if(model.getActors() != null && !model.getActors().isEmpty()){
            String[] starArray;
            if(model.getActors().contains(";")){
                starArray = model.getActors().split(";");
            } else {
                starArray = model.getActors().split(" ");
            }

            // A separator goes between the directors and the actors only when both are present.
            if (stars.length() > 0 && starArray.length > 0) {
                stars.append(" | ");
            }
            int pos = 0;
            for (String u : starArray) {
                if (!TextUtils.isEmpty(u)) {
                    stars.append(u);
                    if (pos < starArray.length - 1) {
                        stars.append(" | ");
                    }
                }

                pos++;
            }
        }

        mTvVideoActors.setText(stars.toString());

        // Kept so that play() can choose a bitrate.
        mBitRatesBeans = model.getBitrates();

        // A series plays episode mStartNum when that number is within the list; out of range,
        // nothing plays. Other types request the whole program.
        if ("1".equals(mItemType)) {
            if(model.getEpisodes() != null && model.getEpisodes().size() > 0){
                int pos = mStartNum - 1;
                if (pos < model.getEpisodes().size() && pos >= 0) {
                    VideoDetailBean.Episode episode = model.getEpisodes().get(pos);
                    playEpisode(episode.getId(), null, episode.getTitle(), false);
                }
            }
        } else {
            play();
        }

        // Focus goes back to the play button after rendering.
        mBtnPlay.requestFocus();
    }

    /**
     *  播放URL
     *
     * @param itemCode      节目id
     * @param bitRate       需要播放的码率
     * @param title         视频名称
     * @param isVr          是否VR
     * @param isLive        是否直播
     * @param startMillSeconds  开始播放的进度时间
     */
    private void dealWithData(String itemCode, final String responseData,
                              final String title,
                              final boolean isVr,
                              final boolean isLive,
                              final long startMillSeconds,
                              String bitRate){

        // An empty reply is only logged; the player is left unchanged.
        if(TextUtils.isEmpty(responseData)){
            LogUtils.error(TAG, "responseData is Error.", new Object[0]);
            return;
        }

        // A missing "url" key throws a JSONException, which is caught below and only printed. A
        // present but empty url shows a toast.
        try {
            JSONObject obj = new JSONObject(responseData);
            String url = obj.getString("url");
            if(TextUtils.isEmpty(url)){
                new BesTVToast<>(this).showDefault("抱歉，节目遇到了一定麻烦~");
                return;
            }

            // The token is optional. Without one, the two-argument playMedia is used further down.
            String jwt = "";
            if(obj.has("jwt")){
                jwt = obj.getString("jwt");
            }

            // Builds the quality list for the player. When no bitrate was requested, the first
            // listed one becomes current, e.g. [1500, 4000] with an empty request → "1500".
            if (obj.has("bitrates")) {
                JSONArray jsonArray = obj.getJSONArray("bitrates");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<BitRate> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        BitRate bitRate1 = new BitRate();
                        bitRate1.setBitrate(jsonObj.getString("bitrate"));
                        bitRate1.setName(jsonObj.getString("name"));
                        list.add(bitRate1);
                    }
                    if (TextUtils.isEmpty(bitRate)) {
                        // 未指定码率时取列表第一个
                        bitRate = list.get(0).getBitrate();
                    }
                    // The player also gets the current episode number along with the list.
                    mPlayer.setBitRates(list, bitRate);
                    mPlayer.setCurEpisodeNum(mStartNum);
                }
            }
            // The previous stream is stopped and the player is rendered again for the new live or
            // series state before the new URL starts.
            mPlayer.stop();
            mPlayer.renderPlayer(0, false, isLive, "1".equals(mItemType));
            mPlayer.setTitle(title);

            LogUtils.debug(TAG, "startMillSeconds=" + startMillSeconds, new Object[0]);

            // The start offset is mStartMillSeconds as read when the reply arrived.
            if (TextUtils.isEmpty(jwt)) {
                mPlayer.playMedia(url, startMillSeconds);
            } else {
                mPlayer.playMedia(url, startMillSeconds, 0L, jwt);
            }

            // The play log gets the item or episode id, the resolved bitrate and the start offset
            // as a string.
            mPlayer.setPlayBlogParams(itemCode, title, bitRate, url,
                            String.valueOf(startMillSeconds));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a detail with no history, so playback starts at 0 from episode 1.
     */
    private void dealWithData(VideoDetailBean model){
        dealWithData(model, null);
    }

    /**
     *  播放URL
     * @param model 视频bean
     * @param history 历史记录bean
     */
    private void dealWithData(VideoDetailBean model,
                              HistoryData.History history){
        // A null model is ignored, and the header stays hidden.
        if(model == null){
            return;
        }

        mLayoutHeaderPoster.setVisibility(View.VISIBLE);
        mLayoutHeaderDes.setVisibility(View.VISIBLE);

        mTitle = TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle();
        mTvVideoName.setText(mTitle);

        LogUtils.debug(TAG, "sss dealWithData history=" + history, new Object[0]);
        // Same flow as dealSubEpWithData for a program without parts, except that only attr "1"
        // counts as a series and no favorite check is made here.
        if("0".equals(model.getAttr())){ // 点播
            mItemType = "0";
            mEpisodeContainer.setVisibility(View.GONE);

            if(history != null){
                mStartMillSeconds = history.progress * 1000;
            } else {
                mStartMillSeconds = 0;
            }
            mStartNum = 1;
        } else if("1".equals(model.getAttr())){ // 连续剧
            mItemType = "1";
            mEpisodeContainer.setVisibility(View.VISIBLE);

            if(model.getEpisodes() == null) return;
            // The title shows the episode count, e.g. 24 episodes → "剧集列表 共24集".
            String tipsTitle = String.format("剧集列表 共%s集",model.getEpisodes().size());
            mTvEpisodeDescTitle.setText(tipsTitle);
            mEpisodes = model.getEpisodes();

            if(history != null){
                // Seconds → ms, and a stored episode number of 0 falls back to 1, as in the part
                // path.
                mStartMillSeconds = history.progress * 1000;
                if(history.ep != null){
                    mStartNum = history.ep.num == 0 ? 1 : history.ep.num;
                } else {
                    mStartNum = 1;
                }
            } else {
                mStartMillSeconds = 0;
                mStartNum = 1;
            }

            // Same paging as the part path: size 31 → 3 tabs titled up to the last episode's
            // number.
            if(mEpisodes != null && mEpisodes.size() > 0){
                mEpisodePages = new ArrayList<>();
                int pageSize = 0;
                if (mEpisodes.size() % EACH_PAGE_EPISODE_NUM == 0){
                    pageSize = mEpisodes.size() / EACH_PAGE_EPISODE_NUM;
                } else {
                    pageSize = Math.round(mEpisodes.size()/EACH_PAGE_EPISODE_NUM)+1;
                }
                //每页的集数标题：1-15，16-30，...
                int episodesSize = mEpisodes.get(mEpisodes.size()-1).getNum();
                if(pageSize > 1){

                    for (int i = 0; i < pageSize; i++) {
                        int mFromNum = i * EACH_PAGE_EPISODE_NUM + 1;
                        int mToNum = Math.min(episodesSize, i * EACH_PAGE_EPISODE_NUM + EACH_PAGE_EPISODE_NUM);
                        String pageTitle = "";
                        if (mFromNum == mToNum) {
                            pageTitle = mFromNum + "";
                        } else {
                            pageTitle = mFromNum + "-" + mToNum;
                        }
                        mEpisodePages.add(pageTitle);
                    }
                } else {
                    String pageTitle = 1 + "-" + episodesSize;
                    mEpisodePages.add(pageTitle);
                }
                // Page tab clicks scroll the episode row only; they do not start playback.
                mEpisodePageAdapter = new EpisodePageAdapter(mContext, mEpisodePages, new EpisodePageAdapter.onItemClicked() {
                    @Override
                    public void onItemClicked(int position) {
                        mEpisodeGridView.scrollToPosition((position*EACH_PAGE_EPISODE_NUM + 2) > mEpisodes.size() ? mEpisodes.size() - 1 : position*EACH_PAGE_EPISODE_NUM + 2 );
                    }
                });
                mEpisodePageGridView.setAdapter(mEpisodePageAdapter);
                switchEpisodeListData(model);
            }
            mEpisodeItemBridgeAdapter.notifyDataSetChanged();
            // Scrolls to the index of the episode being resumed.
            mEpisodeGridView.scrollToPosition((mStartNum - 1));
        } else { // 其他
            mItemType = "99";
            mEpisodeContainer.setVisibility(View.GONE);
        }

        // Builds the VIP mark, rating, description, label and credits the same way as the part
        // path.
        if ("1".equals(model.getBadge()) || "2".equals(model.getBadge())) {
            mIvVipIcon.setVisibility(View.VISIBLE);
        } else {
            mIvVipIcon.setVisibility(View.GONE);
        }

        String score = model.getRating();
        if (!TextUtils.isEmpty(score)) {
            if (score.length() > 3) {
                mTvVideoRating.setText(score.substring(0, 3));
            } else {
                mTvVideoRating.setText(score);
            }
        } else {
            mTvVideoRating.setText("0.0");
        }

        mMvVideoDes.setText(model.getDesc(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenDesc(mTitle, model.getDesc());
            }
        });

        StringBuilder info = new StringBuilder();

        if(model.getEpisodes() != null && model.getEpisodes().size() > 0){
            String eps = String.format("%s集", model.getEpisodes().size());
            if (!TextUtils.isEmpty(eps)) {
                info.append(eps).append(" | ");
            }
        }

        info.append(model.getPubdate()).append("年");
        info.append(" | ");
        info.append(model.getLanguage());
        info.append(" | ");

        String type = !TextUtils.isEmpty(model.getGenre()) ? model.getGenre() : "";
        type = type.replace("/", " ").replace("|", " ");
        if (!TextUtils.isEmpty(type)) {
            info.append(type);
        }
        mTvVideoLabel.setText(info.toString());

        StringBuilder beans = new StringBuilder();
        if(model.getDirectors() != null && !model.getDirectors().isEmpty()){
            String[] beanArray;
            if(model.getDirectors().contains(";")){
                beanArray = model.getDirectors().split(";");
            } else {
                beanArray = model.getDirectors().split(" ");
            }

            int pos = 0;
            for (String u : beanArray) {
                if (!TextUtils.isEmpty(u)) {
                    beans.append(u);
                    if (pos < beanArray.length - 1) {
                        beans.append(" | ");
                    }
                }
                pos++;
            }
        }

        if(model.getActors() != null && !model.getActors().isEmpty()){
            String[] beanArray;
            if(model.getActors().contains(";")){
                beanArray = model.getActors().split(";");
            } else {
                beanArray = model.getActors().split(" ");
            }

            if (beans.length() > 0 && beanArray.length > 0) {
                beans.append(" | ");
            }
            int pos = 0;
            for (String u : beanArray) {
                if (!TextUtils.isEmpty(u)) {
                    beans.append(u);
                    if (pos < beanArray.length - 1) {
                        beans.append(" | ");
                    }
                }

                pos++;
            }
        }

        mTvVideoActors.setText(beans.toString());

        // play() reads this later when the item is not a series.
        mBitRatesBeans = model.getBitrates();

        // The series decision uses mItemType as set above, so attr "4" here goes through play().
        if ("1".equals(mItemType)) {
            if(model.getEpisodes() != null && model.getEpisodes().size() > 0){
                int pos = mStartNum - 1;
                if (pos < model.getEpisodes().size() && pos >= 0) {
                    VideoDetailBean.Episode episode = model.getEpisodes().get(pos);
                    playEpisode(episode.getId(), null, episode.getTitle(), false);
                }
            }
        } else {
            play();
        }

        // Focus goes back to the play button once playback has been requested.
        mBtnPlay.requestFocus();
    }

    /**
     * Requests the whole program at the last listed bitrate, e.g. [1500, 4000] → "4000". With no
     * bitrates the request carries an empty string and dealWithData later takes the first one from
     * the URL reply.
     */
    private void play() {
        String bitRate = "";
        if (mBitRatesBeans != null && mBitRatesBeans.size() > 0) {
            bitRate = StringUtils.intToString(mBitRatesBeans.get(mBitRatesBeans.size() - 1).getBitrate());
        }

        getPlayUrl(mItemCode, bitRate, mTitle, false, false);
    }

    /**
     * Loads the detail with no history.
     */
    private void getDataFromNet(){
        getDataFromNet(null);
    }

    /**
     * Loads the detail for mItemCode. Error handling matches the other detail requests: 404106
     * shows a tip that closes the page.
     */
    private void getDataFromNet(final HistoryData.History history){
        // The ring stays up until an error, or until a play-URL reply or failure hides it.
        showLoading();
        LogUtils.debug(TAG, "sss getDataFromNet", new Object[0]);

        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.msg, new Object[0]);
                if ("404106".equals(errorData.code)) {
                    showDescTips(errorData.msg, true);
                } else {
                    showDescTips(errorData.msg, false);
                }

                hideLoading();
            }

            @Override
            public void responseData(String s) {
                LogUtils.debug(TAG, "sss getDataFromNet data=" + s, new Object[0]);
                GsonBuilder parser = new GsonBuilder();
                parser.serializeNulls();
                Gson gson = parser.create();
                // A reply that carries a dramaId uses the DRM layout; any other reply is rendered
                // directly.
                VideoDetailBean videoDetailBean = gson.fromJson(s, VideoDetailBean.class);
                LogUtils.debug(TAG, "sss getDataFromNet videoDetailBean.getDramaId()=" + videoDetailBean.getDramaId(),
                        new Object[0]);

                //如果DRM不为空
                if (!TextUtils.isEmpty(videoDetailBean.getDramaId())) {
                    // Switches the focus chain to include the part row.
                    setViewType(true);
                    //直播情况，不需要请求子节目
                    if ("4".equals(videoDetailBean.getAttr())) {
                        // For attr "4" the reply is itself the part list, so no second request is
                        // sent. The empty vid leaves the first part selected.
                        dealDrmEpWithData("", videoDetailBean, history);
                    } else {
                        // Otherwise the part list is fetched by dramaId, and vid picks the
                        // matching part.
                        getDrmEpFromNet(videoDetailBean.getVid(), videoDetailBean.getDramaId(), history);
                    }
                } else {
                    // Hides the part row and chains play button → episode row → page tabs.
                    setViewType(false);
                    dealWithData(videoDetailBean, history);
                }

                // 先显示详情，再显示推荐位
                getRecommendData();
            }
        });
        netApi.getVideoDetail(mItemCode);
    }


    /**
     * Loads watch history first, so that the detail render knows the start episode and position.
     */
    private void getHistory(){

        // The ring stays visible across the chained history and detail requests.
        showLoading();

        // A failed history request only shows a tip; no detail request is made.
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.msg, new Object[0]);
                showDescTips(errorData.msg, false);
                hideLoading();
            }

            @Override
            public void responseData(String s) {
                LogUtils.debug(TAG, "sss getHistory data=" + s, new Object[0]);
                try {
                    GsonBuilder parser = new GsonBuilder();
                    parser.serializeNulls();
                    Gson gson = parser.create();
                    HistoryData historyData = gson.fromJson(s, HistoryData.class);
                    // A null history, or any parse exception, still loads the detail, just without
                    // a resume point.
                    HistoryData.History history = historyData.data;

                    if(history != null){
                        getDataFromNet(history);
                    } else {
                        getDataFromNet();
                    }
                } catch (Exception e){
                    // The exception is logged and the page carries on without history.
                    LogUtils.debug(TAG, "sss getHistory e=" + e, new Object[0]);
                    getDataFromNet();
                }
            }
        });
        netApi.getHistory(mItemCode);
    }

    /**
     * 播放剧集
     *
     * @param episodeId
     * @param bitRate
     * @param title
     * @param isLive
     */
    private void playEpisode(String episodeId, String bitRate, String title, boolean isLive) {
        //记录上个剧集列表的页码,有列表切换的需要切换数据
        curEpListIndex = curEpListPage;
        // Pauses the current stream and moves the page tab to the page of mStartNum, e.g. 17 → (17
        // - 1) / 15 = page 1. mEpisodePageAdapter must exist, which requires a non-empty episode
        // list.
        mPlayer.pause();
        //切换到当前集所在的页
        int curPage = (mStartNum - 1) / EACH_PAGE_EPISODE_NUM;
        // The tab is changed only when the page actually differs.
        if(curPage != mEpisodePageAdapter.getCurPage()){
            mEpisodePageAdapter.setCurPage(curPage);
        }
        // The start offset is read later, when the URL reply arrives, so callers set
        // mStartMillSeconds before calling.
        getEpisodePlayUrl(episodeId, bitRate, title, isLive);
    }

    /**
     * 获取播放URL(ITEMCODE)
     *
     * @param itemCode
     * @param bitRate
     * @param title
     * @param isLive
     */
    private void getPlayUrl(final String itemCode,
                            final String bitRate,
                            final String title,
                            final boolean isVr,
                            final boolean isLive) {

        // An empty id shows a toast and sends no request.
        if(TextUtils.isEmpty(itemCode)){
            new BesTVToast<>(this).showDefault("节目ID为空.");
            return;
        }
        // Cleared so that a stale purchase prompt is not shown while this request is in flight.
        mBenefit = null;

        showLoading();
        NetApi netApi = new NetApi();

        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                hideLoading();
                // Code 403009 means no entitlement. The benefit text is kept for onClick, the page
                // enters the VIP state and the purchase dialog is shown. Any other failure shows
                // the generic trouble tip.
                if ("403009".equals(errorData.code)) {
                    mBenefit = errorData.benefit;
                    isVideoVip = true;
                    // In full screen only the player overlay shows. In small mode the poster
                    // overlay always shows, and the player overlay only while the header is
                    // unclipped.
                    if (isFullScreen) {
                        ivVideoVip.setVisibility(View.VISIBLE);
                        ivPosterVideoVip.setVisibility(View.GONE);
                    } else {
                        if (isVisibleLocal(mLayoutHeader)) {
                            ivVideoVip.setVisibility(View.VISIBLE);
                        }
                        ivPosterVideoVip.setVisibility(View.VISIBLE);
                    }

                    // The dialog is built once and then reused. A later failure shows it again
                    // only if it is not already showing.
                    if(mDialog == null) {
                        mDialog = new LittleBaseDialog(mContext, "购买VIP会员免费看", "购买VIP", "再想一想");
                        mDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, VipActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // Returning true for back keeps the dialog open; it is closed only through
                        // its buttons.
                        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        // Not shown while the activity is finishing.
                        if (!isFinishing()) {
                            mDialog.show();
                        }
                    } else {
                        if(!isFinishing() && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                    }
                } else {
                    showDescTips("抱歉，节目遇到了一定麻烦~", false);
                }

                // Ends the loading gate even on failure, so onClick can now act on the play
                // button.
                isLoadingData = false;
            }

            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "playData-->" + data, new Object[0]);
                hideLoading();
                // A granted URL clears the VIP state and both lock overlays before playback is set
                // up.
                isVideoVip = false;
                ivVideoVip.setVisibility(View.GONE);
                ivPosterVideoVip.setVisibility(View.GONE);
                isLoadingData = false;
                mBenefit = null;

                // mStartMillSeconds is read here, at reply time, not when the request was sent.
                dealWithData(itemCode, data, title, isVr,
                                isLive, mStartMillSeconds, bitRate);
            }
        });

        netApi.getPlayUrl(itemCode, bitRate);
    }

    /**
     * 获取播放URL(子节目ID)
     *
     * @param ID    剧集ID（子节目）
     * @param bitRate
     * @param title
     * @param isLive
     */
    private void getEpisodePlayUrl(final String ID,
                            final String bitRate,
                            final String title,
                            final boolean isLive) {
        // Episode version of getPlayUrl: it requests by episode id through getEpisodesUrl, never
        // marks the stream as VR, and handles 403009 and other failures the same way.
        if(TextUtils.isEmpty(ID)){
            new BesTVToast<>(this).showDefault("该剧集不存在.");
            return;
        }
        // Cleared for the same reason as in getPlayUrl.
        mBenefit = null;

        showLoading();
        NetApi netApi = new NetApi();

        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                hideLoading();
                // Same entitlement handling as getPlayUrl: the benefit text, the VIP state, the
                // overlays and the shared purchase dialog.
                if ("403009".equals(errorData.code)) {
                    mBenefit = errorData.benefit;
                    isVideoVip = true;
                    if (isFullScreen) {
                        ivVideoVip.setVisibility(View.VISIBLE);
                        ivPosterVideoVip.setVisibility(View.GONE);
                    } else {
                        if (isVisibleLocal(mLayoutHeader)) {
                            ivVideoVip.setVisibility(View.VISIBLE);
                        }
                        ivPosterVideoVip.setVisibility(View.VISIBLE);
                    }

                    if(mDialog == null) {
                        mDialog = new LittleBaseDialog(mContext, "购买VIP会员免费看", "购买VIP", "再想一想");
                        mDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, VipActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        if (!isFinishing()) {
                            mDialog.show();
                        }
                    } else {
                        if(!isFinishing() && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                    }
                } else {
                    showDescTips("抱歉，节目遇到了一定麻烦~", false);
                }

                isLoadingData = false;
            }

            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "playData-->" + data, new Object[0]);
                isLoadingData = false;
                mBenefit = null;
                hideLoading();
                isVideoVip = false;
                ivVideoVip.setVisibility(View.GONE);
                ivPosterVideoVip.setVisibility(View.GONE);

                // The episode id is passed on as the item id for the play log.
                dealWithData(ID, data, title, false,
                        isLive, mStartMillSeconds, bitRate);
            }
        });

        // A null bitRate is sent as is; dealWithData then chooses the first listed bitrate.
        netApi.getEpisodesUrl(ID, bitRate);
    }

    /**
     * 获取推荐数据
     */
    private void getRecommendData(){
        // Without an item code no recommendations are requested.
        if(TextUtils.isEmpty(mItemCode)) return;

        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.message, new Object[0]);
            }

            @Override
            public void responseData(String data) {
                if(!TextUtils.isEmpty(data)) {
                    GsonBuilder gsonParser = new GsonBuilder();
                    gsonParser.serializeNulls();
                    Gson gson = gsonParser.create();
                    List<VideoDetailRecommendBean> beans = gson.fromJson(data, new TypeToken<ArrayList<VideoDetailRecommendBean>>() {
                    }.getType());

                    LogUtils.debug(TAG, "sss getRecommendData beans=" + beans.size(), new Object[0]);
                    if(mAdapter != null){
                        // Rows are appended after the header, and the adapter is refreshed so
                        // their positions are known.
                        mAdapter.addRows(beans);
                        //更新后，遍历下所有的子view，重新获取他们的位置信息。
                        mAdapter.notifyDataSetChanged();
                        // Runs after the next layout. It passes child 1, the first view after the
                        // header, to the page tab row's setBottom, so pressing down from the tabs
                        // reaches the recommendations.
                        mGridView.post(new Runnable() {
                            @Override
                            public void run() {
                                JunLog.e(TAG,"nextView="+layoutManager.getChildAt(1));
                                JunLog.e(TAG,"nextView2="+mGridView.getChildAt(1));
                                mEpisodePageGridView.setBottom(mGridView.getChildAt(1));
                            }
                        });
                    }
                    // Focus goes back to the play button once the rows are added.
                    mBtnPlay.requestFocus();

                }
            }
        });

        netApi.getRecommend(mItemCode);
    }

    /**
     * Shows the full description as an overlay. While it is visible, dispatchKeyEvent swallows
     * every key and hides it on back.
     */
    private void showFullScreenDesc(String title, String desc){
        mTvMoreDesc.setText(desc);
        mTvMoreDesc.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls smoothly until the header at position 0 is aligned with the top of the list.
     */
    private void smoothToTop(){
        TopSmoothScroller scroller = new TopSmoothScroller(mContext);
        scroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Scrolls smoothly until item pos is aligned with the top of the list.
     */
    private void smoothToBottom(int pos) {
        TopSmoothScroller scroller = new TopSmoothScroller(mContext);
        scroller.setTargetPosition(pos);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * 更新剧集列表
     * @param model
     */
    private synchronized void switchEpisodeListData(VideoDetailBean model) {
        // Refills the episode row from mEpisodes. Episode VIP marks use the model's badge and its
        // count of free episodes. The current episode is highlighted only when the displayed part
        // is the one being played.
        if (mEpisodes == null
                || mEpisodes.isEmpty()
                || mEpisodeArrayObjectAdapter == null
                || mEpisodePresenter == null) {
            return;
        }
        // The adapter is cleared first, so a part switch never mixes two episode lists.
        mEpisodeArrayObjectAdapter.clear();

        for (int i = 0; i < mEpisodes.size(); i++) {
            mEpisodeArrayObjectAdapter.add(mEpisodes.get(i));
        }
        boolean isTitleVip;
        if ("1".equals(model.getBadge()) || "2".equals(model.getBadge())) {
            isTitleVip = true;
        } else {
            isTitleVip = false;
        }
        // Badge "1" or "2" marks the list as VIP, with the free episode count passed along.
        mEpisodePresenter.setIsVip(isTitleVip, model.getFreeEpisodeNumber());
        // The highlight is left alone when another part is displayed; changeDrmListData has
        // already cleared it in that case.
        if (curEpListIndex == curEpListPage) {
            mEpisodePresenter.setCurEpisode(mStartNum);
        }
        mEpisodeItemBridgeAdapter.notifyDataSetChanged();
    }

    /**
     * Displays another part without changing playback. The title, episode list, favorite state and
     * page tabs are replaced. Only when that part has episodes are the highlight, rating,
     * description, VIP mark, labels, credits and bitrates refreshed.
     */
    private void changeDrmListData() {
        LogUtils.debug(TAG, "sss changeDrmListData curEpListPage=" + curEpListPage, new Object[0]);
        // curEpListPage must be within the reordered reply list.
        final VideoDetailBean model = mSubEpisodes.get(curEpListPage);


        mTitle = TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle();
        mTvVideoName.setText(mTitle);
        // Replaces the list that later episode clicks and next-episode moves index with mStartNum.
        mEpisodes = model.getEpisodes();

        // The favorite icon follows the displayed part.
        getFavStatus(model.getVid());

        if (mEpisodes != null && mEpisodes.size() > 0) {
            mEpisodePages = new ArrayList<>();
            int pageSize = 0;
            if (mEpisodes.size() % EACH_PAGE_EPISODE_NUM == 0) {
                pageSize = mEpisodes.size() / EACH_PAGE_EPISODE_NUM;
            } else {
                pageSize = Math.round(mEpisodes.size() / EACH_PAGE_EPISODE_NUM) + 1;
            }
            //每页的集数标题：1-15，16-30，...
            int episodesSize = mEpisodes.get(mEpisodes.size() - 1).getNum();
            if (pageSize > 1) {

                for (int i = 0; i < pageSize; i++) {
                    int mFromNum = i * EACH_PAGE_EPISODE_NUM + 1;
                    int mToNum = Math.min(episodesSize, i * EACH_PAGE_EPISODE_NUM + EACH_PAGE_EPISODE_NUM);
                    String pageTitle = "";
                    if (mFromNum == mToNum) {
                        pageTitle = mFromNum + "";
                    } else {
                        pageTitle = mFromNum + "-" + mToNum;
                    }
                    mEpisodePages.add(pageTitle);
                }
            } else {
                String pageTitle = 1 + "-" + episodesSize;
                mEpisodePages.add(pageTitle);
            }
            mEpisodePageAdapter = new EpisodePageAdapter(mContext, mEpisodePages, new EpisodePageAdapter.onItemClicked() {
                @Override
                public void onItemClicked(int position) {
                    mEpisodeGridView.scrollToPosition((position * EACH_PAGE_EPISODE_NUM + 2) > mEpisodes.size() ? mEpisodes.size() - 1 : position * EACH_PAGE_EPISODE_NUM + 2);
                }
            });
            mEpisodePageGridView.setAdapter(mEpisodePageAdapter);
            // Viewing a different part: -1 clears the highlight and the row starts at its first
            // episode. Viewing the playing part: the current episode is highlighted and scrolled
            // into view.
            if (curEpListPage != curEpListIndex) {
                mEpisodePresenter.setCurEpisode(-1);
                mEpisodeGridView.scrollToPosition(0);
            } else {
                mEpisodePresenter.setCurEpisode(mStartNum);
                mEpisodeGridView.scrollToPosition((mStartNum - 1));
            }
            // Refills the row; the VIP flags come from this part's badge.
            switchEpisodeListData(model);

            mEpisodeItemBridgeAdapter.notifyDataSetChanged();

            String score = model.getRating();
            if (!TextUtils.isEmpty(score)) {
                if (score.length() > 3) {
                    mTvVideoRating.setText(score.substring(0, 3));
                } else {
                    mTvVideoRating.setText(score);
                }
            } else {
                mTvVideoRating.setText("0.0");
            }

            mMvVideoDes.setText(model.getDesc(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullScreenDesc(mTitle, model.getDesc());
                }
            });

            if ("1".equals(model.getBadge()) || "2".equals(model.getBadge())) {
                mIvVipIcon.setVisibility(View.VISIBLE);
            } else {
                mIvVipIcon.setVisibility(View.GONE);
            }

            StringBuilder info = new StringBuilder();

            // Always adds the count here, because this block runs only for a non-empty list.
            String eps = String.format("%s集", model.getEpisodes().size());
            if (!TextUtils.isEmpty(eps)) {
                info.append(eps).append(" | ");
            }

            info.append(model.getPubdate()).append("年");
            info.append(" | ");
            info.append(model.getLanguage());
            info.append(" | ");
            String type = !TextUtils.isEmpty(model.getGenre()) ? model.getGenre() : "";
            type = type.replace("/", " ").replace("|", " ");
            if (!TextUtils.isEmpty(type)) {
                info.append(type);
            }
            mTvVideoLabel.setText(info.toString());

            StringBuilder stars = new StringBuilder();
            if(model.getDirectors() != null && !model.getDirectors().isEmpty()){
                String[] starArray;
                if(model.getDirectors().contains(";")){
                    starArray = model.getDirectors().split(";");
                } else {
                    starArray = model.getDirectors().split(" ");
                }

                int pos = 0;
                for (String u : starArray) {
                    if (!TextUtils.isEmpty(u)) {
                        stars.append(u);
                        if (pos < starArray.length - 1) {
                            stars.append(" | ");
                        }
                    }
                    pos++;
                }
            }

            if(model.getActors() != null && !model.getActors().isEmpty()){
                String[] starArray;
                if(model.getActors().contains(";")){
                    starArray = model.getActors().split(";");
                } else {
                    starArray = model.getActors().split(" ");
                }

                if (stars.length() > 0 && starArray.length > 0) {
                    stars.append(" | ");
                }
                int pos = 0;
                for (String u : starArray) {
                    if (!TextUtils.isEmpty(u)) {
                        stars.append(u);
                        if (pos < starArray.length - 1) {
                            stars.append(" | ");
                        }
                    }

                    pos++;
                }
            }

            mTvVideoActors.setText(stars.toString());

            // Later play() calls without a bitrate use this part's list.
            mBitRatesBeans = model.getBitrates();

        }
    }

    /**
     * 配置按键时当前焦点
     *
     * @param event
     * @return 返回true 该方法不进行下一步处理
     */
    private boolean computeKeyFocus(KeyEvent event) {
        // Custom D-pad routing for the header; returning true consumes the key. Only ACTION_DOWN
        // is handled, and anything not matched falls through to default focus search.
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            // The play button is the leftmost header button, so left is blocked there.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mBtnPlay != null && mBtnPlay.hasFocus()) return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mLayoutAD != null && mLayoutAD.hasFocus()) return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from the description's "more" control scrolls to the top and is consumed.
                if (mMvVideoDes != null && mMvVideoDes.getMoreView() != null
                        && mMvVideoDes.getMoreView().hasFocus()) {
                    smoothToTop();
                    return true;
                }
                // Up from any header button moves focus to the "more" control only when it is
                // shown. The key is consumed either way, so focus never leaves the button row
                // upward.
                if (mBtnOrder != null && mBtnOrder.hasFocus() ||
                        mBtnPlay != null && mBtnPlay.hasFocus() ||
                        (mLayoutLocktime != null && mLayoutLocktime.hasFocus()) ||
                        (mLayoutFavorite != null && mLayoutFavorite.hasFocus()) ||
                        (mLayoutAD != null && mLayoutAD.hasFocus())) {
                    if (mMvVideoDes != null
                            && mMvVideoDes.isMoreShow()
                            && mMvVideoDes.getMoreView() != null) {
                        mMvVideoDes.getMoreView().requestFocus();
                    }
                } else if (mPlayer != null && mPlayer.hasFocus()) {
                    // Up from the small player scrolls to the header and is consumed.
                    smoothToTop();
                    return true;
                } else {
                    // Up from anywhere else uses normal focus search.
                    return false;
                }

                // Reached only from the header-button branch.
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down from a header button or the player: a series goes to the part row when it
                // is visible, otherwise to the episode row.
                if (mBtnOrder != null && mBtnOrder.hasFocus() ||
                        mBtnPlay != null && mBtnPlay.hasFocus() ||
                        (mLayoutLocktime != null && mLayoutLocktime.hasFocus()) ||
                        (mLayoutFavorite != null && mLayoutFavorite.hasFocus()) ||
                        (mLayoutAD != null && mLayoutAD.hasFocus()) ||
                        (mPlayer != null && mPlayer.hasFocus())) {
                    //电视剧且存在drm剧集,提升焦点到DRM的列表
                    if (mDrmEpisodeGridView != null
                            && mDrmEpisodeGridView.getVisibility() == View.VISIBLE
                            && mItemType.equals("1")) {
                        mDrmEpisodeGridView.requestFocus();
                        return true;
                    }
                    //电视剧没有drm且存在单集,提升焦点到单集列表
                    else if (mEpisodeGridView != null
                            && mItemType.equals("1")) {
                        mEpisodeGridView.requestFocus();
                        return true;
                    }
                    //电影
                    if (mGridView != null && mAdapter != null) {
                        // Other types scroll to the last list item, and type "0" moves focus to
                        // child 1, the first view below the header.
                        mGridView.scrollToPosition(mAdapter.getListCount() - 1);
                        if (mItemType.equals("0")) {
                            if (mGridView != null && mGridView.getChildAt(1) != null) {
                                mGridView.getChildAt(1).requestFocus();
                            }
                        }
                    }
                    return true;
                } else if (mEpisodePageGridView != null && mEpisodePageGridView.hasFocus()
                        && mGridView != null && mAdapter != null) {
                    //分页列表向下进入推荐位
                    mGridView.scrollToPosition(mAdapter.getListCount() - 1);
                    // Down from the page tabs goes to child 1 after scrolling to the end of the
                    // list.
                    if (mGridView.getChildAt(1) != null) {
                        mGridView.getChildAt(1).requestFocus();
                    }
                    return true;
                }
                // Down from anywhere else uses normal focus search.
                return false;
            }
        }
        // Key-up events and all other keys are never consumed here.
        return false;
    }

    /**
     * Routes keys in order: full-screen player, description overlay, repeat throttle, header
     * routing, then the default handler.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first key of any kind ends the first-entry focus lock in onGlobalFocusChanged.
        firstEnter = false;

        // When the window has no focus, the play button takes focus again and the key goes to the
        // default handler.
        if (!hasWindowFocus()) {
            mBtnPlay.requestFocus();
            return super.dispatchKeyEvent(event);
        }

        // In full screen, back goes to the default path, which leads to onBackPressed and small
        // mode. In the VIP state every other key is swallowed; otherwise the player takes it.
        if (isFullScreen) {
            if(mPlayer != null){
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return super.dispatchKeyEvent(event);
                }

                if (isVideoVip) {
                    return true;
                }

                return mPlayer.dispatchKeyEvent(event);
            }
        }

        // While the description overlay is up, every key is swallowed, and back closes the
        // overlay.
        if(mTvMoreDesc != null && mTvMoreDesc.getVisibility() == View.VISIBLE){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                mTvMoreDesc.setVisibility(View.GONE);
            }
            return true;
        }

        // Throttles rapid key-downs. E.g. presses 50 ms apart: the 1st passes; the 2nd (space 0)
        // is swallowed and space becomes 50; the 3rd (space 50) is swallowed and space becomes
        // 100; the 4th passes because space exceeds 80, and the count restarts. Key-ups are never
        // throttled.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long timeNow = SystemClock.elapsedRealtime();
            mTimeDelay = timeNow - mTimeLast;
            mTimeLast = timeNow;
            // Both the run total and the latest gap must be at most 80 ms for the press to be
            // dropped.
            if (mTimeSpace <= 80 && mTimeDelay <= 80) {
                mTimeSpace = mTimeSpace + mTimeDelay;
                return true;
            }
            // A press that gets through starts a new run.
            mTimeSpace = 0;
        }

        // Header routing runs only after the throttle has let the key through.
        if (computeKeyFocus(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Exits full screen before leaving the page.
     */
    @Override
    public void onBackPressed() {
        // When the purchase dialog is showing, the page finishes; the code below still runs.
        if (mDialog != null && mDialog.isShowing()) {
            finish();
        }

        // From full screen, back returns to small mode with focus on the play button.
        if (isFullScreen) {
            switchScreen(false, false);
            mBtnPlay.requestFocus();
            return;
        }

        super.onBackPressed();
    }

    /**
     * One handler for the play button, the player, favorite, order, AD and time lock, all gated by
     * canClick.
     */
    @Override
    public void onClick(View v) {
        if(!canClick){
            return;
        }
        // The play button and the player share this path. Clicks do nothing until the first
        // play-URL request ends. If purchase is required (mBenefit set), the order prompt is
        // shown; otherwise the switch to full screen is posted to run after the click.
        if (v.getId() == R.id.btn_full_screen || v.getId() == R.id.detail_player) {
            if(isLoadingData) {
                return;
            }
            if (!TextUtils.isEmpty(mBenefit)) {//未订购
                touchToOrderList(mItemCode);
            } else {
                if (mPlayer != null && mPlayer.getVisibility() != View.VISIBLE) {
                    mPlayer.setVisibility(View.VISIBLE);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchScreen(true, false);
                    }
                });
            }
        } else if (v.getId() == R.id.layout_fav) {
            // Favorites need a stored user info preference. Without it, a login toast is shown.
            if (TextUtils.isEmpty(uiutils.getPreferenceKeyValue(this, "KEY_USER_INFO", ""))) {
                new BesTVToast<>(this).showDefault("请先登录");
            } else {
                NetApi netApi = new NetApi();

                Map<String, String > map = new HashMap<>();
                // The favorite target is the displayed part when parts exist, and otherwise the
                // page's item code.
                String vid = mItemCode;
                if(mSubEpisodes != null && mSubEpisodes.size() > 0){
                    vid = mSubEpisodes.get(curEpListPage).getVid();
                }
                // The toggle direction comes from the last known state. isFavorite, the icon and
                // the local BookMarkDao mirror change only when the reply arrives.
                if (isFavorite) {
                    map.put("video_id", vid);
                    map.put("video_name", mTitle);
                    BlogSdkUtils.send("deleteFavouriteBtn", map);
                    final String finalVid = vid;
                    netApi.SetPresent(new NetApiInterface() {
                        @Override
                        public void onFailure(ErrorData errorData) {
                            // A failed removal leaves the item marked as favorite.
                            isFavorite = true;
                        }

                        @Override
                        public void responseData(String data) {
                            isFavorite = false;
                            // Keeps the local bookmark table in step with the server after a
                            // successful removal.
                            new BookMarkDao(VideoDetailActivity.this).delete(finalVid);
                            new BesTVToast<>(mContext).showDefault("已取消收藏");
                            mBtnFavorite.setImageResource(R.drawable.selector_detail_fav_btn);
                        }
                    });
                    netApi.deleteFav(finalVid);
                } else {
                    map.put("video_id", vid);
                    map.put("video_name", mTitle);
                    BlogSdkUtils.send("addFavouriteBtn", map);
                    final String finalVid = vid;
                    netApi.SetPresent(new NetApiInterface() {
                        @Override
                        public void onFailure(ErrorData errorData) {
                            LogUtils.debug(TAG, "sss putFav error= " + errorData, new Object[0]);
                            isFavorite = false;
                        }

                        @Override
                        public void responseData(String data) {
                            LogUtils.debug(TAG, "sss putFav = " + data, new Object[0]);
                            // A successful add marks the item, stores it in BookMarkDao, shows a
                            // toast and switches the icon.
                            isFavorite = true;
                            new BookMarkDao(VideoDetailActivity.this).insert(finalVid);
                            new BesTVToast<>(mContext).showDefault("已收藏，可在【我的收藏】找到本片");
                            mBtnFavorite.setImageResource(R.drawable.selector_detail_has_fav_btn);
                        }
                    });
                    netApi.putFav(finalVid);
                }
            }
        }else if (v.getId() == R.id.layout_order || v.getId() == R.id.layout_ad){
            // Both the order button and the AD button open the VIP page with the "order" extra.
            try {
                Intent intent = new Intent();
                intent.setClass(mContext, VipActivity.class);
                intent.putExtra("order", ACTION_ORDER_TYPE);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if (v.getId() == R.id.layout_timelock){
            // Opens the time-lock screen with the extra "timelock" = 1.
            Intent intent = new Intent();
            intent.setClass(mContext, BaseTimeLockActivity.class);
            intent.putExtra("timelock", 1);
            startActivity(intent);
        }
    }

    /**
     * While firstEnter is true, every focus change sends focus back to the play button. firstEnter
     * turns false on the first key dispatch or when playback starts.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        LogUtils.debug("VideoDetailFocus", "oldFocus===>" + oldFocus + ",newFocus===>" + newFocus, new Object[0]);

        //第一次进入把焦点设置到播放按钮
        if(firstEnter && mBtnPlay != null) {
            // Runs on every focus change during first entry.
            mBtnPlay.requestFocus();
        }
    }

    /**
     * 播放异常提示
     *
     * @param msg
     */
    private void showDescTips(String msg, final boolean back) {
        // Reuses the single tip dialog as a one-button notice. When back is true, OK finishes the
        // page. Nothing is shown once activityFlag is false, before the dialog exists, or while
        // the activity is finishing.
        if (!activityFlag || mTipsDialog == null) {
            return;
        }
        // The dialog cannot be dismissed with cancel or outside touches, so it closes only through
        // its button.
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent(msg);
        mTipsDialog.setOK("好的");
        mTipsDialog.requestFocusOK();
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                if(back){
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        });

        if (!isFinishing()) {
            mTipsDialog.show();
        }
    }

    /**
     * 有错误的时候提示框
     */
    private void showRetryTips(String msg) {
        // Two-button form of the shared tip dialog: "重试" resumes the player, "退出" finishes the
        // page.
        if (!activityFlag || mTipsDialog == null) {
            return;
        }
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent(msg);
        mTipsDialog.setOK("重试");
        mTipsDialog.setCancel("退出");
        mTipsDialog.requestFocusOK();
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                if (mPlayer != null) {
                    mPlayer.resume();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

        if (!isFinishing()) {
            mTipsDialog.show();
        }
    }

    /**
     * view是否可见，以可见区域顶部是否为0判断
     *
     * @param view
     */
    public static boolean isVisibleLocal(View view) {
        // The view counts as visible when the top of its visible part is at its own top edge. Once
        // the header scrolls up so its top edge is clipped, rect.top becomes positive and the
        // method returns false.
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.top == 0;
    }

    /**
     * Tags the view with its window y coordinate and returns whether any part of it is visible,
     * using View.getLocalVisibleRect.
     */
    @Deprecated
    public static boolean getLocalVisibleRect(Context context, View view, int dipOffset) {
        Point size = new Point();
        ((Activity)context).getWindowManager().getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        location[1] += DensityUtil.dip2px(context, dipOffset);
        view.getLocationInWindow(location);
        view.setTag(location[1]);

        return view.getLocalVisibleRect(rect);
    }

    /**
     * Setup order: layout, then context, then the id from the "param" extra, then the tip dialog.
     * The id is then checked, views are built and wired, the receiver is registered, the analytics
     * event is sent, and history, favorite and promotion requests go out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        mContext = this;

        mItemCode = getIntent().getStringExtra("param");
        // Created before the id checks, so the error tips below have a dialog to show in.
        mTipsDialog = new TipsDialog(this);

        // An empty or non-numeric id shows a tip whose OK closes the page. onCreate then returns
        // before any view setup, which is why later lifecycle code checks views for null.
        if(TextUtils.isEmpty(mItemCode)){
            LogUtils.error(TAG, "节目ID为空", new Object[0]);
            showDescTips("抱歉，节目不存在或已下架~", true);
            return;
        }

        if (!isNumeric(mItemCode)){
            LogUtils.error(TAG, "节目ID为空", new Object[0]);
            showDescTips("抱歉，节目不存在或已下架~", true);
            return;
        }

        // Reset for this visit.
        firstEnter = true;
        activityFlag = true;

        // initView must come before bindEvents and orderBroadcast, because both use the views it
        // finds.
        initView();
        bindEvents();
        orderBroadcast();

        // Reports the "videoPlayInfo" event with the id and the stored "key_period" preference.
        Map<String, String> map = new HashMap<>();
        map.put("video_id", mItemCode);
        map.put("period", uiutils.getPreferenceKeyValue(mContext, "key_period", ""));
        BlogSdkUtils.send("videoPlayInfo", map);

        //获取历史记录进入播放界面
        getHistory();

        // Checks the page-level favorite. The part path checks again later with the selected
        // part's vid.
        getFavStatus();

        // Loads the AD button image.
        getPromotions();

        // A fresh visit is not a return from the background, so onResume does not re-render the
        // player.
        stopToResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume", new Object[0]);

        // A non-zero lock time shows text such as "30分钟后\n将锁屏" in place of the icon; 0 shows the
        // icon. The views are null-checked because onCreate may return before initView.
        int locktime = uiutils.getPreferenceKeyIntValue(GlobalContext.getInstance().getContext(), "key_little_timelock", 0);
        LogUtils.debug("sss locktime=" + locktime);
        if (locktime != 0 && mTextLocktime != null && mImageLocktime != null){
            mTextLocktime.setVisibility(View.VISIBLE);
            mImageLocktime.setVisibility(View.GONE);
            mTextLocktime.setText(locktime+"分钟后\n"+"将锁屏");
        }else {
            if (mTextLocktime != null && mImageLocktime!= null){
                mTextLocktime.setVisibility(View.GONE);
                mImageLocktime.setVisibility(View.VISIBLE);
            }
        }

        // 无权限时不恢复播放
        if (!isVideoVip) {
            // When access was denied the player stays paused.
            goToResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart", new Object[0]);
    }

    /**
     * Marks that the page went to the background, so goToResume renders the player again.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop", new Object[0]);
        // Read by goToResume on the next onResume.
        stopToResume = true;

        if (mPlayer != null) {
            mPlayer.resetRenderPlayer();
        }
    }

    /**
     * History is sent first, while the player still reports its position. The position is then
     * kept for the next start, and the player is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause", new Object[0]);
        putHistory();
        if (mPlayer != null) {
            // Later plays, replays and order broadcasts start from this saved position.
            mStartMillSeconds = mPlayer.getCurrentPosition();
            mPlayer.pause();
        }
    }

    /**
     * Tears down the page. The cleared activityFlag stops any tip dialog from late callbacks, and
     * the receiver is unregistered only if onCreate got far enough to register it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy", new Object[0]);
        hideLoading();
        stopToResume = false;
        activityFlag = false;

        if(mPlayer != null){
            mPlayer.destroy();
        }

        if(mTipsDialog != null){
            mTipsDialog.dismiss();
        }
        // A posted full-screen switch that has not yet run is not cancelled by this.
        mHandler = null;

        if (orderBroadcastReceiver != null) {
            unregisterReceiver(orderBroadcastReceiver);
        }
    }

    /**
     * Player callbacks: the start of playback ends the first-entry focus lock, the player is shown
     * after loading if the header is in view, a load failure hides the player, errors pick a tip,
     * and completion picks loop, next episode or replay.
     */
    public final SimplePlusPlayerListener mPlayerListener = new SimplePlusPlayerListener() {

        @Override
        public void onStartPlay() {
            super.onStartPlay();
            // Once playback starts, focus is no longer pulled back to the play button.
            firstEnter = false;
        }

        @Override
        public void onFinishLoading() {
            super.onFinishLoading();
            // Shows the player only while the header's top edge is unclipped.
            if (isVisibleLocal(mLayoutHeader) && mPlayer.getVisibility() != View.VISIBLE) {
                mPlayer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPaused() {
            super.onPaused();
        }

        @Override
        public void onLoadFailed() {
            super.onLoadFailed();
            // Hides the player and moves focus back to the play button.
            if (mPlayer != null) {
                mPlayer.setVisibility(View.GONE);
            }
            if(mBtnPlay != null){
                mBtnPlay.requestFocus();
            }
        }

        @Override
        public void onError(int what, boolean isNetworkError, String msg) {
            super.onError(what, isNetworkError, msg);
            // In small mode the player is hidden on error. In full screen it stays visible.
            if (!isFullScreen) {
                mPlayer.setVisibility(View.GONE);
            }
            // Error codes fall into three groups: Integer.MIN_VALUE, -1010, -1007 and 1 show the
            // unsupported-device tip; 403, 6 and 7 show play_error_info; any other code shows the
            // retry dialog.
            if (what == Integer.MIN_VALUE || what == -1010
                    || what == -1007 || what == 1) {
                showDescTips("抱歉，您的设备暂无法支持本影片播放.", false);
            } else if (what == 403 || what == 6 || what == 7) {
                // Non-closing notice, shown as a plain tip.
                String tipsMessage = getResources().getString(R.string.play_error_info);
                showDescTips(tipsMessage, false);
            } else {
                // The retry dialog offers "重试", which resumes, and "退出", which finishes.
                String tipsMessage = getResources().getString(R.string.play_net_error_retry);
                showRetryTips(tipsMessage);
            }
        }

        @Override
        public void onResumed() {
            super.onResumed();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            LogUtils.debug(TAG, "sss onPlayComplete loopFlag=" + loopFlag, new Object[0]);
            LogUtils.debug(TAG, "sss onPlayComplete mItemType=" + mItemType, new Object[0]);

            // With loop on, the same episode or program is requested again from 0.
            if(loopFlag){
                if (mPlayer != null) {
                    mStartMillSeconds = 0;
                    // The loop replays episode mStartNum with the start reset to 0.
                    if("1".equals(mItemType)) {
                        VideoDetailBean.Episode episode = mEpisodes.get(mStartNum - 1);
                        String episodeId = episode.getId();
                        String title = episode.getTitle();
                        mStartMillSeconds = 0;
                        playEpisode(episodeId, null, title, false);
                    } else {
                        play();
                    }
                }
            } else {
                // Without loop, a series moves to the next episode unless this was the last one,
                // e.g. 12 episodes: mStartNum 11 → 12 plays; at 12 the finished toast and dialog
                // appear.
                if ("1".equals(mItemType)) {
                    if (mEpisodes != null && mEpisodes.size() > 0) {
                        if (mStartNum >= mEpisodes.size()) {
                            new BesTVToast<>(VideoDetailActivity.this).showDefault("已全部播完了，谢谢观看~");
                            CourseTipsDialog courseTipsDialog = new CourseTipsDialog(mContext, 100001);
                            if(!isFinishing()){
                                courseTipsDialog.show();
                            }
                        } else {
                            // The next episode starts from 0, and its highlight, row position and
                            // page tab follow it.
                            isFromPlayCompleteAuto = false;
                            mStartNum += 1;
                            new BesTVToast<>(VideoDetailActivity.this).showDefault("准备播放下一集~");
                            mEpisodePresenter.setCurEpisode(mStartNum);
                            final int index = mStartNum - 1;
                            if (index >= 0 && index < mEpisodes.size()) {
                                VideoDetailBean.Episode episode = mEpisodes.get(index);
                                String episodeId = episode.getId();
                                String title = episode.getTitle();
                                mStartMillSeconds = 0;
                                playEpisode(episodeId, null, title, false);
                                mEpisodeItemBridgeAdapter.notifyDataSetChanged();
                                mEpisodeGridView.scrollToPosition(index);
                            }
                        }
                    }
                } else {
                    // Other types ask whether to replay, with focus on "退出". OK calls replayVideo
                    // and cancel finishes the page.
                    if (activityFlag && mTipsDialog != null) {
                        mTipsDialog.setCancelable(false);
                        mTipsDialog.setCanceledOnTouchOutside(false);
                        mTipsDialog.setTipsMainContent("是否重新播放?");
                        mTipsDialog.setOK("好的");
                        mTipsDialog.setCancel("退出");
                        mTipsDialog.requestFocusCancel();
                        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
                            @Override
                            public void onOK() {
                                replayVideo();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                        if (!isFinishing()) {
                            mTipsDialog.show();
                        }
                    }
                }
            }
        }
    };

    /**
     * 播放下一集
     */
    private void playNextEpisode() {
        // Driven by the player's task 0. The highlight is moved before the bounds check; when no
        // next index exists, it is moved back and the last-episode message is shown.
        mStartNum += 1;
        // Raises the same toast as automatic advance.
        new BesTVToast<>(this).showDefault("准备播放下一集~");
        mEpisodePresenter.setCurEpisode(mStartNum);
        final int index = mStartNum - 1;
        // E.g. at episode 12 of 12: mStartNum becomes 13, and index 12 is out of range, so it
        // falls back to 12.
        if (index >= 0 && index < mEpisodes.size()) {
            VideoDetailBean.Episode episode = mEpisodes.get(index);
            String episodeId = episode.getId();
            String title = episode.getTitle();
            mStartMillSeconds = 0;
            playEpisode(episodeId, null, title, false);
            mEpisodeItemBridgeAdapter.notifyDataSetChanged();
            mEpisodeGridView.scrollToPosition(index);
        } else {
            // Restores the number and the highlight before the message is shown.
            mStartNum -= 1;
            mEpisodePresenter.setCurEpisode(mStartNum);
            showNoNextEpisodeMessage();
        }
    }

    /**
     * 选集时无更多集数
     */
    private void showNoNextEpisodeMessage(){
        // Shown when the next-episode task finds no later episode.
        new BesTVToast<>(this).showDefault("已到最后一集");
    }

    /**
     * Aligns the target's top or left edge with the start of the list, so a target of 0 shows the
     * whole header.
     */
    public class TopSmoothScroller extends LinearSmoothScroller {
        public TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Gson target for the favorite query. A true data field means the item is a favorite.
     */
    private class FavStatusData{
        public boolean data;
        public String code;
        public FavStatusData(){

        }
    }

    /**
     * 判断收藏状态
     */
    private void getFavStatus() {
        // Checks the page's item code. It does nothing before initView has found the favorite
        // icon.
        if (mBtnFavorite == null) {
            return;
        }
        getFavStatus(mItemCode);
    }

    /**
     * Queries the favorite state for vid. A true data value shows the filled icon; false, a null
     * result or a parse error shows the empty one.
     */
    private void getFavStatus(String vid) {
        if (mBtnFavorite == null) {
            return;
        }

        // Of all failures, only 404101 resets the state, as the comment below notes. Any other
        // failure leaves isFavorite and the icon as they were.
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "sss getFavStatus error=" + errorData.msg, new Object[0]);
                // 错误码404101时视为未收藏
                if ("404101".equals(errorData.code)) {
                    isFavorite = false;
                    mBtnFavorite.setImageResource(R.drawable.selector_detail_fav_btn);
                }
            }

            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss getFavStatus data=" + data, new Object[0]);
                try {
                    GsonBuilder parser = new GsonBuilder();
                    parser.serializeNulls();
                    Gson gson = parser.create();
                    FavStatusData favStatusData = gson.fromJson(data,FavStatusData.class);
                    // A null parse result is treated as not a favorite.
                    if(favStatusData != null){
                        if(favStatusData.data){
                            isFavorite = true;
                            mBtnFavorite.setImageResource(R.drawable.selector_detail_has_fav_btn);
                        } else {
                            isFavorite = false;
                            mBtnFavorite.setImageResource(R.drawable.selector_detail_fav_btn);
                        }
                    } else {
                        isFavorite = false;
                        mBtnFavorite.setImageResource(R.drawable.selector_detail_fav_btn);
                    }
                }catch (Exception e){
                    isFavorite = false;
                    mBtnFavorite.setImageResource(R.drawable.selector_detail_fav_btn);
                }
            }
        });
        api.getFav(vid);
    }

    /**
     * 更新历史记录
     */
    private void putHistory(){
        // Reports watch progress. Nothing is sent without a player or a stored user info
        // preference. Any exception is caught and logged, so onPause is never interrupted.
        if(mPlayer == null) return;
        /**
         * 如果有登录再更新历史记录
         */
        String key = uiutils.getPreferenceKeyValue(VideoDetailActivity.this, "KEY_USER_INFO", "");
        // Without the stored user info, history is not updated.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            LogUtils.debug(TAG, "sss putHistory mItemType=" + mItemType, new Object[0]);
            LogUtils.debug(TAG, "sss putHistory mStartNum=" + mStartNum, new Object[0]);
            LogUtils.debug(TAG, "sss putHistory mEpisodes=" + mEpisodes, new Object[0]);
            // The episode id defaults to the page item code when there is no episode list.
            String vid = mItemCode;
            String itemId;
            //已播到最后一集时上报最后一集
            if("1".equals(mItemType) && mEpisodes != null && mStartNum >= mEpisodes.size()){
                // Also overwrites mStartNum with the last episode's own number, which later plays
                // then use.
                mStartNum = mEpisodes.get(mEpisodes.size() - 1).getNum();
                itemId = mEpisodes.get(mEpisodes.size() - 1).getId();
            }else if (mEpisodes != null) {
                // Looked up by number, since episode numbers need not match list positions.
                VideoDetailBean.Episode episode = VideoDetailBean.getEpisodeByNum(mEpisodes, mStartNum);
                // When no episode has that number, the page item code is reported.
                itemId = episode != null ? episode.getId() : vid;
            }else{
                itemId = vid;
            }

            // Milliseconds → whole seconds, e.g. 125400 → 125.
            long progress = mPlayer.getCurrentPosition() / 1000;

            // For a program with parts, history goes under the displayed part's vid.
            if(mSubEpisodes != null && mSubEpisodes.size() > 0){
                vid = mSubEpisodes.get(curEpListPage).getVid();
            }

            NetApi netApi = new NetApi();
            netApi.SetPresent(new NetApiInterface() {

                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.error(TAG, "errorData=" + errorData.message, new Object[0]);
                }

                @Override
                public void responseData(String s) {
                    LogUtils.debug(TAG, "putHistory responseData=" + s, new Object[0]);
                }
            });

            // Sends the program vid, the episode id, the episode number and the position in
            // seconds.
            netApi.putHistory(vid, itemId, mStartNum, progress);
        } catch (Exception e){
            LogUtils.debug(TAG, "putHistory Exception=" + e, new Object[0]);
            e.printStackTrace();
        }
    }

    /**
     * Purchase prompt on the shared tip dialog. The OK slot is labelled "取消" and does nothing; the
     * cancel slot is labelled "订购", takes focus and opens the VIP page.
     */
    private void touchToOrderList(final String itemCode) {
        if (activityFlag && mTipsDialog != null ) {
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent("该影片需要付费观看，是否订购该片?");
            mTipsDialog.setOK("取消");
            mTipsDialog.setCancel("订购");
            mTipsDialog.requestFocusCancel();
            // Only the "订购" (cancel-slot) button acts.
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
                @Override
                public void onOK() {
                }

                @Override
                public void onCancel() {

                    //订购
                    Intent intent = new Intent();
                    intent.setClass(mContext, VipActivity.class);
                    startActivity(intent);
                }
            });

            if (!isFinishing()) {
                mTipsDialog.show();
            }
        }
    }

    /**
     * Sets visibility and links the rows' up and down neighbours for D-pad travel. With parts the
     * chain is play button → part row → episode row → page tabs; without parts the part row is
     * hidden and the chain is play button → episode row → page tabs.
     */
    private void setViewType(boolean hasDrm){
        if (hasDrm) {
            mDrmEpisodeGridView.setVisibility(View.VISIBLE);
            mEpisodeGridView.setVisibility(View.VISIBLE);
            mEpisodePageGridView.setVisibility(View.VISIBLE);

            // Up from the part row returns to the play button; down goes to episodes.
            mDrmEpisodeGridView.setTop(mBtnPlay);
            mDrmEpisodeGridView.setBottom(mEpisodeGridView);

            mEpisodeGridView.setTop(mDrmEpisodeGridView);
            mEpisodeGridView.setBottom(mEpisodePageGridView);

            mEpisodePageGridView.setTop(mEpisodeGridView);
        } else {
            mDrmEpisodeGridView.setVisibility(View.GONE);
            mEpisodeGridView.setVisibility(View.VISIBLE);
            mEpisodePageGridView.setVisibility(View.VISIBLE);

            // Without parts, the episode row links straight to the play button.
            mEpisodeGridView.setTop(mBtnPlay);
            mEpisodeGridView.setBottom(mEpisodePageGridView);

            mEpisodePageGridView.setTop(mEpisodeGridView);
        }
    }

    /**
     * 订单及锁屏时间广播
     */
    private void orderBroadcast(){
        // Listens for order success, order failure and time-lock refresh. The receiver is
        // registered here and unregistered in onDestroy.
        IntentFilter filterOrderSuccess = new IntentFilter();
        filterOrderSuccess.addAction(BROADCAST_ACTION_ORDER_PAY_SUCCESS);
        filterOrderSuccess.addAction(BROADCAST_ACTION_ORDER_PAY_FAIL);
        filterOrderSuccess.addAction("action_timelock_reflash");
        orderBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.debug("sss orderBroadcast action=" + action);
                // After a successful order the current content is requested again and the favorite
                // state is refreshed.
                if (action.equals(BROADCAST_ACTION_ORDER_PAY_SUCCESS)) {
                    replayVideo();
                    getFavStatus();
                } else if (action.equals(BROADCAST_ACTION_ORDER_PAY_FAIL)) {

                } else if(action.equals("action_timelock_reflash")){
                    // Shows the remaining lock minutes from the "locktime" extra, e.g. 30 →
                    // "30分钟后\n将锁屏".
                    int mClockTime = intent.getIntExtra("locktime", 0);
                    LogUtils.debug("VideoDetail", "sss TimerTask sendMessage time=" + mClockTime, new Object[0]);
                    mImageLocktime.setVisibility(View.GONE);
                    mTextLocktime.setVisibility(View.VISIBLE);
                    mTextLocktime.setText(""+mClockTime+"分钟后\n"+"将锁屏");
                }
            }
        };
        // Registered at runtime, so it lives only as long as this activity.
        registerReceiver(orderBroadcastReceiver, filterOrderSuccess);
    }

    /**
     * 重新播放
     */
    private void replayVideo(){
        // Requests the current content again, starting at mStartMillSeconds as it stands. A series
        // replays episode mStartNum, which must be within mEpisodes; other types replay the whole
        // program.
        if (mPlayer != null) {
            if("1".equals(mItemType)){
                VideoDetailBean.Episode episode = mEpisodes.get(mStartNum - 1);
                playEpisode(episode.getId(), null, episode.getTitle(), false);
            } else {
                play();
            }
        }
    }

    /**
     * After a return from the background the player is rendered again for the current type. It is
     * then resumed, unless isHandlePause reports true, in which case it stays paused.
     */
    private void goToResume() {
        if (mPlayer != null) {
            LogUtils.info(TAG, "goToResume --> stopToResume,handlePause value is " + stopToResume+","+mPlayer.isHandlePause(), new Object[0]);
            if(stopToResume){
                //如果是在后台，那么直接重置播放
                boolean isTVPlay = "1".equals(mItemType);
                mPlayer.renderPlayer(0, false, false, isTVPlay);
            }
            if(!mPlayer.isHandlePause()) {
                LogUtils.info(TAG, "player is resumed.", new Object[0]);
                mPlayer.resume();
            }else{
                LogUtils.info(TAG, "player is paused.", new Object[0]);
                mPlayer.pause();
            }
        }
    }

    /**
     * Loads promotion data for the AD button. A failure is only logged, and the button keeps its
     * current image.
     */
    private void getPromotions(){
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                //获取广告失败
                JunLog.e(TAG,"error="+errorData);
            }

            @Override
            public void responseData(String data) {
                JunLog.e(TAG,"data="+data);
                dealWithPromotionsData(data);
            }
        });

        netApi.getPromotions();
    }

    private void dealWithPromotionsData(String data){
        // Empty data leaves the button unchanged.
        if(StringUtils.isNull(data)){
            return;
        }

        Gson parser = new Gson();
        PromotionsModel promotionsModel = parser.fromJson(data,PromotionsModel.class);
        List<PromotionsModel.PromotionBean> promotionsModelData = promotionsModel.getData();
        // Only the first promotion is used. Its image is loaded with the default AD drawable as
        // fallback, and the default drawable is set when there is no image.
        if(promotionsModelData != null && promotionsModelData.size() > 0){
            String uri = promotionsModelData.get(0).image;
            if(StringUtils.isNotNull(uri)){
                ImageUtils.loadOriginalImageView(getApplicationContext(), uri, mImageAD, R.drawable.selector_detail_ad_btn);
            } else {
                mImageAD.setImageResource(R.drawable.selector_detail_ad_btn);
            }
        } else {
            mImageAD.setImageResource(R.drawable.selector_detail_ad_btn);
        }
    }

    /**
     * Shows and animates the loading ring if initView created it.
     */
    private void showLoading(){
        if(mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnim();
        }
    }

    /**
     * Stops the animation before hiding the ring, and also clears any view animation. It is safe
     * to call before initView or after onDestroy.
     */
    private void hideLoading(){
        if(mLoadingView != null){
            mLoadingView.stopAnim();
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.clearAnimation();
        }
    }
}
