/*
 * Builds a filter screen with up to five horizontal tag rows above a five-column result grid, and
 * reloads the grid whenever a tag is picked. The first callback() fetches the tag groups; that
 * sizes the header to the number of groups, links the rows for up/down focus, fills one adapter
 * per row and requests page one. Later callbacks and any row click reload page one.
 * getRecyclerList builds the query from each row's selection, and onRefresh pulls further pages of
 * 30 while the last page was full, with quick next-page responses held back through the handler.
 * Focus moves across rows and grid through onFilterFocus and onFocusChange, which share
 * focusParent and mPos.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleTagsBlockModel;
import com.lanvezo.ott.epg.jsonmodel.LittleTagsRowModel;
import com.lanvezo.ott.epg.ui.category.intef.ActToFragCallback;
import com.lanvezo.ott.epg.ui.category.intef.IBackToFirstListener;
import com.lanvezo.ott.epg.ui.category.intef.OnFilterFocusListener;
import com.lanvezo.ott.epg.ui.category.intef.OnLeftFocusListener;
import com.lanvezo.ott.epg.ui.category.intef.OnRefreshCallback;
import com.lanvezo.ott.epg.ui.category.intef.OnTagsViewTranslateListener;
import com.lanvezo.ott.epg.ui.model.TagsFilterHeaderModel;
import com.lanvezo.ott.epg.ui.view.CommonHorizontalGridView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.TagsRowDataUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.reflect.TypeToken;

import pl.droidsonroids.gif.GifDrawable;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initFocusEvent registers this fragment with the rows and the grid as their filter-focus,
 * focus-change, refresh and back-to-first listener, and outside code drives it through callback().
 */
public class FilterFragment extends BaseFragment implements OnFilterFocusListener,View.OnFocusChangeListener,ActToFragCallback,OnRefreshCallback,IBackToFirstListener{

    public final String TAG =  "FilterFragment";

    public Context mContext;

    /**
     * Stays true until the first callback(), which loads the header tags instead of the result
     * list. onCreateView sets it to true again, so a recreated view loads the tags once more.
     */
    public boolean isFirst = true;

    /**
     * The view that last reported focus through onFilterFocus, and the item position inside it.
     * When layoutRoot regains focus it hands focus back to this view, and the grid focuses
     * position mPos. callback() resets both to the first row and position 0.
     */
    public ViewGroup focusParent;

    public int mPos;

    public OnLeftFocusListener onLeftFocusListener;
    public TagsFilterHeaderModel headerModel;
    public LinearLayout layoutRoot;
    public LinearLayout layoutCategory;
    public CommonHorizontalGridView recyclerOne;
    public CommonHorizontalGridView recyclerTwo;
    public CommonHorizontalGridView recyclerThree;
    public CommonHorizontalGridView recyclerFour;
    public CommonHorizontalGridView recyclerFive;
    public RelativeLayout layoutRecycler;
    public TagsRecyclerView recyclerView;
    public ImageView mViewEmpty;

    /**
     * Pixel sizes read in initView: the display height, the header height from R.dimen.tv_dp_520
     * (room for all five rows), and the per-row height from R.dimen.tv_dp_90. reSizeLayoutRoot
     * takes one row height off the header for each missing row.
     */
    public int screenHeight;
    public int layoutCategoryHeight;
    public int perFilterTagHeight;

    //分组子项个数
    public int subGroupSize;

    //适配器
    public TagsCommonRowHorizontalGridViewAdapter adapterOne;
    /**
     * Only the first subGroupSize adapters, counting adapterOne, are created in
     * initHeaderRowsData. The rest stay null, and getRecyclerList skips them.
     */
    public TagsCommonRowHorizontalGridViewAdapter adapterTwo;
    public TagsCommonRowHorizontalGridViewAdapter adapterThree;
    public TagsCommonRowHorizontalGridViewAdapter adapterFour;
    public TagsCommonRowHorizontalGridViewAdapter adapterFive;

