/*
 * Plays a list of program items in a video player view that switches between a positioned small
 * window and full screen, advancing to the next item when one finishes. playBackground picks the
 * item at an index and requests its play URL over the network, by episode id or by vid depending
 * on the item's epid. The response handlers then parse the JSON and start the TVPlusPlayer,
 * directly for episodes or through mHashMap and mStartPlayRunnable for vids. The player listener
 * drives a once-a-second progress refresh of the seek bar and time text, and on completion saves
 * the next index to preferences and plays it. In full screen, key events toggle the program list
 * and bottom controls, which auto-hide six seconds after the last key press.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.opg.retrieval.ui.category.view.CategoryGridView;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.jsonmodel.LittleHomeVideoModel;
import com.lanvezo.ott.epg.ui.course.CourseTipsDialog;
import com.lanvezo.ott.epg.ui.home.epg.listener.IBackPressListener;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.play.house.base.VideoLayoutType;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.PlayBean;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.open.TVPlusPlayer;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RotationPlayingBackground extends FrameLayout {
    public static final String TAG = "RotationPlayingBackground";
    /**
     * Delay value in milliseconds; the shown code never reads it.
     */
    public static final int DELAYED_MILLIS_START_PLAY = 2000;
    /**
     * Milliseconds after the last key press (or the switch to full screen) before mTimerRunnable
     * hides the program list and bottom controls.
     */
    public static final int DELAYED_MENU_DISPLAY = 6000;

    public final Context mContext;
    public ImageView mPic;
    public TextView mType;
    public TextView mErrorView;
    public TVPlusPlayer mPlayer;
    /**
     * Play URL and JWT per item code, filled by dealWithVidData and read by mStartPlayRunnable;
     * set to null on detach and recreated on attach.
     */
    public Map<String, PlayBean> mHashMap = null;
    public RelativeLayout mLayoutBottomRoot;
    public SeekBar mSeekbar;
    public TextView mTime;
    // 电视剧节目集合
    public CategoryGridView mProgramListView;

    /**
     * Epid or vid of the item most recently passed to playBackground; mStartPlayRunnable looks up
     * mHashMap with this key, so it plays whatever is current when it runs.
     */
    public String mSelectedItemCode = null;
    /**
     * "1" when the current item is played by epid, "0" when it is played by vid.
     */
    public String mItemType = "";
    /**
     * Tracks whether mLayoutBottomRoot is shown; the key handling and hideMenu test this flag
     * rather than the view's visibility, so both must be changed together.
     */
    public boolean mLayoutBottomRootVisible = false;
    /**
     * Set by onStartSeek; onFinishLoading hides the poster image only while this is true.
     */
    public boolean mLoading = false;
    public String mShowImageUrl = "";
    public long mStartMillSeconds = 0;

    public EpgHomeItemPlayerModel epgHomeItemPlayerModel;
    public LittleHomeVideoModel littleHomeVideoModel;
    /**
     * Index into the current model's item list; persisted under "KEY_ROTATION_PLAY_POS" so
     * resumeSmallPlay can restart the same item.
     */
    public int mPos;

    // 全屏，小屏播放状态定义
    //是否全屏
    public boolean isFullScreen = false;
    // 播放框的初始位置
    public int[] location = new int[2];

    public GridLayoutManager mProgramlayoutManage;
    public IBackPressListener backPressListener;

    public RotationPlayingBackground(Context context) {
        this(context, null);
    }

    public RotationPlayingBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationPlayingBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // The layout must be inflated before the findViewById calls below and in initPlayer and
        // initView.
        inflate(context, R.layout.view_rotationplay, this);
        mLayoutBottomRoot = findViewById(R.id.layout_bottom_control_root);
        // Bottom controls start hidden, matching mLayoutBottomRootVisible's initial false.
        mLayoutBottomRoot.setVisibility(View.GONE);
        mProgramListView = findViewById(R.id.list_program);
        // initPlayer runs before initView because initView gives mProgramListView its layout
        // manager after initPlayer has looked it up.
        initPlayer(context);
        initView(context);
        // 获取小屏播放框的初始位置
        getLocationOnScreen(location);
        mHashMap = new HashMap<>();
    }

    /**
     * Looks up the seek bar, time text and player from the inflated layout, creates the player
     * core and registers mPlayerListener so playback events reach this view.
     */
    private void initPlayer(Context context) {
        mSeekbar = findViewById(R.id.rotation_seek_bar);
        mTime = findViewById(R.id.text_program_time);
        mPlayer = findViewById(R.id.detail_player);
        // create core
        mPlayer.createMediaPlayerCore(PlayerCore.OPQ, false);
        // Auto-restart is off so that a finished item reaches onPlayComplete, which advances to
        // the next item instead of replaying.
        mPlayer.setAutoReStartWhenCompleted(false);
        mPlayer.addPlayerListener(mPlayerListener);
        mProgramListView = findViewById(R.id.list_program);
    }

    /**
     * Adds the full-size poster image and the top-right error text on top of the inflated layout,
     * both hidden, and makes the program list a single-column grid, which lays it out as a
     * vertical list.
     */
    private void initView(Context context) {
        mPic = new ImageView(context);
        mPic.setFocusable(false);
        mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Added after inflation, so the image sits above the player in drawing order.
        addView(mPic, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPic.setVisibility(View.GONE);

        mErrorView = new TextView(context);
        LayoutParams textParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.RIGHT | Gravity.TOP;
        mErrorView.setGravity(Gravity.CENTER);

        mErrorView.setTextColor(getResources().getColor(android.R.color.white));
        mErrorView.setTextSize(20);
        mErrorView.setVisibility(View.GONE);
        addView(mErrorView, textParam);

        mProgramlayoutManage = new GridLayoutManager(mContext, 1);
        mProgramListView.setLayoutManager(mProgramlayoutManage);
        mType = findViewById(R.id.text_rotationplay_type);
    }

    private void showLoading(final String imageUrl) {
        if (mPic != null && !TextUtils.isEmpty(imageUrl)) {
            mPic.post(new Runnable() {
                @Override
                public void run() {
                    if (mPic.getVisibility() != View.VISIBLE) {
                        mPic.setVisibility(View.VISIBLE);
                    }

                    if (TextUtils.isEmpty(mShowImageUrl)) {
                        ImageUtils.loadLargeImageView(mContext, imageUrl, mPic, R.drawable.ic_play_default_bg_loading);
                    } else {
                        ImageUtils.loadLargeImageView(mContext, mShowImageUrl, mPic, R.drawable.ic_play_default_bg_loading);
                    }
                }
            });
        }
    }

    /**
     * Posts the hide to the image's queue so it is safe to call from player callbacks; the
     * visibility check skips a redundant change.
     */
    private void hideLoading() {
        if (mPic != null) {
            mPic.post(new Runnable() {
                @Override
                public void run() {
                    if (mPic.getVisibility() != View.GONE) {
                        mPic.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Starts playback of the item selected by mSelectedItemCode; dealWithVidData posts it once the
     * URL is stored. Exceptions are printed and not rethrown.
     */
    public final Runnable mStartPlayRunnable = new Runnable() {
        @Override
        public void run() {
            mLoading = false;
            try {
                PlayBean playBean = mHashMap.get(mSelectedItemCode);
                if (playBean != null) {
                    goToRandomPlay(playBean.getUrl(), playBean.getJwt());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 全屏，显示菜单计时器
    public final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            hideMenu();
        }
    };

    /**
     * Formats whole seconds as m:ss with hours only when needed, e.g. 125 gives "02:05", 3725
     * gives "1:02:05", and zero or negative gives "00:00".
     */
    private String formatTime(long second) {
        if (second <= 0) {
            return "00:00";
        }
        long sms = second % 60;
        long smm = second / 60 % 60;
        long smh = second / 3600;
        Formatter formatObj = new Formatter();
        return smh > 0 ? formatObj.format("%d:%02d:%02d", smh, smm,
                sms).toString() : formatObj
                .format("%02d:%02d", smm, sms).toString();
    }

    private void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the play data for a vid; on success the error text is hidden and the response goes
     * to dealWithVidData, on failure the error text is shown.
     */
    private void getVidPlayUrl(final String itemCode) {
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String playData) {
                LogUtils.debug(TAG, "getVidPlayUrl ：playData-->" + playData);

                hideError();
                dealWithVidData(itemCode, playData);
            }

            @Override
            public void onFailure(ErrorData ed) {
                showError();
            }
        }).getPlayUrl(itemCode, null);
    }

    /**
     * Requests the play data for an episode id at an optional bit rate; an empty id only shows a
     * toast and sends no request.
     */
    private void getEpisodePlayUrl(final String id, final String bitRate, final String title, final boolean isLocalRes) {
        if (TextUtils.isEmpty(id)) {
            new BesTVToast<>(mContext).showDefault("该剧集不存在.");
            return;
        }

        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String playData) {
                LogUtils.debug(TAG, "getEpisodePlayUrl：playData-->" + playData);

                // Title and bitRate are passed through so dealWithPidData can label the player and
                // choose the bit rate.
                dealWithPidData(id, playData, title, bitRate);
            }

            @Override
            public void onFailure(ErrorData ed) {
                "403009".equals(ed.code);
                showError();
            }

        }).getEpisodesUrl(id, bitRate);
    }

    /**
     * Parses a vid play response, stores its URL and JWT in mHashMap under itemCode and posts
     * mStartPlayRunnable to play it.
     */
    private void dealWithVidData(String itemCode, String vidPlayData) {
        if (TextUtils.isEmpty(vidPlayData)) {
            showError();
            return;
        }

        try {
            JSONObject json = new JSONObject(vidPlayData);
            // getString throws JSONException when "url" is absent, which the catch turns into the
            // error text, the same result as an empty URL.
            String playUrl = json.getString("url");

            if (TextUtils.isEmpty(playUrl)) {
                showError();
                return;
            }

            String playJwt = "";
            // The JWT is optional and stays "" when the key is missing.
            if (json.has("jwt")) {
                playJwt = json.getString("jwt");
            }

            // The item's entry in mHashMap takes the new URL and JWT; mStartPlayRunnable plays it.
            if (mHashMap == null) {
                return;
            }
            PlayBean playBean = mHashMap.get(itemCode);
            if (playBean == null) {
                playBean = new PlayBean(itemCode);
            }
            playBean.setUrl(playUrl);
            playBean.setJwt(playJwt);

            mHashMap.put(itemCode, playBean);

            if (mPlayer != null) {
                // The player's render state is set up before the start runnable is posted, so
                // playback begins on a later pass of the message queue.
                mPlayer.renderPlayer(0, false, false, false);
                post(mStartPlayRunnable);
            }
        } catch (JSONException e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * Parses an episode play response and plays it at once, restoring the position saved under
     * "KEY_ROTATION_PLAY_POSITION"; unlike the vid path it does not use mHashMap.
     */
    private void dealWithPidData(String id, String playData, String title, String bitRate) {
        if (TextUtils.isEmpty(playData)) {
            // An empty response is only logged; no error text or toast is shown.
            LogUtils.error(TAG, "responseData is Error.");
            return;
        }

        try {
            JSONObject json = new JSONObject(playData);
            String playUrl = json.getString("url");
            if (TextUtils.isEmpty(playUrl)) {
                new BesTVToast<>(mContext).showDefault("抱歉，节目遇到了一定麻烦~");
                return;
            }

            String playJwt = "";
            if (json.has("jwt")) {
                playJwt = json.getString("jwt");
            }

            List<BitRate> bitRates = null;
            // Each entry of "bitrates" becomes a BitRate with its "bitrate" and "name"; a missing
            // field in any entry throws JSONException and aborts playback through the catch.
            if (json.has("bitrates")) {
                JSONArray array = json.getJSONArray("bitrates");
                if (array != null && array.length() > 0) {
                    bitRates = new ArrayList<>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        BitRate bt = new BitRate();
                        bt.setBitrate(object.getString("bitrate"));
                        bt.setName(object.getString("name"));
                        bitRates.add(bt);
                    }

                    // For example, with entries for 720 and 1080 in that order and no bitRate
                    // requested, "1080" is chosen.
                    String aBitRate = TextUtils.isEmpty(bitRate) ? bitRates.get(bitRates.size() - 1).getBitrate() : bitRate;
                    // 未指定清晰度时，使用列表中最后一个码率。
                    mPlayer.setBitRates(bitRates, aBitRate);
                }
            }

            mPlayer.renderPlayer(0, false, false, false);
            // The saved position defaults to 0; onPlayComplete, list clicks and up/down switches
            // reset it to 0 so a new item starts from the beginning, while pause and onlyPause
            // store the current position for resumeSmallPlay.
            long historyPosition = uiutils.getPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", 0);
            mPlayer.setTitle(title);
            mPlayer.playMedia(playUrl, historyPosition);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void goToRandomPlay(String playUrl, String jwt) {
        if (mPlayer != null) {
            // Stopping first ends any stream still playing before the new URL is loaded.
            mPlayer.stop();
            mPlayer.playMedia(playUrl);
        }
    }

    private void showError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        if (mPlayer != null) {
            mPlayer.destroy();
        }
    }

    /**
     * Cancels the pending mUpdateProgressRunnable, ending the one-second refresh loop.
     */
    private void clearUpdateProgress() {
        removeCallbacks(mUpdateProgressRunnable);
    }

    /**
     * Reposts its own runnable for one second later before refreshing, so the loop keeps going
     * until clearUpdateProgress removes it.
     */
    private void updateProgress() {
        if (mPlayer != null) {
            postDelayed(mUpdateProgressRunnable, 1000);
            updateProgressInternal();
        }
    }

    private void updateProgressInternal() {
        if (mPlayer != null) {
            updateProgressInternal(mPlayer.getCurrentPosition(),
                    mPlayer.getDuration());
        }
    }

    /**
     * One pass of the refresh loop; onStartPlay posts it first and pause, onError and
     * onPlayComplete stop it.
     */
    public final Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Writes "current/total" to the time text and the current second to the seek bar, whose max
     * onStartPlay set to the duration in seconds.
     */
    private void updateProgressInternal(long position, long duration) {
        position = position >= 0 ? position : 0;
        // The seek bar second is taken before the clamp to the duration below, so only the text is
        // capped: with position 65500 ms and duration 60000 ms the bar gets 65 and the text reads
        // "01:00/01:00".
        Integer currentSec = new Long(position / 1000).intValue();

        position = position < duration ? position : duration;
        String currentTime = formatTime(position / 1000);
        String durationTime = formatTime(duration / 1000);
        String format = String.format("%s/%s", currentTime, durationTime);
        mTime.setText(format);

        // With no known duration the bar is held at 0.
        if (duration == 0) {
            mSeekbar.setProgress(0);
        } else {
            mSeekbar.setProgress(currentSec);
        }
    }

    /**
     * Connects player events to the progress loop, the loading image and item advancement.
     */
    public final SimplePlusPlayerListener mPlayerListener = new SimplePlusPlayerListener() {
        @Override
        public void onStartPlay() {
            super.onStartPlay();
            if (mPlayer != null) {
                long duration = mPlayer.getDuration();
                // Duration in ms becomes the bar's max in whole seconds, matching the seconds that
                // updateProgressInternal sets; one key step moves one second.
                Integer durationInt = new Long(duration / 1000).intValue();
                mSeekbar.setMax(durationInt);
                mSeekbar.setKeyProgressIncrement(1);
            }
            post(mUpdateProgressRunnable);
        }

        @Override
        public void onError(int errorType, boolean isNetworkError, String msg) {
            super.onError(errorType, isNetworkError, msg);
            clearUpdateProgress();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            // pause stops the player, saves the current index and position and clears the poster
            // before the next item is requested.
            pause();

            // When the last item finishes a course tips dialog is shown, then the index wraps to
            // the start: with 5 items, index 4 becomes (4 + 1) % 5 = 0.
            if (mPos == epgHomeItemPlayerModel.getItems().size() - 1) {
                new CourseTipsDialog(mContext, 100002).show();
            }
            mPos = (mPos + 1) % epgHomeItemPlayerModel.getItems().size();
            mProgramListAdapter.setCurPos(mPos);
            clearUpdateProgress();
            // The new index is saved with position 0 so a later resumeSmallPlay starts the next
            // item from its beginning.
            uiutils.setPreferenceKeyIntValue(mContext, "KEY_ROTATION_PLAY_POS", mPos);
            uiutils.setPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", 0);
            playBackground(epgHomeItemPlayerModel, mPos);
        }

        @Override
        public void onStartSeek() {
            super.onStartSeek();
            // Marks that a load is in progress so the next onFinishLoading hides the poster image.
            mLoading = true;
        }

        @Override
        public void onFinishLoading() {
            super.onFinishLoading();
            if (mLoading) {
                hideLoading();
                mLoading = false;
            }
        }

    };

    public boolean isPaused() {
        return mPlayer.isPaused();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void clearPlayBackground() {
        if (mPic != null) {
            ImageUtils.clearView(mContext, mPic);
        }
    }

    /**
     * Pauses without stopping and saves the index and position, so onlyResume can continue the
     * same stream.
     */
    public void onlyPause() {
        if (mPlayer != null) {
            uiutils.setPreferenceKeyIntValue(mContext, "KEY_ROTATION_PLAY_POS", mPos);
            uiutils.setPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", mPlayer.getCurrentPosition());
            mPlayer.pause();
        }
    }

    public void onlyResume() {
        if (mPlayer != null) {
            mPlayer.resume();
        }
    }

    /**
     * Fully stops playback: hides the menu, stops the progress and menu timers, saves index and
     * position, and clears the poster image.
     */
    public void pause() {
        if (mPlayer != null) {
            hideMenu();
            clearUpdateProgress();
            uiutils.setPreferenceKeyIntValue(mContext, "KEY_ROTATION_PLAY_POS", mPos);
            uiutils.setPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", mPlayer.getCurrentPosition());
            clearMenuTimer();
            mPlayer.resetRenderPlayer();
            mPlayer.stop();
        }

        if (mPic != null) {
            ImageUtils.clearView(mContext, mPic);
        }
    }

    /**
     * Replays the index saved in preferences (0 if none) from the last epg model; for episode
     * items dealWithPidData also restores the saved position.
     */
    public void resumeSmallPlay() {
        if (mPlayer != null) {
            int preferenceKeyIntValue = uiutils.getPreferenceKeyIntValue(mContext, "KEY_ROTATION_PLAY_POS", 0);
            playBackground(epgHomeItemPlayerModel, preferenceKeyIntValue);
        }
    }

    /**
     * Shows the program list for the model and requests the item at curPos; curPos must be a valid
     * index into the model's items because get(curPos) is called without a bounds check.
     */
    public void playBackground(EpgHomeItemPlayerModel epgHomeItemPlayerModel, int curPos) {
        if (epgHomeItemPlayerModel == null || epgHomeItemPlayerModel.getItems() == null) {
            return;
        }
        mPos = curPos;
        String epid = "";
        String vid = "";
        this.epgHomeItemPlayerModel = epgHomeItemPlayerModel;
        // The adapter is created once; later calls only swap its data, so the click listener
        // always reads the model from the field at click time.
        if (mProgramListAdapter == null) {
            mProgramListAdapter = new ProgramListAdapter(mContext, epgHomeItemPlayerModel.getItems(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                    // Each list row's tag holds its item index, which becomes the new position
                    // saved with a position of 0.
                    mPos = (int) v.getTag();
                    uiutils.setPreferenceKeyIntValue(mContext, "KEY_ROTATION_PLAY_POS", mPos);
                    uiutils.setPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", 0);
                    playBackground(RotationPlayingBackground.this.epgHomeItemPlayerModel, mPos);
                    mProgramListAdapter.setCurPos(mPos);
                }
            });
            mProgramListView.setAdapter(mProgramListAdapter);
        } else {
            mProgramListAdapter.setEpgDataList(this.epgHomeItemPlayerModel.getItems());
            mProgramListAdapter.notifyDataSetChanged();
        }
        if (epgHomeItemPlayerModel != null && epgHomeItemPlayerModel.getItems() != null) {
            epid = String.valueOf(epgHomeItemPlayerModel.getItems().get(curPos).getEpid());
            vid = String.valueOf(epgHomeItemPlayerModel.getItems().get(curPos).getVid());
        }

        // An item with an empty epid shows the "object null" error and nothing is requested.
        if (TextUtils.isEmpty(epid)) {
            mErrorView.setText(getResources().getString(R.string.player_object_null));
            mErrorView.setVisibility(View.VISIBLE);
            return;
        }
        // When mPlayer is null the child views are cleared and rebuilt, which also creates a new
        // player and image.
        if (mPlayer == null) {
            removeAllViews();
            this.initPlayer(getContext());
            this.initView(getContext());
        }
        mPlayer.clearHide();
        // Drops a start runnable still queued on the player and stops the current stream before
        // the new item is requested.
        mPlayer.removeCallbacks(mStartPlayRunnable);
        mPlayer.stop();
        // An epid of "0" means the item is played by vid through the mHashMap path; any other epid
        // is played as an episode.
        if (!"0".equals(epid)) {
            mItemType = "1";
            mSelectedItemCode = epid;
            getEpisodePlayUrl(epid, null, null, false);
        } else {
            mItemType = "0";
            mSelectedItemCode = vid;
            getVidPlayUrl(vid);
        }
        mType.setText(this.epgHomeItemPlayerModel.getItems().get(mPos).getTitle());
    }

    public ProgramListAdapter mProgramListAdapter;

    /**
     * Same flow as the epg overload for a LittleHomeVideoModel; its list clicks switch items
     * without saving the index or position to preferences.
     */
    public void playBackground(LittleHomeVideoModel littleHomeVideoModel, int curPos) {
        if (littleHomeVideoModel == null || littleHomeVideoModel.getItems() == null) {
            return;
        }
        mPos = curPos;
        String epid = "";
        String vid = "";
        this.littleHomeVideoModel = littleHomeVideoModel;
        if (mProgramListAdapter == null) {
            mProgramListAdapter = new ProgramListAdapter(mContext, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pause();
                    mPos = (int) v.getTag();
                    playBackground(RotationPlayingBackground.this.littleHomeVideoModel, mPos);
                    mProgramListAdapter.setCurPos(mPos);
                }
            });
            mProgramListAdapter.setDataList(this.littleHomeVideoModel.getItems());
            mProgramListView.setAdapter(mProgramListAdapter);
        } else {
            mProgramListAdapter.setDataList(this.littleHomeVideoModel.getItems());
            mProgramListAdapter.notifyDataSetChanged();
        }
        if (littleHomeVideoModel != null && littleHomeVideoModel.getItems() != null) {
            epid = String.valueOf(littleHomeVideoModel.getItems().get(curPos).getEpid());
            vid = String.valueOf(littleHomeVideoModel.getItems().get(curPos).getVid());
        }

        if (TextUtils.isEmpty(epid)) {
            mErrorView.setText(getResources().getString(R.string.player_object_null));
            mErrorView.setVisibility(VISIBLE);
            return;
        }
        if (mPlayer == null) {
            removeAllViews();
            this.initPlayer(getContext());
            this.initView(getContext());
        }
        mPlayer.clearHide();
        mPlayer.removeCallbacks(mStartPlayRunnable);
        // This overload also empties the player's media root layout before stopping.
        mPlayer.getMediaRootLayout().removeAllViews();
        mPlayer.stop();
        if (!"0".equals(epid)) {
            mItemType = "1";
            mSelectedItemCode = epid;
            getEpisodePlayUrl(epid, null, null, false);
        } else {
            mItemType = "0";
            mSelectedItemCode = vid;
            getVidPlayUrl(vid);
        }
        mType.setText(this.littleHomeVideoModel.getItems().get(mPos).getTitle());
    }

    /**
     * Switches the view between full screen and the small window and records the mode in
     * isFullScreen; does nothing until a player exists.
     */
    public void switchScreen(boolean isFullScreen) {
        if (this.mPlayer == null) {
            return;
        }
        if (isFullScreen) {
            int screenWith = DensityUtil.getScreenWith(mContext);
            int screenHeight = DensityUtil.getScreenHeight(mContext);

            // Full screen takes the screen size and drops the small-window translation, and the
            // video scales to that size.
            this.setLayoutParams(new LayoutParams(screenWith, screenHeight));
            this.setTranslationX(0);
            this.setTranslationY(0);
            this.mPlayer.updateMediaSize(true, VideoLayoutType.VIDEO_LAYOUT_SCALE,
                    screenWith, screenHeight, true);

            this.mPlayer.setFocusable(true);
            this.mPlayer.requestFocus();
            // Restarts the menu timer so the bottom controls shown below hide after
            // DELAYED_MENU_DISPLAY ms without a key press.
            clearMenuTimer();
            menuTimer();
            if (!menuIsShowing && !mLayoutBottomRootVisible) {
                mLayoutBottomRoot.setVisibility(View.VISIBLE);
                mLayoutBottomRootVisible = true;
            }

        } else {
            // 关闭播放框的事件分发
            this.mPlayer.setDispatchEnable(false);
            // The small window returns to the offset in location, which setTranslation can
            // replace.
            this.setTranslationX(location[0]);
            this.setTranslationY(location[1]);

            // The window size comes from the tv_dp_810 and tv_dp_520 dimensions, centered, with
            // the video stretched to fill it.
            int screenWith = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_810);
            int screenHeight = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_520);
            LayoutParams layoutParams = new LayoutParams(screenWith, screenHeight);
            layoutParams.gravity = Gravity.CENTER;

            this.setLayoutParams(layoutParams);
            this.mPlayer.updateMediaSize(false, VideoLayoutType.VIDEO_LAYOUT_STRETCH, screenWith, screenHeight, false);

            this.mPlayer.clearHide();
            this.mPlayer.clearFocus();
            this.mPlayer.setFocusable(true);
        }
        this.isFullScreen = isFullScreen;
    }

    /**
     * Moves the view back to location and resizes only the video to the caller's size; the view's
     * own layout params are left unchanged.
     */
    public void resetMediaSize(boolean isSmallScreen, int width, int height, boolean keepRatio) {
        if (mPlayer != null) {
            mPlayer.setDispatchEnable(false);
            this.setTranslationX(location[0]);
            this.setTranslationY(location[1]);
            mPlayer.updateMediaSize(isSmallScreen, VideoLayoutType.VIDEO_LAYOUT_STRETCH, width, height, keepRatio);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the map cleared in onDetachedFromWindow so a reattached view can take new vid
        // responses.
        if (mHashMap == null) {
            mHashMap = new HashMap<>();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching stops playback and forgets the selection and stored URLs, so a queued
        // mStartPlayRunnable has nothing to play.
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.stop();
        }
        mSelectedItemCode = null;
        if (mHashMap != null) {
            mHashMap.clear();
            mHashMap = null;
        }
    }

    @Deprecated
    public void setMaskVisibility(boolean isShow) {

    }

    /**
     * Each key press restarts the six-second auto-hide, and keys then toggle the program list and
     * bottom controls or switch items; key-up events and unhandled keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            clearMenuTimer();
            menuTimer();
            // MENU hides the bottom controls and toggles the program list; when opening it, the
            // list marks and scrolls to the playing item.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {

                if (mLayoutBottomRootVisible) {
                    mLayoutBottomRootVisible = false;
                    mLayoutBottomRoot.setVisibility(View.GONE);
                }

                if (menuIsShowing) {
                    mProgramListView.setVisibility(View.GONE);
                    menuIsShowing = false;
                } else {
                    menuIsShowing = true;
                    mProgramListView.setVisibility(View.VISIBLE);
                    mProgramListAdapter.setCurPos(mPos);
                    mProgramListAdapter.notifyDataSetChanged();
                    mProgramListView.scrollToPosition(mPos);
                }

            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (!menuIsShowing && !mLayoutBottomRootVisible) {
                    mLayoutBottomRoot.setVisibility(View.VISIBLE);
                    mLayoutBottomRootVisible = true;
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (menuIsShowing) {
                    mProgramListView.setVisibility(View.GONE);
                    menuIsShowing = false;
                    return true;
                } else if (mLayoutBottomRootVisible) {
                    mLayoutBottomRootVisible = false;
                    mLayoutBottomRoot.setVisibility(View.GONE);
                    return true;
                } else if (backPressListener != null) {
                    backPressListener.onBackPress();
                    return true;
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (!menuIsShowing) {
                    if (mPos > 0) {
                        mPos -= 1;
                        pause();
                        // pause has just saved the current stream position, so it is reset to 0
                        // here before the new item is requested.
                        uiutils.setPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", 0);
                        playBackground(epgHomeItemPlayerModel, mPos);
                        mProgramListAdapter.setCurPos(mPos);
                    } else {
                        BesTVToast toast = new BesTVToast(mContext);
                        toast.showDefault("已是第一集");
                    }
                    return true;
                } else {
                    // With the list open, Up is consumed only when no row lies above the focused
                    // one, keeping focus inside the list; otherwise the superclass moves focus.
                    View nextFocus = FocusFinder.getInstance().findNextFocus(mProgramListView, mProgramListView.getFocusedChild(), View.FOCUS_UP);
                    if (nextFocus == null) {
                        return true;
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down mirrors Up: the next item from position 0, or a toast at the last index of
                // the epg model's items.
                if (!menuIsShowing) {
                    if (mPos < epgHomeItemPlayerModel.getItems().size() - 1) {
                        mPos += 1;
                        pause();
                        uiutils.setPreferenceKeyLongValue(mContext, "KEY_ROTATION_PLAY_POSITION", 0);
                        playBackground(epgHomeItemPlayerModel, mPos);
                        mProgramListAdapter.setCurPos(mPos);
                    } else {
                        BesTVToast toast = new BesTVToast(mContext);
                        toast.showDefault("已到最后一集");
                    }
                    return true;
                } else {
                    View nextFocus = FocusFinder.getInstance().findNextFocus(mProgramListView, mProgramListView.getFocusedChild(), View.FOCUS_DOWN);
                    if (nextFocus == null) {
                        return true;
                    }
                }
            } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Left and Right are always consumed so focus cannot leave the player.
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void menuTimer() {
        // Callers remove the pending runnable with clearMenuTimer first, so only one hide is
        // queued at a time.
        postDelayed(mTimerRunnable, DELAYED_MENU_DISPLAY);
    }

    public void clearMenuTimer() {
        removeCallbacks(mTimerRunnable);
    }

    public void showBottomRoot() {
        if (mLayoutBottomRoot != null) {
            mLayoutBottomRoot.setVisibility(View.VISIBLE);
        }
        // The flag is set even when the view is null.
        mLayoutBottomRootVisible = true;
    }

    public boolean isLayoutBottomRootVisible() {
        return mLayoutBottomRootVisible;
    }

    /**
     * Tracks whether the program list is shown; toggled by MENU and cleared by Back and hideMenu.
     */
    public boolean menuIsShowing = false;

    /**
     * Hides whichever of the program list and bottom controls is showing and resets its flag.
     */
    private void hideMenu() {
        if (menuIsShowing) {
            mProgramListView.setVisibility(View.GONE);
            menuIsShowing = false;
        }
        if (mLayoutBottomRootVisible) {
            mLayoutBottomRootVisible = false;
            mLayoutBottomRoot.setVisibility(View.GONE);
        }
    }

    public void setTranslation(int[] location) {
        // The array is stored by reference; the small-window translation in switchScreen and
        // resetMediaSize reads it.
        this.location = location;
    }

    public void setOnBackPressListener(IBackPressListener listener) {
        this.backPressListener = listener;
    }

    public void setShowImageUrl(String imageUrl) {
        this.mShowImageUrl = imageUrl;
    }
}
