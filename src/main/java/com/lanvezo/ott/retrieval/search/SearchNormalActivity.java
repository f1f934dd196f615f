/*
 * Hosts a search screen with an on-screen key grid and a content area that holds either a home
 * fragment chosen from the launch parameter or the shared result fragment. Key presses from the
 * adapter arrive in onClick, which edits the accumulated term in key, mirrors it into the search
 * box and then either returns to the home state or runs a search through searchData(String).
 * mSearchType and mBackKeyType record which state is showing: gotoResult reads the first to decide
 * where focus goes, and onBackPressed reads the second to either clear the term or close the
 * screen. initView has to run before any key handling, because onClick and searchData use the
 * views it looks up.
 */
package com.lanvezo.ott.retrieval.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.control.SearchKeyBoardAdapter;
import com.lanvezo.opg.retrieval.ui.category.view.SearchGridLayoutManager;
import com.lanvezo.opg.retrieval.ui.category.view.SearchKeyGridView;
import com.lanvezo.opg.retrieval.ui.category.view.SearchKeyboardView;
import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.retrieval.R;
import androidx.fragment.app.FragmentTransaction;

public class SearchNormalActivity extends BaseActivity implements SearchKeyBoardAdapter.OnClickKeyListener {
    public static final String TAG = "SearchActivity";
    // 无搜索状态
    public static final int TYPE_SEARCH_NON = 10000;
    // 搜索结果
    public static final int TYPE_SEARCH_RESULT = 10001;
    //返回键显示搜索结束
    public static final int TYPE_SEARCH_KEY_EMPTY = 30000;
    //返回键键显示搜索词
    public static final int TYPE_SEARCH_KEY_EXIST = 30001;

