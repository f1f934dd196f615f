/*
 * Drives a video detail screen. On create it reads the item code from the intent, builds a hidden
 * player, and starts three requests: detail, recommendations and favourite state. A successful
 * detail parse sets the title, the episode mode and a default bitrate, then fetches watch history,
 * which picks the start episode and position before play() asks for a stream through getPlayUrl.
 * resolvePlayUrlData configures and starts the player from the stream response, while failures
 * lead to login and order dialogs. mLastPlayId, mLastStartMills, mLastEpisodeNum and mLastBitRate
 * are shared resume state written by player callbacks, lifecycle methods and history, and
 * subclasses supply the UI through the abstract hooks.
 */
package com.lanvezo.ott.epg.base;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.lanvezo.ott.base.authentication.AuthenticationDialog;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.BookMarkDao;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailBean;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailRecommendBean;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.open.SimplePlayerExtraListener;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.open.TVPlusPlayer;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player view is created here but attached nowhere in this class; addPlayerToParent is the
 * provided way to place it into a CardView.
 */
public abstract class BaseVideoDetailActivity extends BaseEpgActionActivity{

    public static final String TAG = "VideoDetailActivity";
    /**
     * These type codes are the first argument of showDescTips. RETRY_PLAY is sent for player
     * errors that match none of the listed codes, and REPLAY is sent when non-episodic content
     * finishes.
     */
    public static final int TYPE_TIPS_DESCRIPTION = 1;//提示错误信息
    public static final int TYPE_TIPS_RETRY_PLAY = 2;//重新播放节目
    public static final int TYPE_TIPS_REPLAY = 3;//重新播放节目

    public TVPlusPlayer mPlayer;//播放器
    public VideoDetailBean mVideoDetailBean;//影片详情
    /**
     * True from onCreate until onDestroy sets it false.
     */
    public boolean activityFlag = true;
    public View mLastFocusView = null;//最后一次获取焦点的view

    /**
     * Set true when the detail or stream request starts and false in its callbacks. The detail
     * chain clears it only in the history callback, so it covers both detail and history.
     */
    public boolean mIsLoading = false;//是否正在请求数据
    /**
     * Only read when calling renderPlayer; nothing in this class sets it, so it stays false unless
     * a subclass changes it.
     */
    public boolean mIsLive = false;//是否为直播
    /**
     * Set from the detail attr being "1". It chooses the episode stream endpoint over the
     * single-item one, and it chooses next-episode over the replay prompt on completion.
     */
    public boolean mIsEpisode = false;//是否为点播
    public String mItemCode;//节目Code
    public String mUni;//节目Code
    public String mTitle;//节目名称
    /**
     * Start position in milliseconds passed to playMedia. It comes from history (progress seconds
     * times 1000), from the player position on pause, or from seekToTime on a bitrate change, and
     * getPlayUrl resets it to 0 when a different id is requested.
     */
    public long mLastStartMills = 0;
    /**
     * An episode number, not a list index; getLastEpisodePosition maps it to an index. It defaults
     * to 1, and history may override it.
     */
    public int mLastEpisodeNum = 1;//最后一次播放的集数
    /**
     * Bitrate string sent with every stream request. If the detail gives no bitrates,
     * resolvePlayUrlData falls back to the first bitrate in the stream response.
     */
    public String mLastBitRate;//最后一次播放的码率
    /**
     * Id that retries, resumes and bitrate changes re-request. It is the item code for
     * non-episodic content and an episode id otherwise.
     */
    public String mLastPlayId;//最后一次播放的id（节目id/分集id）
    public String mLastEpisodeTitle;//最后一次播放的分集标题
    /**
     * Taken from a permission failure and passed to the order dialog; any successful stream
     * response clears it.
     */
    public String mBenefit = null;//无权限参数
    /**
     * Set on one specific stream failure code and cleared at the start of every resolvePlayUrlData
     * call.
     */
    public boolean mNeedCorrectTime = false;//校正 播放服务器时间
    /**
     * Reset to false at the start of every getPlayUrl call, so it only reflects the latest stream
     * request.
     */
    public boolean mNeedOrder = false;//无权限时：false需要登录获取权限  true需要订购获取权限
    /**
     * False until some stream request answers, whether it succeeds or fails.
     */
    public boolean mCanClick = false;//可以获取播放流

