/*
 * Screen for favourites and history: a vertical tab list on the left drives a two-page ViewPager
 * on the right. onCreate sets the layout, registers a global focus listener, then calls initView
 * and initTabData. initView links tab selection to page switching and page selection back to tab
 * selection. initTabData builds the tab adapter and then the two fragments, choosing the starting
 * page from the Intent action. When focus moves off a tab icon onto another view, the tab
 * adapter's updateItem refreshes the hover state.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.favandhis.fav.FavPageFragment;
import com.lanvezo.ott.epg.ui.favandhis.his.HisPageFragment;
import com.lanvezo.ott.epg.ui.model.FavTabModel;
import com.lanvezo.ott.epg.utils.FavAndHisTabDataUtil;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.VerticalItemDecoration;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FavAndHisActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public static final String TAG = "FavAndHisActivity";

    public FavAndHisTabVerticalGridView favAndHisTabVerticalGridView;
    public FavAndHisViewPager mViewPager;
    public FavAndHisTabVerticalGridViewAdapter favTabRecyclerViewAdapter;
    public Context mContext;
    /**
     * Holds the favourites fragment at index 0 and the history fragment at index 1, matching the
     * tab positions.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public FavAndHisViewPagerAdapter mViewPagerAdapter;

    //选中的位置
    public int mSelectedTab;


    /**
     * Selecting a tab jumps to the page at the same index without a scroll animation.
     */
    public final OnChildViewHolderSelectedListener onChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            //fav his 的切换
            mViewPager.setCurrentItem(position, false);

        }
    };


    /**
     * 获取传值
     */

    private void initSelectedTab(List<FavTabModel> dataList) {
        // A null action, or one that contains neither word, leaves mSelectedTab at 0 and keeps the
        // tab flags as getTabData returned them.
        String action = getIntent().getAction();
        //根据action选中 收藏 或 历史
        if (action != null) {
            // indexOf > 0 matches only when the word appears after the first character, for
            // example index 2 in "x.favorite". Because favorite is checked first, an action that
            // contains both words selects favourites.
            if (action.indexOf("favorite") > 0) {
                mSelectedTab = 0;
                // Requires at least two tab entries; index 0 is favourites and index 1 is history.
                dataList.get(0).setHover(true);
                dataList.get(1).setHover(false);


            } else if (action.indexOf("history") > 0) {
                mSelectedTab = 1;
                dataList.get(0).setHover(false);
                dataList.get(1).setHover(true);

            }
        }

    }


    private void initTabData() {
        //初始化tab栏的视图数据
        List<FavTabModel> tabData = FavAndHisTabDataUtil.getTabData();
        favTabRecyclerViewAdapter = new FavAndHisTabVerticalGridViewAdapter(mContext, tabData);

        //添加间距
        favAndHisTabVerticalGridView.addItemDecoration(new VerticalItemDecoration(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_48), mContext));
        // The tab adapter is set before initViewPagerData changes the hover flags, and both work
        // on the same tabData list.
        favAndHisTabVerticalGridView.setAdapter(favTabRecyclerViewAdapter);


        //初始化fragment视图数据
        initViewPagerData(tabData);


    }

    private void initView() {
        favAndHisTabVerticalGridView = findViewById(R.id.view_tab_recyclerview);

        mViewPager = findViewById(R.id.view_content_viewpager);

        //绑定焦点的变化监听
        favAndHisTabVerticalGridView.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);

        //设置焦点能够选中到内容区域
        favAndHisTabVerticalGridView.setViewRightOut(mViewPager);

        //内容区域能够向左选中焦点
        mViewPager.setViewLeftOut(favAndHisTabVerticalGridView);

        // Keeps the tab list in step when the page changes by other means, such as focus moving
        // inside the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                favAndHisTabVerticalGridView.setSelectedPositionSmooth(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPagerData(List<FavTabModel> tabData) {

        // Must run before setCurrentItem below, which reads the mSelectedTab value set here.
        initSelectedTab(tabData);

        //收藏的fragment
        String type1 = tabData.get(0).getType();
        // Each fragment receives the type of the tab at the same index.
        FavPageFragment favPageFragment = FavPageFragment.newInstance(mContext, type1);
        fragments.add(favPageFragment);

        //历史的fragment
        String type2 = tabData.get(1).getType();
        HisPageFragment hisPageFragment = HisPageFragment.newInstance(mContext, type2);
        fragments.add(hisPageFragment);

        mViewPagerAdapter = new FavAndHisViewPagerAdapter(getSupportFragmentManager(),
                1, fragments, null);


        mViewPager.setAdapter(mViewPagerAdapter);
        // false switches straight to the chosen page without a scroll animation.
        mViewPager.setCurrentItem(mSelectedTab, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_fav_and_his);
        // Assigned before initView and initTabData, which both use mContext.
        mContext = this;

        // Registered on the decor view's tree, so it sees focus moves anywhere in the window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);


        //初始化View
        initView();
        //初始化侧边栏的数据
        initTabData();


    }


    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        JunLog.e(TAG, "oldFocus=" + oldFocus + "newFocus=" + newFocus);
        // Only a move from a tab icon to a view that is not a tab icon triggers the refresh; moves
        // between icons do not.
        if (oldFocus != null && newFocus != null) {
            if (oldFocus.getId() == R.id.btn_tags_one_icon && newFocus.getId() != R.id.btn_tags_one_icon) {
                favTabRecyclerViewAdapter.updateItem();
            }
        }
    }
}