    /**
     * Second part of the launch parameter; it is passed to the tag fragment's loadItems.
     */
    public String mTypeKey;
    /**
     * First part of the launch parameter; "1" and "4" pick the home fragment, and any other value
     * leaves the content area without one.
     */
    public String mType;
    /**
     * TYPE_SEARCH_NON while a home fragment is meant to show, TYPE_SEARCH_RESULT once a term has
     * been entered; gotoResult branches on it.
     */
    public int mSearchType;
    /**
     * Starts as TYPE_SEARCH_KEY_EMPTY so that a back press before any typing closes the screen.
     */
    public int mBackKeyType = TYPE_SEARCH_KEY_EMPTY;
    public SearchResultFragment mSearchResultFragment;
    public SearchKeyBoardAdapter mKeyAdapter;
    /**
     * Accumulated search term built from key presses; the result fragment receives it lower-cased.
     */
    public String key;
    public Context mContext;
    public EditText mSearchKey;
    public SearchKeyGridView mSearchKeyboard;
    public SearchKeyboardView mSearchKeyboardView;
    /**
     * Whichever home fragment was last added, kept so gotoResult can hand focus to it.
     */
    public Fragment mHomeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_normal);
        mContext = this;
        key = "";
        // The parameter is expected as type and key joined by a pipe, for example "1|abc" gives
        // mType "1" and mTypeKey "abc".
        String param = getIntent().getStringExtra("param");
        param = StringUtils.safeString(param);
        // String.split drops trailing empty parts, so "1|" yields a single element and is rejected
        // below, the same as a value with no pipe or with extra pipes.
        String[] params = param.split("\\|");
        if (params == null || params.length != 2) {
            LogUtils.error(TAG, "sss initView mParam is error.param=" + param, new Object[0]);
            // Returning here skips initView, so the keyboard views and the result fragment stay
            // unset.
            return;
        } else {
            mType = params[0];
            mTypeKey = params[1];
        }
        mSearchType = TYPE_SEARCH_NON;
        initView();
        searchData();
    }

    private void initView() {
        mSearchResultFragment = SearchResultFragment.newInstance();
        mKeyAdapter = new SearchKeyBoardAdapter(mContext,this);
        mSearchKeyboardView = findViewById(R.id.search_keyboard_view);
        LogUtils.debug(TAG,"sss initView mSearchKeyboardView="+mSearchKeyboardView,new Object[0]);
        mSearchKey = (EditText) mSearchKeyboardView.findViewById(R.id.search_key);
        mSearchKeyboard = (SearchKeyGridView) mSearchKeyboardView.findViewById(R.id.search_keyboard);

        // Six columns: the first two keys take three spans each and share the top row, and every
        // later key takes one span, giving six keys per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 6);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 2) {
                    return 3;
                }
                return 1;
            }
        });

        mSearchKeyboard.setLayoutManager(mLayoutManager);
        // SpaceItemDecoration below spaces the two half-width keys differently from the rest.
        mSearchKeyboard.addItemDecoration(new SpaceItemDecoration(10));
        mSearchKeyboard.setAdapter(mKeyAdapter);
        SearchGridLayoutManager layoutManager = new SearchGridLayoutManager(mContext, 4);
        //设置占比
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 1) {
                    return 4;
                }
                return 1;
            }
        });
        mSearchKeyboard.setLayoutManager(mLayoutManager);
    }

    private void addTagSearchFragment() {
        // The tag lookup keeps an already attached instance of this fragment; a new one is created
        // and swapped in only when none is found.
        if (getSupportFragmentManager().findFragmentByTag(SearchHomeTagDataFragment.class.getSimpleName()) == null) {
            mHomeFragment = SearchHomeTagDataFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_search_content_page, mHomeFragment, mHomeFragment.getClass().getSimpleName());
            ft.commit();
            ((SearchHomeTagDataFragment) mHomeFragment).loadItems(mTypeKey);
        }
    }

    private void addTensorFlowFragment() {
        if (getSupportFragmentManager().findFragmentByTag(SearchHomeTensorFlowFragment.class.getSimpleName()) == null) {
            mHomeFragment = SearchHomeTensorFlowFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_search_content_page, mHomeFragment, mHomeFragment.getClass().getSimpleName());
            ft.commit();
            ((SearchHomeTensorFlowFragment) mHomeFragment).loadItems();
        }
    }

    /**
     * The result fragment is swapped in only when absent, but its searchData runs on every call,
     * so each key press queries again with the current term.
     */
    private void addSearchResultFragment(String mKey) {
        if (getSupportFragmentManager().findFragmentByTag(SearchResultFragment.class.getSimpleName()) == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_search_content_page, mSearchResultFragment, mSearchResultFragment.getClass().getSimpleName());
            ft.commit();
        }
        mSearchResultFragment.searchData(mKey);
    }

    /**
     * Returns to the pre-search state: both state fields are reset, then the home fragment for
     * mType is added if it is not already present.
     */
    private void searchData() {
        mSearchType = TYPE_SEARCH_NON;
        mBackKeyType = TYPE_SEARCH_KEY_EMPTY;
        if ("1".equalsIgnoreCase(mType)) {
            addTagSearchFragment();
        } else if ("4".equalsIgnoreCase(mType)) {
            addTensorFlowFragment();
        }
    }

    /**
     * Appends keyValue to key before searching; an empty keyValue runs the search again with the
     * term unchanged, which the delete key relies on.
     */
    private void searchData(String keyValue) {
        mSearchType = TYPE_SEARCH_RESULT;
        mBackKeyType = TYPE_SEARCH_KEY_EXIST;
        key = key + keyValue;
        mSearchKey.setText(key);
        addSearchResultFragment(key.toLowerCase());
    }

    /**
     * Moves focus from the keyboard into the visible content and registers the keyboard view as
     * that content's left focus target; in the home state nothing happens if no home fragment was
     * added.
     */
    public void gotoResult() {
        if (mSearchType == TYPE_SEARCH_RESULT) {
            mSearchResultFragment.getHandleFocusView().requestFocus();
            mSearchResultFragment.setLeftFocusView(mSearchKeyboardView);
        } else if (mSearchType == TYPE_SEARCH_NON) {
            if (mHomeFragment != null) {
                if (mHomeFragment instanceof SearchHomeTagDataFragment) {
                    SearchHomeTagDataFragment fragment = (SearchHomeTagDataFragment) mHomeFragment;
                    if (fragment.getHandleFocusView() != null) {
                        fragment.getHandleFocusView().requestFocus();
                    }
                    fragment.setLeftFocusView(mSearchKeyboardView);
                } else if (mHomeFragment instanceof SearchHomeTensorFlowFragment) {
                    SearchHomeTensorFlowFragment fragment = (SearchHomeTensorFlowFragment) mHomeFragment;
                    if (fragment.getHandleFocusView() != null) {
                        fragment.getHandleFocusView().requestFocus();
                    }
                    fragment.setLeftFocusView(mSearchKeyboardView);
                }
            }
        }
    }

    /**
     * keyType 0 clears the term, 1 deletes its last character, and any other value appends
     * keyValue. Example: with key "ab", a delete leaves "a" and calls searchData("") so that "a"
     * is searched; a second delete empties key and returns to the home state instead of searching
     * an empty term.
     */
    @Override
    public void onClick(String keyValue, int keyType) {
        //清空
        if (keyType == 0) {
            key = "";
            mSearchKey.setText("");
            searchData();
        } else if (keyType == 1) {
            //删除
            if (key.length() == 0) {
                // An empty term stays empty, since substring(0, -1) would throw on a zero-length
                // string.
                key = "";
            } else {
                key = key.substring(0, key.length() - 1);
            }
            if (TextUtils.isEmpty(key)) {
                mSearchKey.setText("");
                searchData();
            } else {
                searchData("");
            }
        } else {
            searchData(keyValue);
        }
    }

    /**
     * A back press while a term exists clears it and shows the home state again; only a back press
     * with no term closes the screen.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "sss onBackPressed mBackKeyType =" + mBackKeyType, new Object[0]);
        if (mBackKeyType == TYPE_SEARCH_KEY_EMPTY) {
            finish();
        } else if (mBackKeyType == TYPE_SEARCH_KEY_EXIST) {
            key = "";
            mSearchKey.setText(key);
            searchData();
        }
    }

    /**
     * Gives the two half-width keys at positions 0 and 1 top and bottom margins plus a gap between
     * them (a right margin on the first, a left margin on the second); later keys get only a
     * smaller top margin.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpaceItemDecoration(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildAdapterPosition(view) == 0){
                outRect.top = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_30);
                outRect.right = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_42);
                outRect.bottom = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_20);
            }
            if(parent.getChildAdapterPosition(view) == 1){
                outRect.top = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_30);
                outRect.left = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_42);
                outRect.bottom = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_20);
            }
            if(parent.getChildAdapterPosition(view) > 1){
                outRect.top = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_10);
            }
        }
    }

    /**
     * Adds top and bottom margins to every item after the first; the first item gets no offset.
     */
    private class CateSpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public CateSpaceItemDecoration(int space){
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_40);
                outRect.bottom = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_24);
            }
        }
    }
}
