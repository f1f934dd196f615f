/*
 * Shows a course screen with a horizontal tab strip over a pager of course grids, both built from
 * one network response and kept in step: selecting tab i shows page i without animation, and
 * settling on page i smoothly selects tab i. The reply from getNetData flows through
 * dealWithNetData into initTabData and then initViewPagerData. Each page is a
 * SmallCoursePageFragment that uses getTabLayout to send focus moving up out of its grid back to
 * the tabs.
 */
package com.lanvezo.ott.epg.ui.course.small;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.ui.course.CourseViewPager;
import com.lanvezo.ott.epg.ui.course.CourseViewPagerAdapter;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;
import com.lanvezo.ott.epg.ui.view.CommonHorizontalGridView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.HorizontalItemDecoration;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.SmallCourseTabDataUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// content view is R.layout.activity_small_course
public class SmallCourseActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {

	public String TAG = "MiddleCourseActivity";

	public Context mContext;

	/**
	 * One SmallCoursePageFragment per category, in category order, so list index, tab position and
	 * pager page coincide.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	public CommonHorizontalGridView mTabLayout;
	public CourseViewPager mViewPager;

	public SmallCourseTabHorizontalGridViewAdapter mTabAdapter;
	public CourseViewPagerAdapter mPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_course);
		mContext = this;
		// The window-wide focus listener lets onGlobalFocusChanged react when focus leaves a tab
		// item.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

		initView();
		// Runs after initView because the response handler sets adapters on mTabLayout and
		// mViewPager.
		getNetData();
	}

	// 获取网络数据并处理。
	private void getNetData() {
		NetApi netApi = new NetApi().SetPresent(new NetApiInterface() {

			@Override
			public void responseData(String jsonStr) {
				JunLog.e(TAG, "data=" + jsonStr);

				dealWithNetData(jsonStr);

			}

			@Override
			public void onFailure(ErrorData error) {
				// Failure is only logged; the tab strip and pager keep no adapters.
				JunLog.e(TAG, "error=" + error);

			}
		});
		// Same request as the middle-course screen but with argument -2; the reply is parsed into
		// the same InterestCoursePageModel type.
		netApi.getInterestClass(-2);
	}

	// 处理网络数据
	private void dealWithNetData(String jsonStr) {
		// Null or empty bodies return early and leave tabs and pager without adapters.
		if (StringUtils.isNull(jsonStr)) {
			return;
		}

		Gson gson = new Gson();
		InterestCoursePageModel pageModel = gson.fromJson(jsonStr,
				InterestCoursePageModel.class);

		// Tabs are built before pages from the same model, so page i must correspond to tab i.
		initTabData(pageModel);
		initViewPagerData(pageModel);
	}

	private void initView() {
		mTabLayout = (CommonHorizontalGridView) findViewById(R.id.layout_tab);
		mTabLayout.requestFocus(); // 在初始状态时设置Tab可获得焦点。
		mViewPager = (CourseViewPager) findViewById(R.id.layout_viewpager);

		mTabLayout.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
		// Down from the tab strip goes to the pager; page grids send Up back through getTabLayout.
		mTabLayout.setViewDownOut(mViewPager);
		mTabLayout.addItemDecoration(new HorizontalItemDecoration(ScreenDensityUtil
				.getPix(mContext, R.dimen.tv_dp_48)));

		// One page on each side of the visible page is kept alive.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager-to-tab sync; the selection listener below handles tab to pager.
				mTabLayout.setSelectedPositionSmooth(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		});

	}

	private void initTabData(InterestCoursePageModel pageModel) {
		List<DynamicCourseTabModel> tabData = SmallCourseTabDataUtil.getTabData(pageModel);
		mTabAdapter = new SmallCourseTabHorizontalGridViewAdapter(mContext, tabData);
		mTabLayout.setAdapter(mTabAdapter);
	}

	private void initViewPagerData(InterestCoursePageModel pageModel) {

		for (int i = 0; i < pageModel.getCategories().size(); i++) {
			// Iterates over the category count while reading curricular entry i, and serialises
			// each entry to JSON for the fragment's arguments.
			String jsonStr = GsonUtil.toJson(pageModel.getCurriculars().get(i));
			SmallCoursePageFragment fragment = SmallCoursePageFragment.newInstance(mContext,
					jsonStr);
			fragments.add(fragment);
		}

		mPagerAdapter = new CourseViewPagerAdapter(getSupportFragmentManager(), 1, fragments, null);
		mViewPager.setAdapter(mPagerAdapter);
		// viewpager对应的Tab默认选中项。
		mViewPager.setCurrentItem(0, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 回退到上一页。
			// Finishes and then plays the right-in/left-out transition; the key is still passed to
			// super.
			finish();
			onActivityChange(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 焦点变化监听事件，焦点漂移时调用。
	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		// 焦点离开Tab时，更新Tab的Adapter数据。
		if (oldFocus != null && newFocus != null && oldFocus.getId() == R.id.btn_tags_one_icon
				&& newFocus.getId() != R.id.btn_tags_one_icon) {
			// Refreshes the tabs after focus moves off a tab icon onto a different view; both
			// views must be non-null.
			mTabAdapter.updateItem();
		}
	}

	// RecyclerView item选中时调用此监听事件。
	public final OnChildViewHolderSelectedListener onChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
		@Override
		public void onChildViewHolderSelected(RecyclerView parent,
				RecyclerView.ViewHolder childViewHolder, int position,
				int subposition) {
			super.onChildViewHolderSelected(parent, childViewHolder, position, subposition);
			// Switches the page without animation whenever the tab selection changes.
			mViewPager.setCurrentItem(position, false);
		}
	};

	/**
	 * SmallCoursePageFragment uses this view as the focus target when moving up out of a page
	 * grid.
	 */
	public View getTabLayout() {
		return mTabLayout;
	}

}
