/*
 * Shows the watch history as a five-column grid and lets the user delete entries. When the view is
 * created, history pages are requested one after another from page 1, and their items are gathered
 * into one list. The adapter is built only when the last page arrives, or when a request fails
 * after some items were gathered. That same list is handed to the adapter, so deletions made
 * through the adapter show up in this fragment's list as well. A delete runs through a dialog and
 * a server call, and only then removes the local record and the grid item.
 */
package com.lanvezo.ott.epg.ui.favandhis.his;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.favandhis.DeleteDialog;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisActivity;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisItemDecoration;
import com.lanvezo.ott.epg.ui.favandhis.FavAndHisPageRecyclerView;
import com.lanvezo.ott.epg.ui.favandhis.intef.OnMenuClickListener;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisPageFragment extends Fragment {
    public static final String TAG = "HisPageFragment";
    public Context mContext;
    public String jsonStr;
    public HisPageFragment mFragment;
    public HisPageRecyclerViewAdapter adapter;
    public FavAndHisActivity activity;
    public FavAndHisPageRecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    /**
     * Gathered across all pages; the first page's list instance is adopted rather than copied, and
     * the adapter later holds this same instance.
     */
    public List<HistoryData.History> dataModel;
    /**
     * One-based number of the page being requested. It only advances after a successful response
     * that is not the last page.
     */
    public int cusHisPage = 1;
    /**
     * Total page count, recomputed from the reported total on every page response.
     */
    public int maxHisPage;
    public TextView mTips;

    /**
     * Only jsonStr is stored in the arguments, under the key "jsonStr"; the context parameter is
     * not read here.
     */
    public static HisPageFragment newInstance(Context context, String jsonStr) {
        JunLog.e(TAG, "newInstance()" + jsonStr);
        Bundle args = new Bundle();
        args.putString("jsonStr", jsonStr);
        HisPageFragment fragment = new HisPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragment = this;
        // The host must be a FavAndHisActivity, otherwise this cast throws when the fragment
        // attaches.
        this.activity = (FavAndHisActivity) context;
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks arriving after detach find it null and skip their UI
        // work.
        activity = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_his_page, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTips = view.findViewById(R.id.view_tips);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Every item takes one span, so each row holds exactly five blocks.
        gridLayoutManager = new GridLayoutManager(activity, 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1; // block
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new FavAndHisItemDecoration(
            ScreenDensityUtil.getPix(activity, R.dimen.tv_dp_60)));
        recyclerView.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                // The menu key path opens the same dialog as a long press, but sends no analytics
                // event; position indexes the gathered list.
                showDeleteDialog(dataModel.get(position), position);
            }
        });
        mTips.setText("\u6309\u3010\u83dc\u5355\u952e\u3011\u6216\u957f\u6309\u3010OK\u952e\u3011\u5220\u9664\u5386\u53f2");
        // Starts the page chain; the grid has no adapter until the chain ends.
        initHistory(cusHisPage);
    }

    /**
     * Each successful response requests the next page itself, so pages go out strictly in order,
     * one at a time. For a total of 85, pages 1, 2 and 3 are fetched, and the grid is built after
     * page 3.
     */
    private void initHistory(int page) {
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initHistory data=" + data, new Object[0]);
                GsonBuilder parser = new GsonBuilder();
                parser.serializeNulls();
                HistoryData historyData = parser.create().fromJson(data, HistoryData.class);
                // An unparsable or empty response goes down the failure path, which still shows
                // items from earlier pages.
                if (historyData == null) {
                    onFailure(null);
                    return;
                }
                // If the first page has null items, the list stays null and the next page's items
                // are adopted instead.
                if (dataModel == null) {
                    dataModel = historyData.items;
                } else if (historyData.items != null) {
                    dataModel.addAll(historyData.items);
                }
                // Pages hold up to 40 items, rounded up and at least 1; for example, a total of 85
                // gives 3 pages, 80 gives 2 and 0 gives 1.
                maxHisPage = Math.max(1, (historyData.total + 39) / 40); // 每页最多40个，maxHisPage：总页数
                // With 85 items, pages 1 and 2 fall into the else branch and page 3 matches
                // maxHisPage of 3.
                if (cusHisPage == maxHisPage) {
                    dealWithNetData(dataModel);
                } else {
                    cusHisPage++;
                    initHistory(cusHisPage);
                }
            }

            @Override
            public void onFailure(ErrorData error) {
                if (activity == null) {
                    return;
                }
                new BesTVToast<>(mContext).showDefault("\u52a0\u8f7d\u5931\u8d25");
                // A partial result is still shown: if page 2 of 3 fails, page 1's items are bound.
                // If page 1 fails, nothing is bound.
                if (dataModel != null) {
                    dealWithNetData(dataModel);
                }
            }
        }).getHistoryData(page);
    }

    private void dealWithNetData(List<HistoryData.History> dataModel) {
        if (activity == null) {
            return;
        }
        // A fresh adapter is built on each call, wrapping the fragment's own list.
        adapter = new HisPageRecyclerViewAdapter(activity, mFragment, dataModel);
        adapter.setHasStableIds(true);
        adapter.setOnItemLongClickListener(new HisPageRecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(HistoryData.History model, int pos) {
                // A long press opens the delete dialog and also sends a "playFromHistory" event
                // with the item's vid and title.
                showDeleteDialog(model, pos);
                Map<String, String> map = new HashMap<>();
                map.put("video_id", model.vid);
                map.put("video_name", model.title);
                BlogSdkUtils.send("playFromHistory", map);
            }
        });
        recyclerView.setAdapter(adapter);
        // Turns off item animations, so the full refresh after a delete redraws the grid without
        // them.
        recyclerView.setItemAnimator(null);
    }

    /**
     * The item is looked up by model after confirmation, so pos is not used. The dialog is not
     * cancelable, so the user must choose inside it.
     */
    public void showDeleteDialog(HistoryData.History model, int pos) {
        // Because the dialog is not cancelable, the back key cannot close it.
        DeleteDialog dialog = new DeleteDialog(mContext);
        dialog.setCancelable(false);
        dialog.setOnCallbackListener(new DeleteDialog.OnCallbackListener() {
            @Override
            public void onDelete() {
                deleteHistory(model);
            }
        });
        dialog.show();
    }

    /**
     * The local record (by vid) and the grid item are removed only after the server accepts the
     * delete. The grid item is located by model in the shared list.
     */
    private void deleteHistory(HistoryData.History model) {
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                HistoryDao dao = new HistoryDao(getActivity());
                dao.delete(model.vid);
                // Looked up with equals in the shared list rather than by the original position,
                // because earlier deletions shift positions. An index of -1 means the item is
                // already gone, and the grid is left as is.
                int index = dataModel.indexOf(model);
                if (index >= 0) {
                    adapter.deleteItem(model, index);
                }
                new BesTVToast<>(mContext).showDefault("\u5df2\u5220\u9664");
                Map<String, String> map = new HashMap<>();
                map.put("video_id", model.vid);
                map.put("video_name", model.title);
                // The "deleteHistory" event is sent even when the grid item was not found.
                BlogSdkUtils.send("deleteHistory", map);

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFailure(ErrorData error) {
                // On failure, neither the local record nor the grid is touched.
                new BesTVToast<>(mContext).showDefault("\u5220\u9664\u5931\u8d25");
            }
        }).deleteHistory(model.vid);
    }

    /**
     * Does nothing until the view has been created and the recycler view is set.
     */
    public void clipToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
