/*
 * Shows paged search results in a four-column grid and loads further pages as the user scrolls to
 * the end. searchData starts a new query at page 1, and the scroll listener schedules loadMore
 * through mHandler after a one-second delay. Both paths end in getSearchResult, which asks NetApi
 * for one page of SEARCH_PAGESIZE items and hands the parsed list to the adapter. mRequestSeq ties
 * each reply to the query that issued it, so replies to an older query are dropped, while
 * mIsLoading and mHasMore stop loadMore from firing during a request or after the last page.
 * newInstance hands out one shared instance, so its fields carry over between uses.
 */
package com.lanvezo.ott.retrieval.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.utils.LostFocusGridLayoutManager;
import com.lanvezo.ott.base.ui.view.TvFocusHandleRecyclerView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.search.adapter.SearchResultAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    public static final String TAG = SearchResultFragment.class.getSimpleName();

    public static final int SPAN_COUNT = 4;
    /**
     * Backing field for newInstance; the one instance outlives any host, so its views and paging
     * state persist.
     */
    public static SearchResultFragment mFragment;
    public TvFocusHandleRecyclerView mContentGridView;
    public View mRoot;
    public LostFocusGridLayoutManager mContentLayoutManager;
    public TextView mTvTitle;
    public SearchResultAdapter mContentAdapter;
    public String mSearchKey;
    public boolean mIsLoading = false;
    /**
     * Page to request next; it starts at 1, and only loadMore raises it.
     */
    public int mPageNo = 1;
    /**
     * Raised by each searchData call; replies that carry an older value are discarded.
     */
    private int mRequestSeq = 0;
    private RecyclerView.OnScrollListener mScrollListener;
    /**
     * Cleared when a page comes back short or empty, and set again on failure so that scrolling to
     * the end can retry.
     */
    public boolean mHasMore = true;
    public RelativeLayout mLayoutSearchNull;
    /**
     * A page with fewer items than this is taken as the last one.
     */
    public static final int SEARCH_PAGESIZE = 20;
    public static final int MSG_WHAT_LOADING_MORE = 100001;

    /**
     * Receives the delayed load-more message that the scroll listener posts.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHAT_LOADING_MORE) {
                loadMore();
            }
        }
    };

    /**
     * Lazily creates the single shared instance under a class lock, so every caller gets the same
     * object.
     */
    public static SearchResultFragment newInstance() {
        synchronized (SearchResultFragment.class) {
            if (mFragment == null) {
                mFragment = new SearchResultFragment();
            }
            return mFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused while it belongs to the inflater's context. The
        // lookups, layout manager and adapter below are redone on every call.
        if (mRoot == null || mRoot.getContext() != inflater.getContext()) {
            mRoot = inflater.inflate(R.layout.fragment_search_result_data, container, false);
        }

        mTvTitle = (TextView) mRoot.findViewById(R.id.text_search_title);
        mContentGridView = (TvFocusHandleRecyclerView) mRoot.findViewById(R.id.content);
        mLayoutSearchNull = mRoot.findViewById(R.id.layout_search_null);
        mLayoutSearchNull.setVisibility(View.GONE);
        mContentLayoutManager = new LostFocusGridLayoutManager(getContext(), SPAN_COUNT);
        mContentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The footer row spans all four columns; every other item takes one column.
                if (mContentAdapter.isFooter(position)) {
                    return mContentLayoutManager.getSpanCount();
                }
                return 1;
            }
        });

        mContentGridView.setLayoutManager(mContentLayoutManager);
        mContentAdapter = new SearchResultAdapter(getContext());
        mContentAdapter.setHasStableIds(true);
        mContentGridView.setAdapter(mContentAdapter);
        return mRoot;
    }

    /**
     * Passes the adapter a null list with true as the second argument, the same value
     * getSearchResult uses for a first page.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mContentAdapter != null) {
            mContentAdapter.setData(null, true);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText("搜索结果");
        // The recycler view is the same object when the root is reused, so the old listener is
        // removed first to keep only one registered.
        if (mScrollListener != null) {
            mContentGridView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when scrolling stops, so a fling triggers it at most once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition=-1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LostFocusGridLayoutManager) {
                        lastVisibleItemPosition = ((LostFocusGridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                        lastVisibleItemPosition=findMax(into);
                    }
                    // True when the last adapter item is visible; for example, with 21 items a
                    // last visible position of 20 passes.
                    if (lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount() - 1) {
                        mContentAdapter.refreshFooter(true, mHasMore);
                        if (mHasMore) {
                            // Removing any pending message first keeps a single load queued,
                            // however often the list settles at the end within the delay.
                            mHandler.removeMessages(MSG_WHAT_LOADING_MORE);
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_MORE, 1000L);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Largest of the per-span last positions; it reads index 0, so at least one span is
            // expected.
            private int findMax(int[] lastPositions) {
                int max = lastPositions[0];
                for (int value : lastPositions) {
                    if (value > max) {
                        max = value;
                    }
                }
                return max;
            }
        };
        mContentGridView.addOnScrollListener(mScrollListener);
    }

    private void loadMore() {
        // Skips while a request is in flight or after the last page; the page number is raised
        // before the request so that the callbacks see the page being loaded.
        if (!mIsLoading && mHasMore) {
            mPageNo++;
            getSearchResult();
        }
    }

    /**
     * Every call, even one with an empty key, raises mRequestSeq, so a reply still in flight for
     * the previous term is ignored. An empty key only resets paging and sends no request.
     */
    public void searchData(String key) {
        mRequestSeq++;
        mSearchKey = key;
        if (TextUtils.isEmpty(key)) {
            mHasMore = false;
            mPageNo = 1;
            mIsLoading = false;
            return;
        }
        mHasMore = true;
        mPageNo = 1;
        getSearchResult();
    }

    private void getSearchResult() {
        mIsLoading = true;
        // Captured for each request and compared in both callbacks against the current value.
        final int seq = mRequestSeq;
        new NetApi().SetPresent(new NetApiInterface() {
            //data是返回的json
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss getDataFromNet responseData =" + data, new Object[0]);
                if (seq != mRequestSeq) {
                    return;
                }
                // The reply is parsed as a JSON array of CategoryItemData; Gson returns null for
                // empty input, which the null check below treats as no results.
                List<CategoryItemData> list = new Gson().fromJson(
                        data, new TypeToken<ArrayList<CategoryItemData>>() {
                        }.getType());

                mIsLoading = false;

                // Example with a page size of 20: page 1 returning 20 items keeps mHasMore true,
                // and page 2 returning 7 sets it false. An empty page 1 shows the no-results
                // layout instead of the grid, while an empty later page leaves the grid as it is.
                if (list == null || list.size() == 0) {
                    if (mPageNo <= 1) {
                        mContentGridView.setVisibility(View.GONE);
                        mLayoutSearchNull.setVisibility(View.VISIBLE);
                    }
                    mHasMore = false;
                } else if (list.size() > 0 && list.size() < SEARCH_PAGESIZE) {
                    mHasMore = false;
                    mContentGridView.setVisibility(View.VISIBLE);
                    mLayoutSearchNull.setVisibility(View.GONE);
                } else {
                    mContentGridView.setVisibility(View.VISIBLE);
                    mLayoutSearchNull.setVisibility(View.GONE);
                    mHasMore = true;
                }

                // The second argument is true only for the first page.
                mContentAdapter.setData(list,mPageNo == 1);
            }


            /**
             * 错误回调方法
             */
            @Override
            public void onFailure(ErrorData data) {
                LogUtils.debug(TAG, "sss getDataFromNet error =" + data.errorCode, new Object[0]);
                if (seq != mRequestSeq) {
                    return;
                }
                // A failed later page rolls mPageNo back so the next loadMore asks for the same
                // page again; a failed first page shows the no-results layout.
                if (mPageNo > 1) {
                    mPageNo--;
                } else {
                    mContentGridView.setVisibility(View.GONE);
                    mLayoutSearchNull.setVisibility(View.VISIBLE);
                }
                // Left true so that a later scroll to the end can retry.
                mHasMore = true;
                mIsLoading = false;
            }
        }).getSearchData(mSearchKey, mPageNo, SEARCH_PAGESIZE);
    }

    /**
     * Null until onCreateView has run.
     */
    public TvFocusHandleRecyclerView getHandleFocusView() {
        return mContentGridView;
    }

    /**
     * Does nothing before the view has been created.
     */
    public void setLeftFocusView(View view) {
        if (mContentGridView != null) {
            mContentGridView.setLeft(view);
        }
    }

    /**
     * Does nothing before the view has been created.
     */
    public void clipToTop() {
        if (mContentGridView != null) {
            mContentGridView.scrollToPosition(0);
        }
    }
}
