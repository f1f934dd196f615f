/*
 * Shows a grid, four items wide, of recommended items under a fixed title. Each time its view is
 * created it sets the title and requests recommendations through NetApi, parses the reply with
 * Gson into a TensorFlowRecommendModel, and gives its items to the adapter when there are any.
 * View references are released in onDestroyView and the adapter in onDetach, and newInstance
 * always returns one shared instance.
 */
package com.lanvezo.ott.retrieval.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.utils.LostFocusGridLayoutManager;
import com.lanvezo.ott.base.ui.view.TvFocusHandleRecyclerView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.entity.TensorFlowRecommendModel;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.search.adapter.SearchHomeTensorFlowAdapter;
import com.google.gson.GsonBuilder;

public class SearchHomeTensorFlowFragment extends BaseFragment {
    public static final String TAG = "SearchHomeTensorFlowFragment";

    /**
     * The single instance returned by newInstance.
     */
    public static SearchHomeTensorFlowFragment mFragment;

    public View mRoot;
    public TextView mTvTitle;
    public TvFocusHandleRecyclerView mTagsContentGridView;
    public SearchHomeTensorFlowAdapter mContentAdapter;
    public LostFocusGridLayoutManager mContentLayoutManager;

    /**
     * Column count of the grid layout manager.
     */
    public static final int SPAN_COUNT = 4;

    /**
     * 获取实例
     *
     * @return
     */
    public static SearchHomeTensorFlowFragment newInstance() {
        // Shared by every newInstance() call. Its views are dropped with its view and its adapter
        // on detach, so nothing from an earlier activity is reused.
        synchronized (SearchHomeTensorFlowFragment.class) {
            if (mFragment == null) {
                mFragment = new SearchHomeTensorFlowFragment();
            }
            return mFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Uses the same layout file as the tag-data fragment; the title and grid are looked up by
        // id in it.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_search_home_tag_data, container, false);
        }
        mTvTitle = (TextView) mRoot.findViewById(R.id.text_search_title);
        mTagsContentGridView = (TvFocusHandleRecyclerView) mRoot.findViewById(R.id.content);

        mContentLayoutManager = new LostFocusGridLayoutManager(getContext(), SPAN_COUNT);
        // Every position takes one column, so no item gets a full-width row.
        mContentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mTagsContentGridView.setLayoutManager(mContentLayoutManager);
        mContentAdapter = new SearchHomeTensorFlowAdapter(getContext());
        mContentAdapter.setHasStableIds(true);
        mTagsContentGridView.setAdapter(mContentAdapter);


        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is fixed, and a fresh request is sent each time the view is created.
        mTvTitle.setText("大家都在看");
        loadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the root makes the next onCreateView inflate anew; the other fields are cleared
        // so the old views are not held.
        mRoot = null;
        mTvTitle = null;
        mTagsContentGridView = null;
        mContentLayoutManager = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter's data is cleared and the adapter dropped; a reply that arrives after this
        // finds it null and is ignored.
        if(mContentAdapter != null){
            mContentAdapter.setData(null);
            mContentAdapter = null;
        }
    }

    public void loadItems() {
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                // Failures are only logged; nothing retries the request.
                LogUtils.error(TAG, "error==>" + errorData.errorCode);
            }

            @Override
            public void responseData(String response) {
                LogUtils.debug(TAG, "responseData-->" + response);
                GsonBuilder jp = new GsonBuilder();
                jp.serializeNulls();
                TensorFlowRecommendModel result = jp.create().fromJson(response,
                    TensorFlowRecommendModel.class);
                // A null reply or an empty item list leaves whatever the adapter already shows.
                if (mContentAdapter != null && result != null && result.getItems() != null
                    && result.getItems().size() > 0) {
                    mContentAdapter.setData(result.getItems());
                }
            }
        }).getTensorFlowRecommends();
    }

    /**
     * 获取实际填充列表的RecyclerView对象(用于获取焦点)
     *
     * @return
     */
    public TvFocusHandleRecyclerView getHandleFocusView() {
        // Null before onCreateView and after onDestroyView.
        return mTagsContentGridView;
    }

    public void setLeftFocusView(View view) {
        if (mTagsContentGridView != null) {
            // Does nothing while no grid view exists.
            mTagsContentGridView.setLeft(view);
        }
    }

    public void clipToTop() {
        // Ignored when the view has been destroyed.
        if (mTagsContentGridView != null) {
            mTagsContentGridView.scrollToPosition(0);
        }
    }

}
