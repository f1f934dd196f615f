/*
 * Shows one day's course items in a three-column grid inside BigCourseActivity's pager. The items
 * arrive as a JSON list in the "jsonStr" argument. Lifecycle order matters: onAttach stores the
 * host cast to BigCourseActivity, onCreateView builds the grid using the host's tab row, and
 * onActivityCreated parses the JSON and installs BigCoursePageRecyclerViewAdapter. Any other host
 * activity fails the cast in onAttach. After onDetach clears the host, adapter creation is
 * skipped.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.CoursePageModel;
import com.lanvezo.ott.epg.ui.course.CourseItemDecoration;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.JunLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示每一天的具体课程
 */
public class BigCoursePageFragment extends Fragment {

    public final String TAG = "BigCoursePageFragment";
    public BigCoursePageFragment mFragment;
    public BigCourseActivity activity;
    public CommonRecyclerView recyclerView;
    public String jsonStr;
    public GridLayoutManager gridLayoutManager;
    public List<CoursePageModel.DataBean.ItemsBean> itemsBeans = new ArrayList<>();

    public BigCoursePageRecyclerViewAdapter adapter;

    /**
     * Puts the JSON into the arguments bundle, which is where onActivityCreated reads it back.
     */
    public static BigCoursePageFragment newInstance(Context context, String jsonStr) {
        JunLog.e("BigCoursePageFragment", "newInstance()" + jsonStr);
        Bundle bundle = new Bundle();
        bundle.putString("jsonStr", jsonStr);
        BigCoursePageFragment fragment = new BigCoursePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Skips creating an adapter when the fragment is detached, because the adapter is built from
     * the host activity.
     */
    private void dealWithNetData(List<CoursePageModel.DataBean.ItemsBean> itemsBeans) {
        if (activity == null) {
            return;
        }
        adapter = new BigCoursePageRecyclerViewAdapter(activity, mFragment, itemsBeans);
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        // Uses activity, so this must run after onAttach.
        recyclerView.setUpView(activity.getTabLayout());

        gridLayoutManager = new GridLayoutManager(activity, 3);
        // Every item takes one of three cells, so, for example, seven items fill rows of 3, 3 and
        // 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new CourseItemDecoration(ScreenDensityUtil.getPix(activity, R.dimen.tv_dp_14)));
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        initRecyclerView();
    }

    /**
     * Does nothing before onCreateView has found the list view; otherwise smooth-scrolls to the
     * first item.
     */
    public void clipToTop(){
        if(recyclerView != null){
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityCreated(final Bundle activityCreated) {
        super.onActivityCreated(activityCreated);
        // An empty string is used when the key is absent. getArguments() is only filled when the
        // fragment is created through newInstance.
        jsonStr = getArguments().getString("jsonStr", "");
        // The TypeToken carries the generic element type, so Gson builds ItemsBean objects rather
        // than untyped maps.
        itemsBeans = GsonUtil.fromJson(jsonStr,
                new com.google.gson.reflect.TypeToken<List<CoursePageModel.DataBean.ItemsBean>>(){}.getType());
        dealWithNetData(itemsBeans);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragment = this;
        activity = (BigCourseActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_page, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