    public HistoryDao mHistoryDao;
    public BookMarkDao mBookMarkDao;
    public boolean mIsFavorite = false;//是否订阅
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted hooks run there.
     */
    public Handler mHandler = new Handler();
    /**
     * Set by onStop and consumed by the next onResume, which rebuilds the player only after a real
     * stop.
     */
    public boolean mIsLeaveToResume = false;//标记 从其他页面回来 恢复播放

    /**
     * The detail and recommendation hooks are posted through mHandler, while loadPlayUrlComplete
     * and onFavResult are called directly from the request callbacks.
     */
    public abstract void loadDetailComplete(VideoDetailBean videoDetailBean);
    public abstract void loadDetailRecommendComplete(List<VideoDetailRecommendBean> recommendBeanList);
    public abstract void loadPlayUrlComplete();
    public abstract void showDescTips(int code , String errCode, String msg, boolean isShowReplay);//异常弹窗提示
    public abstract void onPlayerVisibilityChange(boolean isVisibility);
    public abstract void episodeChange(SimpleEpisode simpleEpisode);//分集监听
    public abstract void goToNextEpisode();//跳转下一集
    public abstract void onPlayStart();//播放启动
    public abstract void onFavResult();//订阅完成


    /**
     * Reacts to bitrate, episode and replay choices that the user makes inside the player UI.
     */
    public SimplePlayerExtraListener mPlayerExtraListener = new SimplePlayerExtraListener(){

        @Override
        public void onBitRateChange(BitRate bitRate, long seekToTime) {
            super.onBitRateChange(bitRate, seekToTime);
            // A null bitrate is ignored, so the current stream keeps playing.
            if(bitRate == null)
                return;
            // The id stays the same, so getPlayUrl keeps seekToTime as the start position. For
            // example, switching at 60000 ms restarts the new stream at 60000 ms.
            mLastBitRate = bitRate.getBitrate();
            mLastStartMills = seekToTime;
            getPlayUrl(mLastPlayId);
        }

        @Override
        public void onEpisodeChange(SimpleEpisode simpleEpisode, String bitRate) {
            super.onEpisodeChange(simpleEpisode, bitRate);
            // Episode changes are ignored once the player is gone or when no episode is given;
            // otherwise the subclass decides what to play.
            if(mPlayer == null || simpleEpisode== null)
                return;
            episodeChange(simpleEpisode);
        }

        @Override
        public void onRePlay(String bitRate) {
            super.onRePlay(bitRate);
            // Passing true zeroes mLastStartMills, so a replay starts from the beginning.
            retryPlay(true);
        }
    };

