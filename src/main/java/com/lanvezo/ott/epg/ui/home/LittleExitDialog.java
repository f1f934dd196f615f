/*
 * Shows a full-screen exit confirmation dialog that also offers up to ten randomly chosen videos
 * in a single horizontal row. Construction inflates the layout, wires the two buttons in initView,
 * then starts a tag query in initData. onStart repeats the query, and each response refills the
 * shared modelList before a new ExitDialogAdapter is attached. The adapter and its view holders
 * read modelList directly, so list positions drive both the card bindings and the arrow visibility
 * on focus. Confirm and cancel report to the registered callback and then dismiss; clicking a
 * video opens its detail page and also dismisses.
 */
package com.lanvezo.ott.epg.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVHorizontalGridView;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.LittleTagsBlockModel;
import com.lanvezo.ott.epg.ui.view.DialogTextView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LittleExitDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    /**
     * Set through setOnCallbackListener and may stay null, in which case the buttons only dismiss.
     */
    public LittleBaseDialog.OnCallbackListener onCallbackListener;
    public DialogTextView viewConfirm;
    public DialogTextView viewCancel;

    public BesTVHorizontalGridView mCommonRecyclerView;
    public ImageView arrowLeft,arrowRight;
    /**
     * Filled only inside the network callback, so it is null until the first response arrives; the
     * adapter is attached only after that point.
     */
    public List<LittleTagsBlockModel> modelList;
    /**
     * Upper bound on how many videos the random pick keeps from one response.
     */
    public static final int MAX_RANDOM_SIZE = 10;

    public LittleExitDialog(Context context) {
        super(context, R.style.TipsDialog);
        mContext = context;
        setContentView(R.layout.little_exit_dialog);
        initView();
        initData();
    }

    private void initData() {
        // The stored period defaults to an empty string, which falls through to the last age tag
        // below.
        String mPeriod = uiutils.getPreferenceKeyValue(mContext, "key_period", "");
        LogUtils.debug("sss initdata mPeriod="+mPeriod);
        StringBuffer stringBuffer = new StringBuffer("tags?");
        int currentpage = 1;
        int pagesize = 50;

        stringBuffer.append("pagesize=");
        stringBuffer.append(pagesize);
        stringBuffer.append("&page=");
        stringBuffer.append(currentpage);

        stringBuffer.append("&filter[tags][]=");
        String tagChange = null;
        // Maps the period to one age tag: the two toddler periods give 0-3岁, the two kindergarten
        // classes listed give 4-5岁, and every other value, including the empty default, gives
        // 6岁以上. For period 幼儿园中班 the query becomes tags?pagesize=50&page=1&filter[tags][]=
        // followed by the encoded 4-5岁, then a second filter for 热播.
        if(mPeriod.equals("0-24月") || mPeriod.equals("2-3岁")){
          tagChange = URLEncoder.encode("0-3岁");
        }else if(mPeriod.equals("幼儿园小班") || mPeriod.equals("幼儿园中班")){
            tagChange = URLEncoder.encode("4-5岁");
        }else{
            tagChange = URLEncoder.encode("6岁以上");
        }
        stringBuffer.append(tagChange);

        // The same filter[tags][] key is repeated, so the request carries two tag values.
        stringBuffer.append("&filter[tags][]=");
        String tag = URLEncoder.encode("热播");
        stringBuffer.append(tag);
        NetApi netApi = new NetApi()
                .SetPresent(new NetApiInterface() {
                    @Override
                    public void responseData(String result) {
                        // Parses the response body as a JSON array of LittleTagsBlockModel.
                        Object fromJsonobject = GsonUtil.fromJson(result, new TypeToken<List<LittleTagsBlockModel>>() {}.getType());
                        List<LittleTagsBlockModel> itemModels = (List<LittleTagsBlockModel>)fromJsonobject;
                        LogUtils.debug("sss initData ="+itemModels);
                        LogUtils.debug("sss initData ="+itemModels.size());
                        // The list is reused and cleared rather than replaced, so the responses
                        // from both the constructor call and the onStart call each start from an
                        // empty list.
                        if (modelList == null) {
                            modelList = new ArrayList<LittleTagsBlockModel>();
                        } else {
                            modelList.clear();
                        }
                        List<Integer> tempList = new ArrayList<>();
                        Random random = new Random();
                        // Picks size distinct indices by rejection sampling and adds each model in
                        // draw order. With 25 items it draws from 0..24 until ten different
                        // indices are collected; with 4 items it keeps all four, shuffled. An
                        // empty response gives size 0, so the loop body never runs and nextInt(0)
                        // is never called.
                        int size = Math.min(MAX_RANDOM_SIZE, itemModels.size());
                        // 随机下标只能取列表范围内的值
                        int maxRandom = itemModels.size();
                        while (tempList.size() != size) {
                            int num = random.nextInt(maxRandom);
                            if (!tempList.contains(num)) {
                                //如果num不在集合，将num添加到集合尾部
                                tempList.add(num);
                                modelList.add(itemModels.get(num));
                            }
                        }

                        // The grid is configured and given a new adapter only when at least one
                        // item was picked.
                        if(modelList.size()>0){
                            ExitDialogAdapter exitDialogAdapter = new ExitDialogAdapter();
                            mCommonRecyclerView.setNumRows(1);
                            mCommonRecyclerView.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_26));
                            mCommonRecyclerView.setAdapter(exitDialogAdapter);
                        }
                    }

                    @Override
                    public void onFailure(ErrorData errorData) {

                    }
                });
        // Starts the request; the interface methods above run when it completes.
        netApi.getTagData(stringBuffer.toString());
    }

    private void initView() {
        mCommonRecyclerView = (BesTVHorizontalGridView) findViewById(R.id.list_exit);
        arrowLeft = (ImageView)findViewById(R.id.arrow_left);
        // The left arrow starts hidden; focus changes in ExitDialogItemViewHolder toggle both
        // arrows afterwards.
        arrowLeft.setVisibility(View.GONE);
        arrowRight = (ImageView)findViewById(R.id.arrow_right);

        viewConfirm = (DialogTextView) findViewById(R.id.view_confirm);
        viewCancel = (DialogTextView) findViewById(R.id.view_cancel);
        viewConfirm.setOnClickListener(this);
        viewCancel.setOnClickListener(this);
        // Each button gets one drawable for its unfocused state and one for its focused state.
        viewConfirm.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
        viewConfirm.setFocusValue(R.drawable.selected_bg_searchbtn);
        viewCancel.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
        viewCancel.setFocusValue(R.drawable.selected_bg_searchbtn);
        mCommonRecyclerView.setBottom(viewConfirm);
        // Confirm holds focus when the dialog first appears.
        viewConfirm.requestFocus();
    }


    /**
     * 实现OnClickListener接口，回调回去
     */
    @Override
    public void onClick(View v) {
        // Each button notifies the listener first, when one is set, and only then dismisses.
        if (v.getId() == R.id.view_confirm) {
            if (null != onCallbackListener) {
                onCallbackListener.onConfirm();
            }
            dismiss();
        }

        if (v.getId() == R.id.view_cancel) {
            if (null != onCallbackListener) {
                onCallbackListener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to the screen's measured height and width, so the dialog covers the
        // whole screen.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = DensityUtil.getScreenHeight(getContext());
        lp.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches again each time the dialog starts, in addition to the fetch from the
        // constructor; each response replaces the picked items.
        initData();
    }

    public interface OnCallbackListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Takes the LittleBaseDialog listener type, matching the field, not the nested interface
     * declared above.
     */
    public void setOnCallbackListener(LittleBaseDialog.OnCallbackListener l) {
        this.onCallbackListener = l;
    }

    /**
     * Binds one video card; its listeners reach the dialog's arrows, modelList and dismiss through
     * the enclosing instance.
     */
    private class ExitDialogItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewFocusRoot;        //item 根布局
        public RelativeLayout layoutIcon;
        public LinearLayout layoutTitle;
        public BesTVMarqueeTextView title;
        public ImageView mVipSign;
        public RoundedImageView mIcon;
        /**
         * imgCateItemFocused and titleFocused form the overlay that is visible only while the card
         * has focus.
         */
        public ImageView imgCateItemFocused;
        public BesTVMarqueeTextView titleFocused;

        /**
         * The current item; the click listener reads it to build the detail URI.
         */
        public LittleTagsBlockModel model;
        public ExitDialogItemViewHolder(View itemView) {
            super(itemView);
            viewFocusRoot = (RelativeLayout) itemView.findViewById(R.id.view_focus_root);
            layoutIcon = (RelativeLayout) itemView.findViewById(R.id.layout_icon);
            layoutTitle = (LinearLayout) itemView.findViewById(R.id.layout_title);
            title = (BesTVMarqueeTextView) itemView.findViewById(R.id.view_title);
            mIcon = (RoundedImageView) itemView.findViewById(R.id.view_icon);
            mVipSign = (ImageView) itemView.findViewById(R.id.img_vip);
            imgCateItemFocused = (ImageView) itemView.findViewById(R.id.img_cate_item_focused);
            titleFocused = (BesTVMarqueeTextView) itemView.findViewById(R.id.text_cate_item_title_focused);
        }

        public void setData(LittleTagsBlockModel itemModel) {
            this.model = itemModel;
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);
            title.setText(itemModel.getSubtitle());
            titleFocused.setText(itemModel.getSubtitle());
            // Cancels any Glide load still pending for this recycled view and shows the
            // placeholder before the new load starts, so a previous item's picture does not flash
            // in.
            Glide.with(mContext).clear(mIcon);
            mIcon.setImageResource(R.drawable.little_tags_block_item_default);

            List<LittleTagsBlockModel.BenefitBean> benefitBeans = itemModel.benefit;
            // The VIP mark appears when the item lists at least one benefit.
            if (benefitBeans != null && benefitBeans.size() > 0) {
                mVipSign.setVisibility(View.VISIBLE);
            } else {
                mVipSign.setVisibility(View.GONE);
            }
            ImageUtils.loadSmallImageView(mContext, itemModel.getVimage(), mIcon, R.drawable.little_tags_block_item_default);
        }

        public final android.view.View.OnFocusChangeListener mOnFocusChangeListener = new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imgCateItemFocused.setVisibility(View.VISIBLE);
                    titleFocused.setVisibility(View.VISIBLE);
                    titleFocused.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    // Reads the adapter position that onBindViewHolder stored as the root's tag.
                    // With 10 items, positions 0 to 2 hide the left arrow, 7 to 9 hide the right
                    // arrow, and 3 to 6 show both. The first two branches only hide one arrow and
                    // leave the other as it was.
                    if((Integer)view.getTag()<3){
                        arrowLeft.setVisibility(View.GONE);
                    }else if((Integer)view.getTag()>modelList.size()-4){
                        arrowRight.setVisibility(View.GONE);
                    }else{
                        arrowLeft.setVisibility(View.VISIBLE);
                        arrowRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    imgCateItemFocused.setVisibility(View.GONE);
                    titleFocused.setVisibility(View.GONE);
                }
            }
        };

        public final android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the item's detail page through a URI made of a fixed action prefix and the
                // item's vid, then closes the dialog.
                String uri = "bestv.ott.action.video.detail:" + model.getVid();
                UriForward.uriForward(mContext, uri, intent);
                dismiss();
            }
        };
    }

    private class ExitDialogAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // Reads the shared modelList, which initData clears and refills in place on each
            // response.
            return modelList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ExitDialogItemViewHolder viewHolder = (ExitDialogItemViewHolder)holder;
            viewHolder.setData(modelList.get(position));
            // The focus listener compares this position tag against the list size to decide arrow
            // visibility.
            viewHolder.viewFocusRoot.setTag(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View inflate = LayoutInflater.from(context).inflate(R.layout.tags_recycler_block_item, parent, false);
            ExitDialogItemViewHolder viewHolder = new ExitDialogItemViewHolder(inflate);
            return viewHolder;
        }
    }
}