    //筛选视图回调
    public interface ActionCallback{
        /**
         * Receives a direction value: either the one reported by the grid's translate listener or
         * View.FOCUS_UP from onBackToFirst.
         */
        void action(int actionCode);
    }

    public ActionCallback callback;

    public void setActionCallback(ActionCallback callback){
        this.callback = callback;
    }
    /**
     * The five-column manager of the result grid. onFocusChange also uses it to find the item view
     * at mPos.
     */
    public ScrollLayoutManager gridLayoutManager;
    public GifDrawable gifDrawable;

    private void showLoading(boolean visible) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores jsonStr in the argument bundle under the key "jsonStr". The fragment's context comes
     * from onAttach, not from the context parameter.
     */
    public static FilterFragment newInstance(Context context, String jsonStr) {
        JunLog.e("FilterFragment","newInstance()"+jsonStr);
        Bundle args = new Bundle();
        args.putString("jsonStr", jsonStr);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs before printInfo and before any callback(), because both use the views it
        // looks up. initView also reads mContext, which onAttach has already set by the time
        // onCreateView runs.
        View inflate = inflater.inflate(R.layout.fragment_tags_filter, container, false);
        isFirst = true;
        initView(inflate);
        printInfo();
        return inflate;
    }



    //Tag首选
    public boolean isOnFirstVisibleItem(){
        LogUtils.debug("FilterFragment","sss isOnFirstVisibleItem firstCompleteVisibleItemIndex="+firstCompleteVisibleItemIndex, new Object[0]);

        // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, and the
        // field starts at 0 before any scroll, so both cases count as being on the first item.
        return firstCompleteVisibleItemIndex <= 0;
    }

    public void setOnLeftFocusListener(OnLeftFocusListener l) {
        this.onLeftFocusListener = l;
    }

    //获取tags头部数据
    private void getTags(){
        // On success the JSON is parsed as a list of tag rows and handed to dealWithNetData.
        // Nothing is done on failure.
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData data) {

            }

