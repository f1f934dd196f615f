/*
 * Runs a TV home screen. onCreate binds the views, wires focus and click handling, checks for an
 * app update and logs device metrics. Each onResume re-reads the stored age period and either
 * shows an age-choice dialog or the home page. Showing the home page picks a navigation tab from
 * the cached tab list and fetches that tab's two rows, which fill a paged recommendation carousel,
 * a background video player and a bottom horizontal list. For a logged-in user, watch history is
 * fetched after a short handler delay, drawn into two slots and mirrored into a local database.
 * mHandler is the hub that the clock executor, the carousel timer and the bottom list's edge-focus
 * callback post into, so all view changes happen on the main thread.
 */
package com.lanvezo.ott.epg.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvezo.ott.epg.jsonmodel.LittleHomePageModel;
import com.lanvezo.ott.epg.jsonmodel.LittleHomeVideoModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.category.TagsVideoActivity;
import com.lanvezo.ott.epg.ui.course.middle.MiddleCourseActivity;
import com.lanvezo.ott.epg.ui.course.small.SmallCourseActivity;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisActivity;
import com.lanvezo.ott.epg.ui.parentscenter.ParentsCenterActivity;
import com.lanvezo.ott.epg.ui.play.RotationPlayingBackground;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.ui.vip.VipActivity;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.HomeActivityHelper;
import com.lanvezo.ott.epg.utils.HomeTabDataHelper;
import com.lanvezo.ott.epg.utils.HorizontalItemDecoration;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.framework.entity.HomeTabModel;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.DateUtil;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lanvezo.ott.upgrade.UpgradeBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.Type;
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

/**
 * One instance serves as focus, click and global-focus listener for every registered view. Each
 * callback tells the views apart by id, and separate if blocks let any id match at most one of
 * them.
 */
