/*
 * A TV search screen in which an on-screen key grid builds a query one key at a time. Each change
 * either shows a recommendation list, when the query is empty, or requests the first page of
 * search results. Responses arrive through NetApi callbacks that parse JSON with Gson and swap the
 * results grid's layout manager and adapter. Later pages are fetched when the grid's refresh
 * callback fires and are appended at least two seconds after their request, using a delayed
 * Handler message. Global focus changes record where focus sits in mBackKeyType, and onBackPressed
 * reads that value to decide whether to finish, clear the query or move focus back.
 */
package com.lanvezo.opg.retrieval.ui.category;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.adapter.SearchHomeAdapter;
import com.lanvezo.opg.retrieval.ui.category.control.CategoryAdapter;
import com.lanvezo.opg.retrieval.ui.category.control.SearchKeyBoardAdapter;
import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.opg.retrieval.ui.category.view.CategoryGridView;
import com.lanvezo.opg.retrieval.ui.category.view.KeyTextView;
import com.lanvezo.opg.retrieval.ui.category.view.SearchGridLayoutManager;
import com.lanvezo.opg.retrieval.ui.category.view.SearchKeyGridView;
import com.lanvezo.opg.retrieval.ui.category.view.SearchKeyboardView;
import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.LittleSearchHomePageModel;
import com.lanvezo.ott.framework.entity.HomeSettingModel;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.retrieval.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchKeyBoardAdapter.OnClickKeyListener, ViewTreeObserver.OnGlobalFocusChangeListener, CategoryGridView.RefreshCallback
{
    public static final String TAG = "SearchActivity";
    /**
     * Page size sent with every search request. A response with exactly this many items is taken
     * to mean that more pages may follow.
     */
    public static final int mSearchPageSize = 40;
    public SearchKeyGridView mSearchKeyboard;
    public EditText mSearchKey;
    public SearchKeyBoardAdapter mKeyAdapter;
    public CategoryGridView mGridView;
    public SearchHomeAdapter mHomeAdapter;
    public CategoryAdapter mAdapter;
    public List<CategoryItemData> mSearchList;
    public List<LittleSearchHomePageModel> mSearchHomeList;
    public Context mContext;
    public CategoryAdapter.OnClickCategoryListener mListener;
    public SearchKeyboardView mSearchKeyboardView;
    public RelativeLayout mLayoutSearchNull;
    public Button clearBtn;
    public Button backspaceBtn;

    /**
     * Query text as typed on the key grid. It keeps its typed case and is lowercased only when
     * sent.
     */
    public String key;
    /**
     * One-based number of the next page to request. It advances only after a full page arrives.
     */
    public int page;
    /**
     * Size of the most recently received page. onRefresh requests another page only when this
     * equals mSearchPageSize, and it is 0 while recommendations show.
     */
    public int total;

    /**
     * Display modes: recommendations shown (NON) versus search results shown (RESULT).
     */
    public static final int TYPE_SEARCH_NON = 10000;
    public static final int TYPE_SEARCH_RESULT = 10001;

    /**
     * Values of mBackKeyType, each selecting one branch of onBackPressed: finish, clear the query,
     * refocus the key grid, or scroll the results back to the top.
     */
    public static final int TYPE_SEARCH_KEY_EMPTY = 30000;
    public static final int TYPE_SEARCH_KEY_EXIST = 30001;
    public static final int TYPE_SEARCH_DATA_HEAD = 30002;
    public static final int TYPE_SEARCH_DATA_BEHIND = 30003;

    public int mSearchType;
    /**
     * Send time in milliseconds of the latest search request, used to delay appending later pages.
     */
    public long timePre = 0;
    /**
     * Recommendation list id read from the saved home navigation settings. It stays null when no
     * settings are stored or they parse to null.
     */
    public String mRecommendID;
    /**
     * Starts as EMPTY, so back finishes the screen until focus moves somewhere that changes it.
     */
    public int mBackKeyType = TYPE_SEARCH_KEY_EMPTY;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;
        key = "";
        page = 1;

        String data = uiutils.getPreferenceKeyValue(mContext, "KEY_DATA_HOME_NAV_TAB_SETTING", "");
        LogUtils.debug(TAG, "sss allstar data = " + data);
        if (!TextUtils.isEmpty(data))
        {
            HomeSettingModel homeSettingModel = new Gson().fromJson(data, HomeSettingModel.class);
            LogUtils.debug(TAG, "sss allstar homeSettingModel = " + homeSettingModel);
            if (homeSettingModel != null)
            {
                mRecommendID = homeSettingModel.getAllstarId();
            }
        }

        LogUtils.debug(TAG, "sss initView mRecommendID=" + mRecommendID);
        mSearchType = TYPE_SEARCH_NON;
        mListener = new CategoryAdapter.OnClickCategoryListener()
        {
            @Override
            public void click(int vid, String title)
            {

            }
        };

        // initView must run before searchData, because the network callbacks use the grid and
        // empty-result views that it looks up.
        initView();
        searchData();
    }

    /**
     * Resets to recommendation mode. It cancels any pending deferred append so a late page cannot
     * be added, zeroes total so onRefresh stops paging, and drops mAdapter so the next search
     * builds a fresh adapter.
     */
    private void searchData()
    {
        mSearchType = TYPE_SEARCH_NON;
        mBackKeyType = TYPE_SEARCH_KEY_EMPTY;
        handler.removeMessages(999);
        total = 0;
        mAdapter = null;
        getRecommendData();
    }


    /**
     * Appends s to the query, shows it and restarts the search at page 1. An empty s re-runs the
     * current query, which is how backspace uses it. Clearing the list and nulling mAdapter sends
     * the response down the first-page path, not the append path.
     */
    private void searchData(String s)
    {
        mSearchType = TYPE_SEARCH_RESULT;
        mBackKeyType = TYPE_SEARCH_KEY_EXIST;
        key += s;
        mSearchKey.setText(key);
        // Only the copy sent to the server is lowercased. For example, "Ab" is requested as "ab"
        // while the field still shows "Ab".
        String k = key.toLowerCase();
        if (mSearchList != null && mSearchList.size() > 0)
        {
            mSearchList.clear();
        }
        handler.removeMessages(999);
        mAdapter = null;
        page = 1;
        getDataFromNet(k);
    }

    private void initView()
    {
        mKeyAdapter = new SearchKeyBoardAdapter(mContext, this);

        mLayoutSearchNull = findViewById(R.id.layout_search_null);
        mLayoutSearchNull.setVisibility(View.GONE);
        mSearchKeyboardView = findViewById(R.id.search_keyboard_view);
        LogUtils.debug(TAG, "sss initView mSearchKeyboardView=" + mSearchKeyboardView);
        mSearchKey = mSearchKeyboardView.findViewById(R.id.search_key);
        mSearchKeyboard = mSearchKeyboardView.findViewById(R.id.search_keyboard);
        // Six-column key grid. Positions 0 and 1 each span three columns and so share the top row,
        // and every later key takes one column; for example, position 0 gets 3 spans and position
        // 5 gets 1.
        GridLayoutManager manager = new GridLayoutManager(mContext, 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i < 2) {
                    return 3;
                }
                return 1;
            }
        });
        mSearchKeyboard.setLayoutManager(manager);
        mSearchKeyboard.addItemDecoration(new SpaceItemDecoration(10));
        mSearchKeyboard.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mSearchKeyboard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (view instanceof KeyTextView && mSearchKeyboard.getChildAdapterPosition(view) < 2) {
                    mBackKeyType = TYPE_SEARCH_KEY_EMPTY;
                } else {
                    mBackKeyType = TYPE_SEARCH_KEY_EXIST;
                }
            }
        });

        mSearchKeyboard.setAdapter(mKeyAdapter);

        mGridView = findViewById(R.id.list_search);
        mGridView.setNestedScrollingEnabled(false);
        mGridView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mGridView.setOnRefreshCallback(this);
        // Four-column results grid. The adapter's footer and position 0 span the full row and
        // other items take one column each, so position 0 gets 4 spans and position 3 gets 1.
        GridLayoutManager listManager = new SearchGridLayoutManager(mContext, 4);
        listManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // mAdapter is null while recommendations show, so the footer check applies only to
                // search results.
                if (null != mAdapter) {
                    int type = mAdapter.getItemViewType(i);
                    if (type == CategoryAdapter.FOOT_VIEW) {
                        return 4;
                    }
                }
                if (i < 1) {
                    return 4;
                }
                return 1;
            }
        });
        mGridView.addItemDecoration(new CateSpaceItemDecoration(10));
        mSearchKeyboard.setLayoutManager(manager);
        mGridView.setLayoutManager(listManager);
    }


    /**
     * Fetches the recommendation lists for mRecommendID and shows only the items of the first
     * list, through a new SearchHomeAdapter and layout manager. Any exception while parsing or
     * binding is logged, and the grid keeps what it showed before.
     */
    private void getRecommendData()
    {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss getRecommendData data =" + data);
                try {
                    // The grid is made visible and the empty-result view hidden even when the
                    // parsed list turns out empty.
                    mGridView.setVisibility(View.VISIBLE);
                    Gson parser = new Gson();
                    Type searchListType = new TypeToken<List<LittleSearchHomePageModel>>() {
                    }.getType();
                    mSearchHomeList = parser.fromJson(data, searchListType);
                    mLayoutSearchNull.setVisibility(View.GONE);
                    if (mSearchHomeList != null && mSearchHomeList.size() > 0) {
                        LogUtils.debug(TAG, "sss getRecommendData searchItemData.size =" + mSearchHomeList.get(0).getItems().size());
                        if (mHomeAdapter != null) {
                            mHomeAdapter = null;
                        }
                        mHomeAdapter = new SearchHomeAdapter(mContext, mSearchHomeList.get(0).getItems());
                        LogUtils.debug(TAG, "sss getRecommendData mHomeAdapter =" + mHomeAdapter);
                        // Position 0 spans all four columns. There is no footer check, because the
                        // home adapter takes no loading footer here.
                        GridLayoutManager listManager = new SearchGridLayoutManager(mContext, 4);
                        listManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int i) {
                                if (i < 1) {
                                    return 4;
                                }
                                return 1;
                            }
                        });
                        mGridView.removeAllViews();
                        mGridView.setLayoutManager(listManager);
                        mGridView.setAdapter(mHomeAdapter);
                        mHomeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG, "sss getRecommendData e =" + e);
                }
            }

            @Override
            public void onFailure(ErrorData errorData) {
            }
        }).getHomePageList(mRecommendID);
    }

    /**
     * Requests page `page` of mSearchPageSize results for k. The response takes one of four paths:
     * a first page (mAdapter null) builds the adapter and layout; a later page is appended at once
     * or after a delay; an empty later page ends paging; and an empty first page shows the
     * no-results view.
     */
    private void getDataFromNet(String k)
    {
        // The two-second append delay is measured from this send time, not from the response.
        timePre = System.currentTimeMillis();
        new NetApi().SetPresent(
            new NetApiInterface() {
                @Override
                public void responseData(String data) {
                    LogUtils.debug(TAG, "sss getDataFromNet responseData =" + data);
                    Gson parser = new Gson();
                    Type searchListType = new TypeToken<ArrayList<CategoryItemData>>() {
                    }.getType();
                    // Each response replaces mSearchList, so it holds only the latest page, which
                    // is what addData appends.
                    mSearchList = parser.fromJson(data, searchListType);
                    LogUtils.debug(TAG, "sss getDataFromNet searchItemData =" + (mSearchList == null ? 0 : mSearchList.size()));
                    if (mSearchList != null && mSearchList.size() > 0) {
                        mGridView.setVisibility(View.VISIBLE);
                        mLayoutSearchNull.setVisibility(View.GONE);
                        // For example, a 40-item page equals mSearchPageSize, so the loading
                        // footer is turned on and page moves from 1 to 2. A 25-item page turns the
                        // footer off, and onRefresh then sends no more requests.
                        total = mSearchList.size();
                        if (null == mAdapter) {
                            mAdapter = new CategoryAdapter(mContext, null, mSearchList, mListener);
                            GridLayoutManager listManager = new SearchGridLayoutManager(mContext, 4);
                            listManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int i) {
                                    if (null != mAdapter) {
                                        int type = mAdapter.getItemViewType(i);
                                        if (type == CategoryAdapter.FOOT_VIEW) {
                                            return 4;
                                        }
                                    }
                                    if (i < 1) {
                                        return 4;
                                    }
                                    return 1;
                                }
                            });
                            mGridView.removeAllViews();
                            mGridView.setLayoutManager(listManager);
                            mGridView.setAdapter(mAdapter);
                            if (total == mSearchPageSize) {
                                mAdapter.setLoading(true);
                                page++;
                            } else {
                                mAdapter.setLoading(false);
                            }
                        } else {
                            // Further pages are appended no sooner than 2s after the request was sent
                            long tCurrent = System.currentTimeMillis();
                            if(tCurrent - timePre > 2 * 1000) {
                                mAdapter.addData(mSearchList);

                                if (total == mSearchPageSize) {
                                    mAdapter.setLoading(true);
                                    page++;
                                } else {
                                    mAdapter.setLoading(false);
                                    // the footer goes with the last page
                                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                                }
                            } else {
                                // If the response came too early, the append is postponed for the
                                // rest of the window. A reply after 500 ms is scheduled 2000 − 500
                                // = 1500 ms later, so the page lands about 2 s after it was
                                // requested.
                                handler.sendEmptyMessageDelayed(999, 2 * 1000 - (tCurrent - timePre));
                            }
                        }
                    } else if (null != mAdapter) {
                        // An empty later page ends paging and keeps the shown results.
                        total = 0;
                        mAdapter.setLoading(false);
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                    } else {
                        // An empty or null first page hides the grid and shows the no-results
                        // layout.
                        mGridView.setVisibility(View.GONE);
                        mLayoutSearchNull.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(ErrorData errorData) {
                    // A failure is only logged. page and total stay unchanged, so a later
                    // onRefresh with a full previous page asks for the same page again.
                    LogUtils.debug(TAG, "sss getDataFromNet error =" + errorData.errorCode);
                }
            }).getSearchData(k, page, mSearchPageSize);
    }

    /**
     * Performs the deferred append (what 999) that getDataFromNet scheduled, with the same steps
     * as an immediate append. Both searchData variants remove pending 999 messages before
     * replacing mAdapter and mSearchList.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 999) {
                mAdapter.addData(mSearchList);
                if (total == mSearchPageSize) {
                    mAdapter.setLoading(true);
                    page++;
                } else {
                    mAdapter.setLoading(false);
                    // the footer goes with the last page
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                }
            }
        }
    };


    /**
     * Callback from the key grid. Type 0 clears the query and type 1 deletes its last character,
     * and both do nothing when the query is already empty. Any other type appends content.
     * Deleting down to an empty query returns to recommendations; otherwise the shortened query is
     * searched again from page 1, so "abc" becomes a fresh search for "ab".
     */
    @Override
    public void onClick(String content, int type)
    {
        if (type == 0)
        {
            if (TextUtils.isEmpty(key))
            {
                return;
            }
            key = "";
            mSearchKey.setText(key);
            searchData();
        } else if (type == 1)
        {
            if (TextUtils.isEmpty(key))
            {
                return;
            }
            key = key.substring(0, key.length() - 1);
            if (TextUtils.isEmpty(key))
            {
                mSearchKey.setText(key);
                searchData();
            } else
            {
                searchData("");
            }
        } else
        {
            searchData(content);
        }
    }

    public void gotoResult() {
        mGridView.requestFocus();
    }


    /**
     * Records what back should do, based on where focus landed. On a key, positions 0 and 1 or an
     * empty query make back finish the screen, and any other key makes back clear the query. Focus
     * moving from a key to a RelativeLayout, or between RelativeLayouts, selects the results-grid
     * branches. Moves that match none of these cases leave the previous value.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus)
    {
        if (newFocus instanceof KeyTextView)
        {
            if (mSearchKeyboard.getChildAdapterPosition(newFocus) < 2)
            {
                mBackKeyType = TYPE_SEARCH_KEY_EMPTY;
            } else if (TextUtils.isEmpty(key))
            {
                mBackKeyType = TYPE_SEARCH_KEY_EMPTY;
            } else
            {
                mBackKeyType = TYPE_SEARCH_KEY_EXIST;
            }
        } else
        {
            if (oldFocus instanceof KeyTextView && newFocus instanceof RelativeLayout)
            {
                mBackKeyType = TYPE_SEARCH_DATA_HEAD;
            }

            if (oldFocus instanceof RelativeLayout && newFocus instanceof RelativeLayout)
            {
                // Position 1 is the first item after the full-width entry at position 0, so only
                // it counts as the head of the results.
                if (null != mGridView && mGridView.getChildAdapterPosition(newFocus) == 1)
                {
                    mBackKeyType = TYPE_SEARCH_DATA_HEAD;
                } else
                {
                    mBackKeyType = TYPE_SEARCH_DATA_BEHIND;
                }
            }
        }
    }


    /**
     * EMPTY finishes the screen and EXIST clears the query and reloads recommendations. HEAD moves
     * focus to the key grid's second child view. BEHIND scrolls the results to the top and then
     * focuses their second child view.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "sss onBackPressed mBackKeyType =" + mBackKeyType);
        if (mBackKeyType == TYPE_SEARCH_KEY_EMPTY)
        {
            finish();
        } else if (mBackKeyType == TYPE_SEARCH_KEY_EXIST)
        {
            key = "";
            mSearchKey.setText(key);
            searchData();
        } else if (mBackKeyType == TYPE_SEARCH_DATA_HEAD)
        {
            View v = mSearchKeyboard.getChildAt(1);
            v.requestFocus();
        } else if (mBackKeyType == TYPE_SEARCH_DATA_BEHIND)
        {
            mGridView.scrollToPosition(0);
            LogUtils.debug(TAG, "sss onBackPressed mGridView.getChildAt(1) =" + mGridView.getLayoutManager().findViewByPosition(1));
            // Focus must wait for a layout pass, because after scrollToPosition(0) the top items'
            // views may not be attached yet. The listener removes itself, so it runs only once.
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mGridView.getChildAt(1).requestFocus();
                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Called by the results grid when it wants more items. The next page is fetched only when the
     * last page was full; total is 0 in recommendation mode, so nothing is requested there.
     */
    @Override
    public void onRefresh() {
        LogUtils.debug("sss onRefresh total=" + total);
        LogUtils.debug("sss onRefresh mSearchPageSize=" + mSearchPageSize);
        if (total == mSearchPageSize) {
            getDataFromNet(key.toLowerCase());
        }
    }

    /**
     * Gives every results item after position 0 a top and bottom gap taken from dimension
     * resources, so the full-width entry at position 0 gets no added gap.
     */
    private class CateSpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public CateSpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_40);
                outRect.bottom = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_24);
            }
        }
    }

    /**
     * The two wide top-row keys at positions 0 and 1 get top and bottom gaps, plus a right gap on
     * the first and a left gap on the second to keep them apart. Every later key gets only a small
     * top gap.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_30);
                outRect.right = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_42);
                outRect.bottom = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20);
            }

            if (parent.getChildAdapterPosition(view) == 1) {
                outRect.top = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_30);
                outRect.left = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_42);
                outRect.bottom = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_20);
            }

            if (parent.getChildAdapterPosition(view) > 1) {
                outRect.top = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_10);
            }

        }
    }
}
