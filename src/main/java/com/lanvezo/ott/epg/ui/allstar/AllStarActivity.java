/*
 * Shows a grid of entries for a page whose numeric id arrives in the launching Intent's "param"
 * extra. onCreate sets up the grid and then checks the id. A valid id is requested through NetApi;
 * an invalid one brings up a blocking dialog whose only button closes the screen. The response
 * callback parses a JSON array of page models and hands the first model's items to
 * AllStarRecyclerViewAdapter, and a request failure shows the same dialog.
 */
package com.lanvezo.ott.epg.ui.allstar;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleHomePageModel;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.entity.HomeTabModel;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AllStarActivity extends BaseActivity {
    public static final String TAG = "AllStarActivity";

    public Context mContext;
    public CommonRecyclerView recyclerView;
    public AllStarRecyclerViewAdapter adapter;
    public TipsDialog mTipsDialog;

    /**
     * The id is kept exactly as received, even when it fails the digit check.
     */
    public String epgID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_allstar);
        mContext = this;
        initView();
        // initView runs before the request so that the layout manager and decoration are in place
        // when the callback sets the adapter.
        epgID = getIntent().getStringExtra("param");
        // The id must be present and all digits: "1024" is requested, while "12a" or "" leads to
        // the error dialog.
        if (StringUtils.isNotNull(this.epgID) && epgID.matches("\\d+")) {
            getDataFromNetWithId(epgID);
        } else {
            showDescTips("抱歉，遇到问题，请退出重试！",false);
        }
    }

    private void initView() {
        recyclerView = (CommonRecyclerView) findViewById(R.id.all_star_recyclerview);
        // Six columns; the span lookup gives position 0 all six so the adapter's header fills a
        // full row, and each later item takes one cell, six per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 6 : 1 ;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // getDimension returns pixels as a float; the int cast truncates any fraction.
        AllStarItemDecoration allStarItemDecoration = new AllStarItemDecoration((int) mContext.getResources().getDimension(R.dimen.tv_dp_90));
        recyclerView.addItemDecoration(allStarItemDecoration);
    }

    private void getDataFromNetWithId(String epgID) {
        NetApi Present = new NetApi();
        Present.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                // A failure is logged and the error dialog is shown.
                LogUtils.debug("HomeActivity", "NetApi errorData=" + errorData.message, new Object[0]);
                showDescTips("抱歉，遇到问题，请退出重试！",false);
            }

            @Override
            public void responseData(String data) {

                // Parsing happens before the log line, and any parse failure is absorbed inside
                // dealWithNetData, so the log still runs.
                dealWithNetData(data);
                JunLog.e(TAG, "data=" + data);
            }
        }).getHomePageList(epgID);
    }

    private void dealWithNetData(String data) {
        try {
            Gson jsonParser = new Gson();
            // The response must be a JSON array, and only element 0's items are shown; a null
            // result, an empty array or malformed JSON throws inside this try and is only logged,
            // so the grid gets no adapter and no dialog appears.
            List<LittleHomePageModel> littleHomePageModels = jsonParser.fromJson(data, new TypeToken<List<LittleHomePageModel>>() {
            }.getType());
            adapter = new AllStarRecyclerViewAdapter(mContext, littleHomePageModels.get(0).getItems());
            recyclerView.setAdapter(adapter);
        }catch (Exception e) {
            LogUtils.debug(TAG, "sss getRecommendData e =" + e, new Object[0]);
        }

    }

    //显示确认对话框
    private void showDescTips(String mainContent, final boolean isLoginAuthFail) {
        // Each call builds a new dialog and stores it in mTipsDialog.
        mTipsDialog = new TipsDialog(mContext);
        if (null == mTipsDialog) {
            return;
        }
        // Back-cancel and outside touch are disabled, so OK is the only way out, and OK finishes
        // the activity.
        mTipsDialog.setCancelable(false);
        mTipsDialog.setCanceledOnTouchOutside(false);
        mTipsDialog.setTipsMainContent(mainContent);

            mTipsDialog.setOK("好的");

        mTipsDialog.requestFocusOK();
        mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
            @Override
            public void onOK() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        // Showing a dialog on a finishing activity can throw a window token error, so show is
        // skipped in that case.
        if (!isFinishing()) {
            mTipsDialog.show();
        }
    }

    /**
     * Reads element 1 of a JSON array as a HomeTabModel and requests the page for its id. It
     * returns quietly for empty data or an array with fewer than two elements. Non-array JSON
     * makes getAsJsonArray throw, and nothing here catches it.
     */
    private void dealWithNetDataId(String data) {
        if (StringUtils.isNull(data)) {
            return;
        }
        Gson jsonParser = new Gson();
        JsonArray jsonArray = JsonParser.parseString(data).getAsJsonArray();
        if (jsonArray.size() < 2) {
            return;
        }
        HomeTabModel homeTabModel = jsonParser.fromJson(jsonArray.get(1), HomeTabModel.class);
        String homePageId = homeTabModel.getId();

        getDataFromNetWithId(homePageId);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and calls onActivityChange with the right_in and left_out
        // animations; the key event still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            onActivityChange(R.anim.right_in, R.anim.left_out);
        }
        return super.onKeyDown(keyCode, event);
    }
}
