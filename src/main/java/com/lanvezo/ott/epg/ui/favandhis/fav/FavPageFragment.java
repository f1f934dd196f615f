/*
 * Shows the user's favorites as a five-column grid that loads itself page by page from the
 * network, and lets the user remove entries. onAttach stores the host activity, onCreateView
 * inflates the layout, and initView builds the grid and sends the first request for page 1. Each
 * response from getFavFromNet goes to dealWithNetData, which creates the adapter on the first
 * non-empty page and appends every later page. The scroll listener asks for the next page near the
 * end of the list while isLoadingData and isLastPage allow it. Removal runs from the delete dialog
 * to deleteFav, which updates the local store and the adapter only after the server replies.
 */
package com.lanvezo.ott.epg.ui.favandhis.fav;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.db.BookMarkDao;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.BookMarksData;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.favandhis.DeleteDialog;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisActivity;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisItemDecoration;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisPageRecyclerView;
import com.lanvezo.ott.epg.ui.favandhis.intef.OnMenuClickListener;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * define fav page fragment
 */
public class FavPageFragment extends Fragment {
    public static final String TAG = "FavPageFragment";

    public Context mContext;
    public TextView mTips;
    public FavAndHisPageRecyclerView recyclerView;
    public FavPageRecyclerViewAdapter adapter;
    public FavPageFragment mFragment;
    public FavAndHisActivity activity;

    /**
     * Every item fetched so far, in page order. The first page's parsed list is kept as it is, and
     * later pages are appended to it. The adapter copies items into its own list, so deletions
     * there leave this list unchanged.
     */
    public List<BookMarksData.BookMark> dataModel;
    /**
     * Next page to request, starting at 1. It advances only after a response, when the adapter
     * exists and more pages remain.
     */
    public int curPage = 1;
    /**
     * Page count, recomputed from the server's total on every response.
     */
    public int maxPage;
    /**
     * Blocks overlapping requests from the scroll listener. It is set before each request and
     * cleared on response or failure.
     */
    public boolean isLoadingData = false;
    /**
     * Set once curPage reaches maxPage; after that, scrolling never triggers another request.
     */
    public boolean isLastPage = false;
    public GridLayoutManager gridLayoutManager;
    public String jsonStr;

    /**
     * Builds the fragment with jsonStr in its arguments under the key "jsonStr", which the
     * framework keeps across fragment recreation.
     */
    public static FavPageFragment newInstance(Context context,String jsonStr){
    	JunLog.e(TAG, "newInstance()" + jsonStr);
        Bundle args = new Bundle();
        args.putString("jsonStr",jsonStr);
        FavPageFragment fragment = new FavPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_fav_his_page, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Smooth-scrolls back to the first item, and does nothing before the view exists.
     */
    public void clipToTop(){
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a response arriving after detach is dropped by dealWithNetData's null
        // check.
        activity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragment = this;
        // The host must be a FavAndHisActivity, or this cast throws ClassCastException. onAttach
        // runs before onCreateView, so initView can use activity as its context.
        activity = (FavAndHisActivity)context;
        mContext = context;
    }

    private void initView(View view) {
        mTips = (TextView) view.findViewById(R.id.view_tips);
        recyclerView = (FavAndHisPageRecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        
        // Five columns per row; the scroll listener's offset of 5 counts exactly one such row.
        gridLayoutManager = new GridLayoutManager(activity, 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer spans the full row, so the loading indicator sits alone below the
                // grid, and every other cell takes one column. The lookup is only consulted once
                // an adapter is attached, which happens with the first non-empty page.
                int type = adapter.getItemViewType(position);
                return type == FavPageRecyclerViewAdapter.FOOT_VIEW ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new FavAndHisItemDecoration(
                ScreenDensityUtil.getPix(activity, R.dimen.tv_dp_60)
        ));
        recyclerView.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                // The position indexes the adapter's list, which deletes also shorten.
                showDeleteDialog(adapter.mDatas.get(position), position);
            }
        });
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is laid out, which the pastItemCount check below excludes.
                int pastItemCount = gridLayoutManager.findFirstVisibleItemPosition();

