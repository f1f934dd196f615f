/*
 * Fetches and pages the grid's content from the tags endpoint. loadItems stores the selected keys
 * and restarts at page 1; getList builds the query from them and sends it. If the reply still
 * matches the current keys and page, it goes to the adapter and sets mHasMore. More pages are
 * asked for through the grid's load-more callback, or a second after scrolling stops on the last
 * item through mHandler; loadMore lets a request go only when none is running and more pages
 * remain. Keys that arrive before the view exists are kept and fetched from onViewCreated.
 */
package com.lanvezo.ott.retrieval.filter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvezo.opg.retrieval.ui.category.TagItemModel;
import com.lanvezo.opg.retrieval.ui.category.view.CenterScrollGridLayoutManager;
import com.lanvezo.opg.retrieval.ui.category.view.TagsItemRecyclerView;
import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.filter.adapter.TagsFilterContentAdapter;
import com.lanvezo.ott.retrieval.filter.impl.IViewCompleteCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Content half of the filter screen: a six-column grid of the videos that carry every selected
 * tag ("全部" adds no filter), PAGE_SIZE per page, the next page asked for when the end of the
 * grid comes into view.
 */
public class FilterMainFragment extends BaseFragment {
    public static final String TAG = "FilterMainFragment";
    /**
     * Message code passed only between the scroll listener and mHandler.
     */
    public static final int MSG_WHAT_LOADING_MORE = 100001;
    /**
     * Also the threshold for mHasMore: a page with fewer than 30 items is taken as the last one.
     */
    public static final int PAGE_SIZE = 30;

    public View mRoot;
    public View mEmptyView;
    public TagsItemRecyclerView mContentGridView;
    public CenterScrollGridLayoutManager mContentLayoutManager;
    public TagsFilterContentAdapter mContentAdapter;
    public IViewCompleteCallback mViewCompleteCallback;

    /**
     * Filled only by loadItems. getList compares a copy of it against this list to spot stale
     * replies.
     */
    public List<String> mKeys = new ArrayList<>();
    /**
     * True from sending a request until its matching reply or failure; stale replies leave it
     * alone, since loadItems has already reset it.
     */
    public boolean mIsLoading = false;
    public int mPageNo = 1;
    public boolean mHasMore = true;

    /**
     * A Handler built without an explicit Looper uses the creating thread's looper, so loadMore
     * runs on that thread.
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

    public static FilterMainFragment newInstance() {
        return new FilterMainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_filter_main, container, false);
        mEmptyView = mRoot.findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        mContentGridView = (TagsItemRecyclerView) mRoot.findViewById(R.id.content);
        mContentLayoutManager = new CenterScrollGridLayoutManager(getContext(), TagsFilterContentAdapter.SPAN_COUNT);
        mContentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer takes a whole row
                return mContentAdapter.isFooter(position) ? mContentLayoutManager.getSpanCount() : 1;
            }
        });
        mContentGridView.setLayoutManager(mContentLayoutManager);
        mContentAdapter = new TagsFilterContentAdapter(getContext());
        mContentAdapter.setHasStableIds(true);
        mContentGridView.setAdapter(mContentAdapter);
        // A second route to loadMore, called by the grid itself; the mIsLoading and mHasMore
        // checks keep the two routes from sending the same page twice.
        mContentGridView.setLoadMoreCallback(new TagsItemRecyclerView.INeedLoadMoreCallback() {
            @Override
            public void loadMore() {
                FilterMainFragment.this.loadMore();
            }
        });
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContentGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An empty grid also passes this test: the last visible position is NO_POSITION
                // (-1), and -1 >= 0 - 1. loadMore then does nothing once an empty first page has
                // set mHasMore to false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mContentLayoutManager.findLastVisibleItemPosition() >= mContentLayoutManager.getItemCount() - 1) {
                    mContentAdapter.refreshFooter(true, mHasMore);
                    if (mHasMore) {
                        // Removing any pending message first means several stops within a second
                        // lead to a single loadMore, one second after the last stop.
                        mHandler.removeMessages(MSG_WHAT_LOADING_MORE);
                        mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_MORE, 1000);
                    }
                }
            }
        });
        // keys handed over before the view existed
        if (!mKeys.isEmpty()) {
            getList();
        }
        // Called after the grid exists, so getHandleFocusView returns it from then on.
        if (mViewCompleteCallback != null) {
            mViewCompleteCallback.viewComplete();
        }
    }

    /**
     * Starts over at page 1 with these keys, one per tag row.
     */
    public void loadItems(List<String> keys) {
        mKeys.clear();
        if (keys != null) {
            mKeys.addAll(keys);
        }
        // Paging state is reset even when the view does not exist yet; onViewCreated then fetches
        // page 1.
        mPageNo = 1;
        mHasMore = true;
        mIsLoading = false;
        // mContentAdapter is null until onCreateView runs; before then the keys are only stored.
        if (mContentAdapter != null) {
            getList();
        }
    }

