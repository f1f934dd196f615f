/*
 * Shows one home page tab as a 24-column grid of sections, loaded lazily through the base
 * fragment's refresh and release hooks. On each refresh it reads the stored age period and the
 * home navigation settings from preferences, then picks the top navigation entry whose tag fits
 * that age. It requests that entry's page by its EPG ID, parses the reply into item models, hands
 * them to the adapter and focuses the second attached child after the next layout. A scroll
 * listener toggles the back-to-top label, tells the hosting HomeActivity to show or stop its
 * preview playback, and pauses image loading while the list moves. The border checks use
 * FocusFinder so the host can tell when D-pad focus should leave the grid for the tab bar.
 * setActivityContext and setHomeHandler must be called before initWidget, because the adapter is
 * built there with mContext and mHomeHandler.
 */
package com.lanvezo.ott.epg.ui.home.epg.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.ui.home.HomeActivity;
import com.lanvezo.ott.epg.ui.home.epg.adapter.HomePageRecyclerViewAdapter;
import com.lanvezo.ott.epg.ui.home.epg.recycler.BestvTagsRecyclerView;
import com.lanvezo.ott.epg.ui.home.epg.recycler.GridViewItemDivider;
import com.lanvezo.ott.epg.utils.HomePageDataHelper;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.entity.HomeSettingModel;
import com.lanvezo.ott.framework.entity.HomeTabModel;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页tab面板
 *
 */
public class EPGHomeFragment extends BestvCommonLazyLoadFragment {
    public static final String TAG = "EPGHomeFragment";

    public static final String key_tab_current_navbean = "key_tab_current_navbean";

    public BestvTagsRecyclerView homeListView;
    public TextView mBackToTop;
    /**
     * Set each time scrolling comes to rest; 0 means the top row (the big poster) is fully
     * visible, and isOnFirstVisibleItem reads it. It stays 0 until the first scroll settles.
     */
    public int firstCompleteVisibleIndex;
    public HomePageRecyclerViewAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * Replaced by every non-empty network reply; getHomePlayData scans this list, not the adapter.
     */
    public List<EpgHomeItemModel> homePageData = new ArrayList<>();


    public Banner playGallery = null;
    public FrameLayout lastPlayerParent = null;
    public int galleryTypeViewHolderPostion = -1;

    /**
     * Captured by the adapter when it is built in initWidget, so a handler set later never reaches
     * the adapter.
     */
    public Handler mHomeHandler;

    public boolean playerIsInit = false;
    public boolean isPlayIng = false;
    public boolean isAutoPlay = false;
    /**
     * Reloaded from preferences on every refresh and compared against fixed period strings to
     * choose which navigation tag to load.
     */
    public String mAge;
    /**
     * Filled only by dealWithNetDataId, from the second element of the navigation array.
     */
    public String mRecommendID;
    public int epgID;

