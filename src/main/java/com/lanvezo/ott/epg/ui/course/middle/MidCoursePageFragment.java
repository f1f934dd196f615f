/*
 * Shows a three-column grid of course tiles decoded from a JSON list that newInstance stores in
 * the fragment arguments under "jsonStr". The lifecycle order matters: onAttach caches the host as
 * MiddleCourseActivity, onCreateView inflates and configures the RecyclerView using that activity,
 * and onActivityCreated parses the JSON and installs a fresh adapter. onDetach clears the activity
 * so a later dealWithNetData does nothing, and clipToTop lets the host scroll the grid back to its
 * first tile.
 */
package com.lanvezo.ott.epg.ui.course.middle;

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

public class MidCoursePageFragment extends Fragment{
    public final String TAG = "BigCoursePageFragment";
    /**
     * Set to this in onAttach and passed to the adapter as its owning fragment.
     */
    public MidCoursePageFragment mFragment;
    public CommonRecyclerView recyclerView;
    public String             jsonStr;
    public List<InterestCoursePageModel.CurricularsBean> itemsBeans;
    public GridLayoutManager gridLayoutManager;
    public MiddleCourseActivity   activity;
    public MidCoursePageRecyclerViewAdapter adapter;
    /**
     * Each call replaces the adapter with a new one over the given list. When the fragment is
     * detached, activity is null and the call returns without touching the view.
     */
    private void dealWithNetData(List<InterestCoursePageModel.CurricularsBean> itemsBeans) {
        if (activity == null) {
            return;
        }

        adapter = new MidCoursePageRecyclerViewAdapter(activity,mFragment,itemsBeans);
        recyclerView.setAdapter(adapter);

    }

    private void initRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        // Reads the tab layout from the host activity, so this needs onAttach to have run first.
        recyclerView.setUpView(activity.getTabLayout());

        gridLayoutManager = new GridLayoutManager(activity, 3);
        // Every item spans one of the three columns, so seven items fill rows of 3, 3 and 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing between tiles comes from the tv_dp_14 dimension resource, converted to pixels
        // for the current screen.
        recyclerView.addItemDecoration( new CourseItemDecoration(ScreenDensityUtil.getPix(activity,R.dimen.tv_dp_14)));

    }
    private void initView(View inflate) {
        recyclerView = (CommonRecyclerView) inflate.findViewById(R.id.recycler_view);
        initRecyclerView();
    }
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * key is the JSON text of the course list itself, not a lookup key.
     */
    public static MidCoursePageFragment newInstance(Context context,String key) {
        JunLog.e("BigCoursePageFragment", "newInstance()" + key);
        Bundle args = new Bundle();
        args.putString("jsonStr",key);
        MidCoursePageFragment fragment = new MidCoursePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        JunLog.e(TAG, "onActivityCreated()");
        // getArguments is non-null only when the fragment was built through newInstance.
        jsonStr = getArguments().getString("jsonStr","");
        // The anonymous TypeToken subclass keeps the generic List element type, so Gson yields
        // CurricularsBean objects rather than untyped maps.
        itemsBeans= GsonUtil.fromJson(jsonStr,new TypeToken<List<InterestCoursePageModel.CurricularsBean>>(){}.getType());
        dealWithNetData(itemsBeans);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_interest_course_page, container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragment = this;
        // Throws ClassCastException if the fragment is hosted by any other activity.
        activity= (MiddleCourseActivity) context;
        JunLog.e(TAG, "onAttach()");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity =null;
    }

    /**
     * Does nothing before onCreateView has set recyclerView.
     */
    public void clipToTop() {
        if(recyclerView!=null){
            recyclerView.smoothScrollToPosition(0);
        }
    }

}