    //播放错误的监听
    public final SimplePlusPlayerListener mPlayerListener = new SimplePlusPlayerListener() {

        @Override
        public void onError(int what, boolean isNetworkError, String extra) {
            // Hides the player and notifies the subclass, then picks a tip by error code. For
            // example, MEDIA_ERROR_UNSUPPORTED gives the device-unsupported text without replay,
            // 403 gives play_error_info without replay, and any other value such as 5 gives the
            // retry text with replay enabled.
            super.onError(what, isNetworkError, extra);
            //视频播放失败时异常提示
            mPlayer.setVisibility(View.INVISIBLE);
            onPlayerVisibilityChange(false);
            //视频播放错误码 提示
            if(what == MediaPlayer.MEDIA_ERROR_UNKNOWN ||//1
                    what == Integer.MIN_VALUE ||
                    what == MediaPlayer.MEDIA_ERROR_MALFORMED || //Malformed错误(视频数据格式错误)
                    what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED){//不支持的视频格式
                showDescTips(BaseVideoDetailActivity.TYPE_TIPS_DESCRIPTION, StringUtils.intToString(what), "抱歉，您的设备暂无法支持本影片播放.", false);
            } else if (what == 403 ||
                    what == 6 ||
                    what == 7) {
                String tips = getResources().getString(R.string.play_error_info);
                showDescTips(TYPE_TIPS_DESCRIPTION, StringUtils.intToString(what), tips, false);
            }  else{
                String tips = getResources().getString(R.string.play_net_error_retry);
                showDescTips(TYPE_TIPS_RETRY_PLAY, StringUtils.intToString(what), tips, true);
            }
        }

        @Override
        public void onLoadFailed() {
            super.onLoadFailed();
            // Only hides the player; no tip is shown for a load failure.
            if (mPlayer != null) {
                mPlayer.setVisibility(View.INVISIBLE);
                onPlayerVisibilityChange(false);
            }
        }

        @Override
        public void onFinishLoading() {
            super.onFinishLoading();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            // GONE instead of INVISIBLE here, so the view gives up its layout space after
            // completion.
            if (mPlayer != null) {
                mPlayer.setVisibility(View.GONE);
                onPlayerVisibilityChange(false);
            }
            // Auto-restart is turned off in createPlayer, so this branch is what decides what
            // happens after the end.
            if(mIsEpisode){//连续播放
                goToNextEpisode();
            }else{//提示重播
                showDescTips(TYPE_TIPS_REPLAY, "-1", "是否重新播放?", true);
            }
        }

        @Override
        public void onStartPlay() {
            super.onStartPlay();
            // Shows the player and notifies the subclass only when it is hidden, so repeated start
            // callbacks do not fire the visibility hook again.
            if (mPlayer != null && mPlayer.getVisibility() != View.VISIBLE) {
                mPlayer.setVisibility(View.VISIBLE);
                onPlayerVisibilityChange(true);
            }
            onPlayStart();
            // When the player reports isHandlePause, playback is paused right after it starts.
            if(mPlayer!=null && mPlayer.isHandlePause()) {
                mPlayer.pause();
            }
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // The DAOs are created before the item-code check, because putHistory and the favourite
        // requests use them.
        super.onCreate(savedInstanceState);
        mItemCode = getIntent().getStringExtra("param");
        activityFlag = true;
        mIsLoading = false;
        mHistoryDao = new HistoryDao(this);
        mBookMarkDao = new BookMarkDao(this);
        // Without an item code the tip is shown and setup stops. mPlayer stays null, so the
        // lifecycle methods skip their player work.
        if(TextUtils.isEmpty(mItemCode)){
            LogUtils.error(TAG, "节目ID为空");
            showDescTips(BaseVideoDetailActivity.TYPE_TIPS_DESCRIPTION, "-1", getResources().getString(R.string.video_is_null_tips), false);
            return;
        }
        mCanClick = false;
        mPlayer = new TVPlusPlayer(this);
        // The player stays hidden until onStartPlay makes it visible.
        mPlayer.setVisibility(View.INVISIBLE);
        onPlayerVisibilityChange(false);
        // createPlayer needs mPlayer to exist, so it must run after the player is constructed and
        // before any request could start playback.
        createPlayer();
        // These three requests run independently. Only the detail request leads on to history and
        // playback.
        getDetailBean();//获取数据
        getRecommendData();//推荐专辑
        getFav();
        mIsLeaveToResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        if(mPlayer != null) {
            // The position is captured after pausing so that onResume can restart from it.
            // putHistory reads the position again on its own.
            mPlayer.pause();
            mLastStartMills = mPlayer.getCurrentPosition();
        }
        putHistory();//保存历史
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        // mPlayer is kept non-null after destroy so that onResume passes its check and rebuilds
        // the core.
        mIsLeaveToResume = true;
        if(mPlayer != null) {
            // Listeners are cleared before stop and destroy, so callbacks fired during teardown do
            // not reach the subclass hooks.
            mPlayer.clearPlayerListeners();
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only runs after an onStop. Because mLastPlayId is unchanged, getPlayUrl keeps the
        // position saved in onPause; a pause at 125300 ms resumes at 125300 ms.
        if(mIsLeaveToResume && mPlayer != null) {
            createPlayer();
            getPlayUrl(mLastPlayId);
        }
        mIsLeaveToResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityFlag = false;
        mIsLeaveToResume = false;
        if(mPlayer!=null){
            mPlayer.stop();
            mPlayer.destroy();
            // Nulling the player makes later callbacks that check mPlayer skip their work.
            mPlayer = null;
        }
    }

    /**
     * 获取详情数据
     */
    private void getDetailBean(){
        // Starts the detail, history and play chain. Every exit from it clears mIsLoading.
        mIsLoading = true;
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "data=" + data);
                GsonBuilder dataParser = new GsonBuilder();
                dataParser.serializeNulls();
                Gson jsonParser = dataParser.create();
                // Gson returns null for an empty body, which leads to the not-found tip below.
                mVideoDetailBean = jsonParser.fromJson(data,VideoDetailBean.class);
                if(mVideoDetailBean==null){
                    showDescTips(BaseVideoDetailActivity.TYPE_TIPS_DESCRIPTION, "-1", getResources().getString(R.string.video_is_null_tips), false);
                    mIsLoading = false;
                    return;
                }
                //初始化数据
                mUni = mVideoDetailBean.getUni();
                mTitle = StringUtils.safeString(mVideoDetailBean.getTitle());
                // Any attr other than "1", including null, takes the single-item stream path.
                mIsEpisode = "1".equals(mVideoDetailBean.getAttr());
                // One bitrate selects that one, and two or more select the second; for example,
                // [500, 1000, 2000] gives "1000". With none, mLastBitRate stays unset.
                if(mVideoDetailBean.getBitrates()!=null && !mVideoDetailBean.getBitrates().isEmpty()){
                    if(mVideoDetailBean.getBitrates().size() == 1){
                        mLastBitRate = StringUtils.intToString(mVideoDetailBean.getBitrates().get(0).getBitrate());
                    }else {
                        mLastBitRate = StringUtils.intToString(mVideoDetailBean.getBitrates().get(1).getBitrate());
                    }
                }

                //获取播放历史
                getHistory();
            }

            @Override
            public void onFailure(ErrorData error) {
                LogUtils.debug(TAG, "ErrorData=" + error.msg);
                showDescTips(BaseVideoDetailActivity.TYPE_TIPS_DESCRIPTION, error.code, error.msg,false);
                mIsLoading = false;
            }
        }).getVideoDetail(mItemCode);
    }

    /**获取最后一次播放集的位置**/
    public int getLastEpisodePosition(){
        // Returns the index of the first non-null episode whose num equals mLastEpisodeNum, or -1.
        // For example, nums [1, 2, 3] with mLastEpisodeNum 3 give 2.
        int position = -1;
        if(mVideoDetailBean ==null || mVideoDetailBean.getEpisodes()== null || mVideoDetailBean.getEpisodes().isEmpty())
            return position;
        for (int i = 0; i < mVideoDetailBean.getEpisodes().size(); i++) {
            if(mVideoDetailBean.getEpisodes().get(i)!=null &&
                    mVideoDetailBean.getEpisodes().get(i).getNum() == mLastEpisodeNum){
                position = i;
                break;
            }
        }
        return position;
    }

    /**获取推荐内容数据**/
    private void getRecommendData(){
        // Asks for 12 items. An empty body leaves the hook uncalled, and a failure is only logged.
        if(TextUtils.isEmpty(mItemCode)){
            return;
        }
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                if(TextUtils.isEmpty(data))
                    return;
                GsonBuilder dataParser = new GsonBuilder();
                dataParser.serializeNulls();
                Gson jsonParser = dataParser.create();
                // The TypeToken keeps the generic list type that Gson needs to build
                // VideoDetailRecommendBean elements.
                final List<VideoDetailRecommendBean> recommendBeanList = jsonParser.fromJson(data,new TypeToken<ArrayList<VideoDetailRecommendBean>>(){}.getType());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadDetailRecommendComplete(recommendBeanList);
                    }
                });
            }

            @Override
            public void onFailure(ErrorData error) {
                LogUtils.debug(TAG, "ErrorData=" + error.message);
            }
        }).getRecommend(mItemCode, 12);
    }

    /**获取播放历史记录**/
    private void getHistory(){
        new NetApi().SetPresent(new NetApiInterface() {

            @Override
            public void responseData(String data) {
                // Defaults are reset first, so every branch starts from episode 1 at position 0.
                mLastStartMills = 0;
                mLastEpisodeNum = 1;

                try {
                    GsonBuilder dataParser = new GsonBuilder();
                    dataParser.serializeNulls();
                    Gson jsonParser = dataParser.create();
                    HistoryData.History history = jsonParser.fromJson(data, HistoryData.History.class);
                    // A server record with a positive episode is cached and used; progress 95 and
                    // num 4 start episode 4 at 95000 ms. Episode 0 deletes the local record and
                    // keeps the defaults. A null record falls back to the local DAO.
                    if(history != null && history.ep.num > 0) {
                        mHistoryDao.insert(history);
                        mLastStartMills = history.progress * 1000L;
                        mLastEpisodeNum = history.ep.num;
                    } else if (history != null && history.ep.num == 0) {
                        mHistoryDao.delete(mItemCode);
                    } else {
                        HistoryData.History localHist = mHistoryDao.getHistory(mItemCode);
                        if (localHist != null) {
                            mLastStartMills = localHist.progress * 1000L;
                            mLastEpisodeNum = localHist.ep.num;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception during parsing, including a record without ep, falls back to
                    // the locally stored record.
                    HistoryData.History localHist = mHistoryDao.getHistory(mItemCode);
                    if(localHist != null) {
                        mLastStartMills = localHist.progress * 1000L;
                        mLastEpisodeNum = localHist.ep.num;
                    }
                }
                // The hook is posted to the handler, while play() runs right away in this
                // callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadDetailComplete(mVideoDetailBean);
                    }
                });
                play();
                mIsLoading = false;
            }

            @Override
            public void onFailure(ErrorData error) {
                // When the history request fails, only the local record can set the episode and
                // position.
                HistoryData.History history = mHistoryDao.getHistory(mItemCode);
                mLastStartMills = 0;
                mLastEpisodeNum = 1;
                if(history != null) {
                    mLastStartMills = history.progress * 1000L;
                    mLastEpisodeNum = history.ep.num;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadDetailComplete(mVideoDetailBean);
                    }
                });
                play();
                mIsLoading = false;
            }

        }).getHistory(mItemCode);
    }
    /**播放**/
    private void play(){
        // Nothing plays before the detail is loaded.
        if(mVideoDetailBean ==null)
            return ;
        if(mIsEpisode){//点播
            // Null episodes are skipped. The list is handed to the player only when it exists and
            // the detail has episodes.
            List<SimpleEpisode> episodeList = new ArrayList<>();
            if(mVideoDetailBean.getEpisodes()!=null && mVideoDetailBean.getEpisodes().size()>0 && mPlayer !=null){
                for (VideoDetailBean.Episode episode : mVideoDetailBean.getEpisodes()) {
                    if(episode!=null){
                        SimpleEpisode simpleEpisode = new SimpleEpisode();
                        simpleEpisode.setId(episode.getId());
                        simpleEpisode.setNum(episode.getNum());
                        simpleEpisode.setTitle(episode.getTitle());
                        episodeList.add(simpleEpisode);
                    }
                }
                mPlayer.setEpisodes(episodeList,mLastEpisodeNum);
            }
            // The episode is looked up by number, not index. If none matches, tempPlayId is empty
            // and no stream is requested, so mLastPlayId keeps its old value.
            VideoDetailBean.Episode episodeId =  VideoDetailBean.getEpisodeByNum(mVideoDetailBean.getEpisodes(),mLastEpisodeNum);
            String tempPlayId = episodeId == null ? "" : episodeId.getId();
            mLastEpisodeTitle = episodeId == null ? "" : StringUtils.safeString(episodeId.getTitle());
            if(!TextUtils.isEmpty(tempPlayId)) {
                mLastPlayId = tempPlayId;
                getPlayUrl(tempPlayId);
            }
        }else{//直播和专题
            // Non-episodic content uses the item code itself as the stream id.
            mLastPlayId = mItemCode;
            getPlayUrl(mLastPlayId);
        }
    }

    /**获取是否订阅**/
    private void getFav(){
        // Favourite state comes from the server, with the local bookmark table as fallback.
        new NetApi().SetPresent(new NetApiInterface(){
            @Override
            public void responseData(String data) {
                // A plain substring check on the body. A success without the marker leaves
                // mIsFavorite unchanged and keeps any local bookmark.
                if(!TextUtils.isEmpty(data) && data.trim().contains("\"ok\":\"found\"")){
                    mIsFavorite = true;
                    mBookMarkDao.insert(mItemCode);
                }
                onFavResult();
            }

            @Override
            public void onFailure(ErrorData error) {
                mIsFavorite = false;
                // On failure, the state falls back to whether a local bookmark exists.
                if (mBookMarkDao.getBookMark(mItemCode) == null) {
                    mIsFavorite = false;
                } else {
                    mIsFavorite = true;
                }
                onFavResult();
            }
        }).getFav(mItemCode);
    }

    /**订阅或取消订阅**/
    public void putOrDelFav(){
        // With login and isOrder false, a successful login only restores focus, so the user has to
        // trigger the toggle again.
        if(!isHasLogin()){//没有登录需要登录方能操作订阅
            goToLoginOrOrder(false, false);
            return;
        }

        if(mIsFavorite){
            deleteFav();
        } else {
            putFav();
        }
    }

    /**保存最后播放的历史记录**/
    private void putHistory(){
        // Saves only when a player exists, stored user info is non-empty, the episode number is
        // positive and at least one second has played.
        if(mPlayer == null)
            return;
        if(TextUtils.isEmpty(uiutils.getPreferenceKeyValue(this, "KEY_USER_INFO",""))){
            return;
        }
        if(mLastEpisodeNum <=0){
            return;
        }
        try {
            // Milliseconds become whole seconds; 125300 ms saves 125, and anything under 1000 ms
            // gives 0 and skips the save.
            final long progress = mPlayer.getCurrentPosition()/1000;
            if(progress <= 0) {
                return;
            }
            VideoDetailBean.Episode lastEpisode = VideoDetailBean.getEpisodeByNum(mVideoDetailBean.getEpisodes(), mLastEpisodeNum);
            // When no episode matches the number, as for non-episodic content, mLastPlayId is sent
            // instead.
            String lastEpisodeId = lastEpisode != null ? lastEpisode.getId() : mLastPlayId;
            new NetApi().SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String data) {
                    // The local copy is written only after the server accepts the save.
                    HistoryDao historyDao = new HistoryDao(BaseVideoDetailActivity.this);
                    historyDao.insert(mItemCode,progress,mLastEpisodeNum);
                }

                @Override
                public void onFailure(ErrorData error) {
                    LogUtils.error(TAG, "errorData=" + error.message);
                }
            }).putHistory(mItemCode,lastEpisodeId,mLastEpisodeNum,progress);
        } catch (Exception e) {
            // Any exception in this block is printed and the save is dropped.
            e.printStackTrace();
        }
    }

    /**
     *启动播放
     */
    public void startPlay(String id){
        // Requests the stream without auto-play, so a permission failure opens no dialog.
        getPlayUrl(id);
    }

    public void retryPlay(boolean reset){
        // Does nothing without a player. reset true replays from 0, while false keeps the current
        // start position.
        if (mPlayer != null) {
            mPlayer.stop();
            if(reset)
                mLastStartMills = 0;
            getPlayUrl(mLastPlayId);
        }
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public TVPlusPlayer getPlayer() {
        return mPlayer;
    }


    private void getPlayUrl(String id){
        // Defaults to no auto-play, so failures only show tips and never open the order dialog.
        getPlayUrl(id,false);
    }

    /**
     * 播放  获取播放流
     * @param id
     * @param isAutoPlay 是否自动播放
     */
    private void getPlayUrl(final String id, final boolean isAutoPlay){
        // Marks loading and clears mNeedOrder before each attempt.
        this.mIsLoading = true;
        mNeedOrder = false;
        // An empty id still calls checkPlayPermission and loadPlayUrlComplete, so the subclass
        // always gets a completion call.
        if(TextUtils.isEmpty(id)){
            new BesTVToast<> (this).showDefault("节目ID为空.");
            checkPlayPermission(false,isAutoPlay);
            loadPlayUrlComplete();
            return;
        }
        // A new id restarts from 0, while the same id keeps mLastStartMills; this is how resume,
        // bitrate switch and a retry without reset continue from a position.
        if(!id.equals(this.mLastPlayId)){
            mLastPlayId = id;
            mLastStartMills = 0;
        }
        // The two branches differ only in the endpoint; their callbacks are identical.
        if(!mIsEpisode){//直播or专题
            new NetApi().SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String data) {
                    LogUtils.debug(TAG, "playData-->" + data);
                    mBenefit = null;
                    mCanClick = true;
                    //解析播放流
                    resolvePlayUrlData(data,isAutoPlay);
                    loadPlayUrlComplete();//播放拉取完毕,可以开始播放
                    mIsLoading = false;
                }

                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.error(TAG, "onFailure-->" + errorData.code + ":" + errorData.message);
                    // The permission and time-mismatch codes show no tip here. Every other code
                    // shows the generic play-url error.
                    if("403009".equals(errorData.code)){//无权限
                        mBenefit = errorData.benefit;
                        mNeedOrder = true;
                    } else if ("10017".equals(errorData.code)) {//设备时间和服务器时间相差太远
                        mNeedCorrectTime = true;
                    } else {
                        showDescTips(TYPE_TIPS_DESCRIPTION, errorData.code, getResources().getString(R.string.video_get_play_url_error), false);
                    }
                    mIsLoading = false;
                    mCanClick = true;
                    // With isAutoPlay true this opens the order dialog, using the mBenefit stored
                    // just above.
                    checkPlayPermission(false,isAutoPlay);
                    loadPlayUrlComplete();//播放拉取完毕,无法开始播放
                }

            }).getPlayUrl(id,mLastBitRate);

        }else{//点播
            new NetApi().SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String data) {
                    LogUtils.debug(TAG, "playData-->" + data);
                    mBenefit = null;
                    mCanClick = true;
                    //解析播放流
                    resolvePlayUrlData(data,isAutoPlay);
                    loadPlayUrlComplete();//播放拉取完毕,可以开始播放
                    mIsLoading = false;
                }

                @Override
                public void onFailure(ErrorData errorData) {
                    LogUtils.error(TAG, "onFailure-->" + errorData.code + ":" + errorData.message);
                    // Same failure handling as the single-item branch.
                    if("403009".equals(errorData.code)){//无权限
                        mBenefit = errorData.benefit;
                        mNeedOrder = true;
                    } else if ("10017".equals(errorData.code)) {//设备时间和服务器时间相差太远
                        mNeedCorrectTime = true;
                    } else {
                        showDescTips(TYPE_TIPS_DESCRIPTION, errorData.code, getResources().getString(R.string.video_get_play_url_error), false);
                    }
                    mIsLoading = false;
                    mCanClick = true;
                    checkPlayPermission(false,isAutoPlay);
                    loadPlayUrlComplete();//播放拉取完毕,无法开始播放
                }

            }).getEpisodesUrl(id,mLastBitRate);
        }

    }

    /**解析播放流**/
    private void resolvePlayUrlData(String data,boolean isAutoPlay){
        // Cleared before any other check, so even a response that fails to parse resets it.
        mNeedCorrectTime = false;
        if(mPlayer == null)
            return;
        if(TextUtils.isEmpty(data)){
            LogUtils.error(TAG, "responseData is Error.");
            //异常弹窗提示
            checkPlayPermission(false,isAutoPlay);
            return;
        }
        try {
            JSONObject video = new JSONObject(data);
            //获取播放流
            String playUrl = video.getString("url");
            if(TextUtils.isEmpty(playUrl)) {//播放url异常
                new BesTVToast<> (BaseVideoDetailActivity.this).showDefault(getResources().getString(R.string.video_get_play_url_error));
                checkPlayPermission(false,isAutoPlay);
                return;
            }
            String drmToken = "";
            // A "jwt" value switches to the playMedia overload that takes a token.
            if (video.has("jwt")) {
                drmToken = video.getString("jwt");
            }
            //解析码率
            JSONArray bitRates = null;
            if(video.has("bitrates"))
                bitRates = video.getJSONArray("bitrates");
            if(bitRates!=null && bitRates.length()>0){
                List<BitRate> bitRateList = new ArrayList<>();
                for (int i = 0; i < bitRates.length(); i++) {
                    // Each bitrate entry needs both "bitrate" and "name"; if either is missing,
                    // the whole response goes to the catch.
                    JSONObject bitRate = bitRates.getJSONObject(i);
                    BitRate br = new BitRate();
                    br.setBitrate(bitRate.getString("bitrate"));
                    br.setName(bitRate.getString("name"));
                    bitRateList.add(br);
                }
                // Only fills mLastBitRate when the detail left it empty, so the stream's first
                // bitrate becomes the default.
                if(TextUtils.isEmpty(mLastBitRate))
                    mLastBitRate = bitRateList.get(0).getBitrate();
                mPlayer.setBitRates(bitRateList,mLastBitRate);
                mPlayer.setCurEpisodeNum(mLastEpisodeNum);
            }
            //播放
            checkPlayPermission(true,isAutoPlay);
            // The previous stream is stopped before rendering and starting the new one.
            mPlayer.stop();
            mPlayer.setUni(mUni);
            mPlayer.renderPlayer(0, false, mIsLive ,mIsEpisode);
            mPlayer.setTitle(mTitle);
            LogUtils.debug(TAG, "startMillSeconds=" + mLastStartMills + ",startNum=" + mLastEpisodeNum);
            if (TextUtils.isEmpty(drmToken)) {
                mPlayer.playMedia(playUrl, mLastStartMills);
            } else {
                mPlayer.playMedia(playUrl, mLastStartMills, 0, drmToken);
            }
            // Passes playback details, including the start position as a string, to the player
            // after playMedia.
            mPlayer.setPlayBlogParams(mItemCode, mTitle, mLastBitRate, playUrl, String.valueOf(mLastStartMills));
        } catch (JSONException e) {
            e.printStackTrace();
            checkPlayPermission(false,isAutoPlay);
            checkPlayPermission(false,isAutoPlay);
        }
    }

    private void checkPlay(String id,boolean isAutoPlay){
        getPlayUrl(id,true);
    }

    /**
     * 判断是否订阅或是否有权限观看节目
     * @param isGranted 是否有访问此节目的权限，分为有权限观看和无权限
     * @param isAutoPlay 是否自动播放
     */
    private void checkPlayPermission(final boolean isGranted, final boolean isAutoPlay) {
        // Only acts when access was denied and the request was auto-play. In that case it opens
        // the order dialog, which then restarts the last id through startPlay.
        if(!isGranted){
            if(isAutoPlay){
                AuthenticationDialog dialog = AuthenticationDialog.newInstance(false,mItemCode,mBenefit);
                dialog.setOrderResult(new AuthenticationDialog.IDialogOrderResult() {

                    @Override
                    public void onSucceed(String code) {
                        // startPlay requests without auto-play, so a second failure after ordering
                        // does not reopen this dialog.
                        startPlay(mLastPlayId);
                    }

                });
                dialog.show(getSupportFragmentManager(), "orderDialog");
            }
        }
    }

    /**登录或订购后操作**/
    public void goToLoginOrOrder(final boolean isOrder, final boolean isAutoPlay){
        // Login comes first; the order step follows only when isOrder is true, as goToLogin shows.
        if(!isHasLogin()){//没有登录
            goToLogin(isOrder,isAutoPlay);
        }else{//已经登录 去订购
            goToOrder(isAutoPlay);
        }
    }

    /**
     * 订阅或取消订阅
     */
    private void putFav(){
        // Sends a tracking event with the id and name before the request. Success marks the item,
        // stores the bookmark locally and calls the hook; failure only sets the flag back to
        // false.
        Map map = new HashMap<>();
        map.put("video_id", mItemCode);
        map.put("video_name", mTitle);
        BlogSdkUtils.send("addFavouriteBtn", map);
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss putFav = " + data);
                mIsFavorite = true;
                mBookMarkDao.insert(mItemCode);
                onFavResult();
            }

            @Override
            public void onFailure(ErrorData error) {
                LogUtils.debug(TAG, "sss putFav error= " + error);
                mIsFavorite = false;
            }

        }).putFav(mItemCode);
    }

    /**
     * 订阅或取消订阅
     */
    private void deleteFav() {
        // Sends the mirror tracking event. Success clears the flag and the local bookmark, while
        // failure keeps the item marked as a favourite.
        Map map = new HashMap<>();
        map.put("video_id", mItemCode);
        map.put("video_name", mTitle);
        BlogSdkUtils.send("deleteFavouriteBtn", map);
        new NetApi().SetPresent(new NetApiInterface() {

            @Override
            public void responseData(String data) {
                mIsFavorite = false;
                mBookMarkDao.delete(mItemCode);
                onFavResult();
            }

            @Override
            public void onFailure(ErrorData error) {
                mIsFavorite = true;
            }

        }).deleteFav(mItemCode);
    }

    private void goToLogin(final boolean isOrder, final boolean isAutoPlay){
        // After a successful login, isOrder decides between going on to ordering and restoring
        // focus to mLastFocusView.
        AuthenticationDialog dialog = AuthenticationDialog.newInstance(true);
        dialog.setLoginResult(new AuthenticationDialog.IDialogOnlyLoginResult() {
            @Override
            public void onSucceed() {
                if(isOrder){
                    goToOrder(isAutoPlay);
                }else{
                    if(mLastFocusView!=null)
                        mLastFocusView.requestFocus();
                }
            }

        });
        dialog.show(getSupportFragmentManager(), "loginDialog");
    }

    private void goToOrder(final boolean isAutoPlay){
        // With auto-play, the stream is requested again; if access is still denied,
        // checkPlayPermission opens the order dialog.
        if(isAutoPlay){
            getPlayUrl(mLastPlayId,true);
        }else{
            // Without auto-play, the order dialog opens directly with the stored mBenefit.
            AuthenticationDialog dialog = AuthenticationDialog.newInstance(false,mItemCode,mBenefit);
            dialog.setOrderResult(new AuthenticationDialog.IDialogOrderResult() {

                @Override
                public void onSucceed(String code) {
                    if(isAutoPlay){
                        startPlay(mLastPlayId);
                    }
                }

            });
            dialog.show(getSupportFragmentManager(), "orderDialog");
        }
    }

    public void addPlayerToParent(CardView view){
        // The player must not already belong to another parent, because addView rejects a view
        // that has one.
        if(view==null || mPlayer==null){
            return;
        }
        // Removes existing children so the player fills the card alone.
        view.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(getPlayer(), lp);
    }

    //创建播放器
    private void createPlayer() {
        // Registers the listeners each time it runs, because onStop clears them. Auto-restart is
        // turned off so that completion reaches onPlayComplete.
        mPlayer.createMediaPlayerCore(PlayerCore.OPQ, false);
        mPlayer.setAutoReStartWhenCompleted(false);
        mPlayer.addPlayerListener(mPlayerListener);
        mPlayer.setExtraListener(mPlayerExtraListener);
    }

}