    private void loadMore() {
        if (!mIsLoading && mHasMore) {
            // The page is advanced before the request; onFailure steps it back, so the same page
            // is asked for again next time.
            mPageNo++;
            getList();
        }
    }

    private void getList() {
        // Nothing is sent without keys, and mIsLoading stays false.
        if (mKeys.isEmpty()) {
            return;
        }
        mIsLoading = true;
        final int pageNo = mPageNo;
        // These are snapshots of the keys and page this request is for. Both callbacks compare
        // them with the current fields and drop a reply for a selection or page that has since
        // been replaced.
        final List<String> keys = new ArrayList<>(mKeys);
        StringBuffer urlBuffer = new StringBuffer("tags?");
        urlBuffer.append("pagesize=").append(PAGE_SIZE);
        urlBuffer.append("&page=").append(pageNo);
        // Example: keys 全部 and K on page 2 give tags?pagesize=30&page=2&filter[tags][]= followed
        // by the encoded K. 全部 adds nothing, so keys that are all 全部 give an unfiltered query.
        for (String key : keys) {
            if (!"全部".equalsIgnoreCase(key)) {
                urlBuffer.append("&filter[tags][]=");
                urlBuffer.append(URLEncoder.encode(key));
            }
        }
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                if (!keys.equals(mKeys) || pageNo != mPageNo) {
                    return;
                }
                // Rolls back the page that loadMore advanced. For a failed page 1 from loadItems
                // this gives 0, and the next loadMore asks for page 1 again.
                mPageNo--;
                mIsLoading = false;
            }

            @Override
            public void responseData(String response) {
                LogUtils.debug(TAG, "responseData-->" + response);
                // an answer to keys or a page that is no longer wanted
                if (!keys.equals(mKeys) || pageNo != mPageNo) {
                    return;
                }
                GsonBuilder builder = new GsonBuilder();
                builder.serializeNulls();
                List<TagItemModel> result = builder.create().fromJson(response, new TypeToken<List<TagItemModel>>() {
                }.getType());
                mIsLoading = false;
                // Example: a full page of 30 keeps mHasMore true; 12 items, an empty list or a
                // null parse result set it to false and stop further pages.
                mHasMore = result != null && result.size() >= PAGE_SIZE;
                mContentAdapter.setData(result, mPageNo == 1);
                // The empty view is decided by page 1 only; an empty later page leaves it as it
                // was.
                if (mPageNo == 1) {
                    mEmptyView.setVisibility(result == null || result.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        }).getTagData(urlBuffer.toString());
    }

    public void setViewCompleteCallback(IViewCompleteCallback callback) {
        mViewCompleteCallback = callback;
    }

    /**
     * The grid: the focus target below the last tag row.
     */
    public TagsItemRecyclerView getHandleFocusView() {
        return mContentGridView;
    }

    public void clipToTop() {
        // Does nothing before onCreateView has set the grid.
        if (mContentGridView != null) {
            mContentGridView.scrollToPosition(0);
        }
    }
}
