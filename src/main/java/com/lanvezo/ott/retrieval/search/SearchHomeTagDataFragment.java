/*
 * Shows a paged grid, four items wide, of tag items that match a set of tag keys. loadItems stores
 * the keys and resets paging, then getList builds a "tags?" query (page size 18, current page, one
 * filter per key) and requests it through NetApi, and the Gson-parsed TagItemModel list goes to
 * the adapter. When scrolling settles on the last item, the footer is refreshed and, if more pages
 * exist, a message delayed by one second reaches loadMore, which advances the page and calls
 * getList again. mIsLoading, mPageNo and mHasMore are shared by these steps, and mLoadGeneration
 * makes callbacks from a superseded key set return without effect.
 */
package com.lanvezo.ott.retrieval.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanvezo.opg.retrieval.ui.category.TagItemModel;
import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.utils.LostFocusGridLayoutManager;
import com.lanvezo.ott.base.ui.view.TvFocusHandleRecyclerView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.filter.FragmentKeyEventListener;
import com.lanvezo.ott.retrieval.search.adapter.SearchHomeTagDataAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHomeTagDataFragment extends BaseFragment implements FragmentKeyEventListener {
    public static final String TAG = "SearchHomeTagDataFragment";
    /**
     * Message code posted by the scroll listener and handled by mHandler to fetch the next page.
     */
    public static final int MSG_WHAT_LOADING_MORE = 100001;

    /**
     * The single instance returned by newInstance.
     */
    public static SearchHomeTagDataFragment mFragment;

    public View mRoot;

    public TvFocusHandleRecyclerView mTagsContentGridView;
    public SearchHomeTagDataAdapter mContentAdapter;
    public LostFocusGridLayoutManager mContentLayoutManager;

    /**
     * True while a request is in flight; loadMore does nothing while it is set.
     */
    public boolean mIsLoading = false;
    /**
     * One-based page number sent as "page="; it is moved back by one when a request fails.
     */
    public int mPageNo = 1;
    /**
     * Cleared when a page comes back empty or shorter than PAGE_SIZE; stops loadMore and is passed
     * to the footer.
     */
    public boolean mHasMore = true;

    public static final int SPAN_COUNT = 4;
    /**
     * Sent as "pagesize="; a reply with fewer items than this ends paging.
     */
    public static final int PAGE_SIZE = 18;

    /**
     * Tag keys of the current query, replaced by loadItems; getList sends nothing while it is
     * empty.
     */
    public List<String> mKeys = new ArrayList<>();

    /**
     * Incremented by each non-empty loadItems, and each request captures it. Example: keys A load
     * as generation 1, keys B as generation 2 before A answers; A's reply sees 1 != 2 and is
     * dropped.
     */
    private int mLoadGeneration = 0;

    /**
     * 异步加载更多
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the load-more code is acted on; loadMore itself checks mIsLoading and mHasMore.
            if (msg.what == MSG_WHAT_LOADING_MORE) {
                loadMore();
            }
        }
    };

    /**
     * 获取实例
     *
     * @return
     */
    public static SearchHomeTagDataFragment newInstance() {
        // Locking on the class makes concurrent first calls create one fragment; every later call
        // returns that same object.
        synchronized (SearchHomeTagDataFragment.class) {
            if (mFragment == null) {
                mFragment = new SearchHomeTagDataFragment();
            }
            return mFragment;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The root view is inflated whenever no view is held, and the layout manager and adapter
        // are rebuilt on every call, so earlier list data is dropped.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_search_home_tag_data, container, false);
        }
        // Looked up on every call, including when the root view was kept.
        mTagsContentGridView = (TvFocusHandleRecyclerView) mRoot.findViewById(R.id.content);

        mContentLayoutManager = new LostFocusGridLayoutManager(getContext(), SPAN_COUNT);
        mContentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A footer position spans all four columns so it sits on its own row; every other
                // item takes one column. The lookup reads mContentAdapter, which is assigned below
                // before the grid is laid out.
                if(mContentAdapter.isFooter(position)){
                    return mContentLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        mTagsContentGridView.setLayoutManager(mContentLayoutManager);
        mContentAdapter = new SearchHomeTagDataAdapter(getContext());
        // Stable ids let RecyclerView match item views to ids across data changes.
        mContentAdapter.setHasStableIds(true);
        mTagsContentGridView.setAdapter(mContentAdapter);


        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTagsContentGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling has stopped, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPosition = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Finds the last visible adapter position from whichever manager is attached;
                    // for a staggered grid it is the largest of the per-span last positions, and
                    // it stays -1 if no type matches.
                    if(layoutManager instanceof GridLayoutManager){
                        lastPosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof com.lanvezo.ott.base.ui.utils.LostFocusGridLayoutManager) {
                        lastPosition = ((com.lanvezo.ott.base.ui.utils.LostFocusGridLayoutManager)layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
                        staggeredGridLayoutManager.findLastVisibleItemPositions(into);
                        lastPosition = findMax(into);
                    }

                    // True when the final position is visible. Example: 18 items and last visible
                    // position 17 gives 17 >= 17.
                    if (lastPosition >= recyclerView.getLayoutManager().getItemCount() - 1) {
                        // The footer gets mHasMore before any request is made, so it can show
                        // whether another page will come.
                        mContentAdapter.refreshFooter(true, mHasMore);
                        if (mHasMore){
                            // Removing the pending message first means several idle events within
                            // the second lead to one load.
                            mHandler.removeMessages(MSG_WHAT_LOADING_MORE);
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_MORE, 1000);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root makes the next onCreateView inflate a fresh layout.
        mRoot = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mContentAdapter != null){
            // The fragment is a shared singleton that outlives this attachment, so the adapter's
            // data is set to null here.
            mContentAdapter.setData(null, true);
        }
    }

    /**
     * 加载列表项
     *
     * @param keys
     */
    public void loadItems(String... keys) {
        // An empty call stops paging and resets the page, but leaves mKeys and mLoadGeneration
        // unchanged.
        if (keys == null || keys.length <= 0) {
            mHasMore = false;
            mPageNo = 1;
            mIsLoading = false;
            return;
        }
        loadItems(Arrays.asList(keys));
    }

    /**
     * 加载列表项
     *
     * @param keys
     */
    public void loadItems(List<String> keys) {
        // As above: no keys means no request and no more pages.
        if (keys == null || keys.size() <= 0) {
            mHasMore = false;
            mPageNo = 1;
            mIsLoading = false;
            return;
        }
        // A new key set always starts from page 1, even while an earlier request is still loading.
        mHasMore = true;
        mPageNo = 1;
        mLoadGeneration++;

        //reset keys
        if(mKeys != null) {
            mKeys.clear();
        }
        for(String key:keys) {
            mKeys.add(key);
        }
        getList();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Blocks a second request while one is in flight and any request after the last page.
        if (!mIsLoading && mHasMore) {
            mPageNo++;
            getList();
        }
    }

    private void getList() {
        // With no keys, no request is sent and mIsLoading is left as it was.
        if(mKeys == null || mKeys.isEmpty()) {
            LogUtils.info(TAG, "start get data --> key is null.");
            return;
        }
        LogUtils.info(TAG, "start get data --> page=" + mPageNo);
        // Set before the request so a loadMore arriving meanwhile is skipped.
        mIsLoading = true;
        // Example: keys ["全部", "A"] on page 2 give "tags?pagesize=18&page=2&filter[tags][]=A"; the
        // "全部" key adds no filter.
        StringBuffer urlBuffer = new StringBuffer("tags?");
        urlBuffer.append("pagesize=");
        urlBuffer.append(PAGE_SIZE);
        urlBuffer.append("&page=");
        urlBuffer.append(mPageNo);
        for(String key:mKeys) {
            if(!"全部".equalsIgnoreCase(key)) {
                urlBuffer.append("&filter[tags][]=");
                // Escaped so spaces and non-ASCII characters in a key survive in the query.
                urlBuffer.append(URLEncoder.encode(key));
            }
        }
        // Captured so each callback can tell whether loadItems has started a newer key set since.
        final int generation = mLoadGeneration;
        NetApi netApi = new NetApi();
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                // A stale failure changes no state, because the current request owns the paging
                // fields.
                if (generation != mLoadGeneration) {
                    return;
                }
                // Rolls the page back so the next loadMore asks for the same page again. Example:
                // page 3 fails, mPageNo becomes 2, and the next loadMore requests 3; if page 1
                // fails, mPageNo becomes 0 and the retry asks for 1.
                mPageNo--;
                mHasMore = true;
                mIsLoading = false;
            }

            @Override
            public void responseData(String response) {
                // A stale reply is neither logged nor shown.
                if (generation != mLoadGeneration) {
                    return;
                }
                LogUtils.debug(TAG, "responseData-->" + response);
                // The anonymous subclass keeps the generic List<TagItemModel> type for Gson to
                // parse into.
                TypeToken<List<TagItemModel>> typeToken = new TypeToken<List<TagItemModel>>() {
                };
                GsonBuilder jp = new GsonBuilder();
                jp.serializeNulls();
                List<TagItemModel> result = jp.create().fromJson(response,
                        typeToken.getType());

                mIsLoading = false;
                // The second argument is true only for the first page, so later pages go in with
                // false.
                mContentAdapter.setData(result, mPageNo == 1);
                // A null or empty page ends paging.
                if (result == null || result.size() <= 0) {
                    mHasMore = false;
                    int retryCount = mPageNo;
                } else {
                    // A page of 1 to 17 items ends paging; a full page of 18 keeps it on, so a
                    // final full page is followed by one more request that comes back empty.
                    if(result.size() > 0 && result.size() < PAGE_SIZE) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                }
            }
        }).getTagData(urlBuffer.toString());
    }

    /**
     * 获取实际填充列表的RecyclerView对象(用于获取焦点)
     *
     * @return
     */
    public TvFocusHandleRecyclerView getHandleFocusView() {
        // Null until onCreateView has run.
        return mTagsContentGridView;
    }

    public void setLeftFocusView(View view) {
        if (mTagsContentGridView != null) {
            // Does nothing until the grid view exists.
            mTagsContentGridView.setLeft(view);
        }
    }

    public void clipToTop() {
        if (mTagsContentGridView != null) {
            mTagsContentGridView.scrollToPosition(0);
        }
    }

    /**
     * into must hold at least one element, because into[0] is read first; the caller sizes it by
     * the staggered manager's span count.
     */
    private int findMax(int[] into) {
        int max = into[0];
        for (int value : into) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public boolean onFragmentKeyEvent(KeyEvent event) {
        // Always returns false, so key events are never consumed here.
        return false;
    }

}