                // 接近列表末尾时加载下一页
                if (!isLoadingData && !isLastPage){
                    // Fires one row early. Example: 40 items plus the footer give 41, so the
                    // threshold becomes 36; with the first visible item at 30 and 6 children laid
                    // out, 30 + 6 = 36 triggers the request for the next page.
                    totalItemCount = totalItemCount - 5;
                    if ((visibleItemCount + pastItemCount) >= totalItemCount){
                        if (pastItemCount >= 0){
                            getFavFromNet();
                        }
                    }
                }
            }
        });
        mTips.setText("按【菜单键】或长按【OK键】移出收藏");
        // Initial request for page 1; later pages are requested only from the scroll listener.
        getFavFromNet();
    }

    public void showDeleteDialog(final BookMarksData.BookMark model, final int pos) {
        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so the user must choose an action in it.
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setCancelable(false);
        deleteDialog.setOnCallbackListener(new DeleteDialog.OnCallbackListener() {
            @Override
            public void onDelete() {
                // The toast shows once the server has accepted the delete.
                deleteFav(model);
            }
        });
        deleteDialog.show();
    }
    
    private void dealWithNetData(List<BookMarksData.BookMark> dataList){
        // Drops the response if the fragment has been detached in the meantime.
        if (activity == null){
            return;
        }

        // The first non-empty page creates the adapter, fills it with setData and attaches it to
        // the grid. Every later page goes through addData, so only the new range is inserted.
        if (adapter == null) {
            adapter = new FavPageRecyclerViewAdapter(activity, mFragment);
            adapter.setHasStableIds(true);
            adapter.setData(dataList);
            adapter.setOnItemLongClickListener(new FavPageRecyclerViewAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final BookMarksData.BookMark model, final int pos) {
                    showDeleteDialog(model, pos);

                    //埋点。
                    Map<String, String> blogMap = new HashMap<String, String>();
                    blogMap.put("video_id", model.vid);
                    blogMap.put("video_name", model.title);
                    // Analytics event carrying the item's vid and title, sent on every long press
                    // whether or not the user then deletes.
                    BlogSdkUtils.send("playFromFavorite", blogMap);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
        } else {
            adapter.addData(dataList);
        }
    }

    private void getFavFromNet(){
        // Set before the request goes out, so scrolling while it is in flight can't start a second
        // one.
        isLoadingData = true;
        new NetApi()
                .SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        JunLog.e(TAG,"data="+data);
                        GsonBuilder jsonDataParser=new GsonBuilder();
                        jsonDataParser.serializeNulls();
                        // serializeNulls only affects writing JSON, so this parse behaves like one
                        // from a default Gson.
                        BookMarksData data1 = jsonDataParser.create().fromJson(data, BookMarksData.class);
                        // Assumes 40 items per page. total 80 gives maxPage 2; total 81 gives
                        // maxPage 3.
                        maxPage = (data1.total + 39) / 40;//每页40条
                        // A missing or empty items list skips the merge and leaves the adapter as
                        // it was.
                        if (data1.items != null && data1.items.size() > 0){
                            //合并数据
                            if (dataModel == null){
                                dataModel = data1.items;
                            }else{
                                dataModel.addAll(data1.items);
                            }

                            dealWithNetData(data1.items);
                        }
                        // While no adapter exists (no non-empty page yet), neither curPage nor
                        // isLastPage changes.
                        if (adapter != null){
                            // Example: total 81 gives maxPage 3. After page 3 arrives, curPage is
                            // 3, so the footer is hidden and loading stops. Otherwise the footer
                            // stays and curPage moves on to the next page to request.
                            if (curPage >= maxPage){
                                adapter.setLoading(false);
                                isLastPage = true;
                            }else{
                                adapter.setLoading(true);
                                curPage++;
                            }
                        }
                        isLoadingData = false;
                    }

                    @Override
                    public void onFailure(ErrorData error) {
                        isLoadingData = false;
                    }
                })
                .getFavData(curPage);
    }

    /**
     * The local record (by vid) and the list item are removed only after the server responds. On
     * failure the list is left as it was. The list item is located by model in the adapter's list.
     */
    private void deleteFav(final BookMarksData.BookMark model){
        new NetApi()
                .SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String data) {
                        // getActivity() supplies the context for the local bookmark store, and the
                        // record is removed by vid.
                        new BookMarkDao(getActivity()).delete(model.vid);
                        // The item is looked up again rather than taking the dialog's position,
                        // since appends or earlier deletes may have shifted it. A result of -1
                        // means the item is already gone, and only the list update is skipped.
                        int index = adapter.mDatas.indexOf(model);
                        if (index >= 0) {
                            adapter.deleteItem(model, index);
                        }
                        new BesTVToast<Context>(mContext).showDefault("已删除");

                        //埋点。
                        Map<String, String> blogMap = new HashMap<String, String>();
                        blogMap.put("video_id", model.vid);
                        blogMap.put("video_name", model.title);
                        // Analytics event for a completed removal, with the same vid and title
                        // fields as the long-press event.
                        BlogSdkUtils.send("deleteFavouriteBtn", blogMap);
                    }

                    @Override
                    public void onFailure(ErrorData error) {

                    }
                })
                .deleteFav(model.vid);
    }
}
