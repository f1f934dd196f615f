/*
 * Plays a muted, auto-restarting video behind a playing page for a given item code, with a cover
 * image while it loads and an error text on failure. playBackground either reuses a cached
 * PlayBean from mHashMap or fetches one through getPlayDetailById, dealWithPlayDetailData,
 * getPlayUrl and dealWithData, which stores url and jwt in the cache. Both paths then post
 * mStartPlayRunnable after DELAYED_MILLIS_START_PLAY, and that runnable calls goToRandomPlay.
 * onDetachedFromWindow destroys the player and drops the cache, and playBackground rebuilds both
 * when it finds the player null.
 */
package com.lanvezo.ott.play.house.open;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.code.ChannelCredentials;
import com.lanvezo.ott.framework.utils.ApkUtils;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.base.MediaCodecHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放页面的背景画面实现
 */
public class PlayingBackground extends FrameLayout {

    public static final String TAG = "BackgroundTheater";

    public ImageView mPic;
    public TVPlusPlayer mPlayer;
    /**
     * Cache of play details keyed by item code: filled by dealWithPlayDetailData, given url and
     * jwt by dealWithData, and read by playBackground and mStartPlayRunnable. It is null after
     * detach until playBackground rebuilds it.
     */
    public Map<String, PlayBean> mHashMap = null;
    /**
     * Item last passed to playBackground. resume replays it, and mStartPlayRunnable reads it when
     * it runs, so a newer playBackground call changes what an already pending start plays.
     */
    public String mSelectedItemCode = null;
    public TextView mErrorView;

    public PlayingBackground(Context context) {
        this(context, null);
    }

    public PlayingBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are added in this order: player, then cover image, then error text. FrameLayout
     * draws later children on top, so the image covers the video and the error text sits above
     * both.
     */
    public PlayingBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initPlayer(context);

        initView(context);

