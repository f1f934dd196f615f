/*
 * Plays one on-demand video or live channel in a full-screen player view, choosing the path from
 * the launching intent's action and its pipe-separated "param" extra. For on-demand playback it
 * fetches the video detail, parses the title, flags and bitrates, then initialises the player,
 * binds listeners and calls goToPlay, which falls back to the saved history position when no start
 * offset is given. For live playback it fetches the rate list, then the live detail, which sets
 * the title and live state and hands a JSON session descriptor to the player. A third action
 * carries all metadata in the extras and plays at once. Lifecycle callbacks pause, resume and
 * restore rendering, and onStop saves watch progress locally and remotely, while one TipsDialog
 * instance is reused for error, retry, replay and device-capability prompts.
 */
package com.lanvezo.ott.epg.ui.play;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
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
import com.lanvezo.ott.play.house.open.PostBesTVPlayer;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPlayVideoActivity extends BaseActivity {
    public static final String TAG = "PostPlayVideoActivity";

    /**
     * Local history store created in onCreate: goToPlay reads saved progress from it, and
     * putHistory writes the current position in seconds.
     */
    public HistoryDao mHistoryDao;
    /**
     * Key of the current programme. It is first taken from the intent, and the on-demand path
     * overwrites it with "vid" from the detail response. It keys both history lookups and history
     * writes.
     */
    public String mItemCode;
    /**
     * Set true by the live action, then updated from "nowplaying" in the rate response and from
     * "state" in the live detail. Every init call receives it.
     */
    public boolean mIsLive = false;
    /**
     * Selects the first argument of mPostPlayer.init: 2 when true, 0 otherwise.
     */
    public boolean mIsVR = false;
    public boolean mIsDolby = false;
    public boolean mIsEpisode = false;

    public String mTitle;
    /**
     * Only the online.main action sets this, from the sixth param field, and it goes to the player
     * through setUni.
     */
    public String mUni;
    public PostBesTVPlayer mPostPlayer;
    /**
     * A single dialog shared by every prompt. Each show method resets its content, buttons, focus
     * and callback before showing it.
     */
    public TipsDialog mTipsDialog;

    /**
     * Every dialog method checks this flag before showing. This class only ever sets it to true,
     * in onCreate.
     */
    public boolean activityFlag = true;
    /**
     * onStop sets this so that the next onResume calls restoreRender. onCreate and onDestroy clear
     * it.
     */
    public boolean stopToResume = false;

    /**
     * Back and Escape are always consumed. On key-down with no popup showing, the activity closes
     * through onBackPressed. With a popup showing, the event goes to the player instead. All other
     * keys go to the player whenever it exists, so super only sees them when mPostPlayer is null.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.debug(TAG, "KeyCode-->" + event.getKeyCode());
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                || (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mPostPlayer != null && !mPostPlayer.isPopUpShow()) {
                    onBackPressed();
                    return true;
                } else if (mPostPlayer != null) {
                    return mPostPlayer.dispatchKeyEvent(event);
                }
            }
            // Back/Escape key-up, and key-down while the player is null, return true here, so the
            // default back handling never receives them.
            return true;
        } else if (mPostPlayer != null) {
            return mPostPlayer.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        mPostPlayer = (PostBesTVPlayer) findViewById(R.id.play_video);
        FrameLayout adjustPanelContainer = (FrameLayout) findViewById(R.id.adjust_panel_container);
        // The player gets the panel container right after inflation, before any init or play call.
        mPostPlayer.setAdjustPanelContainer(adjustPanelContainer);

        mTipsDialog = new TipsDialog(this);
        mHistoryDao = new HistoryDao(this);

        activityFlag = true;
        // The video action's param has the form "itemCode|startMillis". For example, "abc|30000"
        // gives mItemCode "abc" and a start of 30000 ms. The pipe is escaped because split takes a
        // regular expression.
        if ("bestv.ott.action.video.play".equals(getIntent().getAction())) {
            long startMillSeconds = 0;
            String[] videoInfo = StringUtils.safeString(getIntent().getStringExtra("param"))
                    .split("\\|");
            // split never returns null. An empty param splits into a single empty element, so
            // mItemCode becomes empty and getPlayDetail stops with its "empty ID" toast.
            if (videoInfo != null && videoInfo.length > 0) {
                mItemCode = videoInfo[0];
                if (videoInfo.length > 1)
                    startMillSeconds = Long.parseLong(videoInfo[1]);
            }
            mIsLive = false;
            mIsVR = false;
            mIsDolby = false;
            mIsEpisode = false;
            // Playback starts later, inside the detail response callback. Until then the player
            // stays uninitialised.
            getPlayDetail(mItemCode, startMillSeconds);
        } else if ("bestv.ott.action.live.play".equals(getIntent().getAction())) {
            String[] liveInfo = StringUtils.safeString(getIntent().getStringExtra("param")).split(
                    "\\|");
            if (liveInfo != null && liveInfo.length > 0) {
                mItemCode = liveInfo[0];
            }
            mIsLive = true;
            mIsVR = false;
            mIsDolby = false;
            mIsEpisode = false;
            // Live playback enters through getLiveRate, which chains to getLiveUrl once the rates
            // arrive.
            getLiveRate(mItemCode);
        } else if ("bestv.ott.action.online.main".equals(getIntent().getAction())) {
            String param = StringUtils.safeString(getIntent().getStringExtra("param"));
            String operation = StringUtils.safeString(getIntent().getStringExtra("operation"));
            try {
                String[] array = param.split("\\|");
                // "ASCII58" in the title text is turned back into a colon, so "PartASCII58One"
                // becomes "Part:One".
                mTitle = array[0].replace("ASCII58", ":");
                mIsVR = "1".equals(array[1]);
                mIsEpisode = "1".equals(array[2]);
                mItemCode = array[3];
                String[] bitrates = array[4].split(";");
                String episodeInfo = null;
                if (mIsEpisode) {
                    episodeInfo = array[7];
                }
                mUni = array[5];
                mIsDolby = "4".equals(array[6]);

                int startMillSeconds = 0;
                if (!TextUtils.isEmpty(operation)) {
                    String[] operationParams = operation.split("\\|");
                    // The third pipe field of the "operation" extra is the start offset in ms. For
                    // example, "a|b|45000" gives 45000. A non-numeric value throws and ends up in
                    // the same catch.
                    startMillSeconds = Integer.valueOf(operationParams[2]);
                }
                String startBitrate = null;
                if (bitrates != null && bitrates.length > 0) {
                    // The last listed bitrate is the starting one, so "1300;2300" starts at
                    // "2300".
                    startBitrate = bitrates[bitrates.length - 1];
                }

                mPostPlayer.init(mIsVR ? 2 : 0, true,
                        mIsLive, mIsDolby);
                mPostPlayer.setUni(mUni);
                bindPlayerEvents();
                // This path skips the device-capability check that the other two paths apply to
                // the "8000" bitrate.
                goToPlay(mItemCode, startBitrate, startMillSeconds);
            } catch (Exception ex) {
                return;
            }
        }

        stopToResume = false;
    }

    @Override
    public void onPause() {
        // The wake lock is released before super.onPause and reacquired in onResume, so it is held
        // only while the activity is resumed.
        releaseWakeLock();
        super.onPause();
        LogUtils.info(TAG, "onPause");
        if (mPostPlayer != null) {
            mPostPlayer.pause();
        }
    }
    
    @Override
    public void onResume() {
        acquireWakeLock();
        super.onResume();
        LogUtils.info(TAG, "onResume");
        if (mPostPlayer != null) {
            // 从 onStop 返回时恢复渲染
            if (stopToResume) {
                LogUtils.info(TAG, "player is stopToResume.");
                mPostPlayer.restoreRender();
            }

            // When isHandlePause() reports true, the player is paused again instead of resumed.
            if (!mPostPlayer.isHandlePause()) {
                LogUtils.info(TAG, "player is resumed.");
                mPostPlayer.resume();
            } else {
                LogUtils.info(TAG, "player is paused.");
                mPostPlayer.pause();
            }
        } else {
            LogUtils.info(TAG, "resume player is null.");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        // Progress is saved before the player is paused, while getCurrentPosition still reflects
        // the last playing position.
        putHistory();
        stopToResume = true;
        if (mPostPlayer != null) {
            mPostPlayer.pause();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (mPostPlayer != null) {
            mPostPlayer.destroy();
            // Nulling the player turns later network callbacks that check mPostPlayer
            // (dealWithLiveUrlData, goToPlay, the detail response) into no-ops once the activity
            // is destroyed.
            mPostPlayer = null;
        }

        stopToResume = false;
    }

    /**
     * Registers the URL-result callback and the playback listener. Each init path calls it right
     * after mPostPlayer.init.
     */
    private void bindPlayerEvents() {
        mPostPlayer.setPlayUrlResult(new PostBesTVPlayer.IGetPlayUrlResult() {
            @Override
            public void onSucceed(String url) {

            }

            @Override
            public void onOrder(String purl) {

            }

            // Only a failed URL fetch is acted on: the server's message goes into an OK-only
            // dialog.
            @Override
            public void onFailed(String retcode, String errorMsg) {
                showDescTips(errorMsg);
            }
        });

        mPostPlayer.addPlayerListener(new SimplePlusPlayerListener() {
            @Override
            public void onError(int what, boolean isNetworkError, String errorMsg) {
                super.onError(what, isNetworkError, errorMsg);
                String errorInfo;
                // Codes Integer.MIN_VALUE, -1010, -1007 and 1 show a fixed "cannot play this
                // video" text. Codes 403, 6 and 7 show play_error_info. Any other code shows the
                // retry dialog, whose OK resumes the player.
                if (what == Integer.MIN_VALUE || what == -1010
                        || what == -1007
                        || what == 1) {
                    errorInfo = "抱歉，本影片暂无法播放.";
                    showDescTips(errorInfo);
                } else if (what == 403 || what == 6
                        || what == 7) {
                    errorInfo = getResources().getString(R.string.play_error_info);
                    showDescTips(errorInfo);
                } else {
                    errorInfo = getResources().getString(R.string.play_net_error_retry);
                    showRetryTips(errorInfo);
                }
            }

            @Override
            public void onResumed() {
                super.onResumed();
            }

            @Override
            public void onPaused() {
                super.onPaused();
            }

            @Override
            public void onPlayComplete() {
                super.onPlayComplete();
                // The replay prompt focuses "exit" by default. OK calls postRePlay, and cancel
                // finishes the activity.
                if (mTipsDialog != null && activityFlag) {
                    mTipsDialog.setCancelable(false);
                    mTipsDialog.setCanceledOnTouchOutside(false);
                    mTipsDialog.setTipsMainContent("是否重新播放?");
                    mTipsDialog.setOK("好的");
                    mTipsDialog.setCancel("退出");
                    mTipsDialog.requestFocusCancel();
                    mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
                        @Override
                        public void onOK() {
                            if (mPostPlayer != null) {
                                mPostPlayer.postRePlay();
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
        });
    }

    /**
     * startTime and endTime are used only to build the 403005 message, which prints the
     * programme's window with the minute pattern of DateUtil.
     */
    private void getLiveUrl(final String itemCode, final String rate, final long startTime, final long endTime) {
        if (TextUtils.isEmpty(itemCode)) {
            new BesTVToast<>(this).showDefault("直播尚未配置.");
            return;
        }
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                // Codes 403009, 403005 and 403001 get dedicated texts: membership required, the
                // programme time window, and please log in. Every other failure shows
                // play_error_info.
                if ("403009".equals(errorData.code)) {
                    showDescTips("该直播需要会员观看，请订购会员~");
                } else if ("403005".equals(errorData.code)) {
                    showDescTips("节目开始时间:" + DateUtil.getDateStr(startTime, DateUtil.DatePattern.ONLY_MINUTE)
                            + "~" + DateUtil.getDateStr(endTime, DateUtil.DatePattern.ONLY_MINUTE));
                } else if ("403001".equals(errorData.code)) {
                    showDescTips("亲，请先登录~");
                } else {
                    showDescTips(getResources().getString(R.string.play_error_info));
                }
            }
            
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "playData-->" + data);
                dealWithLiveUrlData(itemCode, data, rate);
            }
        }).getLiveRateUrl(itemCode, rate);
    }
    
    /**
     * Missing "name", "playUrl" or "state" keys make getString throw. The exception is caught and
     * printed, and nothing is sent to the player.
     */
    private void dealWithLiveUrlData(String code, String playInfoData, String rate) {
        if (mPostPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(playInfoData)) {
            LogUtils.error(TAG, "responseData is Error.");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(playInfoData);
            mTitle = jsonObj.getString("name");
            String playUrl = jsonObj.getString("playUrl");
            if (TextUtils.isEmpty(playUrl)) {
                BesTVToast toast = new BesTVToast(PostPlayVideoActivity.this);
                toast.showDefault(getResources().getString(R.string.play_error_info));
                return;
            }
            String state = jsonObj.getString("state");
            // A state of "live" marks the channel live, "rec" or "preview" marks it not live, and
            // any other value leaves mIsLive unchanged.
            if ("live".equals(state)) {
                mIsLive = true;
            } else if ("rec".equals(state) || "preview".equals(state)) {
                mIsLive = false;
            }
            // The session descriptor is built for mItemCode at the rate that getLiveUrl was given.
            sendVideoThd(mItemCode, rate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the video detail and, from its response, chooses between playing directly and asking
     * about device capability first. startMillSeconds passes through unchanged to goToPlay.
     */
    private void getPlayDetail(final String itemCode, final long startMillSeconds) {
        if (TextUtils.isEmpty(itemCode)) {
            BesTVToast toast = new BesTVToast(this);
            toast.showDefault("节目ID为空.");
            return;
        }
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.message);
                BesTVToast toast = new BesTVToast(PostPlayVideoActivity.this);
                toast.showDefault(errorData.message);
            }
            
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "data=" + data);
                if (TextUtils.isEmpty(data)) {
                    LogUtils.error(TAG, "responseData is Error.");
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    mTitle = jsonObj.getString("title");
                    mItemCode = jsonObj.getString("vid");
                    // The "attr" value "1" marks an episode. The "VR" check on cmsTags ignores
                    // case, so "vr,4k" counts as VR.
                    mIsEpisode = "1".equals(jsonObj.getString("attr"));
                    String tempCmsTags = jsonObj.getString("cmsTags");
                    mIsVR = !TextUtils.isEmpty(tempCmsTags)
                            && tempCmsTags.toUpperCase().contains("VR");
                    mIsDolby = "4".equals(jsonObj.getString("importType"));
                    String[] bitrateIds = null;
                    if (jsonObj.has("bitrates")) {
                        JSONArray bitrates = jsonObj.getJSONArray("bitrates");
                        if (bitrates != null && bitrates.length() > 0) {
                            List<String> bitrateList = new ArrayList<>();
                            int len = bitrates.length();
                            JSONObject jobj;
                            for (int k = 0; k < len; k++) {
                                jobj = bitrates.getJSONObject(k);
                                // Only entries with a non-empty "bitrate" are kept, in order. For
                                // example, [{"bitrate":"1300"},{"bitrate":""},{"bitrate":"8000"}]
                                // gives ["1300","8000"] and a start of "8000".
                                if (jobj.has("bitrate")
                                        && !TextUtils.isEmpty(jobj.getString("bitrate"))) {
                                    bitrateList.add(jobj.getString("bitrate"));
                                }
                            }
                            bitrateIds = bitrateList.toArray(new String[bitrateList.size()]);
                        }
                    }
                    String startBitrate = null;
                    if (bitrateIds != null && bitrateIds.length > 0) {
                        startBitrate = bitrateIds[bitrateIds.length - 1];
                    }
                    // When the start bitrate is "8000" and MediaCodecHelper.isGoodDevice() is
                    // false, init and playback wait until the user picks "continue" in the dialog.
                    if ("8000".equals(startBitrate) && !MediaCodecHelper.isGoodDevice()) {
                        showVideoBadDevicesTipsDlg(mItemCode, mTitle, startBitrate, mIsVR, startMillSeconds);
                    } else if (mPostPlayer != null) {
                        mPostPlayer.init(mIsVR ? 2 : 0,
                                true, mIsLive, mIsDolby);
                        bindPlayerEvents();
                        goToPlay(mItemCode, startBitrate, startMillSeconds);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    LogUtils.error(TAG, "responseData is Error:" + ex.toString());
                }
            }
        }).getVideoDetail(itemCode);
    }

    /**
     * Shows an OK-only message. Both callbacks are empty, so the buttons trigger no playback or
     * exit action.
     */
    private void showDescTips(String errorInfo) {
        if (activityFlag && mTipsDialog != null) {
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent(errorInfo);
            mTipsDialog.setOK("好的");
            mTipsDialog.requestFocusOK();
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

    /**
     * The OK button ("retry") resumes the current player without fetching a new URL. The cancel
     * button ("exit") finishes the activity.
     */
    private void showRetryTips(String errorInfo) {
        if (activityFlag && mTipsDialog != null) {
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent(errorInfo);
            mTipsDialog.setOK("重试");
            mTipsDialog.setCancel("退出");
            mTipsDialog.requestFocusOK();
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
                @Override
                public void onOK() {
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

    /**
     * The history lookup uses mItemCode, not the itemCode argument. Saved progress is stored in
     * seconds, so 95 becomes 95000 ms. Saved progress is used only when the caller passed zero or
     * a negative offset, so a positive explicit offset always wins.
     */
    private void goToPlay(String itemCode, String bitrate, long startMillSeconds) {
        if (mPostPlayer == null) {
            return;
        }
        HistoryData.History history = mHistoryDao.getHistory(mItemCode);
        if ((history != null) && (startMillSeconds <= 0)) {
            startMillSeconds = history.progress * 1000L;
        }
        LogUtils.info(TAG, "startMillSeconds == " + startMillSeconds);
        mPostPlayer.postPlay(itemCode, mTitle, bitrate, startMillSeconds);
    }

    /**
     * Builds a JSON object from the channel id, the client id preference, an optional user id, the
     * current time in ms as a session id, the application id, the version name, fixed "vod"/"1"
     * markers, the item code and the bitrate, and passes it to setOPQVideoThd. Any exception,
     * including one from a null player, is only printed.
     */
    private void sendVideoThd(String itemCode, String bitrate) {
        try {
            JSONObject user = new JSONObject();
            user.put("channel_id", ChannelCredentials.readChannelId());
            user.put("device_id", uiutils.getPreferenceKeyValue(
                    GlobalContext.getInstance().getContext(), "KEY_CLIENTID", null));
            String clientId = uiutils.getPreferenceKeyValue(
                    GlobalContext.getInstance().getContext(), "KEY_USER_ID", null);
            // "clientId" is added only when the KEY_USER_ID preference holds a non-empty value.
            if (!TextUtils.isEmpty(clientId)) {
                user.put("clientId", clientId);
            }
            String appSession = String.valueOf(System.currentTimeMillis());
            user.put("app_session_id", appSession);
            user.put("pnm", AppUpdateUtils.getApplicationId());
            user.put("avn", ApkUtils.getVersionName(this));
            user.put("mode", "vod");
            user.put("ott_flag", "1");
            user.put("ott_id", itemCode);
            user.put("ott_num", "1");
            user.put("bitrate", bitrate);
            mPostPlayer.setOPQVideoThd(user.toString());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Deprecated
    private void getLiveRate(final String itemCode) {
        if (TextUtils.isEmpty(itemCode)) {
            BesTVToast toast = new BesTVToast(this);
            toast.showDefault("节目ID为空.");
            return;
        }
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "ErrorData=" + errorData.message);
                BesTVToast toast = new BesTVToast(PostPlayVideoActivity.this);
                toast.showDefault(errorData.message);
            }
            
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "data=" + data);
                if (TextUtils.isEmpty(data)) {
                    LogUtils.error(TAG, "responseData is Error.");
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    List<BitRate> list = new ArrayList<BitRate>();

                    if (jsonObj.has("rates")) {
                        JSONArray rates = jsonObj.getJSONArray("rates");
                        if (rates != null && rates.length() > 0) {
                            int len = rates.length();
                            BitRate info;
                            JSONObject jobj;
                            for (int k = 0; k < len; k++) {
                                jobj = rates.getJSONObject(k);
                                info = new BitRate();
                                // Each rate needs both "bitrate" and "name". A missing key aborts
                                // the whole parse, so no rates are stored and no URL is requested.
                                info.setBitrate(jobj.getString("bitrate"));
                                info.setName(jobj.getString("name"));
                                list.add(info);
                            }
                        }
                    }

                    String startBitrate = null;
                    // The last rate is the starting one, matching the on-demand rule.
                    if (list.size() > 0 && list.get(list.size() - 1) != null) {
                        startBitrate = list.get(list.size() - 1).getBitrate();
                    }

                    String isplaying = jsonObj.getString("nowplaying");

                    // "nowplaying" equal to "1" marks the item live. The required "startTime" and
                    // "endTime" feed only the error message in getLiveUrl.
                    mIsLive = "1".equals(isplaying);

                    long startTime = jsonObj.getLong("startTime");
                    long endTime = jsonObj.getLong("endTime");

                    if (mPostPlayer != null) {
                        // The rate list reaches the player before the device check, so the rates
                        // are set even if the user later cancels.
                        mPostPlayer.setBitRates(list, startBitrate);
                    }

                    if ("8000".equals(startBitrate) && !MediaCodecHelper.isGoodDevice()) {
                        showLiveBadDevicesTipsDlg(mItemCode, startBitrate, startTime, endTime);
                    } else {
                        getLiveUrl(mItemCode, startBitrate, startTime, endTime);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtils.error(TAG, "responseData is Error:" + ex.toString());
                }
            }
        }).getLiveRates(itemCode);
    }

    /**
     * Saves progress only when a player exists and the KEY_USER_ID preference is non-empty. The
     * position is converted from ms to whole seconds by integer division, so 125900 becomes 125.
     * The value is written locally first, then sent to the server, whose reply or error is only
     * logged.
     */
    private void putHistory() {
        LogUtils.info(TAG, "putHistory");
        if ((mPostPlayer == null)
                || (TextUtils.isEmpty(uiutils.getPreferenceKeyValue(this, "KEY_USER_ID",
                        "")))) {
            return;
        }
        try {
            long current = mPostPlayer.getCurrentPosition() / 1000;
            if (mHistoryDao != null) {
                LogUtils.info(TAG, "insert history,progress=" + current);
                mHistoryDao.insert(mItemCode, current, 1);
            }

            NetApi netApi = new NetApi();
            netApi.SetPresent(new NetApiInterface() {
                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.error(TAG, "errorData=" + errorData.message);
                }
                
                @Override
                public void responseData(String data) {
                    LogUtils.info(TAG, "data=" + StringUtils.safeString(data));
                }
            }).putHistory(mItemCode, mItemCode, 1, current);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The OK button is labelled "cancel playback" and finishes the activity. The cancel button is
     * labelled "continue playback" and goes on to fetch the live URL. Focus starts on the
     * cancel-playback button.
     */
    private void showLiveBadDevicesTipsDlg(final String itemCode, final String startTrate,
            final long startTime, final long endTime) {
        if ((mTipsDialog == null) || !activityFlag) {
            return;
        }
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent("亲，当前节目未适配您的设备，是否继续播放?");
        mTipsDialog.setOK("取消播放");
        mTipsDialog.setCancel("继续播放");
        mTipsDialog.requestFocusOK();
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                finish();
            }

            @Override
            public void onCancel() {
                getLiveUrl(itemCode, startTrate, startTime, endTime);
            }
        });
        mTipsDialog.show();
    }

    /**
     * Uses the same labels as the live version, but focus starts on "continue playback". Choosing
     * it runs the init, bind and goToPlay steps that getPlayDetail deferred, using the VR flag
     * captured at the time of the call.
     */
    private void showVideoBadDevicesTipsDlg(final String itemCode, String title,
            final String startBitRate, final boolean isVR, final long startMillSeconds) {
        if ((mTipsDialog == null) || !activityFlag) {
            return;
        }
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent("亲，当前节目未适配您的设备，是否继续播放?");
        mTipsDialog.setOK("取消播放");
        mTipsDialog.setCancel("继续播放");
        mTipsDialog.requestFocusCancel();
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                finish();
            }

            @Override
            public void onCancel() {
                if (mPostPlayer == null) {
                    return;
                }
                mPostPlayer.init(isVR ? 2 : 0, true, mIsLive, mIsDolby);
                bindPlayerEvents();
                goToPlay(itemCode, startBitRate, startMillSeconds);
            }
        });
        mTipsDialog.show();
    }
}
