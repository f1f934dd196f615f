/*
 * Shows a TV course screen whose horizontal tab strip and paged course lists come from one network
 * response and are kept in step: selecting tab i shows page i without animation, and settling on
 * page i smoothly selects tab i. The reply from getNetData flows through dealWithNetData into
 * initTabData and then initViewPagerData, so tabs and pages appear only after a non-empty
 * response. A top row holds a main-course image, which is always set non-focusable, and a button
 * that hands off to BigCourseActivity. dispatchKeyEvent links that button and the selected tab for
 * the Up and Down keys.
 */
package com.lanvezo.ott.epg.ui.course.middle;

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
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.ui.course.CourseTipsDialog;
import com.lanvezo.ott.epg.ui.course.CourseViewPager;
import com.lanvezo.ott.epg.ui.course.CourseViewPagerAdapter;
import com.lanvezo.ott.epg.ui.course.big.BigCourseActivity;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;
import com.lanvezo.ott.epg.ui.view.CommonHorizontalGridView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.HorizontalItemDecoration;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.MidCourseTabDataUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// content view is R.layout.activity_middle_course
public class MiddleCourseActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener,
		View.OnClickListener, View.OnFocusChangeListener {

	public String TAG = "MiddleCourseActivity";

	public Context mContext;

	/**
	 * One page fragment per category, appended in category order, so index i here matches tab i
	 * and pager page i.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	public LinearLayout layoutTop;
	public LinearLayout layoutMain;
	public LinearLayout layoutToBigCourse;
	public ImageView btnMain;
	public ImageView btnToBigCourse;
	public CommonHorizontalGridView mTabLayout;
	public CourseViewPager mViewPager;

	public MidCourseTabHorizontalGridViewAdapter mTabAdapter;
	public CourseViewPagerAdapter mPagerAdapter;

	/**
	 * Read from the home_guide_period preference in onCreate, with -1 when the key is absent;
	 * onClick stores 0 under the same key before leaving.
	 */
	public int period;
	/**
	 * True when the starting intent carried dialogflag; a tips dialog is then shown during
	 * onCreate.
	 */
	public boolean dialogFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_middle_course);
		mContext = this;
		// Registered on the decor view so onGlobalFocusChanged sees every focus move in the
		// window, including moves between tab items.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

		// Views must be looked up before initEvent attaches listeners to them and before the
		// network callback sets the tab and pager adapters.
		initView();
		initEvent();

		// Tabs and pages stay empty until responseData delivers a non-empty body.
		getNetData();

		period = uiutils.getPreferenceKeyIntValue(mContext, "home_guide_period",
				-1);
		// Always called with true here, so the main-course image shows its already-set state and
		// takes neither focus nor clicks.
		initSetMainCourseBtn(true);

		dialogFlag = getIntent().getBooleanExtra("dialogflag", false);
		if (dialogFlag) {
			showTipsDialog();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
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
				// Failure is only logged; there is no retry, and the tab strip and pager stay
				// without adapters.
				JunLog.e(TAG, "error=" + error);

			}
		});
		netApi.getInterestClass(-1);
	}

	// 处理网络数据
	private void dealWithNetData(String jsonStr) {
		// Null or empty bodies are ignored and leave the screen unchanged.
		if (StringUtils.isNull(jsonStr)) {
			return;
		}

		Gson gson = new Gson();
		InterestCoursePageModel pageModel = gson.fromJson(jsonStr,
				InterestCoursePageModel.class);

		// Both builders read the same parsed model, tab i through MidCourseTabDataUtil and page i
		// from curricular entry i, so they must agree in count and order for the tab/page sync to
		// land on matching items.
		initTabData(pageModel);
		initViewPagerData(pageModel);
	}

	private void initView() {
		layoutTop = (LinearLayout) findViewById(R.id.layout_top);
		btnMain = (ImageView) findViewById(R.id.btn_main); // 单张图片。
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		layoutToBigCourse = (LinearLayout) findViewById(R.id.layout_to_big_course);
		btnToBigCourse = (ImageView) findViewById(R.id.btn_to_big_course); // 单张图片。
		mTabLayout = (CommonHorizontalGridView) findViewById(R.id.layout_tab);
		mViewPager = (CourseViewPager) findViewById(R.id.layout_viewpager);

		mTabLayout.addOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
		// Up out of the tab strip goes to the top button row and Down goes to the pager.
		mTabLayout.setViewUpOut(layoutTop);
		mTabLayout.requestFocus(); // 在初始状态时设置Tab可获得焦点。
		mTabLayout.setViewDownOut(mViewPager);
		mTabLayout.addItemDecoration(new HorizontalItemDecoration(ScreenDensityUtil
				.getPix(mContext, R.dimen.tv_dp_48)));

		// Keeps one page on each side of the current page alive, so a neighbouring course list is
		// not rebuilt when the tab moves by one.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager-to-tab half of the sync; the selection listener below drives the other
				// half.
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

	private void initEvent() {
		// 点击事件监听
		btnMain.setOnClickListener(this);
		btnToBigCourse.setOnClickListener(this);

		// 焦点变化事件监听。
		btnMain.setOnFocusChangeListener(this);
		btnToBigCourse.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the big-course button is handled; initSetMainCourseBtn(true) makes btnMain
		// non-clickable.
		if (v.getId() == R.id.btn_to_big_course) {
			// Resets home_guide_period to 0, opens BigCourseActivity with its tips-dialog flag
			// set, and finishes this screen so Back from there does not return here.
			uiutils
					.setPreferenceKeyIntValue(mContext, "home_guide_period", 0);
			Intent intent = new Intent(MiddleCourseActivity.this, BigCourseActivity.class);
			intent.putExtra("dialogflag", true);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (v.getId() == R.id.btn_main) { // 左侧Main位置图片焦点变化动效。
			if (hasFocus) {
				// Scales the surrounding layout rather than the image to 110% with duration
				// argument 50 and gives it the highlight background; losing focus restores the
				// scale, and resource 0 clears the background.
				HomeCommonBlockScaleAnim.customScaleView(layoutMain, 1.10f, 50);
				layoutMain.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
			} else {
				HomeCommonBlockScaleAnim.scaleViewOri(layoutMain, 50);
				layoutMain.setBackgroundResource(0);
			}
		}

		if (v.getId() == R.id.btn_to_big_course) { // 右侧跳转精品课按钮焦点变化动效。
			if (hasFocus) {
				HomeCommonBlockScaleAnim.customScaleView(layoutToBigCourse, 1.10f, 50);
				layoutToBigCourse.setBackgroundResource(R.drawable.home_top_btn_selected_bg);
			} else {
				HomeCommonBlockScaleAnim.scaleViewOri(layoutToBigCourse, 50);
				layoutToBigCourse.setBackgroundResource(0);
			}
		}
	}

	// 设置设置主修课按钮的状态。true--已设置为主修课；false--可设置主修课。
	private void initSetMainCourseBtn(boolean isSetMain) {

		// Set state: the image drops out of click and focus handling, so D-pad navigation skips
		// it.
		if (isSetMain) {
			btnMain.setClickable(false);
			btnMain.setFocusable(false);
			btnMain.setFocusableInTouchMode(false);
			btnMain.setImageResource(R.drawable.course_already_main_unselected); // 设置为已设置态。
		} else {
			btnMain.setClickable(true);
			btnMain.setFocusable(true);
			btnMain.setFocusableInTouchMode(true);
			// Settable state: the selector drawable lets the image show its focused or pressed
			// look.
			btnMain.setImageResource(R.drawable.selector_course_big_set_main_btn);
		}
	}

	private void initTabData(InterestCoursePageModel pageModel) {
		// A new adapter is built on each call and replaces any earlier one.
		List<DynamicCourseTabModel> tabData = MidCourseTabDataUtil.getTabData(pageModel);
		mTabAdapter = new MidCourseTabHorizontalGridViewAdapter(mContext, tabData);
		mTabLayout.setAdapter(mTabAdapter);
	}

	private void initViewPagerData(InterestCoursePageModel pageModel) {

		for (int i = 0; i < pageModel.getCategories().size(); i++) {
			// The loop runs to the category count but reads curricular entry i and serialises it
			// back to JSON, so each fragment gets its page's data as a string argument.
			String jsonStr = GsonUtil.toJson(pageModel.getCurriculars().get(i));
			MidCoursePageFragment fragment = MidCoursePageFragment.newInstance(mContext,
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
			// Finishes first and then applies the right-in/left-out transition. The event still
			// reaches super, so default Back handling also runs.
			finish();
			onActivityChange(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void showTipsDialog() {
		CourseTipsDialog tipsDialog = new CourseTipsDialog(mContext, 100000);
		tipsDialog.show();
	}

	// 焦点变化监听事件，焦点漂移时调用。
	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		// 焦点离开Tab时，更新Tab的Adapter数据。
		if (oldFocus != null && newFocus != null && oldFocus.getId() == R.id.btn_tags_one_icon
				&& newFocus.getId() != R.id.btn_tags_one_icon) {
			// Refreshes the tab adapter once focus moves from a tab icon to any other view. Both
			// views must be non-null, so focus first appearing or clearing entirely does not
			// trigger it.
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
			// Tab-to-pager half of the sync: whenever the grid's selection changes, including by
			// D-pad, it jumps to the page with no scroll animation.
			mViewPager.setCurrentItem(position, false);
		}
	};

	// 拦截上下键，使跳转按钮和tab选中项相连通。
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int action = event.getAction();
		int keyCode = event.getKeyCode();

		// Only key presses are intercepted; key releases and other actions go straight to super.
		if (action == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (btnToBigCourse != null && btnToBigCourse.hasFocus()) {
					// Targets the selected tab rather than the one nearest on screen. For example,
					// with tab 3 selected, Down from the button focuses tab 3 even if tab 0 lies
					// directly below it.
					RecyclerView.ViewHolder selectedHolder = mTabLayout
							.findViewHolderForAdapterPosition(mTabLayout.getSelectedPosition());
					View selectedTab = selectedHolder != null ? selectedHolder.itemView : null;
					// If that tab's view is not laid out, the holder is null and the key falls
					// through to normal focus search.
					if (selectedTab != null) {
						selectedTab.requestFocus();
						return true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (mTabLayout != null && mTabLayout.hasFocus()) {
					// Up from anywhere inside the tab strip goes to the big-course button; the
					// main image cannot take focus.
					btnToBigCourse.requestFocus();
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
	 * Returns the tab grid as a plain View.
	 */
	public View getTabLayout() {
		return mTabLayout;
	}

}
