/*
 * Shows a five-column grid of tagged video blocks for a keyword and loads further pages as the
 * user scrolls. A keyword arrives through callback, which drops any pending delayed page and
 * fetches page 1. onRefresh fetches the next page only while the last page held 30 items. Each
 * page is sorted by uTime in descending order, and a next page that returns less than 2 seconds
 * after its request is held by the Handler until the 2 seconds are up. When focus leaves, it is
 * parked on the grid itself, and it is handed back to the item at mPos when the grid regains
 * focus.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleTagsBlockModel;
import com.lanvezo.ott.epg.ui.category.intef.ActToFragCallback;
import com.lanvezo.ott.epg.ui.category.intef.IBackToFirstListener;
import com.lanvezo.ott.epg.ui.category.intef.OnFilterFocusListener;
import com.lanvezo.ott.epg.ui.category.intef.OnLeftFocusListener;
import com.lanvezo.ott.epg.ui.category.intef.OnRefreshCallback;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import pl.droidsonroids.gif.GifDrawable;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonVideoListFragment extends BaseFragment implements OnFilterFocusListener,ActToFragCallback,OnRefreshCallback,IBackToFirstListener {
    public Context mContext;
    public TagsRecyclerView recyclerView;
    public final String TAG = "CommonVideoListFragment";
    public String title;
    /**
     * Page number of the latest request. It is raised before a next-page request and lowered again
     * if that request fails.
     */
    public int page = 1;
    public boolean isFirst = true;
    public TagsRecyclerViewAdapter mAdapter;
    public boolean changeFocus = false;
    public OnLeftFocusListener onLeftFocusListener;
    /**
     * Adapter position of the item that last had focus inside the grid; the grid refocuses this
     * item when it gains focus.
     */
    public int mPos;
    public GridLayoutManager gridLayoutManager;
    public List<LittleTagsBlockModel> models;
    /**
     * Item count of the most recent response, not of the whole list; a value of 30 means more
     * pages may follow.
     */
    public int total;
    public GifDrawable gifDrawable;
    /**
     * Updated on every scroll. It stays 0 until the first scroll and is -1 when no item is
     * completely visible.
     */
    public int firstCompleteVisibleItemIndex;

    public static CommonVideoListFragment newInstance(Context context){
        Bundle args = new Bundle();
        CommonVideoListFragment fragment =  new CommonVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tags_common_list, container, false);
        initView(v);
        return v;
    }

    private void initView(View view){
        recyclerView = (TagsRecyclerView) view.findViewById(R.id.view_recycler);
        recyclerView.setNestedScrollingEnabled(false);
        gridLayoutManager = new GridLayoutManager(mContext,5);
        // Every item except the footer takes one of the 5 columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 10 spans the whole row
                return (mAdapter.getItemViewType(position)  == TagsRecyclerViewAdapter.FOOT_VIEW ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new TagsItemDecoration(ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_29)));
        // The left view is set here only if setOnLeftFocusListener was called before the view was
        // created; otherwise setFocus has to set it later.
        if(onLeftFocusListener != null)
            recyclerView.setLeftView(onLeftFocusListener.onLeftFocus());
        recyclerView.setOnFilterFocusListener(this);
        recyclerView.setOnRefreshCallback(this);
        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus lifts the block set in onFilterFocus and moves focus down to the
                // remembered item. If that item is not laid out, findViewByPosition returns null
                // and focus stays on the grid.
                if(hasFocus){
                    recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    View v1 = gridLayoutManager.findViewByPosition(mPos);
                    if(v1 != null)
                        v1.requestFocus();

                }
            }
        });
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Tells the adapter whether the grid is moving, and rebinds every item once
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.setScrolling(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setScrolling(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                firstCompleteVisibleItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });
        mAdapter = new TagsRecyclerViewAdapter(mContext);
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests one page of 30 items for the keyword. When isFirst is true it resets to page 1 and
     * replaces the list; otherwise it advances page and appends. For keyword "a b" on page 2 the
     * path is tags?pagesize=30&page=2&filter[tags][]=a+b.
     */
    private void getRecyclerList(String keyword,boolean isFirst){
        int pagesize = 30;
        if(isFirst){
            page = 1;
        }else{
            page++;
            // Start time of this next-page request. It is read when the response arrives to
            // enforce the 2-second minimum before appending.
            timePre = System.currentTimeMillis();
        }
        StringBuffer s = new StringBuffer("tags?").append("pagesize=").append(pagesize).append("&").append("page=")
                .append(page).append("&").append("filter[tags][]=").append(URLEncoder.encode(keyword));
        NetApi netApi = new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String json) {
                LogUtils.error("responseData=",json);
                // Each response replaces models, and the delayed message 999 carries the page it
                // was sent with.
                models = GsonUtil.fromJson(json, new TypeToken<List<LittleTagsBlockModel>>() {
                }.getType());

                if (models != null) {
                    total = models.size();
                    // Orders the page by uTime in descending order, comparing the strings
                    // character by character.
                    Collections.sort(models, new Comparator<LittleTagsBlockModel>() {
                        @Override
                        public int compare(LittleTagsBlockModel o1, LittleTagsBlockModel o2) {
                            String uTime = o1.getUTime();
                            String uTime1 = o2.getUTime();
                            LogUtils.debug(TAG,"uTime 1 = " + uTime + ", uTime2 = " + uTime1);
                            return uTime1.compareTo(uTime);
                        }
                    });
                } else {
                    // A null parse result becomes an empty list, so setData, addData and total all
                    // see zero items.
                    models = Collections.emptyList();
                    total = 0;
                }
                LogUtils.debug("sss getItemCount total=" + total);

                if(isFirst){
                    recyclerView.scrollToPosition(0);
                    mAdapter.setData(models);
                    // A full page of 30 means another page may exist, so the loading footer stays
                    // on.
                    if(total == 30) {
                        mAdapter.setLoading(true);
                    }else{
                        mAdapter.setLoading(false);
                    }
                }else{
                    long time = System.currentTimeMillis();
                    // The page is appended at once only if more than 2000 ms have passed since the
                    // request; otherwise message 999 is scheduled for the remaining time. For
                    // example, a response after 500 ms is delayed by 1500 ms.
                    if(time - timePre > 2000) {
                        mAdapter.addData(models);
                        if (total == 30) {
                            mAdapter.setLoading(true);
                        } else {
                            mAdapter.setLoading(false);
                            // the footer goes with the last page
                            mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                        }
                    }else{
                        handler.sendMessageDelayed(handler.obtainMessage(999, total, 0, models), 2000 - (time - timePre));
                    }
                }
                // When callback asks for it, focus is parked on the grid after this layout pass.
                // The grid's focus listener then moves it to mPos, which callback resets to 0.
                if(changeFocus){
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            recyclerView.requestFocus();
                        }
                    });
                    changeFocus = false;
                }

            }

            @Override
            public void onFailure(ErrorData errorData) {
                // Undoes the page advance so that the next onRefresh asks for the same page again.
                if(!isFirst)
                    page--;
                mAdapter.setLoading(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        netApi.getTagData(s.toString());

    }

    /**
     * Appends a page that responseData held back. arg1 is that page's item count, and it decides
     * whether the footer stays, just as on the immediate path.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 999){
                List<LittleTagsBlockModel> pageModels = (List<LittleTagsBlockModel>) msg.obj;
                mAdapter.addData(pageModels);
                if (msg.arg1 == 30) {
                    mAdapter.setLoading(true);
                } else {
                    mAdapter.setLoading(false);
                    // the footer goes with the last page
                    mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                }
            }
        }
    };
    @Override
    public void onFilterFocus(ViewGroup parent, int pos) {
        mPos = pos;
        // Blocks descendants so the next focus entry lands on the grid itself and passes through
        // its focus listener.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void callback(String text, boolean changeFocus) {
        this.title = text;
        // Removing pending 999 messages keeps a page from the previous keyword from being appended
        // to the new keyword's list.
        handler.removeMessages(999);
        getRecyclerList(title, true);
        mPos = 0;
        this.changeFocus = changeFocus;
    }

    @Override
    public void onRefresh() {
        // total is the size of the last page, so a page shorter than 30 stops further loading.
        if(total == 30)
            getRecyclerList(title,false);
    }

    public long timePre = 0;

    public void setOnLeftFocusListener(OnLeftFocusListener onLeftFocusListener){
        this.onLeftFocusListener = onLeftFocusListener;
    }

    /**
     * Applies the left view when the grid already exists, because initView reads the listener only
     * once.
     */
    public void setFocus(){
        if(onLeftFocusListener != null)
            recyclerView.setLeftView(onLeftFocusListener.onLeftFocus());
    }

    @Override
    public void onBackToFirst() {
        clipToTop();
    }

    public void clipToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            // scrollToPosition takes effect only on the next layout, so focusing the first child
            // waits for that layout. The listener removes itself so it runs just once.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getChildAt(0).requestFocus();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public boolean isOnFirstVisibleItem() {
        LogUtils.debug(TAG,"sss isOnFirstVisibleItem firstCompleteVisibleItemIndex=" + firstCompleteVisibleItemIndex);
        // True at the top of the list, and also before any scroll or when no item is completely
        // visible (-1).
        return firstCompleteVisibleItemIndex <= 0;
    }

    private void showLoading(boolean isLoading){

    }
}