    /**
     * The Android framework recreates fragments through a public no-argument constructor, so this
     * one must stay.
     */
    public EPGHomeFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.bestv_fragment_home;
    }

    @Override
    public void initBundle(Bundle mBundle) {
        super.initBundle(mBundle);
        LogUtils.debug(TAG, "epgHome initBundle!!", new Object[0]);
    }

    @Override
    public void initWidget(View mRoot) {
        /**
         * 获取相关布局文件
         */
        homeListView = (BestvTagsRecyclerView) mRoot.findViewById(R.id.bestv_home_list);
        mBackToTop = (TextView) mRoot.findViewById(R.id.home_back_to_top);

        /**
         * 初始化当前tab的基础数据
         */

        gridLayoutManager = new GridLayoutManager(mContext, 24);
        // Item widths are given as span counts out of 24; isRightBorder also treats 24 as the full
        // row width, so both must change together.
        homeListView.setLayoutManager(gridLayoutManager);
        homeListView.setColumn(24);
        // The same horizontal and vertical gaps go to the divider and to the adapter, so item
        // sizes are worked out against the spacing that is actually drawn.
        int hor = getResources().getDimensionPixelSize(R.dimen.tv_dp_156),
                ver = getResources().getDimensionPixelSize(R.dimen.tv_dp_30);
        homeListView.addItemDecoration(new GridViewItemDivider(hor, ver));
        // Without a presenter, no view is set as the target for leaving the list upward.
        if (mHomeTabFragmentPresenter != null) {
            homeListView.setUpView(mHomeTabFragmentPresenter.getRequestFocusView());
        }
        //设置适配器
        adapter = new HomePageRecyclerViewAdapter(mContext, mHomeHandler);
        adapter.setItemParams(hor, ver);
        homeListView.setAdapter(adapter);

        homeListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                FragmentActivity activity = getActivity();
                // The checks below run only when scrolling settles, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    //获取最后一个完全显示的ItemPosition
                    GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();

                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    // The label appears only when the last item is fully on screen; onScrolled
                    // hides it again at the next movement, so it shows only while resting at the
                    // end.
                    if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == manager.getItemCount() - 1) {
                        mBackToTop.setVisibility(View.VISIBLE);
                    }

                    // This is the adapter position of the attached child that holds focus, which
                    // may differ from the index among attached children.
                    int childPosition = recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild());

                    firstCompleteVisibleIndex = manager.findFirstCompletelyVisibleItemPosition();
                    // Playback resumes when the top row is fully visible or focus sits on adapter
                    // position 2; anywhere else the tips are hidden and playback stops.
                    if (firstCompleteVisibleIndex == 0 || childPosition == 2) {
                        if (activity instanceof HomeActivity) {
                            ((HomeActivity) activity).showPlayTips();
                            ((HomeActivity) activity).resumeViewPlay();
                        }
                    } else {

                        if (activity instanceof HomeActivity) {
                            HomeActivity mHomeActivity =  (HomeActivity) activity;
                            mHomeActivity.hidePlayTips();
                            mHomeActivity.stopViewPlay();
                        }
                    }

                    // Image requests are paused while the list moves and resumed once it is idle,
                    // so decoding does not compete with scrolling.
                    Glide.with((Activity) activity).resumeRequests();
                } else {
                    Glide.with((Activity) activity).pauseRequests();
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mBackToTop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDataRefresh() {
        // No request is made when the stored settings string is empty; dealWithNetSettingDataId
        // returns at once.
        super.onDataRefresh();
        LogUtils.debug(TAG, "epgHome onDataRefresh!", new Object[0]);
        mAge = uiutils.getPreferenceKeyValue(mContext, "key_period", "");
        dealWithNetSettingDataId(uiutils.getPreferenceKeyValue(mContext, "KEY_DATA_HOME_NAV_TAB_SETTING", ""));
    }

    @Override
    public void onDataRelease() {
        super.onDataRelease();
        LogUtils.debug(TAG, "epgHome onDataRelease!!", new Object[0]);
        // Image loading is switched off on every release, but the bound data is dropped only when
        // the inherited isDataRelease flag is set.
        if (adapter != null) {
            adapter.setLoadImg(false);
            if (isDataRelease) {
                adapter.setData(null);
            }
        }//清除adapter的全局bean&&清除显示的view
        if (homeListView != null) {
            // Removing attached views and clearing the recycled pool forces every holder to be
            // built again on the next bind.
            homeListView.removeAllViews();
            homeListView.getRecycledViewPool().clear();//清除回收池的viewholder
        }
        ImageUtils.clearMemory(mContext);
    }

    @Override
    public View onRequestFocusView() {
        return homeListView;
    }

    /**
     * Replaces the context used by initWidget, so it only has an effect when called before that.
     */
    public void setActivityContext(AppCompatActivity context){
        mContext = context;
    }


    public void setHomeHandler(Handler handler){
        mHomeHandler = handler;
    }

    /**
     * Scrolls to adapter position 1, then on the next layout focuses attached child index 1; the
     * listener removes itself, so it runs once per call.
     */
    public void scrollToTopOne() {
        homeListView.getLayoutManager().scrollToPosition(1);
        homeListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = homeListView.getChildAt(1);
                if (view != null) {
                    view.requestFocus();
                }
                homeListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity =(HomeActivity)activity;
            homeActivity.showPlayTips();
        }
    }

    /**
     * 根据网络数据初始化布局
     *
     * @param homeItems
     */
    private void dealWithNetData(List<EpgHomeItemModel> homeItems) {
        adapter.setData(homeItems);
        ViewTreeObserver vto = homeListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = homeListView.getChildAt(1);
                if (view != null) {
                    view.requestFocus();
                }
                homeListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Picks a navigation tab from a raw JSON array by matching the age period against substrings
     * of each tab name, then requests that tab's page. The array must hold a matching name,
     * because each loop steps forward with no bound of its own.
     */
    private void dealWithNetDataId(String data){
        JunLog.e("EPGHomeFragment","data="+data);
         if(StringUtils.isNull(data)){
             return;
         }
         Gson parser = new Gson();

        //  首先获取原来应用的 导航栏tab名称
        JsonArray nav = JsonParser.parseString(data).getAsJsonArray();
        HomeTabModel bean = null;

        LogUtils.error(TAG,"age = "+mAge);

        // The older age group needs more than three tabs and the middle group more than two; any
        // other case searches for the youngest tab name.
        if(nav.size()>3&&mAge.equals("幼儿园大班及以上")){
            int i = 0;
            bean = parser.fromJson(nav.get(0), HomeTabModel.class);
            while(!bean.getNav_name().contains("6")){
                i++;
                bean = parser.fromJson(nav.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(bean.getId());
        }else if(nav.size()>2&&(mAge.equals("幼儿园小班")||mAge.equals("幼儿园中班"))){
            int i = 0;
            bean = parser.fromJson(nav.get(0), HomeTabModel.class);
            while(!bean.getNav_name().contains("4-5")){
                i++;
                bean = parser.fromJson(nav.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(bean.getId());
        }else{
            int i = 0;
            bean = parser.fromJson(nav.get(0), HomeTabModel.class);
            while(!bean.getNav_name().contains("0-3")){
                i++;
                bean = parser.fromJson(nav.get(i), HomeTabModel.class);
            }
            getDataFromNetWithId(bean.getId());
        }


        // 再获取推荐tab的ID

        JsonArray nav2 = JsonParser.parseString(data).getAsJsonArray();
        // The second array element is taken as the recommendation tab, whatever its name.
        HomeTabModel bean2 = parser.fromJson(nav.get(1), HomeTabModel.class);
        mRecommendID = bean2.getId();
    }

    /**
     * Parses the stored home settings and requests the page of the first top item whose tag fits
     * the age group. For example, with the top list [small → A, large → B] and the oldest period,
     * index 0 is skipped, index 1 matches, and only B is requested. An unknown period or a missing
     * tag sends no request.
     */
    private void dealWithNetSettingDataId(String data) {
        JunLog.e("EPGHomeFragment","data="+data);
        if (StringUtils.isNull(data)) {
            return;
        }
        Gson parser = new Gson();
        HomeSettingModel model = parser.fromJson(data, HomeSettingModel.class);
        if (model != null) {
            List<HomeSettingModel.TopItem> topList = model.getNav().getTopList();
            if (topList == null || topList.size() <= 0) {
                return;
            }
            if (mAge.equals("幼儿园大班及以上")) {
                for (int i = 0; i < topList.size(); i++) {
                    HomeSettingModel.TopItem topItem = topList.get(i);
                    if ("large".equals(topItem.getTag())) {
                        getDataFromNetWithId(topItem.getEpgID());
                        return;
                    }

                }
            } else if (mAge.equals("幼儿园小班") || mAge.equals("幼儿园中班")) {
                for (int i = 0; i < topList.size(); i++) {
                    HomeSettingModel.TopItem topItem = topList.get(i);
                    if ("medium".equals(topItem.getTag())) {
                        getDataFromNetWithId(topItem.getEpgID());
                        return;
                    }

                }
            } else if (mAge.equals("2-3岁") || mAge.equals("0-24月")) {
                for (int i = 0; i < topList.size(); i++) {
                    HomeSettingModel.TopItem topItem = topList.get(i);
                    if ("small".equals(topItem.getTag())) {
                        getDataFromNetWithId(topItem.getEpgID());
                        return;
                    }
                }
            }
        }

    }

    /**
     * 通过ID，获取对应的数据
     *
     * @param id
     */
    private void getDataFromNetWithId(String id) {
        /**
         * 获取当前ID的对应数据，然后更新数据
         */
        NetApi netApi = new NetApi();
        // Each call creates a fresh NetApi with its own callback; getHomePageList starts the
        // request for the given ID.
        netApi.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData data) {
                // On failure only a toast is shown; the loading indicator is not hidden on this
                // path.
                LogUtils.debug("HomeActivity", "NetApi errorData=" + data.message, new Object[0]);
                new BesTVToast<>(mContext).showDefault("网络异常");
            }

            @Override
            public void responseData(String data) {
                JunLog.e("EPGHomeFragment","getDataFromNetWithId="+data);
                // 数据处理
                if(!TextUtils.isEmpty(data)) {
                    homePageData = HomePageDataHelper.dealWithJsonStringData(data);
                    dealWithNetData(homePageData);
                }
                // getActivity returns null once the fragment is detached, so the null check skips
                // hideLoading for replies that arrive late.
                HomeActivity activity = (HomeActivity) getActivity();
                if (activity != null) {
                    activity.hideLoading();
                }
            }
        }).getHomePageList(id);
    }

    /**
     * 判断是否在最顶部（大海报）
     *
     * @return
     */
    public boolean isOnFirstVisibleItem() {
        return firstCompleteVisibleIndex == 0;
    }

    /**
     * 按键事件分发，交由父类处理。
     *
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
    }

    /**
     * Checks the whole root view, not just the list, so focus on the back-to-top label also
     * counts.
     */
    public boolean hasFocus() {
        return mRoot.hasFocus();
    }

    /**
     * 是否是上边界，用于tab跳出
     *
     * @return
     */
    public boolean isTopBorder() {
        // Focus is taken as the top border only when the list holds focus and nothing can take
        // focus above the focused child.
        if (homeListView.hasFocus()) {
            FocusFinder finder = FocusFinder.getInstance();
            View nextView = finder.findNextFocus(homeListView, homeListView.getFocusedChild(), View.FOCUS_UP);
            View view = homeListView.findFocus();
            View focusedChild = homeListView.getFocusedChild();
            // When the focused view sits directly inside the focused item, such as a nested row,
            // the method answers false even if nothing lies above it.
            if (view.getParent() != this && view.getParent() == focusedChild) {
                return false;
            }
            if (nextView == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是右边界，用于tab跳出
     *
     * @return
     */
    public boolean isRightBorder() {
        // Decides whether a RIGHT key press should leave the grid: true when nothing lies to the
        // right, or when the focused item ends the row and the next view belongs to a different
        // parent.
        if (!homeListView.hasFocus()) {
            return false;
        }
        View currentFocusView = homeListView.findFocus();
        FocusFinder finder = FocusFinder.getInstance();
        View nextRView = finder.findNextFocus(homeListView, currentFocusView, View.FOCUS_RIGHT);
        if (nextRView == null) {
            return true;
        }

        LogUtils.debug(TAG, "right border currentFocusView  = " + currentFocusView + ", nextRView = " + nextRView, new Object[0]);

        // Moves to or from a rounded image view are never treated as a border.
        if (currentFocusView instanceof RoundedImageView || nextRView instanceof RoundedImageView) {
            return false;
        }

        // indexOfChild gives -1 (the same value as NO_POSITION) for a view nested inside an item;
        // its parent, the item itself, is then used to find the adapter position.
        int curPos = homeListView.indexOfChild(currentFocusView);
        ViewParent curParent = null;
        if(curPos == RecyclerView.NO_POSITION) {
            curParent = currentFocusView.getParent();
            curPos = homeListView.getChildAdapterPosition((View) curParent);
        } else {
            curPos = homeListView.getChildAdapterPosition(currentFocusView);
        }
        int nextRPos = homeListView.indexOfChild(nextRView);
        ViewParent nextParent = null;
        if(nextRPos == RecyclerView.NO_POSITION) {
            nextParent = nextRView.getParent();
            nextRPos = homeListView.getChildAdapterPosition((View) nextParent);
        } else {
            nextRPos = homeListView.getChildAdapterPosition(nextRView);
        }
        LogUtils.debug(TAG, "right border currentPosition = " + curPos + ", nextPosition = " + nextRPos, new Object[0]);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) homeListView.getLayoutManager();
        int span = gridLayoutManager.getSpanCount();
        // Span size is the item's width in columns and the span index is its starting column, both
        // read from the layout manager's lookup.
        int curSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(curPos);
        int nextSpanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(nextRPos);
        int rowIndex = gridLayoutManager.getSpanSizeLookup()
                .getSpanGroupIndex(curPos, span);
        int colIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(curPos, span);

        LogUtils.debug(TAG, "right border span = " + span + ", curSpanSize = " + curSpanSize + ", nextSpanSize = " + nextSpanSize
                + ", rowIndex = " + rowIndex + ", colIndex = " + colIndex, new Object[0]);

        // The item ends the row when its start column plus its width is 24; for example, width 8
        // at column 16 gives 24. Two direct children both leave the parent null, so only a nested
        // view next to a view with another parent counts as the row end.
        if (curSpanSize + colIndex == 24) {
            if(curParent != nextParent) {
                // 同一行，分属于不同view，则认为是行末
                return true;
            }
        }

        return false;
    }

    /**
     * 是否左边界，用于tab跳出
     *
     * @return
     */
    public boolean isLeftBorder() {
        // The left check compares nothing beyond the focused child: any missing focus target to
        // the left means a border.
        if (homeListView.hasFocus()) {
            FocusFinder finder = FocusFinder.getInstance();
            View nextView = finder.findNextFocus(homeListView, homeListView.getFocusedChild(), View.FOCUS_LEFT);
            if (nextView == null) {
                return true;
            }
        }
        return false;
    }

    // 返回homepage上播放的视频数据
    public List<EpgHomeItemPlayerModel.ItemsBean> getHomePlayData() {
        // Returns the items of the first player section found in the latest data, or null when
        // there is no data or no player section.
        if(homePageData != null) {
            for(int i = 0; i < homePageData.size(); i++){
                EpgHomeItemModel itemModel = homePageData.get(i);
                if(itemModel!=null&&itemModel instanceof EpgHomeItemPlayerModel){
                    return ((EpgHomeItemPlayerModel)itemModel).getItems();
                }
            }
        }
        return null;
    }

    // 返回页面列表首个可见view的index
    public int firstVisibleIndex() {
        // The position comes from the custom recycler view's own method, not from the layout
        // manager used elsewhere here.
        return homeListView.getFirstVisiblePosition();
    }
}
