/*
 * Runs an age-grouped TV home screen: a top button bar with a clock, a recommendation carousel,
 * two recent-history slots and a bottom grid, with the main program list hosted in an
 * EPGHomeFragment. onCreate builds the views, attaches or restores the fragment, registers a
 * refresh receiver and checks for an update, then shows either the age picker or the home page.
 * The clock and carousel threads do not touch views; they post message codes to mHandler, which
 * the fragment also receives and uses to start course, tag and history actions. Network replies
 * come back through NetApiInterface callbacks and are parsed with Gson into fields such as rowOne,
 * rowTwo and the history list, which later clicks read. While full screen, every key goes to the
 * player; otherwise Back scrolls to the top or opens an exit dialog, and left or right at the edge
 * of the list opens another page.
 */
package com.lanvezo.ott.epg.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvezo.opg.retrieval.ui.category.SearchActivity;
import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.loadview.LoadingViewRing;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.BookMarkDao;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.BookMarksData;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.jsonmodel.LittleHomePageModel;
import com.lanvezo.ott.epg.jsonmodel.LittleHomeVideoModel;
import com.lanvezo.ott.epg.ui.allstar.AllStarActivity;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.category.TagsVideoActivity;
import com.lanvezo.ott.epg.ui.course.middle.MiddleCourseActivity;
import com.lanvezo.ott.epg.ui.course.small.SmallCourseActivity;
import com.lanvezo.ott.epg.ui.home.epg.fragment.EPGHomeFragment;
import com.lanvezo.ott.epg.ui.home.epg.listener.IShowPerDayDialogListener;
import com.lanvezo.ott.epg.ui.parentscenter.ParentsCenterActivity;
import com.lanvezo.ott.epg.ui.play.RotationPlayingBackground;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.ui.vip.VipActivity;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.HomeActivityHelper;
import com.lanvezo.ott.epg.utils.HomeTabDataHelper;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.framework.entity.HomeSettingModel;
import com.lanvezo.ott.framework.entity.HomeTabModel;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.DateUtil;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanvezo.ott.upgrade.UpgradeBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalFocusChangeListener, IShowPerDayDialogListener {
    public String TAG = HomeActivity.class.getSimpleName();

    /**
     * Message codes handled by mHandler. The fragment receives the same handler in initFragment,
     * so it can post the course, tags and history codes as well.
     */
    public static final int MSG_WHAT_TIME = 1111;
    public static final int MSG_WHAT_JUMP_TO_COURSE = 1112;
    public static final int MSG_WHAT_JUMP_TO_TAGS = 1113;
    public static final int MSG_WHAT_REFLUSH_HIS = 1115;
    public static final int MSG_WHAT_REFLUSH_RECOMMAND = 1116;

    /**
     * Created or restored in initFragment. Many methods here call it without a null check, so
     * initFragment must run before getHomeData, key handling or any click.
     */
    public EPGHomeFragment epgHomeFragment;
    public Context mContext;

    //这个标识是为了控制dailog在首页的加载时机，只运行弹出一次
    public boolean flagDialogPerDay = true;
    /**
     * Set from outside through setFullScreen. While true and a player is attached,
     * dispatchKeyEvent hands every key to the player and skips all home navigation.
     */
    public boolean isFullScreen = false;
    /**
     * Hidden in initView and made visible only by showHome, so the page stays blank while the age
     * picker is up.
     */
    public RelativeLayout viewPageHome;

    public FrameLayout epgHomeLayout;
    public ImageView btnSearch;
    public ImageView btnFav;
    public ImageView btnParentsCenter;
    public ImageView btnVip;
    public ImageView btnAge;
    public ImageView imgUpdateFlag;
    public TextView mTime;
    public LinearLayout layoutSearch;
    public LinearLayout layoutFav;
    public LinearLayout layoutParentsCenter;
    public LinearLayout layoutVip;
    public LinearLayout layoutAge;
    public LinearLayout topLeftLayout;
    public LinearLayout topRightLayout;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public RotationPlayingBackground viewPlay;
    public ImageView playViewTips;
    public RelativeLayout layoutHomeHisOne;
    public RoundedImageView viewHomeHisOne;
    public TextView textHomeHisOneNon;
    public ImageView imgHomeHisOneFlag;
    public TextView textHomeHisOneTitle;
    public TextView textHomeHisOneSubject;
    public RelativeLayout layoutHomeHisTwo;
    public RoundedImageView viewHomeHisTwo;
    public ImageView imgHomeHisTwoNonFlag;
    public TextView textHomeHisTwoTitle;
    public TextView textHomeHisTwoSubject;
    public LinearLayout layoutRecommendLeft;
    public ViewPager recommendLeft;
    public LinearLayout indicatorRecommendLeft;
    public LinearLayout layoutBroadcast;
    public FrameLayout viewBroadcast;
    public LoadingViewRing mLoadingView;

    public LittleExitDialog mDialog;
    public HomeActivity.OnVerticalGridViewItemFocusedListener listener;
    public int bottomRecyclerHeight;
    public boolean isGuideShow = false;
    /**
     * Stored guide period. It is read from preferences, overwritten with the picker position in
     * showChooseAgeDialog, and read again after the parents center returns.
     */
    public int mPeriod;
    /**
     * Replaced on each parse in dealWithNetData. Only a list of exactly two rows is used: row one
     * feeds the carousel and row two the bottom grid.
     */
    public List<LittleHomePageModel> homePageData = new ArrayList<>();
    public LittleHomePageModel rowOne;
    public LittleHomePageModel rowTwo;

    /*底部宫格区*/
    public LittleHomeBottomHorizontalGridView bottomRecycler;
    /*底部宫格区 适配器*/
    public LittleHomeBottomHorizontalGridViewAdapter bottomAdapter;
    /**
     * History entries gathered from the server. Click handlers read index 0 and index 1 to open
     * the two history slots, and getHomeData clears the list when no user is logged in.
     */
    public List<HistoryData.History> historieDataModel;
    /**
     * Bookmark pages gathered by initFav, one page at a time, before they are handed to the
     * bookmark DAO.
     */
    public List<BookMarksData.BookMark> bookMarksDataModel;
    public boolean initFlag = false;
    /**
     * Single-thread scheduler for the minute clock. Its task only posts MSG_WHAT_TIME, so the
     * TextView is updated on the main thread.
     */
    public ScheduledExecutorService service = Executors.newScheduledThreadPool(1);

    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates the activity,
     * which is the main thread, so every branch below may touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_TIME) {
                mTime.setText(DateUtil.getDateStr(System.currentTimeMillis(), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
            }
            if (msg.what == MSG_WHAT_JUMP_TO_COURSE) {
                jumpToCourse();
            }
            if (msg.what == MSG_WHAT_JUMP_TO_TAGS) {
                jumpToTags();
            }
            if (msg.what == MSG_WHAT_REFLUSH_HIS) {
                initHistoryData();
            }
            if (msg.what == MSG_WHAT_REFLUSH_RECOMMAND) {
                // Moves the carousel forward one page. onPageSelected then maps the new position
                // back to an item index for the dots and for clicks.
                recommendLeft.setCurrentItem(recommendLeft.getCurrentItem() + 1);
            }
        }
    };
    /**
     * Runs on the executor thread. It posts a message instead of calling setText, because views
     * must be changed on the main thread.
     */
    public Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = MSG_WHAT_TIME;
            mHandler.sendMessage(message);
        }
    };
    /**
     * True only while the age picker was opened from the top age button. It decides whether Back
     * closes the picker or exits the app, and whether playback resumes afterwards.
     */
    public boolean isFromChooseAgeBtn = false;

    public HomeActivity activity;

    public TimerTask recommandTask;
    public Timer recommandTimer;
    public String mAge;
    /**
     * Id of the tab at index 1 of the tab list from dealWithNetDataId. It is passed as the "id"
     * extra to the tags and search pages and stays null until that method has run.
     */
    public String mRecommendID;
    public String vidHisRow1;
    public String vidHisRow2;
    /**
     * Carousel item index shown now, equal to the pager position modulo the item count. Clicks on
     * the carousel use it to pick the link and title.
     */
    public int realPos;
    public long lastValidDownTime = 0;

    //use to refresh home tabs' libraties' items.
    public RefreshHomeBroadcastReceiver refreshHomeBroadcastReceiver;

    /**
     * Builds the exit dialog only once and reuses it on later Back presses. Cancel is the exit
     * path: it sends an exit analytics event, calls the SDK's exit hook, finishes the activity and
     * then cleans up the app process. Confirm does nothing here.
     */
    private void createDialog() {
        if (mDialog == null) {
            mDialog = new LittleExitDialog(this);
            mDialog.setOnCallbackListener(new LittleBaseDialog.OnCallbackListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    HashMap<String, String> hashMap = new HashMap<>();
                    BlogSdkUtils.send("appExit2", hashMap);
                    BlogSdkUtils.exit();
                    finish();
                    //退出前先杀死后台进程
                    AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
                }
            });
        }
        mDialog.show();
    }

    /**
     * Registered in onCreate for the refresh action. On each broadcast it releases the fragment's
     * data and then calls showHome, which makes the fragment refresh and sends the start-page
     * analytics event again.
     */
    private class RefreshHomeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "from parent center", new Object[0]);
            epgHomeFragment.onDataRelease();
            showHome();
        }
    }

    /**
     * Resets the time lock (key_little_timelock) to 0 on every entry. An unset home_guide_period
     * reads as -10. The
     * guide decision then chooses between the age picker and the home page, never both.
     */
    private void dealWithGuideData() {
        // The guide decision below depends only on the stored period, not on the value written to
        // the time lock.
        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(), "key_little_timelock", 0);
        mPeriod = uiutils.getPreferenceKeyIntValue(this, "home_guide_period", HomeActivityHelper.home_guide_period_default);
        JunLog.e(TAG, "mPeriod:" + mPeriod);
        isGuideShow = HomeActivityHelper.isShowGuide(mPeriod);
        if (isGuideShow) {
            showChooseAgeDialog();
        } else {
            showHome();
        }
    }

    /**
     * Parses the home rows and wires the carousel and the bottom grid. It returns silently,
     * leaving the current views as they are, unless the JSON gives exactly two rows and the first
     * row has exactly three items. The dots and the page index always come from the children of
     * the first item of row one.
     */
    private void dealWithNetData(String data) {
        LogUtils.debug(TAG, "sss dealWithNetData data =" + data, new Object[0]);
        homePageData = GsonUtil.fromJson(data,
                new com.google.gson.reflect.TypeToken<List<LittleHomePageModel>>() {
        }.getType());
        LogUtils.debug(TAG, "sss dealWithNetData homePageData=" + homePageData, new Object[0]);
        if (homePageData == null) {
            return;
        }

        if (homePageData.size() != 2) {
            return;
        }
        LogUtils.debug(TAG, "sss dealWithNetData list.size()=" + homePageData.size(), new Object[0]);
        rowOne = homePageData.get(0);
        if (rowOne == null || rowOne.getItems() == null) {
            return;
        }
        if (rowOne.getItems().size() != 3) {
            return;
        }
        // Dots are rebuilt before the adapter is set, so the dot count matches the carousel items
        // when the first page shows.
        initDot();
        recommendLeft.setAdapter(new HomeRecommendViewPage(mContext, rowOne));
        realPos = 0;
        recommendLeft.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (rowOne.getItems().get(0).getItems() == null) {
                    return;
                }
                if (rowOne.getItems().get(0).getItems().size() <= 0) {
                    return;
                }
                // Wraps the pager position onto the item list. For example, with 3 items, position
                // 7 gives 7 % 3 = 1, so the second dot is selected and clicks open item 1.
                realPos = position % rowOne.getItems().get(0).getItems().size();
                for (int i = 0; i < rowOne.getItems().get(0).getItems().size(); i++) {
                    indicatorRecommendLeft.getChildAt(i).setSelected(realPos == i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The carousel starts advancing only once it has an adapter. Row two and the video list
        // are handled after that.
        startRecommandTimer();
        rowTwo = homePageData.get(1);
        JunLog.e(TAG, "rowTwo=" + rowTwo.toString());
        initBottomRecycler(rowTwo);
        //将视频列表拉取放到推荐位拉取以后
        getVideoListFromNet();
    }

    /**
     * Chooses the home tab for the stored age label and loads it. The tab list is a JSON array.
     * With "幼儿园大班及以上" and more than three tabs, the first tab whose nav name contains "6" is used.
     * With "幼儿园小班" or "幼儿园中班" and more than two tabs, the first containing "4-5" is used. In every
     * other case, the first containing "0-3" is used.
     */
    private void dealWithNetDataId(String data) {
        JunLog.e(TAG, "data=" + data);
        if (StringUtils.isNull(data)) {
            return;
        }
        Gson parser = new Gson();
        JsonArray mArray = JsonParser.parseString(data).getAsJsonArray();
        int dataSize = mArray.size();
        HomeTabModel homeTabModel;
        int i = 0;
        // mAge comes from a preference read with a default of "", so equals is called on a
        // non-null string here.
        if (dataSize > 3 && mAge.equals("幼儿园大班及以上")) {
            homeTabModel = (HomeTabModel) parser.fromJson(mArray.get(0), HomeTabModel.class);
            while (true) {
                if (homeTabModel.getNav_name().contains("6")) {
                    break;
                }
                i++;
                homeTabModel = parser.fromJson(mArray.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(homeTabModel.getId());
        } else if (mArray.size() > 2 && (mAge.equals("幼儿园小班") || mAge.equals("幼儿园中班"))) {
            homeTabModel = (HomeTabModel) parser.fromJson(mArray.get(0), HomeTabModel.class);
            while (true) {
                if (homeTabModel.getNav_name().contains("4-5")) {
                    break;
                }
                i++;
                homeTabModel = parser.fromJson(mArray.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(homeTabModel.getId());
        } else {
            homeTabModel = (HomeTabModel) parser.fromJson(mArray.get(0), HomeTabModel.class);
            while (true) {
                if (homeTabModel.getNav_name().contains("0-3")) {
                    break;
                }
                i++;
                homeTabModel = parser.fromJson(mArray.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(homeTabModel.getId());
        }

        JsonParser.parseString(data).getAsJsonArray();

        // Whichever tab was chosen above, the id passed to the tags and search pages always comes
        // from the tab at index 1.
        homeTabModel = parser.fromJson(mArray.get(1), HomeTabModel.class);
        mRecommendID = homeTabModel.getId();
    }

    /**
     * A non-empty list is written into the local bookmark table. A null or empty list clears the
     * table, so the local copy follows the server even when the server has nothing.
     */
    private void dealWithNetFavData(List<BookMarksData.BookMark> favData) {
        if (favData != null && favData.size() > 0) {
            BookMarkDao mBookMarkDao = new BookMarkDao(mContext);
            mBookMarkDao.insert(favData);
        } else {
            BookMarkDao mBookMarkDao = new BookMarkDao(mContext);
            mBookMarkDao.clear();
        }
    }

    /**
     * Fills the two history slots from the first two entries and shows each episode number. With
     * one entry, slot two shows only its placeholder image and slot one's flag is hidden. With no
     * entries, slot one shows the empty-history text. The local history table is replaced with the
     * list or cleared, and the loading ring is hidden either way.
     */
    private void dealWithNetHistoryData(List<HistoryData.History> data) {
        LogUtils.debug("sss dealWithNetHistoryData list=" + data.size());
        if (data != null && data.size() > 0) {
            LogUtils.debug("sss dealWithNetHistoryData list.get(0)=" + data.get(0).title);
            textHomeHisOneNon.setVisibility(View.GONE);
            imgHomeHisOneFlag.setVisibility(View.VISIBLE);
            textHomeHisOneTitle.setVisibility(View.VISIBLE);
            textHomeHisOneTitle.setText(data.get(0).title);
            textHomeHisOneSubject.setVisibility(View.VISIBLE);
            textHomeHisOneSubject.setText("第" + data.get(0).ep.num + "集");
            if (data.size() > 1) {
                LogUtils.debug("sss dealWithNetHistoryData list.get(1)=" + data.get(1).title);
                imgHomeHisTwoNonFlag.setVisibility(View.GONE);
                textHomeHisTwoTitle.setVisibility(View.VISIBLE);
                textHomeHisTwoTitle.setText(data.get(1).title);
                textHomeHisTwoSubject.setVisibility(View.VISIBLE);
                textHomeHisTwoSubject.setText("第" + data.get(1).ep.num + "集");
            } else {
                imgHomeHisOneFlag.setVisibility(View.GONE);
                textHomeHisTwoTitle.setVisibility(View.GONE);
                textHomeHisTwoSubject.setVisibility(View.GONE);
                imgHomeHisTwoNonFlag.setVisibility(View.VISIBLE);
            }
            HistoryDao mHistoryDao = new HistoryDao(mContext);
            mHistoryDao.insert(data);
        } else {
            textHomeHisOneTitle.setVisibility(View.GONE);
            textHomeHisOneSubject.setVisibility(View.GONE);
            textHomeHisOneNon.setVisibility(View.VISIBLE);
            textHomeHisOneNon.setText("你还没有记录\n快去看点什么吧");
            imgHomeHisOneFlag.setVisibility(View.GONE);
            textHomeHisTwoTitle.setVisibility(View.GONE);
            textHomeHisTwoSubject.setVisibility(View.GONE);
            imgHomeHisTwoNonFlag.setVisibility(View.VISIBLE);
            HistoryDao mHistoryDao = new HistoryDao(mContext);
            mHistoryDao.clear();
        }
        hideLoading();
    }

    /**
     * Parses a video list and returns when the model or its items are null or empty. The parsed
     * model is not kept or shown.
     */
    private void dealWithVideoListData(String data) {
        LogUtils.debug("sss", "sss dealWithVideoListData jsonStr=" + data, new Object[0]);
        LittleHomeVideoModel videoModel = GsonUtil.fromJson(data,
                new com.google.gson.reflect.TypeToken<LittleHomeVideoModel>() {
        }.getType());
        LogUtils.debug("sss", "sss dealWithVideoListData model=" + videoModel, new Object[0]);
        if (videoModel == null) {
            return;
        }
        if (videoModel.getItems() == null) {
            return;
        }
        if (videoModel.getItems().size() == 0) {
            return;
        }
    }

    /**
     * Opens a link saved under KEY_SHOW_DETAIL_INFOMATION, then clears the key. This makes it a
     * one-shot request that later showHome calls will not repeat.
     */
    private void detailTypeDeal() {
        String link = uiutils.getPreferenceKeyValue(mContext, "KEY_SHOW_DETAIL_INFOMATION", "");
        LogUtils.debug("sss detailTypeDeal link=" + link);
        if (!TextUtils.isEmpty(link)) {
            LogUtils.debug("sss detailTypeDeal link=" + link);
            jumpToOtherActivity(link);
            uiutils.setPreferenceKeyValue(mContext, "KEY_SHOW_DETAIL_INFOMATION", "");
        }
    }

    /**
     * Pairs with initBroadcastReceiver in onCreate. It is called from onDestroy, so the receiver
     * is registered only for the life of the activity.
     */
    private void deleteBroadcastReceiver() {
        unregisterReceiver(refreshHomeBroadcastReceiver);
    }

    /**
     * Logs the device model, SDK level, OS release and screen metrics at error level, so they show
     * up in filtered logs. Nothing is stored.
     */
    private void getBoxInfo() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float pixelDensity = dm.density;
        int densityDpi = dm.densityDpi;
        LogUtils.error("info", "\n机顶盒型号: " + Build.MODEL + ",\nSDK版本:"
                + Build.VERSION.SDK_INT + ",\n系统版本:" + Build.VERSION.RELEASE + "\n屏幕宽度（像素）: " + screenWidth + "\n屏幕高度（像素）: "
                + screenHeight + "\n屏幕密度:  " + pixelDensity + "\n屏幕密度DPI: " + densityDpi, new Object[0]);
    }

    /**
     * Requests one home tab by id. A non-empty reply is first cached for that id by
     * HomeTabDataHelper and then parsed into the carousel and grid. Empty replies are ignored and
     * failures are only logged, so the screen keeps its current contents.
     */
    private void getDataFromNetWithId(String id) {
        NetApi mData = new NetApi();
        mData.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                JunLog.e(TAG, "getDataFromNetWithId=" + data);
                if (!TextUtils.isEmpty(data)) {
                    // Passes the activity field instead of this, because inside the anonymous
                    // callback this would refer to the NetApiInterface.
                    HomeTabDataHelper.setTabDataWithId(activity, id, data);
                    dealWithNetData(data);
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug("HomeActivity", "NetApi errorData=" + errorData.message, new Object[0]);
            }
        }).getHomePageList(id);
    }

    /**
     * The fragment gets this activity before dealWithGuideData, because that call may reach
     * showHome, which refreshes the fragment at once.
     */
    private void getHomeData() {
        epgHomeFragment.setActivityContext(this);
        mAge = uiutils.getPreferenceKeyValue(mContext, "key_period", "");
        dealWithGuideData();
        if (LoginUtil.isUserLogin(mContext)) {
            showLoading();
            // History loads 500 ms later through the handler, on the main thread, while the
            // loading ring set just before it stays visible.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFLUSH_HIS, 500);
        } else {
            // When logged out, the cached list is emptied, so the history slot clicks find no
            // entry to open.
            if (historieDataModel != null) {
                historieDataModel.clear();
            }
        }
    }

    /**
     * Makes no network request. It calls the no-argument dealWithVideoListData, which takes play
     * data from the fragment and may show the daily dialog.
     */
    private void getVideoListFromNet() {
        JunLog.e(TAG, "getVideoListFromNet()");
        dealWithVideoListData();
    }

    /**
     * Replaces the bottom grid adapter with a new one for the given row. A null row or a row with
     * null items leaves the existing adapter in place.
     */
    private void initBottomRecycler(LittleHomePageModel rowBottomPageData) {
        if (rowBottomPageData == null) {
            return;
        }
        if (rowBottomPageData.getItems() == null) {
            return;
        }
        if (bottomAdapter != null) {
            bottomAdapter = null;
        }
        bottomAdapter = new LittleHomeBottomHorizontalGridViewAdapter(this, rowBottomPageData.getItems());
        bottomRecycler.setAdapter(bottomAdapter);
    }

    /**
     * Listens for the refresh-home action. The receiver must be unregistered in onDestroy to match
     * this call.
     */
    private void initBroadcastReceiver() {
        refreshHomeBroadcastReceiver = new RefreshHomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("bestv.ott.action.refreshHome");
        registerReceiver(refreshHomeBroadcastReceiver, filter);
    }

    /**
     * Rebuilds one indicator dot per carousel item. All dots share the same size resources. The
     * first dot has no left margin and starts selected, and the rest get a left gap, so the row
     * lines up with the first page.
     */
    private void initDot() {
        if (rowOne.getItems().get(0).getItems() == null) {
            return;
        }
        if (rowOne.getItems().get(0).getItems().size() == 0) {
            return;
        }
        indicatorRecommendLeft.removeAllViews();
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48),
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_12));
        params0.leftMargin = 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48),
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_12));
        params.leftMargin = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20);
        for (int i = 0; i < rowOne.getItems().get(0).getItems().size(); i++) {
            View dot = new View(mContext);
            if (i == 0) {
                dot.setLayoutParams(params0);
                dot.setBackgroundResource(R.drawable.img_dot);
                dot.setSelected(true);
            } else {
                dot.setLayoutParams(params);
                dot.setBackgroundResource(R.drawable.img_dot);
            }
            indicatorRecommendLeft.addView(dot);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While the player is full screen it takes all keys, including Back, and the home handling
        // below never runs.
        if (isFullScreen && viewPlay != null) {
            return viewPlay.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // The dialog only opens when the list is already at its top; otherwise Back just
                // scrolls up. The key then still goes to super, but onBackPressed is empty, so the
                // activity does not finish.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    if (epgHomeFragment.firstVisibleIndex() != 0) {
                        epgHomeFragment.scrollToTopOne();
                    } else {
                        createDialog();
                    }
                    break;
                // Left opens the all-star page when the list is at its left border or the search
                // button has focus, and the key is consumed so focus does not move as well.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (epgHomeFragment.isLeftBorder() || btnSearch.hasFocus()) {
                        jumpToAllStar();
                        return true;
                    }
                    break;
                // Right at the list's right border opens the tags page and consumes the key.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (epgHomeFragment.isRightBorder()) {
                        jumpToTags();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The activity is both focus and click listener for the five top buttons. onFocusChange and
     * onClick tell them apart by view id.
     */
    private void initEvent() {

        btnSearch.setOnFocusChangeListener(this);
        btnFav.setOnFocusChangeListener(this);
        btnParentsCenter.setOnFocusChangeListener(this);
        btnVip.setOnFocusChangeListener(this);
        btnAge.setOnFocusChangeListener(this);

        btnSearch.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnParentsCenter.setOnClickListener(this);
        btnVip.setOnClickListener(this);
        btnAge.setOnClickListener(this);
    }

    /**
     * Fetches one bookmark page and follows model.next until it is 0, adding each page to
     * bookMarksDataModel, then passes the whole list to dealWithNetFavData. The first page's list
     * becomes the field itself and later pages are appended to it. Any parse error is logged and
     * the chain stops without saving.
     */
    private void initFav(int page) {
        NetApi mData = new NetApi();
        mData.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initFav data=" + data, new Object[0]);
                try {
                    GsonBuilder builder = new GsonBuilder();
                    builder.serializeNulls();
                    BookMarksData model = builder.create().fromJson(data, BookMarksData.class);
                    if(bookMarksDataModel == null){
                        bookMarksDataModel = model.items;
                    } else {
                        bookMarksDataModel.addAll(model.items);
                    }
                    if(model.next != 0){
                        initFav(model.next);
                    } else {
                        dealWithNetFavData(bookMarksDataModel);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "sss initFav Exception=" + e, new Object[0]);
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        }).getFavData(page);
    }

    /**
     * Empties any earlier result so the next chain starts fresh. Bookmark paging starts at page 0.
     */
    private void initFavData() {
        if (bookMarksDataModel != null) {
            bookMarksDataModel.clear();
        }
        initFav(0);
    }

    /**
     * Reuses the fragment saved under "homeEpg" by onSaveInstanceState when there is one.
     * Otherwise it creates a new fragment and adds it to the epg container.
     * commitAllowingStateLoss lets the add go through even after state has been saved. The handler
     * is set each time, including on a restored fragment.
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            epgHomeFragment = (EPGHomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homeEpg");
            if (epgHomeFragment != null) {
                LogUtils.debug(TAG, "epgHomeFragment save = " + epgHomeFragment.isAdded(), new Object[0]);
            } else {
                LogUtils.debug(TAG, "epgHomeFragment is null", new Object[0]);
            }
        }
        if (epgHomeFragment == null) {
            epgHomeFragment = new EPGHomeFragment();
        }

        if (!epgHomeFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.bestv_activity_layout_epg, epgHomeFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        epgHomeFragment.setHomeHandler(mHandler);
    }

    /**
     * Fetches a single history page, adds its items to historieDataModel and hides the loading
     * ring. It does not update the two history slots itself.
     */
    private void initHistory(int page) {
        NetApi mData = new NetApi();
        mData.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initHistory data=" + data, new Object[0]);
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                HistoryData model = builder.create().fromJson(data, HistoryData.class);
                if(historieDataModel == null){
                    historieDataModel = model.items;
                } else {
                    historieDataModel.addAll(model.items);
                }
                hideLoading();
            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        }).getHistoryData(page);
    }

    /**
     * Clears the earlier entries so a refresh does not duplicate them. History paging starts at
     * page 1.
     */
    private void initHistoryData() {
        if (historieDataModel != null) {
            historieDataModel.clear();
        }
        initHistory(1);
    }

    /**
     * Reads LatestVersion, RequiredMinVersion, Info and Download from the upgrade reply. If any
     * key is missing, JSONException is caught and the update flag keeps its current visibility.
     */
    private void initUpdateData() {
        NetApi mData = new NetApi();
        mData.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                try {
                    JSONObject root = new JSONObject(data);
                    String latestVersion = root.getString("LatestVersion");
                    // Tabs are removed so each part can still be parsed as a number.
                    if (latestVersion.contains("\t")) {
                        latestVersion = latestVersion.replace("\t", "").trim();
                    }
                    String requiredMinVersion = root.getString("RequiredMinVersion");
                    String info = root.getString("Info");
                    String download = root.getString("Download");

                    final UpgradeBean currentUpgradeBean = new UpgradeBean(download);
                    currentUpgradeBean.setInfo(info);
                    currentUpgradeBean.setLastVersion(latestVersion);
                    currentUpgradeBean.setRequireVersion(requiredMinVersion);

                    // Versions are compared part by part as numbers. For example, an installed
                    // "2.1.0" against "2.1.3" compares 0 < 3 in the third part, so the flag is
                    // shown.
                    if (AppUpdateUtils.compareVersionNames(AppUpdateUtils.getVersionName(GlobalContext.getInstance().getContext()), latestVersion) < 0) {
                        imgUpdateFlag.setVisibility(View.VISIBLE);
                    } else {
                        imgUpdateFlag.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        }).upgradeCheck();
    }

    private void initView() {

        viewPageHome = findViewById(R.id.view_page_home);
        viewPageHome.setVisibility(View.GONE);

        epgHomeLayout = (FrameLayout) findViewById(R.id.bestv_activity_layout_epg);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnFav = (ImageView) findViewById(R.id.btn_fav);
        btnParentsCenter = (ImageView) findViewById(R.id.btn_parents_center);
        btnVip = (ImageView) findViewById(R.id.btn_vip);
        btnAge = (ImageView) findViewById(R.id.btn_choose_age);
        mTime = (TextView) findViewById(R.id.view_system_time);

        layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
        layoutFav = (LinearLayout) findViewById(R.id.layout_fav);
        layoutParentsCenter = (LinearLayout) findViewById(R.id.layout_parents_center);
        layoutVip = (LinearLayout) findViewById(R.id.layout_vip);
        layoutAge = (LinearLayout) findViewById(R.id.layout_choose_age);
        imgUpdateFlag = (ImageView) findViewById(R.id.update_flag);

        topLeftLayout = (LinearLayout) findViewById(R.id.home_top_left);
        topRightLayout = (LinearLayout) findViewById(R.id.home_top_right);
        leftArrow = (ImageView) findViewById(R.id.home_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.home_right_arrow);
        playViewTips = (ImageView) findViewById(R.id.home_play_view_tips);

        mLoadingView = (LoadingViewRing) findViewById(R.id.loading);
        mLoadingView.setViewColor(getResources().getColor(R.color.loading_ring_view_color));
        mLoadingView.setBarColor(getResources().getColor(R.color.loading_ring_bar_color));
        mLoadingView.setVisibility(View.GONE);

        //init system time
        mTime.setText(DateUtil.getDateStr(System.currentTimeMillis(), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
        // Delay to the next whole minute. For example, 45,500 ms into a minute gives 60,000 -
        // 45,500 = 14,500 ms, so each tick after that lands close to a minute boundary.
        long initDelay = 60 * 1000 - System.currentTimeMillis() % (60 * 1000);
        service.scheduleAtFixedRate(timeUpdateRunnable, initDelay, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a "<action>:<allstarId>" URI from the saved navigation settings and forwards it. If
     * the stored JSON parses to null, a "can't jump" toast is shown instead.
     */
    private void jumpToAllStar() {
        Intent intent = new Intent(mContext, AllStarActivity.class);
        String data = uiutils.getPreferenceKeyValue(mContext, "KEY_DATA_HOME_NAV_TAB_SETTING", "");
        LogUtils.debug(TAG, "allstar data = " + data, new Object[0]);
        if (data != null) {
            Gson parser = new Gson();
            HomeSettingModel model = parser.fromJson(data, HomeSettingModel.class);
            if (model != null) {
                StringBuilder builder = new StringBuilder();
                String uriString = builder.append("bestv.ott.action.allstart").append(":").append(model.getAllstarId()).toString();
                UriForward.uriForward(this, uriString, intent);
                onActivityChange(R.anim.left_in, R.anim.right_out);
            } else {
                new BesTVToast<>(this).showDefault("不能跳转");
            }
        } else {
            new BesTVToast<>(this).showDefault("不能跳转");
        }

    }

    /**
     * Reads the period again from preferences rather than using the field. Only the small period
     * value opens the small course page; every other value opens the middle course page.
     */
    private void jumpToCourse() {
        mPeriod = uiutils.getPreferenceKeyIntValue(this, "home_guide_period", HomeActivityHelper.home_guide_period_default);
        Intent intent = new Intent();
        LogUtils.debug("sss jumpToCourse mPeriod=" + mPeriod);
        if (mPeriod == HomeActivityHelper.home_guide_period_small) {
            intent = new Intent(mContext, SmallCourseActivity.class);
        } else {
            intent = new Intent(mContext, MiddleCourseActivity.class);
        }
        startActivity(intent);
        onActivityChange(R.anim.left_in, R.anim.right_out);
    }

    /**
     * The status extra tells the login page which entry point sent the user.
     */
    private void jumpToLogin(String status) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("flag_to_page", status);
        startActivity(intent);
    }

    /**
     * A null or empty URI shows a toast instead of forwarding.
     */
    private void jumpToOtherActivity(String uri) {
        if (StringUtils.isNotNull(uri)) {
            Intent intent = new Intent();
            UriForward.uriForward(mContext, uri, intent);
        } else {
            new BesTVToast<>(mContext).showDefault("不能跳转");
        }

    }

    /**
     * The "id" extra is mRecommendID, which is null until dealWithNetDataId has run.
     */
    private void jumpToTags() {
        Intent intent = new Intent(mContext, TagsVideoActivity.class);
        intent.putExtra("id", mRecommendID);
        startActivity(intent);
        onActivityChange(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Opens the age picker, preselecting the stored age label or a default label when none is
     * stored. Picking an item stores its position in mPeriod, shows the loading ring and reloads
     * the home page. Back exits the app only when the picker was shown at startup; when it was
     * opened from the age button, Back just closes it and resumes playback.
     */
    private void showChooseAgeDialog() {
        String curPeriod = uiutils.getPreferenceKeyValue(mContext, "key_period", "幼儿园小班");
        LogUtils.debug(TAG, "curPeriod = " + curPeriod, new Object[0]);
        final AgeChooseDialog dialog = new AgeChooseDialog(mContext, curPeriod);
        dialog.setOnItemClickListener(new AgeChooseDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String name) {
                mPeriod = pos;
                showLoading();
                epgHomeFragment.onDataRelease();
                showHome();
                if (isFromChooseAgeBtn) {
                    resumeViewPlay();
                }
                isFromChooseAgeBtn = false;
            }

            @Override
            public void onBack() {
                if (!isFromChooseAgeBtn) {
                    BlogSdkUtils.exit();
                    finish();
                } else {
                    dialog.dismiss();
                    resumeViewPlay();
                    isFromChooseAgeBtn = false;
                }
            }
        });
        dialog.show();

    }

    /**
     * Shows the daily tips dialog at most once per activity instance. Null data leaves the flag
     * set, so a later call can still show it.
     */
    private void showDialogPerDay(List<EpgHomeItemPlayerModel.ItemsBean> data) {
        if (flagDialogPerDay) {
            if (data != null) {
                flagDialogPerDay = false;
                new DayTipsDialog(mContext, data).show();
            }
        }

    }

    /**
     * Makes the page visible, sends the start-page analytics event with the current age label,
     * refreshes the fragment, and then opens any pending detail link.
     */
    private void showHome() {
        LogUtils.debug(TAG, "show home!!", new Object[0]);
        viewPageHome.setVisibility(View.VISIBLE);
        showPlayTips();
        mAge = uiutils.getPreferenceKeyValue(mContext, "key_period", "");
        Map<String, String> mHashMap_ = new HashMap<>();
        mHashMap_.put("period", mAge);
        BlogSdkUtils.send("startHomePage", mHashMap_);
        epgHomeFragment.onDataRefresh();
        detailTypeDeal();
    }

    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnim();
        }
    }

    /**
     * The timer fires every 5 s, starting at once, and each run posts the advance with another 5 s
     * delay. The first page change therefore comes about 5 s after start, and later ones about
     * every 5 s.
     */
    private void startRecommandTimer() {
        recommandTimer = new Timer();
        recommandTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFLUSH_RECOMMAND, 5 * 1000);
            }
        };
        recommandTimer.schedule(recommandTask, 0, 5 * 1000);
    }

    public List<HistoryData.History> getHistorieDataModel() {
        return historieDataModel;
    }

    /**
     * Undoes showFullPlayView: shows the top bars, arrows and tips again and moves the fragment
     * container back below the top area.
     */
    public void hideFullPlayView() {
        topLeftLayout.setVisibility(View.VISIBLE);
        topRightLayout.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        playViewTips.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = this.getResources().getDimensionPixelSize(R.dimen.tv_dp_178);
        params.bottomMargin = 0;
        epgHomeLayout.setLayoutParams(params);

    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopAnim();
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.clearAnimation();
        }
    }

    public void hidePlayTips() {
        playViewTips.setVisibility(View.INVISIBLE);
    }

    /**
     * Request code 999 is the parents center started from onClick. Result 998 makes the activity
     * re-read the stored period.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JunLog.e(TAG, "onActivityResult()");
        JunLog.e(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (requestCode == 999 && resultCode == 998) {
            mPeriod = uiutils.getPreferenceKeyIntValue(this, "home_guide_period", HomeActivityHelper.home_guide_period_default);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {

        // Opens the carousel item at realPos and sends its title and the age label as a click
        // analytics event.
        if (v.getId() == R.id.layout_recommend_left) {
            jumpToOtherActivity(rowOne.getItems().get(0).getItems().get(realPos).getLink());
            Map<String, String> mHashMap_ = new HashMap<>();
            mHashMap_.put("recommend_title", rowOne.getItems().get(0).getItems().get(realPos).getTitle());
            mHashMap_.put("period", uiutils.getPreferenceKeyValue(mContext, "key_period", ""));
            BlogSdkUtils.send("click_recommend", mHashMap_);
        }
        // Slot one needs a login, otherwise the login page opens. Slot two has no login check;
        // when logged out the history list is cleared, so it opens nothing.
        if (v.getId() == R.id.view_home_his_one) {
            if (LoginUtil.isUserLogin(mContext)) {
                if (historieDataModel != null && historieDataModel.size() > 0) {
                    Intent intent = new Intent();
                    StringBuilder link = new StringBuilder().append("bestv.ott.action.video.detail").append(":").append(historieDataModel.get(0).vid);
                    UriForward.uriForward(mContext, link.toString(), intent);
                }
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
        }
        if (v.getId() == R.id.view_home_his_two) {
            if (historieDataModel != null && historieDataModel.size() > 1) {
                Intent intent = new Intent();
                StringBuilder link = new StringBuilder().append("bestv.ott.action.video.detail").append(":").append(historieDataModel.get(1).vid);
                UriForward.uriForward(mContext, link.toString(), intent);
            }
        }
        if (v.getId() == R.id.btn_parents_center) {
            this.startActivityForResult(new Intent(this, ParentsCenterActivity.class), 999);
        }
        if (v.getId() == R.id.btn_vip) {
            startActivity(new Intent(this, VipActivity.class));
        }
        // The flag must be set before the picker is shown, because the picker's callbacks read it
        // to choose between resuming and exiting.
        if (v.getId() == R.id.btn_choose_age) {
            isFromChooseAgeBtn = true;
            showChooseAgeDialog();
            if (viewPlay != null) {
                viewPlay.onlyPause();
            }
        }
        if (v.getId() == R.id.btn_fav) {
            // Favorites open through an implicit action intent with FLAG_ACTIVITY_NEW_TASK.
            // Logged-out users go to login, tagged with their origin.
            if (LoginUtil.isUserLogin(mContext)) {
                Intent intent = new Intent("bestv.ott.action.favorite");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                jumpToLogin("fav_to_login");
            }
        }
        if (v.getId() == R.id.btn_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("id", mRecommendID);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_activity_home);
        mContext = this;
        activity = this;
        // On the first launch, marked by a missing init flag, the stored user id is cleared once
        // and the flag is set. Later launches keep the id.
        boolean flag = uiutils.getPreferenceKeyBooleanValue(GlobalContext.getInstance().getContext(), "key_little_init_member", false);
        LogUtils.debug(TAG, "sss flag=" + flag, new Object[0]);
        if (!flag) {
            LogUtils.debug(TAG, "sss KEY_INIT_MEMBER", new Object[0]);
            uiutils.setPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", "");
            uiutils.setPreferenceKeyBooleanValue(GlobalContext.getInstance().getContext(), "key_little_init_member", true);
        }
        String userId = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", null);
        LogUtils.debug(TAG, "sss userid=" + userId, new Object[0]);
        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(), "key_little_timelock", 0);
        // With no user id, a logout request is sent and its reply is ignored.
        if (TextUtils.isEmpty(userId)) {
            NetApi mData = new NetApi();
            mData.SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String data) {

                }

                @Override
                public void onFailure(ErrorData errorData) {

                }
            }).userLogout();
        }
        // Focus logging only: onGlobalFocusChanged just writes the old and new focus to the log.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        // initView must run before getHomeData because showHome uses viewPageHome. initFragment
        // must run before it because getHomeData and showHome call the fragment.
        initView();
        initFragment(savedInstanceState);
        initEvent();
        initUpdateData();
        getBoxInfo();

        initBroadcastReceiver();

        getHomeData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteBroadcastReceiver();
    }

    /**
     * A focused top button scales its container to 1.1 over 50 ms and gets the selected
     * background. Losing focus scales it back and removes the background.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.btn_search) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutSearch, 1.1f, 50);
                layoutSearch.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutSearch, 50);
                layoutSearch.setBackgroundResource(0);
            }
        }

        if (v.getId() == R.id.btn_fav) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutFav, 1.1f, 50);
                layoutFav.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutFav, 50);
                layoutFav.setBackgroundResource(0);
            }
        }
        if (v.getId() == R.id.btn_parents_center) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutParentsCenter, 1.1f, 50);
                layoutParentsCenter.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutParentsCenter, 50);
                layoutParentsCenter.setBackgroundResource(0);
            }
        }
        if (v.getId() == R.id.btn_vip) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutVip, 1.1f, 50);
                layoutVip.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutVip, 50);
                layoutVip.setBackgroundResource(0);
            }
        }
        if (v.getId() == R.id.btn_choose_age) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutAge, 1.1f, 50);
                layoutAge.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutAge, 50);
                layoutAge.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
        JunLog.e(TAG, "oldFocus=" + oldFocus + ", newFocus=" + newFocus);
    }

    /**
     * Stops the carousel timer and pauses the player while the activity is hidden. The timer is
     * started again only by a new dealWithNetData run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recommandTask != null) {
            recommandTimer.cancel();
            recommandTimer = null;
            recommandTask.cancel();
            recommandTask = null;
        }
        if (viewPlay != null) {
            viewPlay.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Small-window playback resumes only when the fragment's first visible item is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewPlay != null) {
            if (epgHomeFragment.isOnFirstVisibleItem()) {
                viewPlay.resumeSmallPlay();
            }
        }
    }

    /**
     * Saves the fragment under the key that initFragment reads back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(TAG, "onSaveInstanceState", new Object[0]);

        if (epgHomeFragment != null) {
            getSupportFragmentManager().putFragment(outState, "homeEpg", epgHomeFragment);

        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onShowPerDayDialog() {
        showDialogPerDay(epgHomeFragment.getHomePlayData());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "into onStop!!", new Object[0]);
    }

    /**
     * A paused player resumes where it stopped. A player that is neither paused nor playing
     * restarts small-window playback.
     */
    public void resumeViewPlay() {
        if (viewPlay != null) {
            if (viewPlay.isPaused()) {
                viewPlay.onlyResume();
            } else if (!viewPlay.isPlaying()) {
                viewPlay.resumeSmallPlay();
            }

        }
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setListener(OnVerticalGridViewItemFocusedListener listener) {
        this.listener = listener;

    }

    public void setViewPlay(RotationPlayingBackground viewPlay) {
        this.viewPlay = viewPlay;
    }

    /**
     * Hides the top bars, arrows and tips and removes the container's top margin, so the fragment,
     * with the player inside it, fills the screen.
     */
    public void showFullPlayView() {
        topLeftLayout.setVisibility(View.INVISIBLE);
        topRightLayout.setVisibility(View.INVISIBLE);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
        playViewTips.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.bottomMargin = 0;
        epgHomeLayout.setLayoutParams(params);
    }

    public void showPlayTips() {
        playViewTips.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses only when playback is running, so a stopped player is left as it is.
     */
    public void stopViewPlay() {
        if (viewPlay != null) {
            if (viewPlay.isPlaying()) {
                viewPlay.onlyPause();
            }
        }
    }

    public View getViewTabLayout() {
        return null;
    }

    public interface OnVerticalGridViewItemFocusedListener {
        public void onVerticalGridViewItemFocused(View oldFocus, View newFocus, boolean hasFocus);
    }

    /**
     * Takes play data from the fragment and may show the daily dialog. A null list leaves the
     * dialog available for a later call.
     */
    private void dealWithVideoListData() {
        List<EpgHomeItemPlayerModel.ItemsBean> homePlayData = epgHomeFragment.getHomePlayData();
        showDialogPerDay(homePlayData);
    }
}