        mHashMap = new HashMap<>();
    }

    /**
     * Creates the player with the OPQ core, muted and looping, registers mPlayerListener and adds
     * it at full size. Called from the constructor and again from playBackground after detach has
     * destroyed the previous player.
     */
    private void initPlayer(Context context) {
        mPlayer = new TVPlusPlayer(context); //播放器初始化

        mPlayer.createMediaPlayerCore(PlayerCore.OPQ, false); // 播放器核心初始化
        mPlayer.setMute(true); // 静音
        mPlayer.setAutoReStartWhenCompleted(true); // 自动重播
        mPlayer.addPlayerListener(mPlayerListener);

        addView(mPlayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The cover image starts GONE and is shown only by showLoading. The error text starts GONE in
     * the top-right corner, with its 20sp size converted to pixels because the size is set in
     * COMPLEX_UNIT_PX.
     */
    private void initView(Context context) {
        mPic = new ImageView(context);
        mPic.setFocusable(false);
        mPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPic, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPic.setVisibility(GONE);

        mErrorView = new TextView(context);
        LayoutParams errorParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParam.gravity = Gravity.TOP | Gravity.RIGHT;
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setTextColor(getResources().getColor(android.R.color.white));
        mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(context, 20));
        mErrorView.setVisibility(View.GONE);
        addView(mErrorView, errorParam);
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the player, cache and children. A null mPlayer is the signal playBackground
        // uses to rebuild everything, so it must stay nulled here.
        super.onDetachedFromWindow();

        if (mPlayer != null) {
            mPlayer.destroy();
            mPlayer = null;
        }

        mSelectedItemCode = null;
        if (mHashMap != null) {
            mHashMap.clear();
            mHashMap = null;
        }

        removeAllViews();
    }

    /**
     * Only onStartSeek and onFinishLoading add logic: a seek sets mLoading, so the next finished
     * load hides the cover image once and clears the flag.
     */
    public final SimplePlusPlayerListener mPlayerListener = new SimplePlusPlayerListener() {

        @Override
        public void onError(int what, boolean isNetworkError, String message) {
            super.onError(what, isNetworkError, message);
        }

        @Override
        public void onStartPlay() {
            super.onStartPlay();

        }

        @Override
        public void onStartSeek() {
            super.onStartSeek();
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

    /**
     * 清空画面背景的图片
     */
    public void clearPlayBackground() {
        if (mPic != null) {
            ImageUtils.clearView(mContext, mPic);
        }
    }

    /**
     * 背景画面暂停
     */
    public void pause() {
        // Cancels a pending delayed start, then stops the player and clears the cover image.
        // mSelectedItemCode is kept so resume can start the same item.
        removeCallbacks(mStartPlayRunnable);
        if (null != mPlayer) {
            mPlayer.resetRenderPlayer();
            mPlayer.stop();
        }
        if (null != mPic) {
            ImageUtils.clearView(mContext, mPic);
        }
    }

    /**
     * 背景画面重新开播
     */
    public void resume() {
        // Goes through the full playBackground path: a cached entry with a url restarts after the
        // delay, otherwise the details are fetched again.
        playBackground(mSelectedItemCode);
    }

    /**
     * Delay in milliseconds between preparing the renderer and starting playback, used by both the
     * cached and the fetched paths.
     */
    public static final int DELAYED_MILLIS_START_PLAY = 2000;
    public final Context mContext;
    public boolean mLoading = false;
    /**
     * Looks up the selected item when it runs, not when it was posted, and does nothing if that
     * entry is missing. It resets mLoading, so only a seek after this start can trigger
     * hideLoading. Exceptions are caught and printed instead of escaping the posted task.
     */
    public final Runnable mStartPlayRunnable = new Runnable() {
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

    // 指定的背景图片，非空时代替节目图片显示
    public String mShowImageUrl = "";

    /**
     * Does nothing for an empty loadImg, so showLoading(null) shows nothing. Otherwise, through
     * the image view's queue, it makes the image visible and loads mShowImageUrl if set, else
     * loadImg, with the default loading drawable as placeholder.
     */
    private void showLoading(final String loadImg) {
        if (mPic != null && !TextUtils.isEmpty(loadImg)) {
            mPic.post(new Runnable() {
                @Override
                public void run() {
                    if (mPic.getVisibility() != View.VISIBLE) {
                        mPic.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(mShowImageUrl)) {
                        ImageUtils.loadLargeImageView(mContext, loadImg, mPic, R.drawable.ic_play_default_bg_loading);
                    } else {
                        ImageUtils.loadLargeImageView(mContext, mShowImageUrl, mPic, R.drawable.ic_play_default_bg_loading);
                    }
                }
            });
        }
    }

    /**
     * Posted through the same image view queue as showLoading, so show and hide calls run in the
     * order they were made.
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
     * An empty value means each item's own hImage is used. The change takes effect on the next
     * showLoading.
     */
    public void setShowImageUrl(String imageUrl) {
        mShowImageUrl = imageUrl;
    }

    private void showError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the current media before starting the new url. Does nothing once detach has destroyed
     * the player.
     */
    private void goToRandomPlay(String url, String jwt) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.playRandomMedia(url, jwt);
        }
    }

    /**
     * 点播播放是背景画面调用该方法
     *
     * @param itemCode 要播放的点播id
     */
    public void playBackground(final String itemCode) {
        // Stored before validation, so an empty code also becomes what resume replays.
        mSelectedItemCode = itemCode;

        // An empty code shows the player_object_null text and returns without touching the player.
        if (TextUtils.isEmpty(mSelectedItemCode)) {
            mErrorView.setText(getResources().getString(R.string.player_object_null));
            mErrorView.setVisibility(View.VISIBLE);
            return;
        }
        // After detach the player is null and all children are removed, so the views and the cache
        // are rebuilt here before use.
        if (mPlayer == null) {
            removeAllViews();
            initPlayer(getContext());
            initView(getContext());
            mHashMap = new HashMap<>();
        }
        // Resets the player and stops current playback before either path prepares a new start.
        mPlayer.clearHide();
        mPlayer.removeCallbacks(mStartPlayRunnable);
        mPlayer.getMediaRootLayout().removeAllViews();

        mPlayer.stop();

        PlayBean playBean = mHashMap.get(itemCode);
        // A cached entry with a url, set earlier by dealWithData, skips the network. A video type
        // of "1" renders as VR, matching skuType "1" set for VR in dealWithPlayDetailData.
        if (playBean != null && !TextUtils.isEmpty(playBean.getUrl())) {
            mPlayer.renderPlayer(RenderType.SURFACE, "1".equals(playBean.getVideoType()), false, false);
            showLoading(playBean.gethImage());

            postDelayed(mStartPlayRunnable, DELAYED_MILLIS_START_PLAY);
        } else {
            getPlayDetailById(itemCode);
        }
    }

    /**
     * On request failure it hides the cover and shows the error. On success it clears the error
     * and parses the detail.
     */
    private void getPlayDetailById(final String itemCode) {
        if (TextUtils.isEmpty(itemCode)) {
            showError();
            return;
        }

        showLoading(null);
        NetApi play = new NetApi();
        play.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                hideLoading();
                showError();
                LogUtils.debug(TAG, "ErrorData=" + errorData.message);
            }

            @Override
            public void responseData(String responseData) {
                hideError();
                LogUtils.debug(TAG, "data=" + responseData);
                dealWithPlayDetailData(responseData);
            }
        }).getVideoDetail(itemCode);
    }

    private void dealWithPlayDetailData(String responseData) {
        if (TextUtils.isEmpty(responseData)) {
            LogUtils.error(TAG, "responseData is Error.");
            showError();
            return;
        }

        // A missing required key makes getString throw JSONException, which ends in showError.
        try {
            JSONObject root = new JSONObject(responseData);

            String title = root.getString("title");

            String itemCode = root.getString("vid");
            String itemType = "";
            // Maps attr "0" to "0", "1" to "1", and anything else to "99"; for example attr "2"
            // gives "99".
            if ("0".equals(root.getString("attr"))) {
                itemType = "0";
            } else if ("1".equals(root.getString("attr"))) {
                itemType = "1";
            } else {
                itemType = "99";
            }
            String skuType;
            String cms = root.getString("cmsTags");
            // cmsTags containing "vr" in any case gives skuType "1"; for example "Sports,Vr360"
            // gives "1".
            if (!TextUtils.isEmpty(cms) && cms.toUpperCase().contains("VR")) {
                skuType = "1"; // 普通VR
            } else {
                skuType = "0"; // 普通流畅
            }

            String vImage = root.getString("vimage");
            String hImage = root.getString("himage");

            //码率列表
            String[] bitrates = null;
            // Collects the bitrate strings in response order. An absent or empty list leaves
            // bitrates null.
            if (root.has("bitrates")) {
                JSONArray playListArray = root.getJSONArray("bitrates");
                if (playListArray != null && playListArray.length() > 0) {
                    bitrates = new String[playListArray.length()];
                    for (int i = 0; i < playListArray.length(); i++) {
                        JSONObject jsonObject = playListArray.getJSONObject(i);
                        BitRate bitRate = new BitRate();
                        bitRate.setBitrate(jsonObject.getString("bitrate"));
                        bitRate.setName(jsonObject.getString("name"));
                        bitrates[i] = jsonObject.getString("bitrate");
                    }
                }
            }

            if (!TextUtils.isEmpty(hImage)) {
                showLoading(hImage);
            }

            PlayBean playBean = new PlayBean(itemCode);
            playBean.setTitle(title);
            playBean.setItemType(itemType);
            playBean.setVideoType(skuType);
            playBean.setBitRates(bitrates);
            playBean.setStartMillSeconds(0);
            playBean.setvImage(vImage);
            playBean.sethImage(hImage);
            // The cache is null only after detach, so a response arriving after detach stops here
            // without requesting a url.
            if (mHashMap == null) {
                return;
            }
            mHashMap.put(itemCode, playBean);

            // Picks the last listed bitrate, for example "8000" from ["1500","4000","8000"]. It is
            // null when no bitrates were listed.
            String currentStream = null;
            if (bitrates != null) {
                if (bitrates.length > 0) currentStream = bitrates[bitrates.length - 1];
            }

            getPlayUrl(itemCode, currentStream, "1".equals(skuType));

        } catch (JSONException e) {
            e.printStackTrace();
            showError();
            LogUtils.error(TAG, "responseData is Error:" + e.toString());
        }
    }

    private void getPlayUrl(final String itemCode, final String currentStream, final boolean isVR) {
        // The "8000" stream is refused on devices MediaCodecHelper does not report as good: the
        // error is shown and no url request is made.
        if ("8000".equals(currentStream) && !MediaCodecHelper.isGoodDevice()) {
            showError();
            return;
        }

        NetApi play = new NetApi();
        play.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                showError();
            }

            @Override
            public void responseData(String responseData) {
                LogUtils.debug(TAG, "playData-->" + responseData);
                hideError();
                dealWithData(itemCode, responseData, isVR, currentStream);
            }
        }).getPlayUrl(itemCode, currentStream);
    }

    private void dealWithData(String itemCode, String responseData, boolean isVR, String currentStream) {
        // The url is required and an empty one shows the error. The jwt is optional and defaults
        // to an empty string.
        if (TextUtils.isEmpty(responseData)) {
            showError();
            return;
        }

        try {
            JSONObject root = new JSONObject(responseData);
            String url = root.getString("url");
            if (TextUtils.isEmpty(url)) {
                showError();
                return;
            }
            String jwt = "";
            if (root.has("jwt")) {
                jwt = root.getString("jwt");
            }

            // The cache is updated only if the entry still exists. Rendering below still proceeds,
            // but mStartPlayRunnable plays only what it finds in the cache.
            PlayBean playBean = mHashMap != null ? mHashMap.get(itemCode) : null;
            if (playBean != null) {
                playBean.setUrl(url);
                playBean.setJwt(jwt);
                mHashMap.put(itemCode, playBean);
            }

            if (mPlayer != null) {
                try {
                    // Builds the JSON passed to setOPQVideoThd: channel id, device id, the user id
                    // as clientId when present, a session id from the current time in
                    // milliseconds, package, version name, vod mode, item code and bitrate. A
                    // failure here is printed and does not block rendering.
                    JSONObject jo = new JSONObject();
                    jo.put("channel_id", ChannelCredentials.readChannelId());
                    jo.put("device_id", uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_CLIENTID", null));

                    String userId = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", null);
                    if (!TextUtils.isEmpty(userId)) {
                        jo.put("clientId", userId);
                    }
                    jo.put("app_session_id", String.valueOf(System.currentTimeMillis()));
                    jo.put("pnm", AppUpdateUtils.getApplicationId());
                    jo.put("avn", ApkUtils.getVersionName(getContext()));
                    jo.put("mode", "vod");
                    jo.put("ott_flag", "1");
                    jo.put("ott_id", itemCode);
                    jo.put("ott_num", "1");
                    jo.put("bitrate", currentStream);

                    mPlayer.setOPQVideoThd(jo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Prepares a surface renderer with the VR flag, then schedules the delayed start.
                mPlayer.renderPlayer(RenderType.SURFACE, isVR, false, false);

                this.postDelayed(mStartPlayRunnable, DELAYED_MILLIS_START_PLAY);
            }
        } catch (JSONException e) {
            showError();
            e.printStackTrace();
        }
    }

    /**
     * 背景画面是否显示遮罩
     *
     * @param isShow 是否显示
     * @deprecated 无需显示
     */
    @Deprecated
    public void setMaskVisibility(boolean isShow) {
    }


}
