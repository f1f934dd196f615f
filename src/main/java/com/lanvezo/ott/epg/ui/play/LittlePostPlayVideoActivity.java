/*
 * Plays on-demand programs, episodes and live channels in a LittleTVPlusPlayer view, picking the
 * flow from the launching intent's action. onCreate takes the item code from the "param" extra
 * and, except for the online-main action, a resume position from HistoryDao. It then starts a
 * chain in which a get* method sends a NetApi request and its callback hands the JSON to a
 * dealWith* method, which parses bitrates and the URL and calls playMedia. The fields mItemCode,
 * mTitle, mBitRate, mVideoType, isEpisodes, mIsLive and loopFlag are written along this chain and
 * read later by the player listeners to replay, switch bitrate or switch episode. onPause may post
 * history and pauses; onStop makes onResume re-render before resuming; onDestroy releases and
 * nulls the player.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.loadview.LoadingViewRingProgress;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.course.CourseTipsDialog;
import com.lanvezo.ott.epg.ui.timelock.BaseTimeLockActivity;
import com.lanvezo.ott.epg.ui.vip.VipActivity;
import com.lanvezo.ott.framework.code.ChannelCredentials;
import com.lanvezo.ott.framework.utils.ApkUtils;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.DateUtil;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.play.house.base.MediaCodecHelper;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.IPlayerExtraListener;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LittlePostPlayVideoActivity extends BaseActivity {
    /**
     * Log tag passed to the LogUtils.error and LogUtils.debug calls that take a tag; the "sss"
     * debug lines in onCreate log without it.
     */
    public static final String TAG = "LittlePostPlayVideoActivity";
    /**
     * Found in onCreate and set to null in onDestroy, so the null checks before each use keep
     * later calls away from a destroyed player.
     */
    public LittleTVPlusPlayer mPostPlayer;
    /**
     * Currently selected bitrate, written by the response parsers and by onBitRateChange;
     * onPlayComplete reads it to replay at the same rate when looping.
     */
    public String mBitRate;
    /**
     * Id of the current program, episode or channel: the first "|" field of the "param" extra,
     * replaced by data[3] for the online-main action and by the episode id in onEpisodeChange.
     * History, replays and the QoS JSON all use it.
     */
    public String mItemCode;
    /**
     * Shown before the getLiveUrl and getPlayUrl requests and hidden again in their callbacks.
     */
    public LoadingViewRingProgress mLoadingView;
    // 播放标题
    public String mTitle;
    /**
     * Set from the intent action in onCreate, then overwritten by the "nowplaying" flag of the
     * live-rate response and the "state" of the live-URL response; renderPlayer receives it.
     */
    public boolean mIsLive = false; // 是否为直播
    /**
     * Set by getPlayUrl from its argument and forced to false for live streams; goToResume reuses
     * it when re-rendering after onStop.
     */
    public boolean misVR = false; //是否为VR影片
    /**
     * One dialog reused by every tip method; each call resets content, buttons and callback before
     * show, so a new tip replaces the handlers of the previous one.
     */
    public TipsDialog mTipsDialog;
    /**
     * True only for the episode-play action; onBitRateChange and onPlayComplete use it to choose
     * goToPlayEp over goToPlay.
     */
    public boolean isEpisodes = false;
    /**
     * Compared with "1" wherever a VR flag is needed; dealWithPlayDetailData derives it from the
     * cmsTags text and the online-main flow takes it from data[1].
     */
    public String mVideoType; //影片类型(0,普通视频 1,VR视频)
    /**
     * Set in onStop, cleared in onCreate and onDestroy; when set, goToResume re-renders the player
     * because onStop called resetRenderPlayer.
     */
    public boolean stopToResume = false;
    /**
     * When set, onPlayComplete restarts the current item from 0 instead of showing the course tips
     * dialog; switching episode clears it.
     */
    public boolean loopFlag = false;
    /**
     * Cleared in onDestroy; every tip dialog method returns without showing anything once it is
     * false.
     */
    public boolean activityFlag = true;
    /**
     * Start and end times from the live-rate response, kept so that onBitRateChange can call
     * getLiveUrl again with the same window.
     */
    private long mLiveStartTime;
    private long mLiveEndTime;

    /**
     * 根据获取的节目地址信息进行界面初始化，以及播放节目
     *
     * @param itemCode
     * @param responseData
     * @param title
     * @param startBitRate
     */
    private void dealWithData(String itemCode, String responseData, String title,
                              boolean isVR, boolean isLive, long startMs, String startBitRate) {
        // Returns quietly when the player is gone or the body is empty; a missing "url" key makes
        // getString throw, and the JSONException is caught below and only printed.
        if (mPostPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(responseData)) {
            LogUtils.error(TAG, "responseData is Error.", new Object[0]);
            return;
        }
        try {
            JSONObject data = new JSONObject(responseData);
            String playUrl = data.getString("url");
            if (TextUtils.isEmpty(playUrl)) {
                String message = getResources().getString(R.string.play_error_info);
                new BesTVToast(LittlePostPlayVideoActivity.this).showDefault(message);
                return;
            }
            String encryptionInfo = "";
            if (data.has("jwt")) {
                encryptionInfo = data.getString("jwt");
            }

            // Every bitrate entry needs both "bitrate" and "name"; if either is missing, getString
            // throws and playback is abandoned through the catch.
            if (data.has("bitrates")) {
                JSONArray JSONArrayData = data.getJSONArray("bitrates");
                if (JSONArrayData != null && JSONArrayData.length() > 0) {
                    List<BitRate> mBitRates = new ArrayList<BitRate>();
                    for (int i = 0; i < JSONArrayData.length(); i++) {
                        JSONObject object = (JSONObject) JSONArrayData.getJSONObject(i);
                        BitRate bitRate = new BitRate();
                        bitRate.setBitrate(object.getString("bitrate"));
                        bitRate.setName(object.getString("name"));
                        mBitRates.add(bitRate);
                    }
                    // With no requested rate, the first entry becomes both mBitRate and the
                    // player's starting rate: for entries ["a","b"] that is "a". A requested rate
                    // is passed through as given, without checking that it appears in the list.
                    if (TextUtils.isEmpty(startBitRate)) {
                        mBitRate = mBitRates.get(0).getBitrate();
                        mPostPlayer.setBitRates(mBitRates, mBitRates.get(0).getBitrate());
                    } else {
                        mBitRate = startBitRate;
                        mPostPlayer.setBitRates(mBitRates, startBitRate);
                    }

                }
            }

            // QoS parameters are handed to the player before rendering and playback start; they
            // carry the caller's requested bitrate, not the defaulted mBitRate.
            sendVideoThd(mItemCode, startBitRate);
            // The VR flag comes from the argument, while the live flag is read from the mIsLive
            // field.
            mPostPlayer.renderPlayer(0, isVR, mIsLive, false);
            mPostPlayer.setTitle(title);
            // A "jwt" value in the response selects the four-argument playMedia carrying the
            // token; otherwise only the URL and the start position are passed.
            if (TextUtils.isEmpty(encryptionInfo)) {
                mPostPlayer.playMedia(playUrl, startMs);
            } else {
                mPostPlayer.playMedia(playUrl, startMs, 0L, encryptionInfo);
            }
            // Records item, title, requested bitrate, URL and start position (as a string) on the
            // player after playback has been requested.
            mPostPlayer.setPlayBlogParams(itemCode, title, startBitRate, playUrl, String.valueOf(startMs));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据获取的直播码率信息初始化播放
     */
    private void dealWithLiveRateData(String responseData) {
        // No player check here: parsing and field updates still happen when the player is gone,
        // and only setBitRates is guarded below.
        if (TextUtils.isEmpty(responseData)) {
            LogUtils.error(TAG, "responseData is Error.", new Object[0]);
            return;
        }
        try {
            JSONObject data = new JSONObject(responseData);
            List<BitRate> mBitRates = new ArrayList<BitRate>();
            // A missing or empty "rates" array leaves the list empty, so startBitRate stays null.
            if (data.has("rates")) {
                JSONArray JSONArrayData = data.getJSONArray("rates");
                if (JSONArrayData != null && JSONArrayData.length() > 0) {
                    List<String> bitRates = new ArrayList<String>();
                    for (int i = 0; i < JSONArrayData.length(); i++) {
                        JSONObject object = (JSONObject) JSONArrayData.getJSONObject(i);
                        BitRate bitRate = new BitRate();
                        bitRate.setBitrate(object.getString("bitrate"));
                        bitRate.setName(object.getString("name"));
                        mBitRates.add(bitRate);
                    }
                }
            }
            // The last rate in the list is the starting one: with three entries, index 2 is used
            // and also stored in mBitRate.
            String startBitRate = null;
            if (mBitRates.size() > 0 && mBitRates.get(mBitRates.size() - 1) != null) {
                startBitRate = mBitRates.get(mBitRates.size() - 1).getBitrate();
                mBitRate = startBitRate;
            }
            // Only the string "1" means live; any other value clears mIsLive. A missing key throws
            // and is caught below.
            mIsLive = "1".equals(data.getString("nowplaying")) ? true : false;
            // getLong throws if either time is absent. The values are stored for later bitrate
            // switches and also passed on for the not-yet-started tip in getLiveUrl.
            long startTime = data.getLong("startTime");
            long endTime = data.getLong("endTime");
            mLiveStartTime = startTime;
            mLiveEndTime = endTime;

            if (mPostPlayer != null) {
                mPostPlayer.setBitRates(mBitRates, startBitRate);
            }
            // The rate string "8000" on a device for which MediaCodecHelper.isGoodDevice() is
            // false goes through a confirmation dialog; every other rate requests the live URL at
            // once.
            if ("8000".equals(startBitRate) && !MediaCodecHelper.isGoodDevice()) {
                //提示当前设备未适配该码率
                showLiveBadDevicesTipsDlg(mItemCode, startBitRate, startTime, endTime);
            } else {
                //直接播放
                getLiveUrl(mItemCode, startBitRate, startTime, endTime);
            }
        } catch (Exception e) {
            // Catches Exception, not only JSONException, so any runtime failure while parsing is
            // also only logged.
            e.printStackTrace();
            LogUtils.error(TAG, "responseData is Error:" + e.toString(), new Object[0]);
        }
    }

    /**
     * 根据获取的直播地址信息播放直播
     *
     * @param itemCode
     * @param responseData
     */
    private void dealWithLiveUrlData(String itemCode, String responseData, String startBitRate) {
        if (mPostPlayer == null) {
            return;
        }
        // VR is switched off for live before the body is checked, so even an empty response leaves
        // misVR false.
        misVR = false;
        if (TextUtils.isEmpty(responseData)) {
            LogUtils.error(TAG, "responseData is Error.", new Object[0]);
            return;
        }
        try {
            JSONObject data = new JSONObject(responseData);

            // The live name replaces mTitle, which later bitrate switches and replays reuse.
            mTitle = data.getString("name");
            String playUrl = data.getString("playUrl");
            if (TextUtils.isEmpty(playUrl)) {
                String message = getResources().getString(R.string.play_error_info);
                new BesTVToast(LittlePostPlayVideoActivity.this).showDefault(message);
                return;
            }
            // "live" sets the live flag, "rec" and "preview" clear it, and any other state leaves
            // mIsLive as it was.
            String state = data.getString("state");
            if ("live".equals(state)) {
                mIsLive = true;
            } else if ("rec".equals(state) || "preview".equals(state)) {
                mIsLive = false;
            }

            sendVideoThd(mItemCode, startBitRate);
            mPostPlayer.renderPlayer(0, misVR, mIsLive, false);
            mPostPlayer.setTitle(mTitle);
            // Live playback uses the URL-only playMedia, with no start position or token; the
            // position logged next is "0".
            mPostPlayer.playMedia(playUrl);
            mPostPlayer.setPlayBlogParams(itemCode, mTitle, startBitRate, playUrl, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据获取的节目地址，同时初始化该节目的码率信息
     *
     * @param responseData
     */
    private void dealWithPidData(String itemCode, String responseData, String title, String startBitRate, long startMs) {
        // Handles episode URLs; it returns early on a missing player or empty body, and a missing
        // "url" key throws into the catch.
        if (mPostPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(responseData)) {
            LogUtils.error(TAG, "responseData is Error.", new Object[0]);
            return;
        }
        try {
            JSONObject data = new JSONObject(responseData);

            String playUrl = data.getString("url");
            if (TextUtils.isEmpty(playUrl)) {
                // An empty URL shows a toast and nothing plays.
                String message = "\u62b1\u6b49\uff0c\u8282\u76ee\u9047\u5230\u4e86\u4e00\u5b9a\u9ebb\u70e6~";
                new BesTVToast(LittlePostPlayVideoActivity.this).showDefault(message);
                return;
            }
            String encryptionInfo = "";
            if (data.has("jwt")) {
                encryptionInfo = data.getString("jwt");
            }

            // Unlike dealWithData, the default starting rate here is the last entry: for
            // ["a","b","c"] with none requested, "c". mBitRate is not updated on this path.
            List<BitRate> mBitRates = null;
            if (data.has("bitrates")) {
                JSONArray JSONArrayData = data.getJSONArray("bitrates");
                if (JSONArrayData != null && JSONArrayData.length() > 0) {
                    mBitRates = new ArrayList<BitRate>();
                    for (int i = 0; i < JSONArrayData.length(); i++) {
                        JSONObject object = (JSONObject) JSONArrayData.getJSONObject(i);
                        BitRate bitRate = new BitRate();
                        bitRate.setBitrate(object.getString("bitrate"));
                        bitRate.setName(object.getString("name"));
                        mBitRates.add(bitRate);
                    }
                    String startBitRateNew = startBitRate;
                    if (TextUtils.isEmpty(startBitRateNew)) {
                        startBitRateNew = mBitRates.get(mBitRates.size() - 1).getBitrate();
                    }

                    mPostPlayer.setBitRates(mBitRates, startBitRateNew);
                }
            }
            // The current stream is stopped before re-rendering. Episodes always render as non-VR
            // and non-live, and this path sends no QoS parameters and no play-log parameters.
            mPostPlayer.stop();
            mPostPlayer.renderPlayer(0, false, false, false);
            mPostPlayer.setTitle(title);
            if (TextUtils.isEmpty(encryptionInfo)) {
                mPostPlayer.playMedia(playUrl, startMs);
            } else {
                mPostPlayer.playMedia(playUrl, startMs, 0L, encryptionInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据获取的节目详情信息，同时初始化该节目的码率信息
     *
     * @param responseData
     */
    private void dealWithPlayDetailData(String responseData, long startMs) {
        if (TextUtils.isEmpty(responseData)) {
            LogUtils.error(TAG, "responseData is Error.", new Object[0]);
            return;
        }
        try {
            JSONObject data = new JSONObject(responseData);
            // getString throws for a missing "title", "vid", "attr" or "cmsTags", ending the whole
            // flow in the catch below.
            mTitle = data.getString("title");
            String programCode = data.getString("vid");
            if ("0".equals(data.getString("attr"))) {
            } else if ("1".equals(data.getString("attr"))) {
            }
            String program_tags = data.getString("cmsTags");
            // Upper-casing first makes any casing of "vr" inside the tags, such as "Vr", mark the
            // video as type "1".
            if (!TextUtils.isEmpty(program_tags) && program_tags.toUpperCase().contains
                    ("VR")) {
                mVideoType = "1";
            } else {
                mVideoType = "0";
            }

            String startBitRate = null;
            String[] mBitRates = null;
            // Entries without a non-empty "bitrate" are skipped rather than failing the parse;
            // names are not collected on this path.
            if (data.has("bitrates")) {
                JSONArray JSONArrayData = data.getJSONArray("bitrates");
                if (JSONArrayData != null && JSONArrayData.length() > 0) {
                    List<String> bitRates = new ArrayList<String>();
                    for (int i = 0; i < JSONArrayData.length(); i++) {
                        JSONObject object = (JSONObject) JSONArrayData.getJSONObject(i);
                        if (object.has("bitrate") && !TextUtils.isEmpty(object.getString("bitrate"))) {
                            bitRates.add(object.getString("bitrate"));
                        }
                    }
                    mBitRates = (String[]) bitRates.toArray(new String[bitRates.size()]);
                }
            }
            // The last collected rate is the starting one, for example "c" from ["a","b","c"];
            // with none collected it stays null and goToPlay receives null.
            if (mBitRates != null && mBitRates.length > 0) {
                startBitRate = mBitRates[mBitRates.length - 1];
            }
            mBitRate = startBitRate;

            // The same "8000"/isGoodDevice rule as for live decides between a confirmation dialog
            // and playing at once.
            if ("8000".equals(startBitRate) && !MediaCodecHelper.isGoodDevice()) {
                //提示当前设备未适配该码率
                showVideoBadDevicesTipsDlg(programCode, mTitle, startBitRate, "1".equals(mVideoType), startMs);
            } else {
                //直接播放
                goToPlay(programCode, mTitle, startBitRate, "1".equals(mVideoType), startMs);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(TAG, "responseData is Error:" + e.toString(), new Object[0]);
        }
    }

    /**
     * 请求点播剧集播放地址
     *
     * @param epPid
     * @param startBitRate
     * @param title
     */
    private void getEpisodePlayUrl(final String epPid, final String startBitRate, final String title,
                                   boolean misVR, long startMs) {
        // An empty episode id shows a toast and sends no request; no loading view is shown on this
        // path.
        if (TextUtils.isEmpty(epPid)) {
            new BesTVToast(LittlePostPlayVideoActivity.this).showDefault("\u8be5\u5267\u96c6\u4e0d\u5b58\u5728.");
            return;
        }
        NetApi api = new NetApi();
        // On success the response goes to dealWithPidData together with the captured id, title,
        // requested rate and start position.
        api.SetPresent(new NetApiInterface() {

            @Override
            public void onFailure(ErrorData errorData) {
                String code = errorData.code;
                "403009".equals(code);
            }

            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "playData-->" + data, new Object[0]);
                dealWithPidData(epPid, data, title, startBitRate, startMs);
            }
        });
        api.getEpisodesUrl(epPid, startBitRate);
    }

    /**
     * 获取直播的码率信息
     *
     * @param itemCode
     */
    private void getLiveRate(final String itemCode) {
        // An empty item code shows a toast and sends no request.
        if (TextUtils.isEmpty(itemCode)) {
            new BesTVToast(LittlePostPlayVideoActivity.this).showDefault("\u8282\u76eeID\u4e3a\u7a7a.");
            return;
        }
        NetApi api = new NetApi();
        // On failure the server message is shown as a toast; on success the rates are parsed, and
        // the parser may go on to request the live URL.
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.message, new Object[0]);
                new BesTVToast(LittlePostPlayVideoActivity.this).showDefault(errorData.message);
                hideLoadingView();
            }

            @Override
            public void responseData(final String data) {
                LogUtils.debug(TAG, "data=" + data, new Object[0]);
                dealWithLiveRateData(data);
                hideLoadingView();
            }
        });
        api.getLiveRates(itemCode);
    }

    private void getLiveUrl(final String itemCode, final String startBitRate, final long startTime,
                            final long endTime) {
        // An empty item code shows a toast before the loading view would be shown.
        if (TextUtils.isEmpty(itemCode)) {
            new BesTVToast(LittlePostPlayVideoActivity.this).showDefault("\u76f4\u64ad\u5c1a\u672a\u914d\u7f6e.");
            return;
        }
        showLoadingView();
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                // Each server code listed below gets its own tip text; any other code falls back
                // to the generic play error string.
                hideLoadingView();
                if ("403009".equals(errorData.code)) {
                    //您还没有订购会员
                    showDescTips("\u8be5\u76f4\u64ad\u9700\u8981\u4f1a\u5458\u89c2\u770b\uff0c\u8bf7\u8ba2\u8d2d\u4f1a\u5458~");
                } else if ("403005".equals(errorData.code)) {
                    //节目还未开始
                    showDescTips("\u8282\u76ee\u5f00\u59cb\u65f6\u95f4:" + DateUtil.getDateStr(startTime,
                            DateUtil.DatePattern.ONLY_MINUTE) + "~" + DateUtil.getDateStr(endTime,
                            DateUtil.DatePattern.ONLY_MINUTE));
                } else if ("403001".equals(errorData.code)) {
                    //请先登录
                    showDescTips("\u4eb2\uff0c\u8bf7\u5148\u767b\u5f55~");
                } else {
                    showDescTips(getResources().getString(R.string.play_error_info));
                }
            }

            @Override
            public void responseData(final String data) {
                LogUtils.debug(TAG, "playData-->" + data, new Object[0]);
                // The loading view is hidden before parsing, so it is already gone when the URL
                // parser returns early.
                hideLoadingView();
                dealWithLiveUrlData(itemCode, data, startBitRate);
            }
        });
        api.getLiveRateUrl(itemCode, startBitRate); //根据码率播放直播
    }

    private void getPlayDetail(final String vid, final long startMs) {
        // An empty id shows a toast; on success the detail JSON goes to dealWithPlayDetailData
        // with the start position.
        if (TextUtils.isEmpty(vid)) {
            new BesTVToast(LittlePostPlayVideoActivity.this).showDefault("\u8282\u76eeID\u4e3a\u7a7a.");
            return;
        }
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.message, new Object[0]);
                new BesTVToast(LittlePostPlayVideoActivity.this).showDefault(errorData.message);
                hideLoadingView();
            }

            @Override
            public void responseData(final String data) {
                LogUtils.debug(TAG, "data=" + data, new Object[0]);
                dealWithPlayDetailData(data, startMs);
                hideLoadingView();
            }
        });
        api.getVideoDetail(vid);
    }

    /**
     * 请求点播节目播放地址
     *
     * @param itemCode
     * @param startBitRate
     * @param title
     */
    private void getPlayUrl(final String itemCode, final String startBitRate, final String title,
                            boolean misVR, final boolean isLive, final long startMs) {
        if (TextUtils.isEmpty(itemCode)) {
            new BesTVToast(LittlePostPlayVideoActivity.this).showDefault("\u8282\u76eeID\u4e3a\u7a7a.");
            return;
        }
        // The VR flag is written to the field because the callback reads the field, not the
        // parameter; a later call made before this response arrives changes what this callback
        // uses.
        this.misVR = misVR;
        showLoadingView();
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {

            @Override
            public void onFailure(ErrorData errorData) {
                hideLoadingView();
                String message = getResources().getString(R.string.play_error_info);
                new BesTVToast(LittlePostPlayVideoActivity.this).showDefault(message);
            }

            @Override
            public void responseData(final String data) {
                LogUtils.debug(TAG, "playData-->" + data, new Object[0]);
                hideLoadingView();
                // The isLive argument is passed along, but dealWithData renders with the mIsLive
                // field.
                dealWithData(itemCode, data, title, LittlePostPlayVideoActivity.this.misVR, isLive, startMs,
                        startBitRate);
            }
        });
        api.getPlayUrl(itemCode, startBitRate);
    }

    private void goToPlay(final String itemCode, final String title, final String startBitRate,
                          boolean misVR, long startMs) {
        // Does nothing when the player is gone; on-demand playback is always requested with isLive
        // false.
        if (mPostPlayer == null) {
            return;
        }
        getPlayUrl(itemCode, startBitRate, title, misVR, false, startMs);
    }

    private void goToPlayEp(final String epPid, final String title, final String startBitRate,
                            long startMs) {
        // Does nothing when the player is gone; episodes are always requested with VR false.
        if (mPostPlayer == null) {
            return;
        }
        getEpisodePlayUrl(epPid, startBitRate, title, false, startMs);
    }


    private void goToResume() {
        if (this.mPostPlayer != null) {
            // After onStop reset the render surface, rendering is redone with the stored VR and
            // live flags before resuming.
            if (stopToResume) {
                this.mPostPlayer.renderPlayer(0,
                        misVR, mIsLive, false);
            }
            // When the player reports isHandlePause, it is paused again instead of resumed, so
            // coming back to the screen does not restart playback.
            if (this.mPostPlayer.isHandlePause() == false) {
                this.mPostPlayer.resume();
            } else {
                this.mPostPlayer.pause();
            }
        }
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.stopAnim();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void putHistory() {
        // History is posted only while the player exists and the KEY_USER_INFO preference is
        // non-empty.
        if (this.mPostPlayer == null || TextUtils.isEmpty(uiutils.getPreferenceKeyValue(LittlePostPlayVideoActivity.this,
                "KEY_USER_INFO", ""))) {
            return;
        }
        try {
            // Position is stored in seconds: 125400 ms becomes 125, and onCreate multiplies by
            // 1000 to get back 125000 ms.
            final long ms = this.mPostPlayer.getCurrentPosition() / 1000L;
            NetApi api = new NetApi();
            api.SetPresent(new NetApiInterface() {

                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.error(TAG, "errorData=" + errorData.message, new Object[0]);
                }

                @Override
                public void responseData(String data) {
                    // The local HistoryDao row is written only after the server accepts the entry;
                    // a failure is only logged.
                    new HistoryDao(LittlePostPlayVideoActivity.this).insert(mItemCode, ms, 1);
                }
            });
            api.putHistory(mItemCode, mItemCode, 1, ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置OPQ默认的qos参数
     */
    private void sendVideoThd(String itemCode, String startBitRate) {
        try {
            JSONObject object = new JSONObject();
            // Builds the QoS JSON from preferences, app info and the item; any exception while
            // building or handing it over is only printed.
            object.put("channel_id", ChannelCredentials.readChannelId());

            object.put("device_id", uiutils.getPreferenceKeyValue
                    (GlobalContext.getInstance().getContext(), "KEY_CLIENTID", null));
            String currUserId = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(),
                    "KEY_USER_ID", null);
            // clientId is added only when a user id is stored; the device id is put even when the
            // preference lookup returns null.
            if (!TextUtils.isEmpty(currUserId)) {
                object.put("clientId", currUserId);
            }
            // A new session id is built from the current time on every call, so each play request
            // gets its own value.
            object.put("app_session_id", String.valueOf(System.currentTimeMillis()));

            //包名
            object.put("pnm", AppUpdateUtils.getApplicationId());
            object.put("avn", ApkUtils.getVersionName(LittlePostPlayVideoActivity.this));
            // mode is always "vod", including when this is called for a live stream.
            object.put("mode", "vod");
            object.put("ott_flag", "1");
            object.put("ott_id", itemCode);
            object.put("ott_num", "1");
            object.put("bitrate", startBitRate);

            mPostPlayer.setOPQVideoThd(object.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void showDescTips(String desc) {
        // Nothing is shown once the activity is destroyed, or when no dialog exists.
        if (this.activityFlag == false)
            return;
        if (mTipsDialog != null) {
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent(desc);
            mTipsDialog.setOK("\u597d\u7684");
            mTipsDialog.requestFocusOK();
            // Both callbacks are empty, which also replaces any handler left by an earlier tip.
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {

                @Override
                public void onOK() {
                }

                @Override
                public void onCancel() {
                }
            });
            mTipsDialog.show();
        }
    }

    private void showLiveBadDevicesTipsDlg(final String programCode, final String startBitRate,
                                           final long startTime, final long endTime) {
        // Same guard as the other tips, checked here after the dialog null check.
        if (mTipsDialog != null) {
            if (this.activityFlag == false)
                return;
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent("\u4eb2\uff0c\u5f53\u524d\u8282\u76ee\u672a\u9002\u914d\u60a8\u7684\u8bbe\u5907\uff0c" +
                    "\u662f\u5426\u7ee7\u7eed\u64ad\u653e?");
            // Here OK means stop: it finishes the activity, while the cancel button continues by
            // requesting the live URL with the same rate and time window.
            mTipsDialog.setOK("\u53d6\u6d88\u64ad\u653e");
            mTipsDialog.setCancel("\u7ee7\u7eed\u64ad\u653e");
            // Focus starts on the button that finishes the activity.
            mTipsDialog.requestFocusOK();
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {

                @Override
                public void onOK() {
                    finish();
                }

                @Override
                public void onCancel() {
                    getLiveUrl(programCode, startBitRate, startTime, endTime);
                }
            });
            mTipsDialog.show();
        }
    }

    /**
     * 显示加载动画
     */
    private void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnim();
        }
    }

    /**
     * Retry dialog used for errors not listed in onError; it shows nothing after onDestroy.
     */
    private void showRetryTips(String mMsg) {
        if (this.activityFlag == false)
            return;
        if (mTipsDialog != null) {
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent(mMsg);
            mTipsDialog.setOK("\u91cd\u8bd5");
            mTipsDialog.setCancel("\u9000\u51fa");
            mTipsDialog.requestFocusOK();
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {

                @Override
                public void onOK() {
                    // Retry only resumes the existing player and does not request a new URL.
                    if (mPostPlayer != null) {
                        mPostPlayer.resume();
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            mTipsDialog.show();
        }
    }

    private void showVideoBadDevicesTipsDlg(final String programCode, final String title,
                                            final String startBitRate, final boolean isVR, final long startTime) {
        if (mTipsDialog != null) {
            if (this.activityFlag == false)
                return;
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent("\u4eb2\uff0c\u5f53\u524d\u8282\u76ee\u672a\u9002\u914d\u60a8\u7684\u8bbe\u5907\uff0c" +
                    "\u662f\u5426\u7ee7\u7eed\u64ad\u653e?");
            mTipsDialog.setOK("\u53d6\u6d88\u64ad\u653e");
            mTipsDialog.setCancel("\u7ee7\u7eed\u64ad\u653e");
            // Unlike the live version, focus starts on the button that continues playback, which
            // calls goToPlay with the same arguments.
            mTipsDialog.requestFocusCancel();
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {

                @Override
                public void onOK() {
                    finish();
                }

                @Override
                public void onCancel() {
                    goToPlay(programCode, title, startBitRate, isVR, startTime);
                }
            });
            mTipsDialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back always takes the normal activity path; other keys go to the player while it exists,
        // and its return value decides whether they are consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        if (this.mPostPlayer != null) {
            return mPostPlayer.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        mPostPlayer = (LittleTVPlusPlayer) findViewById(R.id.play_video);
        mLoadingView = (LoadingViewRingProgress) findViewById(R.id.loading);
        stopToResume = false;
        activityFlag = true;
        mTipsDialog = new TipsDialog(this);
        // The OPQ core is created before any listener is attached; auto restart is turned off, so
        // a replay after completion happens only through onPlayComplete when loopFlag is set.
        mPostPlayer.createMediaPlayerCore(PlayerCore.OPQ, true);

        mPostPlayer.setAutoReStartWhenCompleted(false);

        mPostPlayer.setExtraListener(new IPlayerExtraListener() {

            @Override
            public void onBitRateChange(BitRate bitRate, long seekTime) {
                LogUtils.debug("sss onBitRateChange bitRate=" + bitRate);
                // A null rate is ignored; otherwise the new rate is recorded and playback is
                // requested again at that rate.
                if (bitRate == null) {
                    return;
                }
                mBitRate = bitRate.getBitrate();
                LogUtils.debug("sss onBitRateChange mBitRate=" + mBitRate);
                LogUtils.debug("sss onBitRateChange isEpisodes=" + isEpisodes);
                // Live action: the live URL is requested with the stored time window. Episodes and
                // on-demand videos restart at the seek time the player reported.
                if ("bestv.ott.action.live.play".equals(getIntent().getAction())) {
                    getLiveUrl(mItemCode, bitRate.getBitrate(), mLiveStartTime, mLiveEndTime);
                } else if (isEpisodes) {
                    goToPlayEp(mItemCode, mTitle, bitRate.getBitrate(), seekTime);
                } else {
                    goToPlay(mItemCode, mTitle, bitRate.getBitrate(),
                            "1".equals(mVideoType), seekTime);
                }
            }

            @Override
            public void onEpisodeChange(SimpleEpisode episode, String bitRate) {
                LogUtils.debug("sss onEpisodeChange bitRate=" + bitRate);
                // Item and title are updated first so that history, replays and later bitrate
                // switches follow the new episode, which starts at 0 with looping cleared.
                mItemCode = episode.getId();
                mTitle = episode.getTitle();
                goToPlayEp(episode.getId(), episode.getTitle(), bitRate, 0L);
                loopFlag = false;
            }

            @Override
            public void onRePlay(String bitRate) {
            }
        });


        mPostPlayer.addPlayerListener(new SimplePlusPlayerListener() {
            @Override
            public void onPaused() {
                super.onPaused();

            }

            @Override
            public void onResumed() {
                super.onResumed();
            }

            @Override
            public void onPlayComplete() {
                super.onPlayComplete();
                // Replays from 0 with the current item, title and bitrate; loopFlag is toggled by
                // task 1.
                if (loopFlag) {
                    if (mPostPlayer != null) {
                        if (isEpisodes) {
                            goToPlayEp(mItemCode, mTitle, mBitRate, 0L);
                        } else {
                            goToPlay(mItemCode, mTitle, mBitRate,
                                    "1".equals(mVideoType), 0L);
                        }
                    }
                } else {
                    // Without looping, a course tips dialog is shown instead of a replay.
                    CourseTipsDialog courseTipsDialog = new CourseTipsDialog(LittlePostPlayVideoActivity.this, 100001);
                    courseTipsDialog.show();
                }
            }

            @Override
            public void onError(int errorCode, boolean isNetworkError, String spDetail) {
                super.onError(errorCode, isNetworkError, spDetail);

                // Four codes get a fixed tip text, three get the generic play error, and every
                // other code offers retry or exit through showRetryTips.
                switch (errorCode) {
                    case Integer.MIN_VALUE:
                    case -1010:
                    case -1007:
                    case 1:
                        String info = "\u62b1\u6b49\uff0c\u60a8\u7684\u8bbe\u5907\u6682\u65e0\u6cd5\u652f\u6301\u672c\u5f71\u7247\u64ad\u653e.";
                        showDescTips(info);
                        break;
                    case 403:
                    case 6:
                    case 7:
                        String message1 = getResources().getString(R.string.play_error_info);
                        showDescTips(message1);
                        break;
                    default:
                        String message2 = getResources().getString(R.string
                                .play_net_error_retry);
                        showRetryTips(message2);
                        break;
                }

            }
        });

        mPostPlayer.setTaskListener(new IPlayerTaskListener() {

            @Override
            public void onTask(int task) {
                // Task codes other than 1, 2 and 3 are ignored.
                if (task == 1) { //循环播放
                    // Each task 1 toggles looping, so two presses return to no loop.
                    loopFlag = !loopFlag;
                } else if (task == 2) { //跳转到VIP订购界面
                    Intent intent = new Intent();
                    intent.setClass(LittlePostPlayVideoActivity.this, VipActivity.class);
                    intent.putExtra("order", "little");
                    startActivity(intent);
                } else if (task == 3) { //跳转到限制观看时间界面
                    Intent intent = new Intent();
                    intent.setClass(LittlePostPlayVideoActivity.this, BaseTimeLockActivity.class);
                    intent.putExtra("timelock", 1);
                    startActivity(intent);
                }
            }
        });


        // Fields are separated by "|"; split always returns at least one element, so data[0]
        // exists, and for an empty param it is empty, which makes the later request methods show
        // their empty-id toast.
        String[] data = StringUtils.safeString(getIntent().getStringExtra("param")).split("\\|");
        if (data != null && data.length > 0) {
            mItemCode = data[0];
        }

        // Except for the online-main action, a saved history position in seconds is turned into
        // milliseconds, for example 125 becomes 125000.
        long startMs = 0;
        if (!"bestv.ott.action.online.main".equals(getIntent().getAction())) {
            HistoryDao hd = new HistoryDao(LittlePostPlayVideoActivity.this);
            HistoryData.History history = hd.getHistory(mItemCode);
            if (history != null) {
                startMs = history.progress * 1000L;
            }
        }

        // The action picks the flow; any action not listed here plays nothing.
        if ("bestv.ott.action.video.play".equals(getIntent().getAction())) {
            mIsLive = false;
            isEpisodes = false;
            this.getPlayDetail(mItemCode, startMs);
        } else if ("bestv.ott.action.episode.play".equals(getIntent().getAction())) {
            mIsLive = false;
            isEpisodes = true;
            // Title and bitrate are null, so dealWithPidData starts at the last listed rate and
            // the title stays unset.
            this.goToPlayEp(mItemCode, null, null, startMs);
        } else if ("bestv.ott.action.live.play".equals(getIntent().getAction())) {
            // Live is assumed until the rate and URL responses say otherwise.
            mIsLive = true;
            getLiveRate(mItemCode);
        } else if ("bestv.ott.action.online.main".equals(getIntent().getAction())) {
            //title+"|"+typeCode+"|"+isChg+"|"+pid+"|"+bitrates+"|"+epCount+ "|" + mJson操作|秒;操作|秒
            String operation = StringUtils.safeString(getIntent().getStringExtra("operation"));
            try {
                // The same data array is read by index: data[0] becomes the title and data[3]
                // replaces the item code. Too few fields or a bad number throws into the empty
                // catch, and then nothing plays.
                mTitle = data[0];
                mVideoType = data[1];
                String isChg = data[2];
                mItemCode = data[3];
                // This local variable shadows the field, so the field mBitRate is not set on this
                // path.
                String mBitRate = data[4];
                String[] mBitRates = mBitRate.split(";");
                if ("1".equals(isChg)) {
                    String epCount = data[5];
                }
                startMs = (!TextUtils.isEmpty(operation))
                        ? Integer.valueOf(operation.split("\\|")[2]) : startMs;
                // The last ";"-separated rate is the starting one, for example "c" from "a;b;c".
                String startBitRate = mBitRates != null && mBitRates.length > 0 ?
                        mBitRates[mBitRates.length - 1] : null;
                this.goToPlay(mItemCode, mTitle, startBitRate, "1".equals(mVideoType), startMs);
            } catch (Exception e) {
                //参数格式异常时忽略
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing activityFlag stops any late response from opening a dialog; the player is
        // destroyed, its child views are removed and the field is nulled for the null checks.
        stopToResume = false;
        activityFlag = false;
        if (mPostPlayer != null) {
            mPostPlayer.destroy();
            mPostPlayer.removeAllViews();
            mPostPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // History is posted before the pause, while getCurrentPosition still reports the playing
        // position.
        releaseWakeLock();
        super.onPause();
        putHistory();
        if (mPostPlayer != null) {
            mPostPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        // The wake lock is taken before resuming, and goToResume re-renders first if onStop ran in
        // between.
        acquireWakeLock();
        super.onResume();
        goToResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The render surface is reset here; stopToResume tells the next onResume to render it
        // again.
        stopToResume = true;
        if (mPostPlayer != null) {
            mPostPlayer.resetRenderPlayer();
        }
    }
}
