/*
 * Shows one tab's courses as a three-column grid. The host builds it with newInstance, which
 * stores the page JSON as an argument. onAttach keeps the host SmallCourseActivity, onCreateView
 * inflates and configures the grid, and onActivityCreated parses the JSON and installs the
 * adapter. Up from the grid returns focus to the host's tab strip.
 */
package com.lanvezo.ott.epg.ui.course.small;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.InterestCoursePageModel;
import com.lanvezo.ott.epg.ui.course.CourseItemDecoration;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.JunLog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// use layout: R.layout.fragment_interest_course_page
public class SmallCoursePageFragment extends Fragment {

	public final String TAG = "BigCoursePageFragment";
	
	public SmallCoursePageFragment mFragment;
	/**
	 * Host activity, set in onAttach and cleared in onDetach; initRecyclerView and dealWithNetData
	 * rely on it.
	 */
	public SmallCourseActivity activity;
	public String jsonStr;
	public List<InterestCoursePageModel.CurricularsBean> itemsBeans;

	public CommonRecyclerView recyclerView;
	public GridLayoutManager gridLayoutManager;
	public SmallCoursePageRecyclerViewAdapter adapter;

	
	public static SmallCoursePageFragment newInstance(
			Context cxt, String jsonStr){
		
		JunLog.e("BigCoursePageFragment", "newInstance()" + jsonStr);
		
		// The page data travels only in the arguments bundle, which the framework keeps when it
		// recreates the fragment.
		Bundle args = new Bundle();
		args.putString("jsonStr", jsonStr);
		SmallCoursePageFragment fragment = new SmallCoursePageFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mFragment = this;
		// The cast throws ClassCastException if the fragment is attached to any other activity
		// type.
		activity = (SmallCourseActivity) context;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	// 视图创建完成后，进行初始化操作。
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 以字符串方式接收json,再用Gson方式进行数据封装，便于使用。
		jsonStr = getArguments().getString("jsonStr", "");
		// Turns the argument back into the list of curricular beans. This runs after onCreateView,
		// so recyclerView already exists when the adapter is set.
		itemsBeans = GsonUtil.fromJson(jsonStr, 
				new TypeToken<List<InterestCoursePageModel.CurricularsBean>>(){}.getType());
		
		dealWithNetData(itemsBeans);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// use layout: R.layout.fragment_interest_course_page
		View view = inflater.inflate(R.layout.fragment_interest_course_page, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that dealWithNetData skips adapter setup once the fragment is detached.
		activity = null;
	}
	
	// 将recyclerView滚动到顶部。
	public void clipToTop() {
		// Guards calls made before onCreateView has created the grid.
		if(recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}
	}
	
	private void dealWithNetData(List<InterestCoursePageModel.CurricularsBean> itemsBeans) {
		
		if(activity == null) {
			return;
		}
		
		// The adapter receives the activity, this fragment and the parsed list; a new adapter
		// replaces any earlier one.
		adapter = new SmallCoursePageRecyclerViewAdapter(activity, mFragment, itemsBeans);
		recyclerView.setAdapter(adapter);
	}
	
	private void initView(View view) {
		recyclerView = (CommonRecyclerView) view.findViewById(R.id.recycler_view);// id: recycler_view
		initRecyclerView();
	}
	
	private void initRecyclerView() {
		recyclerView.setNestedScrollingEnabled(false);
		// Up from the grid's top row moves focus to the host's tab strip. This needs activity,
		// which onAttach sets before onCreateView.
		recyclerView.setUpView(activity.getTabLayout());
		
		gridLayoutManager = new GridLayoutManager(activity, 3); //生成网格布局管理器，每行3列。
		// Every item spans one of the three columns, so 7 items lay out as rows of 3, 3 and 1.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			
			@Override
			public int getSpanSize(int position) {
				return 1;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addItemDecoration(
				new CourseItemDecoration(ScreenDensityUtil.getPix(activity, R.dimen.tv_dp_14)));
	}

}
