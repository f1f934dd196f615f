/*
 * Hosts a row of course tabs above a pager that holds one PreviousCoursePageFragment per tab. Tab
 * data from PreviousCourseTabDataUtil feeds both the tab adapter and the fragment list in the same
 * order, so selecting tab n shows page n. A global focus listener on the window calls the tab
 * adapter's updateItem when focus moves from a tab icon to any other view. dispatchKeyEvent
 * throttles key presses that come too close together.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.course.CourseViewPagerAdapter;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;
import com.lanvezo.ott.epg.ui.view.CommonHorizontalGridView;
import com.lanvezo.ott.epg.ui.view.CommonViewPager;
import com.lanvezo.ott.epg.utils.HorizontalItemDecoration;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.PreviousCourseTabDataUtil;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class PreviousCourseActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public String TAG = "PreviousCourseActivity";

    public CommonHorizontalGridView mTabLayout;
    public PreviousCourseTabHorizontalGridViewAdapter mTabAdapter;
    public CommonViewPager viewPager;
    public Context mContext;
    public List<CourseTabModel> tabModels;
    public CourseViewPagerAdapter adapter;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Time of the last key-down that was let through; the starting value of 0 lets the first press
     * pass.
     */
    public long lastValidDownTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_course);
        mContext = this;

        // Registered on the decor view so that every focus move in the window reaches
        // onGlobalFocusChanged.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        // initView must run first: initTabData calls setTabData on mTabAdapter and
        // initViewPagerData uses viewPager, and both are created there.
        initView();
        initData();
    }

    private void initData() {
        initTabData();
        initViewPagerData();
    }

    private void initTabData() {
        tabModels = PreviousCourseTabDataUtil.getTabData();
        mTabAdapter.setTabData(tabModels);
    }

    private void initView() {
        mTabLayout = (CommonHorizontalGridView) findViewById(R.id.layout_tab);
        viewPager = (CommonViewPager)findViewById(R.id.view_pager);

        mTabLayout.addItemDecoration(new HorizontalItemDecoration(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_30)));
        mTabLayout.addOnChildViewHolderSelectedListener(mOnChildViewHolderSelectedListener);
        mTabAdapter = new PreviousCourseTabHorizontalGridViewAdapter(mContext);
        mTabLayout.setAdapter(mTabAdapter);
        mTabLayout.setViewDownOut(viewPager);

    }

    /**
     * Each page fragment passes this row to setUpView on its own grid.
     */
    public CommonHorizontalGridView getTabLayout() {
        return mTabLayout;
    }

    /**
     * Keeps the pager in step with the tab row: the selected position is stored in hover, and the
     * page switches without animation.
     */
    public final OnChildViewHolderSelectedListener mOnChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            hover = position;
            viewPager.setCurrentItem(position, false);
        }
    };


    private void initViewPagerData() {
        // Builds the pages in tab order, one per tab type, so each pager index matches a tab
        // position. tabModels must already be filled by initTabData.
        for (int i = 0;i<tabModels.size();i++){
            String type = tabModels.get(i).getType();
            PreviousCoursePageFragment fragment = PreviousCoursePageFragment.newInstance(mContext, type);
            fragments.add(fragment);
        }
        adapter = new CourseViewPagerAdapter(getSupportFragmentManager(), 1, fragments, null);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key-down within 200 ms of the last accepted one is consumed, never dispatched, and
        // does not reset the timer. With downs at 1000, 1150 and 1250 ms, the first passes, the
        // second is dropped, and the third passes because 250 ms have gone by since 1000. Other
        // actions, such as key-up, always pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentDownTime = System.currentTimeMillis();

            if (currentDownTime - lastValidDownTime < 200) {
                return true;
            }

            lastValidDownTime = currentDownTime;
        }
        return super.dispatchKeyEvent(event);
    }




    public int hover;


    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        JunLog.e(TAG, "oldFocus=" + oldFocus + "newFocus=" + newFocus);
        // Both views must exist, so focus entering the window or leaving it is ignored; a move
        // between two tab icons also does nothing.
        if (oldFocus != null && newFocus != null) {
            if (oldFocus.getId() == R.id.btn_tags_one_icon && newFocus.getId() != R.id.btn_tags_one_icon) {
                mTabAdapter.updateItem();
            }
        }
    }
}