public class HomeActivity1 extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * While isFullScreen is true, dispatchKeyEvent hands every key event to this player instead of
     * the page.
     */
    public RotationPlayingBackground viewPlay;
    public RelativeLayout viewPageHome;
    public ImageView btnSearch;
    public ImageView btnFav;
    public ImageView btnParentsCenter;
    public ImageView btnVip;

    /**
     * The two history tiles show entries 0 and 1 of historieDataModel, and their clicks open those
     * same entries.
     */
    public RoundedImageView viewHomeHisOne;
    public RoundedImageView viewHomeHisTwo;
    /**
     * Carousel pager. Its page position is reduced modulo the item count in onPageSelected to get
     * realPos.
     */
    public ViewPager recommendLeft;
    public LinearLayout indicatorRecommendLeft;
    public LinearLayout layoutRecommendLeft;
    public FrameLayout viewBroadcast;
    public LinearLayout layoutBroadcast;
    public TextView mTime;
    /**
     * Made visible only when the installed version name compares lower than the server's
     * LatestVersion.
     */
    public ImageView imgUpdateFlag;
    public ImageView imgHomeHisOneFlag;
    public TextView textHomeHisOneTitle;
    public TextView textHomeHisOneNon;
    public TextView textHomeHisOneSubject;
    public RelativeLayout layoutHomeHisOne;
    public TextView textHomeHisTwoTitle;
    public TextView textHomeHisTwoSubject;
    public ImageView imgHomeHisTwoNonFlag;
    public RelativeLayout layoutHomeHisTwo;

    public LinearLayout layoutSearch;
    public LinearLayout layoutFav;
    public LinearLayout layoutParentsCenter;
    public LinearLayout layoutVip;

    //底部横向列表
    public LittleHomeBottomHorizontalGridView bottomRecycler;
    public LittleHomeBottomHorizontalGridViewAdapter bottomAdapter;
    public int bottomRecyclerHeight;

    public OnVerticalGridViewItemFocusedListener listener;

    /**
     * Stays null until the first history response, which adopts the parsed list itself. Later
     * responses append to it, so it is cleared before each refresh and when the user is logged
     * out.
     */
    public List<HistoryData.History> historieDataModel;
    /**
     * Collects bookmark items across every page fetched by initFav before they are written to the
     * database.
     */
    public List<BookMarksData.BookMark> bookMarksDataModel;
    /**
     * Built lazily on the first back press and reused for later ones.
     */
    public LittleExitDialog mDialog;
    /**
     * Starts true and is set to false by the first showDialogPerDay call.
     */
    public boolean flagDialogPerDay = true;
    public String TAG = "HomeActivity";
    /**
     * Id of the tab at index 1 of the cached navigation array. It is sent as the "id" extra to the
     * search and tags pages.
     */
    public String mRecommendID;
    /**
     * Age label read from "key_period". It is compared word for word with fixed labels to choose
     * which tab's rows to load.
     */
    public String mAge;

    public boolean isFullScreen = false;
    /**
     * Numeric period read from "home_guide_period". It decides whether the guide dialog shows and
     * which course page opens.
     */
    public int mPeriod;
    public boolean isGuideShow;
    public LoadingViewRing mLoadingView;
    /**
     * Replaced wholesale by each parse in dealWithNetData.
     */
    public List<LittleHomePageModel> homePageData = new ArrayList<>();
    public HomeActivity activity;
    /**
     * First home row. Its item 0 feeds the carousel and its dots, and its item 1 feeds the
     * background video list.
     */
    public LittleHomePageModel rowOne;
    /**
     * Second home row, which supplies the bottom horizontal list.
     */
    public LittleHomePageModel rowTwo;
    /**
     * Created by startRecommandTimer and cancelled and nulled in onPause together with
     * recommandTask.
     */
    public Timer recommandTimer;
    public TimerTask recommandTask;
    public Context mContext;
    public boolean initFlag = false;
    public String vidHisRow1;
    public String vidHisRow2;
    /**
     * Index of the carousel entry now on screen. onClick uses it to pick the link and title that
     * are sent.
     */
    public int realPos;

    /**
     * What codes for mHandler. Each one maps to a single action in handleMessage.
     */
    public static final int MSG_WHAT_TIME = 1111;
    public static final int MSG_WHAT_JUMP_TO_COURSE = 1112;
    public static final int MSG_WHAT_JUMP_TO_TAGS = 1113;
    public static final int MSG_WHAT_REFLUSH_HIS = 1115;
    public static final int MSG_WHAT_REFLUSH_RECOMMAND = 1116;
    /**
     * Runs timeUpdateRunnable once a minute on a background thread. The runnable only posts a
     * message, so the clock text is still set on the main thread.
     */
    public ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the activity. Timer and executor threads post here to touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The clock is refreshed in HH:mm form on each minute tick from the executor.
            if (msg.what == MSG_WHAT_TIME) {
                mTime.setText(DateUtil.getDateStr(System.currentTimeMillis(), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
            }
            if (msg.what == MSG_WHAT_JUMP_TO_COURSE) {
                jumpToCourse();
            }
            if (msg.what == MSG_WHAT_JUMP_TO_TAGS) {
                jumpToTags();
            }
            // Posted 500 ms after onResume for a logged-in user; it starts a fresh history fetch.
            if (msg.what == MSG_WHAT_REFLUSH_HIS) {
                initHistoryData();
            }

            // Advances the carousel by one page. onPageSelected then maps the new position back
            // into the item range.
            if (msg.what == MSG_WHAT_REFLUSH_RECOMMAND) {
                recommendLeft.setCurrentItem(recommendLeft.getCurrentItem() + 1);
            }

        }

    };
    /**
     * Runs on the executor thread, which must not touch views, so it only forwards MSG_WHAT_TIME
     * to mHandler.
     */
    public Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_TIME;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Asks the server for the latest version. Only LatestVersion decides the update flag. A failed
     * request does nothing, so the flag keeps its last state.
     */
    private void initUpdateData() {
        NetApi mApi = new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String lastVersion = jsonObject.getString("LatestVersion");
                    String requireVersion = jsonObject.getString("RequiredMinVersion");
                    String versionInfo = jsonObject.getString("Info");
                    String url = jsonObject.getString("Download");
                    UpgradeBean bean = new UpgradeBean(url);
                    bean.setInfo(versionInfo);
                    bean.setLastVersion(lastVersion);
                    bean.setRequireVersion(requireVersion);
                    // Versions are compared part by part as numbers. For example, "2.0.9" against
                    // "2.1.0" compares 0 < 1 in the second part, so the update flag is shown. A
                    // missing key or a non-numeric part throws, is caught, and leaves the flag as
                    // it was.
                    if (AppUpdateUtils.compareVersionNames(AppUpdateUtils.getVersionName(GlobalContext.getInstance().getContext()), lastVersion) < 0) {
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
        });
        mApi.upgradeCheck();


    }

    /**
     * setContentView must come before initView's findViewById calls. initView must come before
     * initEvent and initUpdateData, because both use the bound view fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;

        //退出登录状态
        String userId = uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", null);
        // Resets "key_little_timelock" to 0 each time the activity is created.
        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),"key_little_timelock",0);
        if (TextUtils.isEmpty(userId)) {
            NetApi mapi = new NetApi().SetPresent(new NetApiInterface() {
                @Override
                public void responseData(String data) {
                }
                @Override
                public void onFailure(ErrorData errorData) {
                }
            });
            mapi.userLogout();
        }

        // Makes onGlobalFocusChanged see every focus move in the window, which it only logs.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        initView();
        initEvent();
        initUpdateData();
        getBoxInfo();
    }

    @Override
    public void onResume() {
        // The age and guide decision are re-run on every resume. So a period changed on another
        // page takes effect when the user comes back here.
        super.onResume();

        mAge = uiutils.getPreferenceKeyValue(mContext, "key_period", "");
        dealWithGuideData();

        // Logged in: show the spinner and schedule a history refresh through the handler.
        // dealWithNetHistoryData hides the spinner again.
        if (LoginUtil.isUserLogin(mContext)) {
            showLoading();
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFLUSH_HIS, 500);
        } else {
            // Logged out: the cached entries are dropped, so the history tile clicks return early
            // at their size checks. The slots then show the login prompt.
            if (historieDataModel != null) {
                historieDataModel.clear();
            }

            textHomeHisOneTitle.setVisibility(View.GONE);
            textHomeHisOneSubject.setVisibility(View.GONE);
            textHomeHisTwoTitle.setVisibility(View.GONE);
            textHomeHisTwoSubject.setVisibility(View.GONE);

            textHomeHisOneNon.setVisibility(View.VISIBLE);
            textHomeHisOneNon.setText("登录后即可\n获取播放记录");

            imgHomeHisOneFlag.setVisibility(View.GONE);
            imgHomeHisTwoNonFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets "littlelocktime" to 0 and reads the stored period. HomeActivityHelper.isShowGuide
     * decides whether the age-choice dialog comes first. Back in the dialog exits the app.
     * Choosing an item stores its position in mPeriod only and then shows the home page.
     */
    private void dealWithGuideData() {


        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(), "littlelocktime", 0);
        mPeriod = uiutils.getPreferenceKeyIntValue(this, "home_guide_period", HomeActivityHelper.home_guide_period_default);

        JunLog.e(TAG, "mPeriod:" + mPeriod);
        isGuideShow = HomeActivityHelper.isShowGuide(mPeriod);
        if (isGuideShow) {
            AgeChooseDialog ageChooseDialog = new AgeChooseDialog(mContext, "幼儿园小班");
            ageChooseDialog.setOnItemClickListener((new AgeChooseDialog.OnItemClickListener() {
                @Override
                public void onBack() {
                    BlogSdkUtils.exit();
                    HomeActivity1.this.finish();
                }

                @Override
                public void onItemClick(int position, String age_name) {
                    mPeriod = position;
                    showHome();
                }
            }));
            ageChooseDialog.show();
        } else {
            showHome();
        }
    }

    /**
     * Writes the box model, SDK level, release and screen metrics to the log. Nothing else uses
     * these values.
     */
    private void getBoxInfo() {
        DisplayMetrics  display = getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int height = display.heightPixels;
        float density = display.density;
        int densityDpi = display.densityDpi;

        LogUtils.error("info", "\n机顶盒型号: " + android.os.Build.MODEL + ",\nSDK版本:" + android.os.Build.VERSION.SDK_INT + ",\n系统版本:" + android.os.Build.VERSION.RELEASE + "\n屏幕宽度（像素）: " + width + "\n屏幕高度（像素）: " + height + "\n屏幕密度:  " + density + "\n屏幕密度DPI: " + densityDpi);
    }


    /**
     * Focus on a top button or the carousel scales its wrapping layout to 1.1 over 50 ms and sets
     * a highlight. The history tiles use 200 ms. Losing focus scales back and removes the
     * background. The broadcast tile only swaps its background.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.btn_search) {
            if (hasFocus) {
                // The enclosing layout is scaled rather than the button, so any label inside the
                // layout grows with it.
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

        if (v.getId() == R.id.layout_recommend_left) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutRecommendLeft, 1.1f, 50);
                layoutRecommendLeft.setBackgroundResource(R.drawable.home_left_right_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutRecommendLeft, 50);
                layoutRecommendLeft.setBackgroundResource(0);
            }


        }


        if (v.getId() == R.id.view_home_his_one) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutHomeHisOne, 1.1f, 200);
                layoutHomeHisOne.setBackgroundResource(R.drawable.home_left_right_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutHomeHisOne, 200);
                layoutHomeHisOne.setBackgroundResource(0);
            }


        }

        if (v.getId() == R.id.view_home_his_two) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutHomeHisTwo, 1.1f, 200);
                layoutHomeHisTwo.setBackgroundResource(R.drawable.home_left_right_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutHomeHisTwo, 200);
                layoutHomeHisTwo.setBackgroundResource(0);
            }


        }

        if (v.getId() == R.id.view_broadcast) {
            if (hasFocus) {
                layoutBroadcast.setBackgroundResource(R.drawable.home_broadcast_selected_bg);
            } else {
                layoutBroadcast.setBackgroundResource(0);
            }

        }


    }

    /**
     * Both loading helpers check for null, so they are harmless if the view is absent.
     */
    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnim();
        }
    }

    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopAnim();
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.clearAnimation();
        }
    }

    /**
     * The list is cleared first because initHistory appends, which would otherwise repeat entries
     * on each refresh.
     */
    private void initHistoryData() {
        if (historieDataModel != null) {
            historieDataModel.clear();
        }
        initHistory(1);
    }

    /**
     * Fetches bookmarks page by page, starting from the given page. Each response appends its
     * items, and a nonzero next value requests that page. When next is 0, the whole list goes to
     * dealWithNetFavData. For example, a first response with next 2 and a second with next 0 makes
     * two requests and one database write of both pages. A parse exception is logged and ends the
     * chain with no write.
     */
    private void initFav(int page) {
        NetApi mApi = new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initFav data=" + data, new Object[0]);
                try {

                    GsonBuilder mParser = new GsonBuilder();
                    mParser.serializeNulls();
                    BookMarksData bookMarkData = mParser.create().fromJson(data, BookMarksData.class);
                    // The first page adopts the parsed list object itself, and later pages are
                    // added into that same object.
                    if (bookMarksDataModel == null) {
                        bookMarksDataModel = bookMarkData.items;
                    } else {
                        bookMarksDataModel.addAll(bookMarkData.items);
                    }

                    if (bookMarkData.next != 0) {
                        initFav(bookMarkData.next);
                    } else {//init Complete
                        dealWithNetFavData(bookMarksDataModel);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "sss initFav Exception=" + e, new Object[0]);
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
            }
        });
        mApi.getFavData(page);
    }

    /**
     * Requests one history page, appends its items to historieDataModel and redraws the slots at
     * once. Unlike initFav, it does not follow further pages.
     */
    private void initHistory(int page) {

        NetApi mApi = new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initHistory data=" + data, new Object[0]);

                GsonBuilder mParser = new GsonBuilder();
                mParser.serializeNulls();
                HistoryData historyData = mParser.create().fromJson(data, HistoryData.class);
                if (historieDataModel == null) {
                    historieDataModel = historyData.items;
                } else {
                    historieDataModel.addAll(historyData.items);
                }

                dealWithNetHistoryData(historieDataModel);
            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        });
        mApi.getHistoryData(page);
    }

    /**
     * Parses the cached tab array and picks a tab whose nav_name matches the age. "幼儿园大班及以上" with
     * more than 3 tabs looks for "6". "幼儿园小班" or "幼儿园中班" with more than 2 tabs look for "4-5".
     * Every other case looks for "0-3". Each loop scans forward from index 0 and assumes a
     * matching tab exists. For example, mAge "幼儿园中班" with 4 tabs whose names contain "0-3", "4-5",
     * "6", … fails the first test on the label, passes the second and stops at index 1.
     */
    private void dealWithNetDataId(String data) {
        JunLog.e(TAG, "data=" + data);
        if (StringUtils.isNull(data)) {
            return;
        }
        Gson mParser = new Gson();
        JsonArray mListArray = JsonParser.parseString(data).getAsJsonArray();
        HomeTabModel mTabModel;
        int i = 0;
        // mAge cannot be null here because it is read with "" as the default.
        if (mListArray.size() > 3 && mAge.equals("幼儿园大班及以上")) {

            mTabModel = mParser.fromJson(mListArray.get(i), HomeTabModel.class);
            while (!mTabModel.getNav_name().contains("6")) {
                i++;
                mTabModel = mParser.fromJson(mListArray.get(i), HomeTabModel.class);


            }
            getDataFromNetWithId(mTabModel.getId());

        } else if (mListArray.size() > 2 && (mAge.equals("幼儿园小班") || mAge.equals("幼儿园中班"))) {
            mTabModel = mParser.fromJson(mListArray.get(i), HomeTabModel.class);
            while (!mTabModel.getNav_name().contains("4-5")) {
                i++;
                mTabModel = mParser.fromJson(mListArray.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(mTabModel.getId());
        } else {
            mTabModel = mParser.fromJson(mListArray.get(i), HomeTabModel.class);
            while (!mTabModel.getNav_name().contains("0-3")) {
                i++;
                mTabModel = mParser.fromJson(mListArray.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(mTabModel.getId());
        }
        JsonArray mListArray2 = JsonParser.parseString(data).getAsJsonArray();
        // The recommend id always comes from index 1, so the array must hold at least two tabs.
        HomeTabModel mTabModel2 = mParser.fromJson(mListArray.get(1), HomeTabModel.class);
        mRecommendID = mTabModel2.getId();
    }

    /**
     * Parses the tab's rows and goes on only when there are exactly two rows and row one has
     * exactly three items. It then builds the dots and the carousel, starts auto-advance, fills
     * the bottom list and starts the background videos, in that order.
     */
    private void dealWithNetData(String data) {
        LogUtils.debug(TAG, "sss dealWithNetData data =" + data, new Object[0]);

        Type listType = new TypeToken<List<LittleHomePageModel>>() {
        }.getType();
        homePageData = GsonUtil.fromJson(data, listType);
        LogUtils.debug(TAG, "sss dealWithNetData homePageData=" + homePageData, new Object[0]);
        if (homePageData != null && homePageData.size() == 2) {
            LogUtils.debug(TAG, "sss dealWithNetData list.size()=" + homePageData.size(), new Object[0]);
            rowOne = homePageData.get(0);

            if (rowOne != null) {
                if (rowOne.getItems() != null && rowOne.getItems().size() == 3) {
                    // The dots are created before the pager gets its adapter and listener.
                    // onPageSelected indexes indicator children by realPos, so the dots must
                    // already exist.
                    initDot();
                    recommendLeft.setAdapter(new HomeRecommendViewPage(mContext, rowOne));
                    // 默认第一项
                    realPos = 0;
                    recommendLeft.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrollStateChanged(int state) {


                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                        }

                        @Override
                        public void onPageSelected(int position) {

                            if (rowOne.getItems().get(0).getItems() != null && rowOne.getItems().get(0).getItems().size() > 0) {
                                realPos = position % rowOne.getItems().get(0).getItems().size();
                                for (int i = 0; i < rowOne.getItems().get(0).getItems().size(); i++) {
                                    indicatorRecommendLeft.getChildAt(i)
                                            .setSelected((realPos == i) ? true : false);
                                }
                            }
                        }
                    });

                    startRecommandTimer();


                    rowTwo = homePageData.get(1);
                    JunLog.e(TAG, "rowTwo=" + rowTwo.toString());
                    initBottomRecycler(rowTwo);
                    getVideoListFromNet();
                }
            }
        }
    }

    /**
     * The TimerTask fires at once and then every 5 s on the Timer thread. Each run posts a message
     * delayed by 5 s, so the first page turn comes about 5 s after the start and then every 5 s.
     * onPause cancels it, and it is created again when dealWithNetData runs on the next resume.
     */
    private void startRecommandTimer() {
        recommandTimer = new Timer();
        recommandTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFLUSH_RECOMMAND, 5 * 1000);
            }
        };
        // 管理排程 （執行的動作，執行延遲，頻率）
        recommandTimer.schedule(recommandTask, 0, 5 * 1000);
    }

    /**
     * Fetches one tab's home rows by id. A non-empty response is saved through HomeTabDataHelper
     * under that id and then parsed. A failure only logs its message.
     */
    private void getDataFromNetWithId(final String id) {
        NetApiInterface mInterface = new NetApiInterface() {
            @Override
            public void responseData(String data) {
                JunLog.e(TAG, "getDataFromNetWithId=" + data);
                if (!TextUtils.isEmpty(data)) {
                    HomeTabDataHelper.setTabDataWithId(activity, id, data);
                    dealWithNetData(data);
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug("HomeActivity", "NetApi errorData=" + errorData.message, new Object[0]);

            }
        };

        NetApi mApi = new NetApi().SetPresent(mInterface);
        mApi.getHomePageList(id);
    }

    /**
     * Clears any collected bookmarks and restarts paging at page 0.
     */
    private void initFavData() {
        if (bookMarksDataModel != null) {
            bookMarksDataModel.clear();
        }
        initFav(0);
    }

    /**
     * A non-empty list is inserted into the bookmark table. A null or empty one clears the table,
     * so the database mirrors the server's state.
     */
    private void dealWithNetFavData(List<BookMarksData.BookMark> bookMarkList) {
        if (bookMarkList != null && bookMarkList.size() > 0) {
            BookMarkDao bookMarkDao = new BookMarkDao(mContext);
            bookMarkDao.insert(bookMarkList);
        } else {//清空
            BookMarkDao bookMarkDao = new BookMarkDao(mContext);
            bookMarkDao.clear();
        }
    }

    /**
     * Fills the two history slots from the first two entries, stores the list in the history table
     * and hides the spinner. With two or more entries both slots show a title and episode. With
     * one entry slot two shows its empty flag. With none, slot one shows the empty-record hint and
     * the table is cleared.
     */
    private void dealWithNetHistoryData(List<HistoryData.History> list) {


        LogUtils.debug("sss dealWithNetHistoryData list=" + (list != null ? list.size() : 0));
        if (list != null && list.size() > 0) {

            LogUtils.debug("sss dealWithNetHistoryData list.get(0)=" + list.get(0).title);


            textHomeHisOneNon.setVisibility(View.GONE);
            imgHomeHisOneFlag.setVisibility(View.VISIBLE);
            textHomeHisOneTitle.setVisibility(View.VISIBLE);
            textHomeHisOneTitle.setText(list.get(0).title);
            textHomeHisOneSubject.setVisibility(View.VISIBLE);
            // The episode label wraps ep.num, so num 3 reads "第3集".
            textHomeHisOneSubject.setText("第" + list.get(0).ep.num + "集");

            if (list.size() > 1) {
                LogUtils.debug("sss dealWithNetHistoryData list.get(1)=" + list.get(1).title);

                imgHomeHisTwoNonFlag.setVisibility(View.GONE);
                textHomeHisTwoTitle.setVisibility(View.VISIBLE);
                textHomeHisTwoTitle.setText(list.get(1).title);
                textHomeHisTwoSubject.setVisibility(View.VISIBLE);
                textHomeHisTwoSubject.setText("第" + list.get(1).ep.num + "集");
            } else {
                imgHomeHisOneFlag.setVisibility(View.GONE);
                textHomeHisTwoTitle.setVisibility(View.GONE);
                textHomeHisTwoSubject.setVisibility(View.GONE);

                imgHomeHisTwoNonFlag.setVisibility(View.VISIBLE);
            }
            //插入数据库
            HistoryDao historyDao = new HistoryDao(mContext);
            historyDao.insert(list);
        } else { //清空
            textHomeHisOneTitle.setVisibility(View.GONE);
            textHomeHisOneSubject.setVisibility(View.GONE);

            textHomeHisOneNon.setVisibility(View.VISIBLE);
            textHomeHisOneNon.setText("你还没有记录\n快去看点什么吧");

            imgHomeHisOneFlag.setVisibility(View.GONE);
            textHomeHisTwoTitle.setVisibility(View.GONE);
            textHomeHisTwoSubject.setVisibility(View.GONE);

            imgHomeHisTwoNonFlag.setVisibility(View.VISIBLE);
            HistoryDao historyDao = new HistoryDao(mContext);
            historyDao.clear();
        }
        // Ends the spinner that onResume started for logged-in users.
        hideLoading();
    }


    /**
     * Registers the same eight views for both focus and click, so onFocusChange and onClick need
     * matching id branches for each of them.
     */
    private void initEvent() {
        btnSearch.setOnFocusChangeListener(this);
        btnFav.setOnFocusChangeListener(this);
        btnParentsCenter.setOnFocusChangeListener(this);
        btnVip.setOnFocusChangeListener(this);
        layoutRecommendLeft.setOnFocusChangeListener(this);
        viewHomeHisOne.setOnFocusChangeListener(this);
        viewHomeHisTwo.setOnFocusChangeListener(this);
        viewBroadcast.setOnFocusChangeListener(this);

        btnSearch.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnParentsCenter.setOnClickListener(this);
        btnVip.setOnClickListener(this);
        layoutRecommendLeft.setOnClickListener(this);
        viewHomeHisOne.setOnClickListener(this);
        viewHomeHisTwo.setOnClickListener(this);
        viewBroadcast.setOnClickListener(this);


    }


    /**
     * Binds every view. The home page stays hidden until showHome, the spinner is colored and
     * hidden, and the bottom list is sized. It then starts the minute-aligned clock.
     */
    private void initView() {
        viewPageHome = findViewById(R.id.view_page_home);
        viewPageHome.setVisibility(View.GONE);
        btnSearch = findViewById(R.id.btn_search);
        btnFav = findViewById(R.id.btn_fav);
        btnParentsCenter = findViewById(R.id.btn_parents_center);
        btnVip = findViewById(R.id.btn_vip);
        mTime = findViewById(R.id.view_system_time);
        layoutSearch = findViewById(R.id.layout_search);
        layoutFav = findViewById(R.id.layout_fav);
        layoutParentsCenter = findViewById(R.id.layout_parents_center);
        layoutVip = findViewById(R.id.layout_vip);
        imgUpdateFlag = findViewById(R.id.update_flag);

        recommendLeft = findViewById(R.id.view_pager_recommend_left);
        viewBroadcast = findViewById(R.id.view_broadcast);
        viewPlay = findViewById(R.id.view_rotation_play);
        layoutRecommendLeft = findViewById(R.id.layout_recommend_left);
        indicatorRecommendLeft = findViewById(R.id.indicator_recommend_left);

        layoutHomeHisOne = findViewById(R.id.layout_home_his_one);
        viewHomeHisOne = findViewById(R.id.view_home_his_one);
        textHomeHisOneNon = findViewById(R.id.text_home_his_non);
        textHomeHisOneTitle = findViewById(R.id.text_home_his_one_title);
        textHomeHisOneSubject = findViewById(R.id.text_home_his_one_subject);
        imgHomeHisOneFlag = findViewById(R.id.img_home_his_one_flag);

        layoutHomeHisTwo = findViewById(R.id.layout_home_his_two);
        viewHomeHisTwo = findViewById(R.id.view_home_his_two);
        textHomeHisTwoTitle = findViewById(R.id.text_home_his_two_title);
        textHomeHisTwoSubject = findViewById(R.id.text_home_his_two_subject);
        imgHomeHisTwoNonFlag = findViewById(R.id.img_home_his_two_non_flag);
        layoutBroadcast = findViewById(R.id.layout_broadcast);
        bottomRecycler = findViewById(R.id.view_bottom_recycler);
        bottomRecycler.addItemDecoration(new HorizontalItemDecoration(24));
        mLoadingView = findViewById(R.id.loading);
        mLoadingView.setViewColor(getResources().getColor(R.color.loading_ring_view_color));
        mLoadingView.setBarColor(getResources().getColor(R.color.loading_ring_bar_color));
        mLoadingView.setVisibility(View.GONE);

        int paddingLeft = ScreenDensityUtil.getPix(this, R.dimen.tv_dp_24);
        int leftMargin = ScreenDensityUtil.getPix(this, R.dimen.tv_dp_156);
        int screenWidth = DensityUtil.getScreenWith(this);
        //根据横向的headLayout  screenWidth-2*leftMargin -5* space = 6*itemWidth;
        int itemWidth = (screenWidth - 2 * leftMargin - 5 * paddingLeft) / 6;
        ViewGroup.LayoutParams layoutParams = bottomRecycler.getLayoutParams();
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) layoutParams;
        mParams.width = screenWidth;
        mParams.height = itemWidth;
        bottomRecycler.setLayoutParams(mParams);

        // Gives the bottom list the broadcast tile and a callback for focus leaving at its left or
        // right edge.
        bottomRecycler.setHomeViewBroadcast(viewBroadcast);
        bottomRecycler.setOnLeftOrRightFocus(new LittleHomeBottomHorizontalGridView.OnLeftOrRightFocus() {
            @Override
            public void onLeftOrRight(int position) {


                // Left edge opens the course page and right edge opens the tags page. Both go
                // through mHandler, so the page switch runs after the list's current key handling
                // returns.
                if (position == View.FOCUS_LEFT) {
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_JUMP_TO_COURSE;
                    mHandler.sendMessage(msg);
                }
                if (position == View.FOCUS_RIGHT) {
                    Message msg = Message.obtain();
                    msg.what = MSG_WHAT_JUMP_TO_TAGS;
                    mHandler.sendMessage(msg);
                }
            }
        });

        mTime.setText(DateUtil.getDateStr(System.currentTimeMillis(), DateUtil.DatePattern.ONLY_HOUR_MINUTE));
        long currMil = System.currentTimeMillis();
        // Delays the first tick to the next minute boundary. For example, currMil % 60000 = 42000
        // gives initDelay 18000, so ticks land at each whole minute.
        long initDelay = 60 * 1000 - currMil % (60 * 1000);
        service.scheduleAtFixedRate(timeUpdateRunnable, initDelay, 60 * 1000, TimeUnit.MILLISECONDS);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_recommend_left) {

            // Reads rowOne, so the carousel click depends on dealWithNetData having loaded the
            // rows. It opens the link at realPos and logs a click_recommend event with its title
            // and the period.
            jumpToOtherActivity(rowOne.getItems().get(0).getItems().get(realPos).getLink());
            Map<String, String> map = new HashMap<>();
            map.put("recommend_title", rowOne.getItems().get(0).getItems().get(realPos).getTitle());
            map.put("period", uiutils.getPreferenceKeyValue(mContext, "key_period", ""));
            BlogSdkUtils.send("click_recommend", map);

        }

        // Logged in, with at least one entry: opens the detail page for entry 0's vid. Logged out:
        // opens the login page.
        if (v.getId() == R.id.view_home_his_one) {
            if (LoginUtil.isUserLogin(mContext)) {
                if (historieDataModel == null || historieDataModel.size() <= 0) {
                    return;
                }
                Intent detailIntent = new Intent();
                String link = "bestv.ott.action.video.detail:" + historieDataModel.get(0).vid;
                UriForward.uriForward(mContext, link, detailIntent);
            } else {
                Intent mIntent = new Intent(mContext, LoginActivity.class);
                startActivity(mIntent);
            }
        }
        // No login check is made here. The size check alone relies on onResume clearing the list
        // for a logged-out user.
        if (v.getId() == R.id.view_home_his_two) {

            if (historieDataModel == null || historieDataModel.size() <= 1) {
                return;
            }
            Intent detailIntent = new Intent();
            String link = "bestv.ott.action.video.detail:" + historieDataModel.get(1).vid;
            UriForward.uriForward(mContext, link, detailIntent);
        }

        if (v.getId() == R.id.btn_parents_center) {
            Intent mIntent = new Intent(this, ParentsCenterActivity.class);
            // Request code 999 pairs with result code 998 in onActivityResult, which re-reads the
            // stored period.
            startActivityForResult(mIntent, 999);
        }

        if (v.getId() == R.id.btn_vip) {
            Intent mIntent = new Intent(this, VipActivity.class);
            startActivity(mIntent);
        }

        if (v.getId() == R.id.btn_fav) {
            if (LoginUtil.isUserLogin(mContext)) {
                Intent mIntent = new Intent(this, FavAndHisActivity.class);
                startActivity(mIntent);
            } else {
                jumpToLogin("fav_to_login");
            }
        }

        if (v.getId() == R.id.view_broadcast) {
            int[] location = new int[2];
            // The player is given its current screen position before switching to full screen.
            // Setting isFullScreen afterwards routes all keys to it.
            viewPlay.getLocationOnScreen(location);
            viewPlay.setTranslation(location);
            viewPlay.switchScreen(true);
            isFullScreen = true;
            BlogSdkUtils.send("rotationPlay", new HashMap<>());
        }

        if (v.getId() == R.id.btn_search) {
            Intent mIntent = new Intent(this, SearchActivity.class);
            // Passes mRecommendID, which stays null until the tab list has been parsed.
            mIntent.putExtra("id", mRecommendID);
            startActivity(mIntent);

        }


    }

    /**
     * A non-empty link is forwarded through UriForward. Otherwise a toast shows "不能跳转".
     */
    private void jumpToOtherActivity(String link) {
        if (StringUtils.isNotNull(link)) {
            Intent mIntent = new Intent();
            UriForward.uriForward(mContext, link, mIntent);
        } else {
            new BesTVToast<>(mContext).showDefault("不能跳转");
        }
    }

    /**
     * The extra "flag_to_page" tells the login page which entry point opened it, such as
     * "fav_to_login".
     */
    private void jumpToLogin(String s) {
        Intent mIntent = new Intent(mContext, LoginActivity.class);
        mIntent.putExtra("flag_to_page", s);
        startActivity(mIntent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JunLog.e(TAG, "onActivityResult()");
        JunLog.e(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only the parents-center request with result 998 refreshes mPeriod. Other results pass
        // straight to the superclass.
        if (requestCode == 999 && resultCode == 998) {
            mPeriod = uiutils.getPreferenceKeyIntValue(this, "home_guide_period", HomeActivityHelper.home_guide_period_default);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Full-screen mode is checked first, so the player gets every event, including presses the
        // debounce below would drop.
        if (isFullScreen) {
            return viewPlay.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Drops a key-down that comes within 200 ms of the last accepted one. Only accepted
            // presses move the mark. Downs at 1000, 1150 and 1250 ms give accept, drop (150 < 200)
            // and accept (250 ≥ 200). Key-up events are never dropped here.
            if (currentTime - lastValidDownTime < 200) {
                return true;
            }
            lastValidDownTime = currentTime;
        }

        // Up and down are left to normal focus search. Left on the carousel or search button opens
        // the course page, and right on either history tile opens the tags page, both consuming
        // the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN
                && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (layoutRecommendLeft.hasFocus() || btnSearch.hasFocus()) {
                    jumpToCourse();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (viewHomeHisOne.hasFocus() || viewHomeHisTwo.hasFocus()) {

                    jumpToTags();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Time in milliseconds of the last key-down accepted by the debounce in dispatchKeyEvent.
     */
    public long lastValidDownTime = 0;

    /**
     * The period is re-read from preferences, not taken from mPeriod, so a change made elsewhere
     * is used. home_guide_period_small opens the small course page, and any other value opens the
     * middle one. Both slide in from the left.
     */
    private void jumpToCourse() {
        mPeriod = uiutils.getPreferenceKeyIntValue(this, "home_guide_period", HomeActivityHelper.home_guide_period_default);
        Intent mIntent = new Intent();
        LogUtils.debug("sss jumpToCourse mPeriod=" + mPeriod);
        if (mPeriod == HomeActivityHelper.home_guide_period_small) {
            mIntent = new Intent(mContext, SmallCourseActivity.class);
        } else {
            mIntent = new Intent(mContext, MiddleCourseActivity.class);
        }
        startActivity(mIntent);
        onActivityChange(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Opens the tags page with mRecommendID and slides it in from the right, the mirror of
     * jumpToCourse.
     */
    private void jumpToTags() {
        Intent mIntent = new Intent(mContext, TagsVideoActivity.class);
        mIntent.putExtra("id", mRecommendID);
        startActivity(mIntent);
        onActivityChange(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Back never finishes the activity directly. It only shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        createDialog();
    }


    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        JunLog.e(TAG, "oldFocus=" + oldFocus + ", newFocus=" + newFocus);

    }

    /**
     * Only the cancel callback leaves the app. It sends "appExit2", closes the logging SDK,
     * finishes the activity and then asks AppUtils to clean up the current app.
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
                    Map<String, String> map = new HashMap<>();
                    BlogSdkUtils.send("appExit2", map);
                    BlogSdkUtils.exit();
                    HomeActivity1.this.finish();
                    AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
                }
            });
        }
        mDialog.show();
    }

    /**
     * The first call only clears flagDialogPerDay; the items are not read.
     */
    private void showDialogPerDay(List<LittleHomeVideoModel.ItemsBean> items) {
        if (flagDialogPerDay) {

            flagDialogPerDay = false;
        }
    }

    public void setListener(OnVerticalGridViewItemFocusedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        // recommandTask is checked alone because startRecommandTimer always sets the task and the
        // timer together. Both are cancelled and dropped, so auto-advance stops while the page is
        // hidden.
        super.onPause();
        if (recommandTask != null) {
            recommandTimer.cancel();
            recommandTimer = null;
            recommandTask.cancel();          // delete timetask
            recommandTask = null;
        }

        if (viewPlay != null) {
            viewPlay.pause();
        }
    }

    /**
     * Makes no request. It builds the video list from data already held in rowOne.
     */
    private void getVideoListFromNet() {
        JunLog.e(TAG, "getVideoListFromNet()");
        dealWithVideoListData();
    }

    /**
     * Parses a JSON video model. If the model or its items are null or empty it returns; otherwise
     * it plays from index 0.
     */
    private void dealWithVideoListData(String jsonStr) {
        LogUtils.debug("sss", "sss dealWithVideoListData jsonStr=" + jsonStr, new Object[0]);

        Type videoType = new TypeToken<LittleHomeVideoModel>() {
        }.getType();
        LittleHomeVideoModel model = GsonUtil.fromJson(jsonStr, videoType);
        LogUtils.debug("sss", "sss dealWithVideoListData model=" + model, new Object[0]);
        if (model == null || model.getItems() == null || model.getItems().size() == 0) {
            return;
        }
        LogUtils.debug("sss", "sss dealWithVideoListData viewPlay=" + viewPlay, new Object[0]);
        viewPlay.playBackground(model, 0);
        showDialogPerDay(model.getItems());

    }

    private void dealWithVideoListData() {
        // dealWithNetData only gets here when rowOne holds exactly three items, so index 1 is in
        // range. This guard covers null entries.
        if (rowOne == null || rowOne.getItems() == null || rowOne.getItems().get(1) == null
                || rowOne.getItems().get(1).getItems() == null) {
            return;
        }
        LittleHomeVideoModel model = new LittleHomeVideoModel();
        // Each inner item becomes a video entry with attr 1, taking the title from getVodTitle and
        // the type name from getTitle. epid and vid must be decimal integer strings, because
        // Integer.parseInt throws on anything else.
        for (LittleHomePageModel.InnerItemsBean item : rowOne.getItems().get(1).getItems()) {
            LittleHomeVideoModel.ItemsBean itemsBean = new LittleHomeVideoModel.ItemsBean();
            itemsBean.setAttr(1);
            itemsBean.setEpid(Integer.parseInt(item.getEpid()));
            itemsBean.setVid(Integer.parseInt(item.getVid()));
            itemsBean.setTitle(item.getVodTitle());
            itemsBean.setTypeName(item.getTitle());
            model.getItems().add(itemsBean);
        }

        LogUtils.debug("sss", "sss dealWithVideoListData viewPlay=" + viewPlay, new Object[0]);
        viewPlay.playBackground(model, 0);
        showDialogPerDay(model.getItems());

    }

    /**
     * Returns early for a missing row or item list. Otherwise it builds a fresh adapter over
     * rowTwo's items and attaches it.
     */
    private void initBottomRecycler(LittleHomePageModel rowTwo) {

        if (rowTwo == null || rowTwo.getItems() == null) {
            return;
        }
        if (bottomAdapter != null) {
            bottomAdapter = null;
        }
        bottomAdapter = new LittleHomeBottomHorizontalGridViewAdapter(HomeActivity1.this, rowTwo.getItems());
        bottomRecycler.setAdapter(bottomAdapter);

    }

    /**
     * Adds one dot per carousel item. The first dot has no left margin and starts selected; the
     * others sit 20 dp apart. An empty or null item list leaves the old dots in place.
     */
    private void initDot() {
        if (rowOne.getItems().get(0).getItems() == null || rowOne.getItems().get(0).getItems().size() == 0) {
            return;
        }
        indicatorRecommendLeft.removeAllViews();
        // 創建子節點 用以點讀取數組
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48),
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_12));
        params1.leftMargin = 0;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48),
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_12));
        params2.leftMargin = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20);
        for (int i = 0; i < rowOne.getItems().get(0).getItems().size(); i++) {
            View view = new View(mContext);
            if (i == 0) {
                view.setLayoutParams(params1);
                view.setBackgroundResource(R.drawable.img_dot);
                view.setSelected(true);
            } else {
                view.setLayoutParams(params2);
                view.setBackgroundResource(R.drawable.img_dot);
            }
            indicatorRecommendLeft.addView(view);
        }
    }

    /**
     * Returns null.
     */
    public View getViewTabLayout() {
        return null;
    }

    /**
     * 垂直GridView内部子view聚焦监听器
     */
    public interface OnVerticalGridViewItemFocusedListener {
        /**
         * Receives the parent grid, the child view and whether that child gained focus.
         * setListener stores the implementation.
         */
        void onVerticalGridViewItemFocused(View parent, View view, boolean hasFocus);
    }

    /**
     * Sets the full-screen flag and moves focus to the broadcast tile. When the flag is cleared,
     * keys go back through normal dispatch starting from that tile.
     */
    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        viewBroadcast.requestFocus();
    }

    private void showHome() {
        // Reveals the page and focuses the broadcast tile. mAge is re-read before
        // dealWithNetDataId uses it, sends "startHomePage" with that age and loads rows from the
        // cached tab list. A pending detail link is handled last.
        viewPageHome.setVisibility(View.VISIBLE);
        viewBroadcast.requestFocus();


        mAge = uiutils.getPreferenceKeyValue(mContext, "key_period", "");

        Map<String, String> map = new HashMap<>();
        map.put("period", mAge);

        BlogSdkUtils.send("startHomePage", map);

        dealWithNetDataId(uiutils.getPreferenceKeyValue(mContext, "KEY_DATA_HOME_NAV_TAB_NEW", ""));

        detailTypeDeal();
    }

    /**
     * 詳情跳轉處理
     */
    private void detailTypeDeal() {
        // A stored detail link opens once. It is then reset to "", so later resumes do not open it
        // again.
        String showDetailLink = uiutils.getPreferenceKeyValue(mContext, "KEY_SHOW_DETAIL_INFOMATION", "");
        LogUtils.debug("sss detailTypeDeal link=" + showDetailLink);
        if (!TextUtils.isEmpty(showDetailLink)) {
            LogUtils.debug("sss detailTypeDeal link=" + showDetailLink);
            jumpToOtherActivity(showDetailLink);
            uiutils.setPreferenceKeyValue(mContext, "KEY_SHOW_DETAIL_INFOMATION", "");
        }

    }


}
