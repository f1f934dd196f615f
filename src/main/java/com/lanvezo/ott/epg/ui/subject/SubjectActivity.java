/*
 * Shows a subject page as a single horizontal row of items loaded by subject ID, uses the focused
 * item's large image as the screen background, and marks the item the user last watched. onCreate
 * checks that the intent's ID is numeric. initData then fetches the subject list, and
 * dealWithNetData parses it and attaches SubjectAdapter, which renders only the first group of the
 * first model. On each resume for a logged-in user, mHandler triggers initHistory, which requests
 * history pages one after another into dataModel. dealWithHisData then sets index to the matching
 * item. Focus changes in the row also go through mHandler to swap the background.
 */
package com.lanvezo.ott.epg.ui.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVHorizontalGridView;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.utils.LoginUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SubjectActivity extends BaseActivity {
    public Context mContext;
    public BesTVHorizontalGridView recyclerView;
    public ImageView rootView;
    /**
     * Parsed subject response; every read goes through mData.get(0).items.get(0).items, so only
     * that nested list reaches the screen.
     */
    public List<SubjectModel> mData;
    public String subId;
    /**
     * Adapter position of the item matched against watch history, -1 until dealWithHisData finds
     * one; the bound item at this position shows itemSign.
     */
    public int index;

    public static final String TAG = "SubjectActivity";
    public TipsDialog mTipsDialog;

    public int cusHisPage = 1;// 当前请求的历史页码
    public int maxHisPage;//历史记录总数/40，向上取整，至少为1
    /**
     * History entries accumulated across pages by initHistory; null means no page has arrived
     * since the last reset.
     */
    public List<HistoryData.History> dataModel;

    public static final int MSG_WHAT_REFLUSH_HIS = 1110;  //刷新历史
    public static final int MSG_WHAT_REFLUSH_IMG = 1111;  //刷新小图片

    public SubjectAdapter adapter;


    /**
     * Handler() binds to the looper of the thread that constructs the activity, so history results
     * and focus events both reach the views through it.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_REFLUSH_HIS:
                    // When a previous history list exists, it is dropped and paging restarts from
                    // page 1, so a repeated refresh rebuilds the list instead of appending the
                    // same pages again.
                    if (dataModel != null) {
                        dataModel.clear();
                        dataModel = null;
                        cusHisPage = 1;
                    }
                    initHistory(cusHisPage);
                    break;
                case MSG_WHAT_REFLUSH_IMG:
                    // msg.obj carries the adapter position taken from the focused view's tag; that
                    // item's imageFocus becomes the full-screen background in rootView.
                    if (msg.obj != null) {
                        LogUtils.error("sss MSG_WHAT_REFLUSH_IMG data=" + mData.get(0).items.get(0).items.get((Integer) msg.obj));
                        LogUtils.error("sss MSG_WHAT_REFLUSH_IMG img=" + mData.get(0).items.get(0).items.get((Integer) msg.obj).imageFocus);
                        ImageUtils.loadImageView(mContext, mData.get(0).items.get(0).items.get((Integer) msg.obj).imageFocus, rootView, R.drawable.little_tags_block_item_default);
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_subject);
        mContext = this;

        // The subject ID arrives as the string extra named param.
        subId = getIntent().getStringExtra("param");
        if (TextUtils.isEmpty(subId)) {
            LogUtils.error(TAG, "节目ID为空");
            showDescTips("抱歉，节目不存在或已下架~", false);
            return;
        } else {
            //判断subjectID是否为纯数字
            if (!isNumeric(subId)) {
                LogUtils.error(TAG, "节目ID为空");
                showDescTips("抱歉，节目不存在或已下架~", false);
                return;
            }
        }
        LogUtils.debug("sss subId=" + subId);
        // No item is marked until history has been matched.
        index = -1;
        initView();
        initData();
    }

    /**
     * The pattern also matches an empty string, but onCreate rejects empty IDs before calling
     * this, so only strings of ASCII digits pass.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LoginUtil.isUserLogin(mContext)) {
            // Runs on every resume, so coming back to this screen reloads all history pages and
            // re-marks the item.
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_REFLUSH_HIS, 500);
        }
    }

    private void initView() {
        rootView = findViewById(R.id.layout_base);
        recyclerView = findViewById(R.id.subject_recyclerview);
    }

    private void initData() {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                //先筛选有效数据
                if (!data.contains("\"children\"")) {
                    // A response containing a children key is treated as an unavailable subject,
                    // the same as a request failure.
                    dealWithNetData(data);
                } else {
                    showDescTips("抱歉，节目不存在或已下架~", false);
                }

            }

            @Override
            public void onFailure(ErrorData error) {
                showDescTips("抱歉，节目不存在或已下架~", false);
            }
        }).getHomePageList(subId);
    }


    private class SubjectAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_subject, viewGroup, false);
            return new SubjectItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

            SubjectItemViewHolder holder = (SubjectItemViewHolder) viewHolder;
            holder.setData(mData.get(0).items.get(0).items.get(i));
            // Position i is stored as the focus root's tag so the focus listener can tell mHandler
            // which item's image to show.
            holder.viewFocusRoot.setTag(i);
            LogUtils.debug("sss onBindViewHolder index=" + index);
            // Only the history-matched position shows itemSign; INVISIBLE rather than GONE keeps
            // the item layout the same for the others.
            if (i == index) {
                holder.itemSign.setVisibility(View.VISIBLE);
            } else {
                holder.itemSign.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return mData.get(0).items.get(0).items.size();
        }
    }

    private class SubjectItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout viewFocusRoot;
        public RelativeLayout layoutIcon;
        public LinearLayout layoutTitle;
        public BesTVMarqueeTextView title;
        public RoundedImageView mIcon;
        public TextView itemSign;
        public ImageView mVipSign;
        public ImageView imgCateItemFocused;
        public BesTVMarqueeTextView titleFocused;
        public SubjectModel.SubjectInfo model;

        /**
         * On focus, it shows the focused overlay and marquee title, scales the icon to 1.1x over
         * 300 ms and posts MSG_WHAT_REFLUSH_IMG with this view's position tag. On losing focus, it
         * hides them and animates the scale back to 1.0.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgCateItemFocused.setVisibility(View.VISIBLE);
                    titleFocused.setVisibility(View.VISIBLE);
                    //滚动条
                    titleFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                    getOuterActivity().customScaleView(layoutIcon, 1.1f, 300);
                    //1111为mHandler 刷新图片
                    Message message = new Message();
                    message.what = MSG_WHAT_REFLUSH_IMG;
                    message.obj = v.getTag();
                    mHandler.sendMessage(message);
                } else {
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    imgCateItemFocused.setVisibility(View.GONE);
                    titleFocused.setVisibility(View.GONE);
                    getOuterActivity().scaleViewOri(layoutIcon, 300);
                }
            }
        };

        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Navigation goes through UriForward using the item's link and a fresh empty
                // Intent.
                UriForward.uriForward(mContext, model.link, intent);
            }
        };

        public SubjectItemViewHolder(View view) {
            super(view);
            viewFocusRoot = view.findViewById(R.id.view_focus_root);
            layoutIcon = view.findViewById(R.id.layout_icon);
            layoutTitle = view.findViewById(R.id.layout_title);
            title = view.findViewById(R.id.view_title);
            mIcon = view.findViewById(R.id.view_icon);
            itemSign = view.findViewById(R.id.subject_sign);
            mVipSign = view.findViewById(R.id.img_vip); //会员标签
            imgCateItemFocused = view.findViewById(R.id.img_cate_item_focused);
            titleFocused = view.findViewById(R.id.text_cate_item_title_focused);
        }

        public void setData(SubjectModel.SubjectInfo data) {
            model = data;
            ImageUtils.loadSmallImageView(mContext, data.image, mIcon,R.drawable.little_tags_block_item_default);

            // Listeners are set again on each bind and read model, which is replaced just above,
            // so a recycled holder acts on its current item.
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);
            title.setText(data.title);
            titleFocused.setText(data.title);
            // A missing badge is written back into the model as an empty string; only the exact
            // value vip shows the VIP sign.
            if (TextUtils.isEmpty(data.badge))
                data.badge = "";
            if (TextUtils.equals("vip", data.badge)) {
                mVipSign.setVisibility(View.VISIBLE);
            } else {
                mVipSign.setVisibility(View.GONE);
            }
        }

        final SubjectActivity getOuterActivity() {
            return SubjectActivity.this;
        }

    }

    /**
     * Animates both axes to the given scale; scaleViewOri undoes it by animating back to 1.0.
     */
    public void customScaleView(View view, float scale, int time) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(time).start();
    }


    public void scaleViewOri(View view, int time) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(time).start();
    }


    //解析专题数据
    private void dealWithNetData(String jsonStr) {
        try {
            Gson parser = new Gson();
            // Gson reads the response as a JSON array of SubjectModel.
            mData = parser.fromJson(jsonStr, new TypeToken<List<SubjectModel>>() {
            }.getType());
            if (mData != null && mData.size() > 0) {
                //首个图片
                ImageUtils.loadImageView(mContext, mData.get(0).items.get(0).items.get(0).imageFocus, rootView, R.drawable.little_tags_block_item_default);
                // The row is set up only when the list is non-empty, and the background and
                // adapter then rely on the first model having a first group with at least one
                // item.
                adapter = new SubjectAdapter();
                recyclerView.setNumRows(1);
                recyclerView.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_26));
                recyclerView.setAdapter(adapter);
            }
            // The start_subject event with the subject ID is sent even when the list is empty, but
            // not when parsing or list access throws, since the catch skips it.
            Map<String, String> pageInfo = new HashMap<>();
            pageInfo.put("subject_id", subId);
            BlogSdkUtils.send("start_subject", pageInfo);

        } catch (Exception e) {
        }
    }

    /**
     * Requests one history page and, from its response, chains the next request until cusHisPage
     * reaches maxHisPage. For a total of 50, page 1 is requested, cusHisPage becomes 2, page 2
     * follows, and then dealWithHisData runs.
     */
    private void initHistory(int pageNum) {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                LogUtils.debug(TAG, "sss initHistory data=" + data);
                GsonBuilder parser = new GsonBuilder();
                parser.serializeNulls();
                HistoryData dataList = parser.create().fromJson(data, HistoryData.class);

                // A null parse ends the chain without matching; a failed request does the same
                // through the empty onFailure.
                if (dataList == null) {
                    return;
                }
                // The first page's list becomes dataModel directly; later pages are appended to
                // it.
                if (dataModel == null) {
                    dataModel = dataList.items;
                } else if (dataList.items != null) {
                    dataModel.addAll(dataList.items);
                }
                // Each page with items is inserted through HistoryDao; a page with no items calls
                // clear() instead.
                if (dataList != null && dataList.items != null
                        && dataList.items.size() > 0) {
                    //入数据库
                    new HistoryDao(mContext).insert(dataList.items);

                } else {
                    new HistoryDao(mContext).clear();
                }

                // Uses 40 per page rounded up, so a total of 85 gives 3 pages, 80 gives 2, and 0
                // gives 1.
                maxHisPage = Math.max(1, (dataList.total + 39) / 40);

                if (cusHisPage == maxHisPage) {
                    dealWithHisData();
                } else {
                    //继续请求数据
                    cusHisPage++;
                    initHistory(cusHisPage);
                }
            }

            @Override
            public void onFailure(ErrorData error) {
            }
        }).getHistoryData(pageNum);
    }

    /**
     * Scans history in order and, for the first entry whose vid equals a subject item's vid,
     * stores that item's position in index. It then rebinds all items so only that one shows the
     * sign, scrolls to it and stops. Nothing happens while the adapter is null, so history that
     * arrives before or without subject data marks nothing.
     */
    private void dealWithHisData() {
        if (adapter != null && dataModel != null) {
            for (int i = 0; i < dataModel.size(); i++) {
                for (int j = 0; j < mData.get(0).items.get(0).items.size(); j++) {
                    if (dataModel.get(i).vid.equals(mData.get(0).items.get(0).items.get(j).vid)) {
                        if (adapter != null) {
                            index = j;
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(index);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog that back and outside touches cannot dismiss; its OK button finishes the
     * activity.
     */
    private void showDescTips(String tips, boolean manual) {
        mTipsDialog = new TipsDialog(mContext);
        if (mTipsDialog != null) {
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent(tips);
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
            // No dialog is shown if the activity is already finishing.
            if (!(SubjectActivity.this).isFinishing()) {
                mTipsDialog.show();
            }
        }

    }
}
