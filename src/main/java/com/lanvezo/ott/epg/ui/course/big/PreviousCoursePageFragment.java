/*
 * Shows one tab's courses as a four-column grid inside PreviousCourseActivity. newInstance stores
 * the tab type in the arguments. onAttach keeps the host activity, and onCreateView builds the
 * grid and its adapter. onActivityCreated reads the type and requests the list through NetApi. The
 * response JSON is parsed into a PreviousCoursePageModel, and its items are handed to the adapter.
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
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.PreviousCoursePageModel;
import com.lanvezo.ott.epg.ui.course.CourseItemDecoration;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.JunLog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreviousCoursePageFragment extends Fragment {

    public final String TAG = "PreviousCoursePageFragment";

    public PreviousCoursePageFragment mFragment;

    public PreviousCourseActivity activity;

    public String type;

    public List<PreviousCoursePageModel.ItemsBean> commonModels;
    public PreviousCourseRecyclerViewAdapter adapter;
    public GridLayoutManager gridLayoutManager;

    public PreviousCoursePageFragment() {
    }


    /**
     * tagId goes into the arguments under "type", so it is still there when the system re-creates
     * the fragment.
     */
    public static PreviousCoursePageFragment newInstance(Context context, String tagId) {
        JunLog.e("BigCoursePageFragment", "newInstance()" + tagId);
        Bundle bundle = new Bundle();
        bundle.putString("type", tagId);

        PreviousCoursePageFragment fragment = new PreviousCoursePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragment = this;
        // The cast requires the host to be PreviousCourseActivity, and any other host throws
        // ClassCastException. initRecyclerView relies on this reference.
        activity = (PreviousCourseActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing type falls back to an empty string. This runs after onCreateView, so the
        // adapter already exists when the request is made.
        type = getArguments().getString("type", "");


        // The first load passes true, so dealWithNetData calls setCommonData rather than
        // updateCommonData.
        final boolean isFirst = true;
        getNetData(type, isFirst);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_previous_course_page, container, false);

        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        recyclerView = (CommonRecyclerView) rootView.findViewById(R.id.recycler_view);

        initRecyclerView();
    }

    /**
     * Does nothing until the view has been created.
     */
    public void clipToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is detached.
        activity = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public CommonRecyclerView recyclerView;

    private void initRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);

        // Links the grid upward to the activity's tab row; onAttach must already have set
        // activity.
        recyclerView.setUpView(activity.getTabLayout());


        gridLayoutManager = new GridLayoutManager(activity, 4);
        // Every item takes one of the four spans, so items fill rows of four: ten items make rows
        // of 4, 4 and 2.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new CourseItemDecoration(ScreenDensityUtil.getPix(activity, R.dimen.tv_dp_44)));


        adapter = new PreviousCourseRecyclerViewAdapter(activity);
        recyclerView.setAdapter(adapter);
    }


    public void getNetData(String type, final boolean isFirst) {
        NetApi netApi = new NetApi();

        // On success the JSON is parsed and passed on. onFailure is empty, so a failed request
        // leaves the grid as it was.
        NetApiInterface inter = new NetApiInterface() {
            @Override
            public void responseData(String jsonData) {
                PreviousCoursePageModel homeModel = GsonUtil.fromJson(jsonData, new TypeToken<PreviousCoursePageModel>(){}.getType());

                dealWithNetData(homeModel, isFirst);

            }

            @Override
            public void onFailure(ErrorData errorData) {

            }
        };


        // The callback captures isFirst and uses it only once the response arrives.
        netApi.SetPresent(inter).getScheduleTypeClass(0, type, 1, 100);
    }

    private void dealWithNetData(PreviousCoursePageModel homeModel, boolean isFirstLoadData) {
        // A null model or a null item list is ignored, and the current data stays in place.
        if (homeModel != null && homeModel.getItems() != null) {
            commonModels = homeModel.getItems();
            if (isFirstLoadData) {
                adapter.setCommonData(commonModels);
            } else {
                adapter.updateCommonData(commonModels);
            }
        }
    }


}