            @Override
            public void responseData(String json) {
                JunLog.e(TAG,json);
                List<LittleTagsRowModel> rowModels = GsonUtil.fromJson(json, new TypeToken<List<LittleTagsRowModel>>() {
                }.getType());
                dealWithNetData(rowModels);

            }
        }).getAllTags();
    }
    private void dealWithNetData(List<LittleTagsRowModel> headerDatas){
        if(headerDatas==null||headerDatas.size()==0){
            return;
        }
        // Only the first row model is used. Its subgroups become the header rows, one subgroup per
        // row.
        LittleTagsRowModel littleTagsRowModel = headerDatas.get(0);
        if(littleTagsRowModel.getSubgroup()==null||littleTagsRowModel.getSubgroup().size()==0){
            return;
        }
        List<LittleTagsRowModel.SubgroupBean> subgroup = littleTagsRowModel.getSubgroup();
        initHeaderRowsData(subgroup);
    }


    private void reSizeLayoutRoot(){
        int itemCount = 0,spaceSize;

        itemCount = 5;

        // The header has room for five rows, and each absent row removes perFilterTagHeight. For
        // example, with 3 subgroups spaceSize is 2, so the header becomes the tv_dp_520 height
        // minus two tv_dp_90 heights.
        spaceSize= itemCount - subGroupSize;
        int reLayoutCategoryHeight = layoutCategoryHeight - spaceSize*perFilterTagHeight;
        ViewGroup.LayoutParams layoutParams = layoutRoot.getLayoutParams();
        // The root stays exactly one screen height taller than the header, because the grid below
        // was sized to the full screen height in initView.
        layoutParams.height = screenHeight+reLayoutCategoryHeight;
        layoutRoot.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutCategory.getLayoutParams();
        layoutParams2.height = reLayoutCategoryHeight;
        layoutCategory.setLayoutParams(layoutParams2);

    }

    private void initUpDownFocusEvent(){
        // Each shown row points down to the next row and back up to the previous one. The last
        // shown row points down into the grid, and the grid points up to that row. Rows past
        // subGroupSize are left out of the chain, so focus cannot move into them vertically.
        switch (subGroupSize){
            case 1:
                recyclerOne.setViewDownOut(recyclerView);
                recyclerView.setUpView(recyclerOne);
                break;
            case 2:
                recyclerOne.setViewDownOut(recyclerTwo);
                recyclerTwo.setViewUpOut(recyclerOne);

                recyclerTwo.setViewDownOut(recyclerView);
                recyclerView.setUpView(recyclerTwo);
                break;

            case 3:
                recyclerOne.setViewDownOut(recyclerTwo);
                recyclerTwo.setViewUpOut(recyclerOne);

                recyclerTwo.setViewDownOut(recyclerThree);
                recyclerThree.setViewUpOut(recyclerTwo);

                recyclerThree.setViewDownOut(recyclerView);
                recyclerView.setUpView(recyclerThree);
                break;

            case 4:
                recyclerOne.setViewDownOut(recyclerTwo);
                recyclerTwo.setViewUpOut(recyclerOne);

                recyclerTwo.setViewDownOut(recyclerThree);
                recyclerThree.setViewUpOut(recyclerTwo);

                recyclerThree.setViewDownOut(recyclerFour);
                recyclerFour.setViewUpOut(recyclerThree);

                recyclerFour.setViewDownOut(recyclerView);
                recyclerView.setUpView(recyclerFour);
                break;

            case 5:
                recyclerOne.setViewDownOut(recyclerTwo);
                recyclerTwo.setViewUpOut(recyclerOne);

                recyclerTwo.setViewDownOut(recyclerThree);
                recyclerThree.setViewUpOut(recyclerTwo);

                recyclerThree.setViewDownOut(recyclerFour);
                recyclerFour.setViewUpOut(recyclerThree);

                recyclerFour.setViewDownOut(recyclerFive);
                recyclerFive.setViewUpOut(recyclerFour);

                recyclerFive.setViewDownOut(recyclerView);
                recyclerView.setUpView(recyclerFive);
                break;
        }
    }


    /**
     * Delivers a next page that arrived too soon after its request (see the 2-second rule below).
     * It appends the page and size carried by the message.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the response size at posting time. A value of 30 means a full page came
            // back, so the loading footer stays for another request.
            if(msg.what==998){
                tagsRecyclerViewAdapter.addData((List<LittleTagsBlockModel>) msg.obj);
                if (msg.arg1 == 30){
                    tagsRecyclerViewAdapter.setLoading(true);
                }else {
                    tagsRecyclerViewAdapter.setLoading(false);
                    // the footer goes with the last page
                    tagsRecyclerViewAdapter.notifyItemRemoved(tagsRecyclerViewAdapter.getItemCount());
                }
            }
        }
    };
    /**
     * 初始化头部Recycler数据
     *
     */
    private void initHeaderRowsData(List<LittleTagsRowModel.SubgroupBean> subgroup ){
        // Called once with the subgroups from the tag request. From here on, subGroupSize decides
        // how many rows are resized, linked, filled and given adapters.
        if(headerModel==null){
            headerModel = new TagsFilterHeaderModel();
        }
        if(subgroup!=null){
            subGroupSize = subgroup.size();
        }
        // On null input subGroupSize keeps its previous value and nothing is built.
        if(subgroup==null||subGroupSize<=0){
            return;
        }
        //重新设置父视图的高度
        reSizeLayoutRoot();
        //设置上下左右引导关系
        initUpDownFocusEvent();

        // Only subgroup indices 0 to 4 map to rows, so any later subgroups are ignored. A subgroup
        // with a null or empty tag list leaves its headerModel row unset.
        for(int i=0;i<subGroupSize;i++){
           List<String> tags = subgroup.get(i).getTags();
           if(tags==null||tags.size()<=0){
               continue;
           }else{
               switch (i){
                   case 0:
                       headerModel.setRowOne(TagsRowDataUtil.getDataList(tags));
                       break;
                   case 1:
                       headerModel.setRowTwo(TagsRowDataUtil.getDataList(tags));
                       break;
                   case 2:
                       headerModel.setRowThree(TagsRowDataUtil.getDataList(tags));
                       break;
                   case 3:
                       headerModel.setRowFour(TagsRowDataUtil.getDataList(tags));
                       break;
                   case 4:
                       headerModel.setRowFive(TagsRowDataUtil.getDataList(tags));
                       break;
               }
           }
        }

        // One adapter is created for each shown row, and each is bound to its row by
        // initCommonRowRecycler, which also attaches the click handler that reloads results.
        switch (subGroupSize){
            case 1:
                adapterOne = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowOne());
                initCommonRowRecycler(recyclerOne,adapterOne);
                break;
            case 2:
                adapterOne = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowOne());
                adapterTwo = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowTwo());
                initCommonRowRecycler(recyclerOne,adapterOne);
                initCommonRowRecycler(recyclerTwo,adapterTwo);
                break;

            case 3:
                adapterOne = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowOne());
                adapterTwo = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowTwo());
                adapterThree = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowThree());
                initCommonRowRecycler(recyclerOne,adapterOne);
                initCommonRowRecycler(recyclerTwo,adapterTwo);
                initCommonRowRecycler(recyclerThree,adapterThree);
                break;

            case 4:
                adapterOne = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowOne());
                adapterTwo = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowTwo());
                adapterThree = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowThree());
                adapterFour = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowFour());
                initCommonRowRecycler(recyclerOne,adapterOne);
                initCommonRowRecycler(recyclerTwo,adapterTwo);
                initCommonRowRecycler(recyclerThree,adapterThree);
                initCommonRowRecycler(recyclerFour,adapterFour);
                break;

            case 5:
                adapterOne = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowOne());
                adapterTwo = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowTwo());
                adapterThree = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowThree());
                adapterFour = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowFour());
                adapterFive = new TagsCommonRowHorizontalGridViewAdapter(mContext, headerModel.getRowFive());
                initCommonRowRecycler(recyclerOne,adapterOne);
                initCommonRowRecycler(recyclerTwo,adapterTwo);
                initCommonRowRecycler(recyclerThree,adapterThree);
                initCommonRowRecycler(recyclerFour,adapterFour);
                initCommonRowRecycler(recyclerFive,adapterFive);
                break;
        }

        // Focus starts on the first row, and page one of results is requested using the rows'
        // current selections.
        recyclerOne.requestFocus();
        getRecyclerList(true);
    }

    public int getSubGroupSize(){
        return  subGroupSize;
    }

    /**
     * Makes the row visible, sets its item spacing, and wires it so that every item click restarts
     * the result list at page one with all current selections.
     */
    private void initCommonRowRecycler(CommonHorizontalGridView recycler, TagsCommonRowHorizontalGridViewAdapter adapter){
        recycler.setVisibility(View.VISIBLE);
        recycler.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_14));
        adapter.setOnItemClick(new TagsCommonRowHorizontalGridViewAdapter.OnItemClick() {
            @Override
            public void onItemClick(int pos) {
                getRecyclerList(true);
            }
        });
        recycler.setAdapter(adapter);
    }

    //获取标签筛选列表数据
    public List<LittleTagsBlockModel> refreshData;
    public int  total;

    public long  timePre = 0;

    public int page = 1;

    /**
     * This parameter shadows the isFirst field. Here true means a new result list starting at page
     * one, and false means appending the next page.
     */
    private void getRecyclerList(boolean isFirst){
        if(isFirst){
            page = 1;
            // Dropping pending 998 messages stops a held-back next page from the old query being
            // appended to the new list.
            handler.removeMessages(998);
            recyclerView.scrollToPosition(0);
        }else {
            page = page + 1;
            // Marks when this next-page request started. The response path measures the 2-second
            // hold from this time.
            timePre = System.currentTimeMillis();
        }

        // Example: page 2 with only row two at a non-zero position gives
        // tags?pagesize=30&page=2&sorts[sort]=desc&sorts[uTime]=desc&filter[tags][]= followed by
        // that row's encoded tag. Each further row adds another filter[tags][] entry, in row
        // order.
        StringBuffer url = new StringBuffer("tags?");
        url.append("pagesize=");
        url.append( 30);
        url.append("&page=");
        url.append(page);
        url.append("&sorts[sort]=desc&sorts[uTime]=desc");

        String tagOne = null;
        String  tagTwo = null;
        String  tagThree = null;
        String  tagFour = null;
        String tagFive = null;
        if(adapterOne != null){
            int selectedPositionOne = adapterOne.getSelectedPos();
            tagOne = adapterOne.getSelectedTag();
            // Position 0 adds no filter. The tag name is still read here, so it still goes into
            // the reported parameters below.
            if(selectedPositionOne != 0) {
                JunLog.e(TAG, "tagOne=" + tagOne);
                url.append("&filter[tags][]=");
                // The single-argument URLEncoder.encode uses the platform default charset.
                url.append(URLEncoder.encode(tagOne));
            }
        }
        if(adapterTwo != null){
            int selectedPositionTwo = adapterTwo.getSelectedPos();
            tagTwo = adapterTwo.getSelectedTag();
            if(selectedPositionTwo != 0) {
                JunLog.e(TAG, "tagTwo=" + tagTwo);
                url.append("&filter[tags][]=");
                url.append(URLEncoder.encode(tagTwo));
            }
        }
        if(adapterThree != null){
            int selectedPositionThree = adapterThree.getSelectedPos();
            tagThree = adapterThree.getSelectedTag();
            if(selectedPositionThree != 0) {
                JunLog.e(TAG, "tagThree=" + tagThree);
                url.append("&filter[tags][]=");
                url.append(URLEncoder.encode(tagThree));
            }
        }
        if(adapterFour != null){
            int selectedPositionFour = adapterFour.getSelectedPos();
            tagFour = adapterFour.getSelectedTag();
            if(selectedPositionFour != 0) {
                JunLog.e(TAG, "tagFour=" + tagFour);
                url.append("&filter[tags][]=");
                url.append(URLEncoder.encode(tagFour));
            }
        }
        if(adapterFive != null){
            int selectedPositionFive = adapterFive.getSelectedPos();
            tagFive = adapterFive.getSelectedTag();
            if(selectedPositionFive != 0) {
                JunLog.e(TAG, "tagFive=" + tagFive);
                url.append("&filter[tags][]=");
                url.append(URLEncoder.encode(tagFive));
            }
        }

        // Holds the selected tag name of every created row, including rows at position 0, under
        // keys tag_name1 to tag_name5. This map is passed to BlogSdkUtils.send; only null names
        // are left out.
        Map<String, String> param = new HashMap<String, String>();
        if(tagOne != null){
            param.put("tag_name1", tagOne);
        }

        if(tagTwo != null){
            param.put("tag_name2", tagTwo);
        }

        if(tagThree != null){
            param.put("tag_name3", tagThree);
        }

        if(tagFour != null){
            param.put("tag_name4",tagFour);
        }

        if(tagFive != null){
            param.put("tag_name5",tagFive);
        }

        // Snapshots for the asynchronous callbacks. The page field may have moved on by the time
        // the response arrives, so onFailure compares it against reqPage before stepping back.
        final boolean isFirstReq = isFirst;
        final int reqPage = page;

        BlogSdkUtils.send("selectTag", param);

        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData data) {
                // On failure a next page's counter steps back and the empty view is shown. The list
                // and the loading state are left as they were.
                if(!isFirstReq && page == reqPage){
                    page = reqPage - 1;
                }
                mViewEmpty.setVisibility(View.VISIBLE);
            }

            @Override
            public void responseData(String json) {
                // refreshData and total are fields, so each response overwrites them. onRefresh
                // later reads total to decide whether to load another page.
                refreshData = GsonUtil.fromJson(json, new TypeToken<List<LittleTagsBlockModel>>() {}.getType());
                if (refreshData != null){
                    total = refreshData.size();
                    // Sorts newest first by comparing the getUTime strings in reverse, so the
                    // order follows the character order of those strings.
                    Collections.sort(refreshData, new Comparator<LittleTagsBlockModel>(){
                        public int compare(LittleTagsBlockModel o1, LittleTagsBlockModel o2) {
                            String uTime1 = o1.getUTime();
                            String uTime2 = o2.getUTime();
                            LogUtils.debug(TAG, "uTime 1 = " + uTime1 + ", uTime2 = " + uTime2, new Object[0]);
                            return uTime2.compareTo(uTime1);
                        }
                    });
                } else {
                    refreshData = Collections.emptyList();
                    total = 0;
                }

                /**
                 * total 写死30
                 */
                if(isFirstReq){
                    JunLog.e(TAG, "responseData() setData()");
                    tagsRecyclerViewAdapter.setData(refreshData);
                    if (total == 30){
                        tagsRecyclerViewAdapter.setLoading(true);
                    }else {
                        tagsRecyclerViewAdapter.setLoading(false);
                    }

                    // The empty view is shown or hidden only on first-page results. A next-page
                    // response leaves it as it is.
                    if (refreshData.size() == 0 ){
                        mViewEmpty.setVisibility(View.VISIBLE);
                    }else {
                        mViewEmpty.setVisibility(View.GONE);
                    }

                }else {
                    JunLog.e(TAG, "responseData() addData()");
                    long timeCur = System.currentTimeMillis();
                    // A next page is applied at once only if at least 2000 ms have passed since
                    // timePre. Otherwise it is posted as message 998 for the rest of that time.
                    // For example, a response after 500 ms is delivered 1500 ms later, carrying
                    // total in arg1 and the list in obj.
                    if(timeCur - timePre > 2000) {
                        tagsRecyclerViewAdapter.addData(refreshData);
                        if (total == 30){
                            tagsRecyclerViewAdapter.setLoading(true);
                        }else {
                            tagsRecyclerViewAdapter.setLoading(false);
                            // the footer goes with the last page
                            tagsRecyclerViewAdapter.notifyItemRemoved(tagsRecyclerViewAdapter.getItemCount());
                        }
                    }else{
                        //要不要网络加载跟最初时间差超过2s，否则延时发
                        handler.sendMessageDelayed(handler.obtainMessage(998, total, 0, refreshData), 2000 - (timeCur - timePre));
                    }
                }
            }
        }).getTagData(url.toString());
    }

    public TagsRecyclerViewAdapter tagsRecyclerViewAdapter;
    public int firstCompleteVisibleItemIndex;
    private void initRecyclerView(){
        recyclerView.setNestedScrollingEnabled(false);
        gridLayoutManager = new ScrollLayoutManager(mContext, 5);
        // The footer view type spans all five columns, so it sits on its own row below the items.
        // Every other item takes a single column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = tagsRecyclerViewAdapter.getItemViewType(position);
                if (type == TagsRecyclerViewAdapter.FOOT_VIEW) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(
                new TagsItemDecoration(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_29)));

        // Forwards only the direction to the action callback. The offset is just logged.
        recyclerView.setOnTagsViewTranslateListener(new OnTagsViewTranslateListener() {
            @Override
            public void onTagsViewTranslate(int dy, int duration, int direction) {
                LogUtils.error(TAG, "offSet=" + Math.abs(dy), new Object[0]);
                if(callback!=null){
                    callback.action(direction);
                }
            }
        });
        tagsRecyclerViewAdapter = new TagsRecyclerViewAdapter(mContext);
        tagsRecyclerViewAdapter.setHasStableIds(true);
        recyclerView.setAdapter(tagsRecyclerViewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While the grid moves, the adapter is told it is scrolling. Once the grid is
                // idle, a full notifyDataSetChanged rebinds every visible item.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    tagsRecyclerViewAdapter.setScrolling(false);
                    tagsRecyclerViewAdapter.notifyDataSetChanged();            //停止滑动时才更新数据
                }else{
                    tagsRecyclerViewAdapter.setScrolling(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
                // Kept up to date on every scroll so that isOnFirstVisibleItem can answer without
                // querying the layout.
                firstCompleteVisibleItemIndex = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        });
    }


    private void initFocusEvent(){
        // All six views, plus the root, send focus changes to onFocusChange, which redirects focus
        // to a child according to which view it is.
        layoutRoot.setOnFocusChangeListener(this);
        recyclerOne.setOnFocusChangeListener(this);
        recyclerTwo.setOnFocusChangeListener(this);
        recyclerThree.setOnFocusChangeListener(this);
        recyclerFour.setOnFocusChangeListener(this);
        recyclerFive.setOnFocusChangeListener(this);
        recyclerView.setOnFocusChangeListener(this);


        // The left links are taken from the listener present when the view is built. setFocus
        // applies them again for a listener set later.
        if(onLeftFocusListener!=null) {
            recyclerOne.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerTwo.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerThree.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerFour.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerFive.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerView.setLeftView(onLeftFocusListener.onLeftFocus());
        }

        recyclerOne.setOnFilterFocusListener(this);
        recyclerTwo.setOnFilterFocusListener(this);
        recyclerThree.setOnFilterFocusListener(this);
        recyclerFour.setOnFilterFocusListener(this);
        recyclerFive.setOnFilterFocusListener(this);
        recyclerView.setOnFilterFocusListener(this);
        recyclerView.setOnRefreshCallback(this);
        // A null item animator makes appended pages and rebinds appear without animation.
        recyclerView.setItemAnimator(null);
    }


    private void initView(View view){
        layoutRoot = view.findViewById(R.id.layout_root);
        layoutCategory = view.findViewById(R.id.layout_category);
        recyclerOne = view.findViewById(R.id.view_recycler_one);
        recyclerTwo = view.findViewById(R.id.view_recycler_two);
        recyclerThree = view.findViewById(R.id.view_recycler_three);
        recyclerFour = view.findViewById(R.id.view_recycler_four);
        recyclerFive = view.findViewById(R.id.view_recycler_five);
        layoutRecycler = view.findViewById(R.id.layout_recycler);
        recyclerView = view.findViewById(R.id.view_recycler);
        mViewEmpty =  view.findViewById(R.id.empty_view);
        mViewEmpty.setVisibility(View.GONE);
        //获取屏幕的高度 单位：像素
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        // Converted to pixels through ScreenDensityUtil so they match the density-scaled dimens
        // used elsewhere.
        layoutCategoryHeight = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_520);
        perFilterTagHeight = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_90);
        JunLog.e(TAG,"screenHeight="+screenHeight+",layoutCategoryHeight="+layoutCategoryHeight+", perFilterTagHeight = " + perFilterTagHeight);
        //重新设置父视图的高度
        ViewGroup.LayoutParams layoutParams = layoutRoot.getLayoutParams();
        // Starting sizes assume all five rows. The root is the screen height plus the full header,
        // and both the grid container and the grid are one screen tall. reSizeLayoutRoot later
        // shrinks the header and root to the real row count.
        layoutParams.height = screenHeight+layoutCategoryHeight;
        layoutRoot.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams categoryParams = (LinearLayout.LayoutParams) layoutCategory.getLayoutParams();
        categoryParams.height = layoutCategoryHeight;
        layoutCategory.setLayoutParams(categoryParams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutRecycler.getLayoutParams();
        params.height = screenHeight;
        layoutRecycler.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParamsR = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParamsR.height = screenHeight;
        recyclerView.setLayoutParams(layoutParamsR);

        initFocusEvent();

        initRecyclerView();
    }

    private void printInfo(){
        // Posting defers the read until after layout, when getHeight returns the measured height
        // instead of 0.
        layoutRoot.post(new Runnable() {
            @Override
            public void run() {
                JunLog.e(TAG,"layoutroot:height="+layoutRoot.getHeight());
            }
        });
    }

    /**
     * 直接处理焦点事件
     */
    @Override
    public void onFilterFocus(ViewGroup focusParent,int mPos) {
        JunLog.e("JJJ","--->2");
        // Blocking descendants on the root remembers where focus was while keeping the children
        // from taking it. When the root later gains focus, onFocusChange restores it to
        // focusParent.
        layoutRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.focusParent = focusParent;
        this.mPos = mPos;
        JunLog.e("JJJ","--->3");
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This is the end of the block set in onFilterFocus or callback(): descendants are allowed
        // again, and focus returns to the remembered view. That view is focusParent, which is null
        // until onFilterFocus or callback() has set it.
        if(v.getId()==R.id.layout_root){
            if(hasFocus) {
                JunLog.e("JJJ","--->4");
                layoutRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                focusParent.requestFocus();
            }
        }


        if(v.getId()==R.id.view_recycler_one||v.getId()==R.id.view_recycler_two||v.getId()==R.id.view_recycler_three
                ||v.getId()==R.id.view_recycler_four||v.getId()==R.id.view_recycler_five){
            if(hasFocus) {
                JunLog.e("JJJ","--->5");
                ((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                v.requestFocus();
            }
        }

        if(v.getId()==R.id.view_recycler){
            if(hasFocus) {
                JunLog.e("JJJ","--->6");
                recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                // Focus goes to the grid item at mPos. If that position is not laid out,
                // findViewByPosition returns null and the grid itself keeps focus.
                View view = gridLayoutManager.findViewByPosition(mPos);
                if(view!=null){
                    view.requestFocus();
                }
            }
        }
    }

    /**
     * Reapplies the left-exit target for every row and the grid, for a listener that was set after
     * onCreateView.
     */
    public void setFocus(){
        if(onLeftFocusListener!=null) {
            recyclerOne.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerTwo.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerThree.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerFour.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerFive.setViewLeftOut(onLeftFocusListener.onLeftFocus());
            recyclerView.setLeftView(onLeftFocusListener.onLeftFocus());
        }
    }


    @Override
    public void callback(String select,boolean reset) {
        // The first call only loads the header tags, and initHeaderRowsData then requests page one
        // itself. Every later call reloads page one.
        if(isFirst){
            isFirst = false;
            getTags();
        }else{
            JunLog.e(TAG,"changeFocus="+reset);
            if(reset){
                // Reset blocks the root's children and requests focus on the root. onFocusChange
                // then moves focus to recyclerOne, so focus lands back on the first row.
                layoutRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                focusParent = recyclerOne;
                mPos = 0;
                layoutRoot.requestFocus();
            }
            getRecyclerList(true);
        }
        // Both branches end with the focus target on the first row at position 0.
        mPos = 0;
        focusParent = recyclerOne;

    }

    @Override
    public void onRefresh() {
        // A further page is requested only when the last response held exactly 30 items. A shorter
        // page means the list is complete, so further refresh calls do nothing.
        if (total == 30){
            getRecyclerList(false);
        }
    }

    @Override
    public void onBackToFirst() {
        // Scrolls the grid to the top and focuses its first item, then reports View.FOCUS_UP
        // through the same callback the translate listener uses.
        clipToTop();
        if(callback!=null){
            callback.action(View.FOCUS_UP);
        }
    }

    public void clipToTop(){
        if(recyclerView!=null){
            recyclerView.scrollToPosition(0);
            // scrollToPosition only takes effect after the next layout pass, so the focus request
            // waits for a global layout.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(recyclerView!=null){
                        View first = recyclerView.getChildAt(0);
                        if(first!=null){
                            first.requestFocus();
                        }
                        // The listener removes itself after it first runs, so focus is moved only
                        // once per clipToTop call.
                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

}
