/*
 * Weekly course screen for a TV remote. onCreate first works out today's weekday index (week),
 * which both the date tab row and the pager use as their starting position. It then wires the
 * views, builds the tabs and requests the schedule. Only a response with exactly seven days
 * creates pages, one BigCoursePageFragment per day, each given that day's items as JSON. Tabs and
 * pager follow each other: selecting a tab jumps the pager without animation, and paging moves the
 * tab selection smoothly. The stored "home_guide_period" value decides whether the set-main button
 * can be used. Other top buttons open MiddleCourseActivity or PreviousCourseActivity.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.CoursePageModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.course.CourseTipsDialog;
import com.lanvezo.ott.epg.ui.course.CourseViewPager;
import com.lanvezo.ott.epg.ui.course.CourseViewPagerAdapter;
import com.lanvezo.ott.epg.ui.course.middle.MiddleCourseActivity;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;
import com.lanvezo.ott.epg.ui.view.CommonHorizontalGridView;
import com.lanvezo.ott.epg.utils.BigCourseTabDataUtil;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.HomeActivityHelper;
import com.lanvezo.ott.epg.utils.HorizontalItemDecoration;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.DateUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BigCourseActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener, View.OnClickListener, View.OnFocusChangeListener {
    public String TAG = "BigCourseActivity";
    public Context mContext;
    /**
     * Filled in order Monday-to-whatever index 0..6 by initViewPagerData, so page index equals the
     * day index of the response.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public CourseViewPagerAdapter mPagerAdapter;
    public BigCourseTabHorizontalGridViewAdapter mTabAdapter;
    /**
     * Index into DateUtil.week matching today's weekday string. It stays 0 if no entry matches,
     * and it sets the default tab and page.
     */
    public int week;
    /**
     * Stored preference value: 0 locks the set-main button, -1 unlocks it, and any other value
     * leaves the button as the layout sets it.
     */
    public int period;
    public ImageView btnInterest, btnMain;
    public boolean dialogFlag;
    public LinearLayout layoutInterest, layoutMain;
    public LinearLayout layoutTop;
    public CommonHorizontalGridView mTabLayout;
    public CourseViewPager mViewPager;


    /**
     * Empty or null responses are ignored. A null parse result or null data list is handled in
     * initViewPagerData, which then builds nothing.
     */
    private void dealWithNetData(String data) {
        if (StringUtils.isNull(data)) {
            return;
        }
        CoursePageModel pageModel = new Gson().fromJson(data, CoursePageModel.class);
        JunLog.e(TAG, "model size=" + (pageModel != null && pageModel.getData() != null ? String.valueOf(pageModel.getData().size()) : "null"));
        initViewPagerData(pageModel);
    }

    /**
     * Requests the schedule with argument 0. Failures are only logged, so on error the pager stays
     * without an adapter.
     */
    private void getNetData() {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(final ErrorData error) {
                JunLog.e(TAG, "error=" + error);
            }

            @Override
            public void responseData(final String data) {
                JunLog.e(TAG, "data=" + data);
                dealWithNetData(data);
            }
        }).getScheduleClass(0);
    }

    /**
     * btn_old gets a click listener but no focus listener, so it has no scale effect.
     */
    private void initEvent() {
        btnInterest.setOnClickListener(this);
        btnMain.setOnClickListener(this);
        findViewById(R.id.btn_old).setOnClickListener(this);
        btnInterest.setOnFocusChangeListener(this);
        btnMain.setOnFocusChangeListener(this);
    }

    /**
     * true shows the "already main" image and makes the button neither clickable nor focusable.
     * false restores the selector image and focusability.
     */
    private void initSetMainCourseBtn(boolean isMain) {
        if (isMain) {
            btnMain.setClickable(false);
            btnMain.setFocusable(false);
            btnMain.setFocusableInTouchMode(false);
            btnMain.setImageResource(R.drawable.course_already_main_unselected);
        } else {
            btnMain.setClickable(true);
            btnMain.setFocusable(true);
            btnMain.setFocusableInTouchMode(true);
            btnMain.setImageResource(R.drawable.selector_course_big_set_main_btn);
        }
    }

    /**
     * Needs mTabLayout from initView and week from onCreate, which is why onCreate calls initView
     * first.
     */
    private void initTabData() {
        // 获取本周的所有日期
        List<CourseTabModel> data = BigCourseTabDataUtil.getWeekData();
        mTabAdapter = new BigCourseTabHorizontalGridViewAdapter(mContext, data);
        mTabLayout.setAdapter(mTabAdapter);
        //设置默认选中，并且选中状态
        mTabLayout.setSelectedPosition(week);
    }

    private void initView() {
        layoutTop = findViewById(R.id.layout_top);
        btnInterest = findViewById(R.id.btn_interest);
        btnMain = findViewById(R.id.btn_main);
        layoutInterest = findViewById(R.id.layout_interest);
        layoutMain = findViewById(R.id.layout_main);

        mTabLayout = findViewById(R.id.layout_tab);
        mViewPager = findViewById(R.id.layout_viewpager);

        // The tab row's selection drives the pager; see onChildViewHolderSelectedListener.
        mTabLayout.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);

        mTabLayout.setViewUpOut(layoutTop);
        mTabLayout.setViewDownOut(mViewPager);

        mTabLayout.addItemDecoration(new HorizontalItemDecoration((int) getResources().getDimension(R.dimen.tv_dp_34)));

        // Keeps one page on each side of the current one alive, so neighbouring days are already
        // built when the user pages.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, final float v, final int i1) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Completes the two-way link: a page change made by swiping moves the tab
                // selection.
                mTabLayout.setSelectedPositionSmooth(position);
            }

            @Override
            public void onPageScrollStateChanged(final int i) {

            }
        });
    }

    /**
     * Builds pages only when the response has exactly seven days. Any other count, or missing
     * data, leaves the screen with tabs only. Each day's items are serialised back to JSON because
     * the fragment receives them through its arguments bundle.
     */
    private void initViewPagerData(CoursePageModel pageModel) {
        if (pageModel != null) {
            if (pageModel.getData() != null) {
                if (pageModel.getData().size() != 7) {
                    return;
                }
                for (int i = 0; i < 7; i++) {
                    List<CoursePageModel.DataBean.ItemsBean> itemsBeans = pageModel.getData().get(i).getItems();
                    String jsonStr = GsonUtil.toJson(itemsBeans);
                    BigCoursePageFragment fragment = BigCoursePageFragment.newInstance(mContext, jsonStr);
                    fragments.add(fragment);
                }
                // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only
                // the visible day's page reaches the resumed state.
                mPagerAdapter = new CourseViewPagerAdapter(getSupportFragmentManager(), 1, fragments, null);
                mViewPager.setAdapter(mPagerAdapter);
                // Jumps to today's page without animation, then gives focus to today's tab by
                // child index.
                mViewPager.setCurrentItem(week, false);
                mTabLayout.getChildAt(week).requestFocus();
            }
        }
    }

    private void showTipsDialog() {
        CourseTipsDialog dialog = new CourseTipsDialog(mContext, CourseTipsDialog.TYPE_TIPS_COURSE);
        dialog.show();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Any tab selection, whether by focus or set in code, switches the pager to the same index
     * without animation.
     */
    public final OnChildViewHolderSelectedListener onChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(final RecyclerView parent, final RecyclerView.ViewHolder child, final int position, final int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            mViewPager.setCurrentItem(position, false);
        }
    };

    /**
     * Each BigCoursePageFragment passes this tab row to its grid's setUpView.
     */
    public View getTabLayout() {
        return mTabLayout;
    }

    /**
     * The interest button stores -1 as the period (which unlocks set-main on the next entry to
     * this screen), then replaces this screen with MiddleCourseActivity and asks it to show its
     * dialog. btn_old opens PreviousCourseActivity on top, leaving this screen open.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_interest) {
            uiutils.setPreferenceKeyIntValue(mContext, "home_guide_period", -1);
            Intent intent = new Intent(this, MiddleCourseActivity.class);
            intent.putExtra("dialogflag", true);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.btn_main) {
        } else if (v.getId() == R.id.btn_old) {
            startActivity(new Intent(this, PreviousCourseActivity.class));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_course);
        mContext = this;
        // Registered on the decor view so every focus move in the window reaches
        // onGlobalFocusChanged.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        // 获取本周日期
        long time = System.currentTimeMillis();
        String dateStr = DateUtil.getDateStr(time, DateUtil.DatePattern.ONLY_WEEK);
        for (int i = 0; i < DateUtil.week.length; i++) {
            if (dateStr.equals(DateUtil.week[i])) {
                week = i;
                break;
            }
        }

        initView();
        initEvent();
        initTabData();
        getNetData();

        // Read after initView because initSetMainCourseBtn needs btnMain.
        period = uiutils.getPreferenceKeyIntValue(mContext, "home_guide_period", HomeActivityHelper.home_guide_period_default);
        if (period == 0) {
            initSetMainCourseBtn(true);
        } else if (period == -1) {
            initSetMainCourseBtn(false);
        }

        // A caller can set the "dialogflag" extra to true to show the course tips dialog on entry.
        dialogFlag = getIntent().getBooleanExtra("dialogflag", false);
        if (dialogFlag) {
            showTipsDialog();
        }
    }

    /**
     * Each button scales its surrounding layout to 1.1x over 50 ms and sets a highlight background
     * on focus. On loss it scales back and clears the background.
     */
    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (v.getId() == R.id.btn_interest) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutInterest, 1.1f, 50);
                layoutInterest.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutInterest, 50);
                layoutInterest.setBackgroundResource(0);
            }
        }
        if (v.getId() == R.id.btn_main) {
            if (hasFocus) {
                HomeCommonBlockScaleAnim.customScaleView(layoutMain, 1.1f, 50);
                layoutMain.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
            } else {
                HomeCommonBlockScaleAnim.scaleViewOri(layoutMain, 50);
                layoutMain.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
        JunLog.e(TAG, "oldFocus=" + oldFocus + "newFocus=" + newFocus);
        // A null old or new view means focus entered or left the window, so there is no transition
        // to react to.
        if (oldFocus == null || newFocus == null) {
            return;
        }
        // Acts only when focus moves off a view with id btn_tags_one_icon to a different view,
        // then asks the tab adapter to update.
        if(oldFocus.getId() == R.id.btn_tags_one_icon && newFocus.getId() != R.id.btn_tags_one_icon) {
            mTabAdapter.updateItem();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // On Back the screen finishes with a right-in/left-out transition. The event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            onActivityChange(R.anim.right_in, R.anim.left_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
