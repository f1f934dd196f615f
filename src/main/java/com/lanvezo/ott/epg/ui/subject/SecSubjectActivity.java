/*
 * Shows a subject page for a TV screen: one row of tag images, a two-column grid with the entries
 * of the focused tag, a background image that follows the focused tag, and a small player.
 * onCreate reads the subject id from the "param" extra, which must be all digits, then sets up the
 * views and player and calls initData. initData fetches the subject JSON, and dealWithNetData
 * parses it into mData and fills the tag row. When a tag gains focus, setCommonData switches the
 * grid and background to that tag. The player plays the first item of the first subject after the
 * data loads, on every resume and after each completion, and it is stopped in onPause.
 */
package com.lanvezo.ott.epg.ui.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.loadview.LoadingViewRing;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVHorizontalGridView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.allstar.AllStarItemDecoration;
import com.lanvezo.ott.epg.ui.play.LittleTVPlusPlayer;
import com.lanvezo.ott.epg.ui.view.CommonRecyclerView;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecSubjectActivity extends BaseActivity
        implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public static final String TAG = "SecSubjectActivity";

    public Context mContext;
    public BesTVHorizontalGridView tagListView;
    public CommonRecyclerView detailListView;
    /**
     * The parsed response. Only element 0 is read, and its items[0].children are the tags. It
     * stays null until the list request succeeds, so setMediaData does nothing before then.
     */
    public List<SecSubjectModel> mData;
    public LoadingViewRing mLoadingView;
    public DetailListAdapter mDetailListAdapter;
    /**
     * Index of the tag whose entries the grid shows. setCommonData compares against it, so
     * focusing the same tag again does not rebind the grid.
     */
    public int curPos = 0;
    public ImageView imgRoot;
    public String subId;
    public TipsDialog mTipsDialog;
    public LittleTVPlusPlayer mPlayer;
    /**
     * The player stays hidden until loading finishes and is hidden again on error or load failure.
     * On completion the first item is requested again, which loops it because automatic restart is
     * turned off in onCreate.
     */
    public final SimplePlusPlayerListener mPlayerListener =
            new SimplePlusPlayerListener() {
                @Override public void onStartPlay() {
                    super.onStartPlay();
                }

                @Override public void onPlayComplete() {
                    super.onPlayComplete();
                    LogUtils.error(TAG, "sss onPlayComplete");
                    if(mPlayer != null){
                        setMediaData(0);
                    }
                }

                @Override public void onError(int what, boolean isNetworkError, String msg) {
                    super.onError(what, isNetworkError, msg);
                    mPlayer.setVisibility(View.GONE);
                }

                @Override public void onResumed() {
                    super.onResumed();
                }

                @Override public void onPaused() {
                    super.onPaused();
                }

                @Override public void onLoadFailed() {
                    super.onLoadFailed();
                    if(mPlayer != null){
                        mPlayer.setVisibility(View.GONE);
                    }
                }

                @Override public void onFinishLoading() {
                    super.onFinishLoading();
                    if (mPlayer.getVisibility() != View.VISIBLE) {
                        mPlayer.setVisibility(View.VISIBLE);
                    }
                }

            };

    /**
     * Called from onResume. On the first resume after onCreate, mData is still null, so
     * setMediaData returns at once and playback starts later from dealWithNetData. On later
     * resumes it requests the play URL again, since onPause stopped the player.
     */
    private void goToResume(){
        LogUtils.error(TAG, "sss goToResume mPlayer="+mPlayer);
        if (mPlayer != null) {
            setMediaData(0);
        }
    }

    /**
     * The pattern "[0-9]*" accepts digits only. It also matches an empty string, which is why
     * onCreate rejects empty ids first. For example, "1024" passes and "12a" fails.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_activity_secsubject);
        mContext = this;
        // Both checks below show the closing dialog and return before any view or player setup.
        // mPlayer then stays null, so goToResume does nothing.
        subId = getIntent().getStringExtra("param");
        LogUtils.error(TAG, "sss onCreate subId="+subId);
        if (TextUtils.isEmpty(subId)) {
            LogUtils.error(TAG, "节目ID为空");
            showDescTips("抱歉，节目不存在或已下架~", false);
            return;
        }

        if (!isNumeric(subId)) {
            LogUtils.error(TAG, "节目ID为空");
            showDescTips("抱歉，节目不存在或已下架~", false);
            return;
        }

        imgRoot = findViewById(R.id.img_root);

        tagListView = findViewById(R.id.sec_subject_tag_list);
        detailListView = findViewById(R.id.sec_subject_detail_list);
        // Two entries per row in the detail grid.
        GridLayoutManager detailGlm = new GridLayoutManager(mContext, 2);
        detailListView.setLayoutManager(detailGlm);
        detailListView.addItemDecoration(
                new AllStarItemDecoration((int) mContext.getResources().getDimension(R.dimen.tv_dp_10)));
        //关联标签列表与详情列表，使焦点可在两者之间上下切换
        detailListView.setUpView(tagListView);
        tagListView.setBottom(detailListView);

        mLoadingView = findViewById(R.id.loading);
        mLoadingView.setViewColor(getResources().getColor(R.color.loading_ring_view_color));
        mLoadingView.setBarColor(getResources().getColor(R.color.loading_ring_bar_color));
        // Hidden until setMediaData requests a play URL.
        mLoadingView.setVisibility(View.GONE);


        mPlayer = (LittleTVPlusPlayer) findViewById(R.id.detail_player);
        mPlayer.setVisibility(View.GONE);
        mPlayer.createMediaPlayerCore(PlayerCore.OPQ, false);
        // With automatic restart off, onPlayComplete in mPlayerListener decides what plays next.
        mPlayer.setAutoReStartWhenCompleted(false);
        mPlayer.addPlayerListener(mPlayerListener);

        // Lets onGlobalFocusChanged keep focus from landing on the player container.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        initData();
    }

    /**
     * Requests the subject list for subId. The body is parsed only when its raw text contains a
     * "children" key. Otherwise, or when the request fails, a dialog is shown that closes the
     * page.
     */
    private void initData() {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override public void responseData(String data) {
                if(data.contains("\"children\"")){
                    dealWithNetData(data);
                }else{
                    showDescTips("抱歉，节目不存在或已下架~", false);
                }
            }

            @Override public void onFailure(ErrorData error) {
                showDescTips("数据异常："+error.message, false);
            }
        }).getHomePageList(subId);
    }

    /**
     * Parses the body as a JSON array of SecSubjectModel. For a non-empty list, it loads the first
     * tag's focus image as the background, builds the one-row tag list, gives it focus and starts
     * playback of item 0. The start_subject event with the subject id is sent whenever parsing
     * succeeds, even for an empty list. Any exception, for example from absent nested lists, leads
     * to the not-found dialog.
     */
    private void dealWithNetData(String data) {
        try {
            mData = new Gson().fromJson(data, new TypeToken<List<SecSubjectModel>>(){}.getType());
            LogUtils.error(TAG, "sss mData=" + mData.size());
            if (mData != null && mData.size() > 0) {
                ImageUtils.loadImageView(mContext, mData.get(0).items.get(0).children.get(0).imageFocus, imgRoot);

                tagListView.setNumRows(1);
                tagListView.setHorizontalSpacing(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_40));;
                TagListAdapter tagListAdapter = new TagListAdapter();
                tagListView.setAdapter(tagListAdapter);
                // The detail grid gets its adapter only later, when a tag gains focus and its
                // listener calls setCommonData.
                tagListView.requestFocus();

                setMediaData(0);
            }
            Map<String, String> params = new HashMap();
            params.put("subject_id", subId);
            BlogSdkUtils.send("start_subject", params);
        } catch (Exception e) {
            LogUtils.error(TAG, "sss Exception=" + e.getMessage());
            if (TextUtils.isEmpty(subId)) {
                LogUtils.error(TAG, "节目ID为空");
                showDescTips("抱歉，节目不存在或已下架~", false);
                return;
            }
            showDescTips("抱歉，节目不存在或已下架~", false);
        }
    }

    /**
     * Called when the tag at pos gains focus. The first call only creates and attaches the
     * adapter, whose pos field starts at 0, matching curPos's initial 0. Later calls rebind the
     * grid and background only for a different tag. For example, focusing tag 2 after tag 0 sets
     * curPos to 2 and shows children[2].children.
     */
    private void setCommonData(int pos){
        if (mDetailListAdapter == null){
            mDetailListAdapter = new DetailListAdapter();
            detailListView.setAdapter(mDetailListAdapter);
        }else {
            if (curPos != pos) {
                curPos = pos;
                mDetailListAdapter.setData(curPos);
                ImageUtils.loadImageView(mContext, mData.get(0).items.get(0).children.get(curPos).imageFocus, imgRoot);
            }
        }
    }

    /**
     * Fetches a play URL for items[pos] of the first subject and starts it in mPlayer. An item
     * with an empty id only gets a toast. The response needs a non-empty "url". It may hold a
     * "jwt" string, passed as encryption info, and a "bitrates" array whose first entry becomes
     * the default.
     */
    private void setMediaData(final int pos){
        if (mData == null)
            return;

        if(TextUtils.isEmpty(mData.get(0).items.get(pos).id)){
            BesTVToast<SecSubjectActivity> tips = new BesTVToast<>(this);
            tips.showDefault("该剧集不存在.");
            return;
        }

        showLoading();

        // Uses epid when present, otherwise id. For example, id "55" with epid null requests "55",
        // and epid "77" requests "77".
        String detailId = null;
        if (mData.get(0).items.get(pos).epid == null) {
            detailId = mData.get(0).items.get(pos).id;
        } else {
            detailId = mData.get(0).items.get(pos).epid;
        }
        new NetApi().SetPresent(new NetApiInterface() {
            @Override public void responseData(String data) {
                // The loading ring is hidden before parsing, so it clears on every response. That
                // includes responses without "url", which throw a JSONException that is only
                // printed.
                hideLoading();
                try {
                    String url;
                    JSONObject jwtObj = new JSONObject(data);
                    url = jwtObj.getString("url");
                    if (TextUtils.isEmpty(url)) {
                        BesTVToast<Context> tips = new BesTVToast<>(mContext);
                        tips.showDefault("抱歉，节目遇到了一定麻烦~");
                        return;
                    }

                    String encryptionInfo = "";
                    if (jwtObj.has("jwt")) {
                        encryptionInfo = jwtObj.getString("jwt");
                    }
                    if (jwtObj.has("bitrates")) {
                        JSONArray bitArray = jwtObj.getJSONArray("bitrates");
                        if (bitArray != null && bitArray.length() > 0) {
                            List<BitRate> bitRateList = new ArrayList<BitRate>();
                            for (int i = 0; i < bitArray.length(); i++) {
                                JSONObject object = bitArray.getJSONObject(i);
                                BitRate br = new BitRate();
                                br.setBitrate(object.getString("bitrate"));
                                br.setName(object.getString("name"));
                                bitRateList.add(br);
                            }
                            // For example, bitrates
                            // [{"bitrate":"1500","name":"HD"},{"bitrate":"800","name":"SD"}] make
                            // "1500" the default.
                            String defBitrate = bitRateList.get(0).getBitrate();
                            mPlayer.setBitRates(bitRateList, defBitrate);
                        }
                    }
                    // Stops the current playback before rendering again and starting the new URL
                    // at position 0. This is also how replays from onPlayComplete and onResume
                    // start over.
                    mPlayer.stop();
                    mPlayer.renderPlayer(0, false, false, true);
                    // A non-empty jwt selects the four-argument playMedia that carries it;
                    // otherwise the plain two-argument form is used.
                    if (TextUtils.isEmpty(encryptionInfo)) {
                        mPlayer.playMedia(url, 0);
                    } else {
                        mPlayer.playMedia(url, 0, 0L, encryptionInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed play-URL request ends in the same dialog that closes the page.
            @Override public void onFailure(ErrorData data) {
                hideLoading();
                showDescTips("抱歉，节目遇到了一定麻烦~", false);
            }
        }).getEpisodesUrl(detailId, "0");
    }

    /**
     * Builds a new dialog on each call. Back and outside taps cannot dismiss it; its only exit is
     * OK, which finishes the activity. The dialog is shown only if the activity is not already
     * finishing.
     */
    private void showDescTips(String contant, boolean hasHot){
        mTipsDialog = new TipsDialog(mContext);
        if (mTipsDialog != null){
            mTipsDialog.setCancelable(false);
            mTipsDialog.setCanceledOnTouchOutside(false);
            mTipsDialog.setTipsMainContent(contant);
            mTipsDialog.setOK("好的");
            mTipsDialog.requestFocusOK();
            mTipsDialog.setCallback(new TipsDialog.IClickCallback() {
                @Override public void onOK() {
                    finish();
                }

                @Override public void onCancel() {
                }
            });
            if (!isFinishing())
                mTipsDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.error(TAG, "sss onPause mPlayer="+mPlayer);
        // Stops playback and resets rendering when the page leaves the foreground. onResume starts
        // it again through goToResume.
        if (mPlayer != null) {
            mPlayer.resetRenderPlayer();
            mPlayer.stop();
        }
    }

    @Override public void onResume() {
        super.onResume();
        goToResume();
    }

    /**
     * Holder for one tag image. On focus it scales to 1.1 over 300 ms and switches the grid to
     * this tag through setCommonData. On focus loss it scales back to 1.0.
     */
    private class TagListViewHolder extends RecyclerView.ViewHolder{
        public ImageView tagImg;

        public TagListViewHolder(View itemView) {
            super(itemView);
            tagImg = itemView.findViewById(R.id.tag_img);
        }

        /**
         * The focus listener is replaced on every bind, so a recycled holder reports its current
         * position.
         */
        public void setData(int pos) {
            ImageUtils.loadSmallImageView(mContext, mData.get(0).items.get(0).children.get(pos).image, tagImg, R.drawable.little_tags_block_item_default);

            tagImg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View view, final boolean hasFocus) {

                    if(hasFocus) {
                        customScaleView(view, 1.1f, 300);
                        setCommonData(pos);
                    }else {
                        scaleViewOri(view, 300);
                    }
                }
            });
        }
    }

    private class TagListAdapter extends RecyclerView.Adapter<TagListViewHolder>{

        @Override
        public TagListViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tag_subject, parent, false);
            TagListViewHolder viewHolder = new TagListViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TagListViewHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            // One tag per child of the first item of the first subject.
            return mData.get(0).items.get(0).children.size();
        }
    }

    /**
     * Holder for one entry of the current tag. On focus it gets the selected background and scales
     * up; on focus loss it drops the background and scales back. A click opens the entry's detail
     * page.
     */
    private class DetailListViewHolder extends RecyclerView.ViewHolder {

        public ImageView tagImg;
        public RelativeLayout root;

        public DetailListViewHolder(View itemView) {
            super(itemView);
            tagImg = itemView.findViewById(R.id.img_sub_detail);
            root = itemView.findViewById(R.id.root_sub_detail);
        }

        public void setData(final int pos, final int sub) {

            // pos selects the tag and sub selects the entry within it.
            ImageUtils.loadImageView(mContext, mData.get(0).items.get(0).children.get(pos).children.get(sub).image, tagImg, R.drawable.little_tags_block_item_default);

            root.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        root.setBackgroundResource(R.drawable.home_left_right_selected_bg);
                        customScaleView(root, 1.1f, 300);
                    } else {
                        root.setBackgroundResource(0);
                        scaleViewOri(root, 300);
                    }

                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // The entry's vid is appended to a fixed action prefix and passed to
                    // UriForward, which opens the detail page.
                    String id = "bestv.ott.action.video.detail:" + mData.get(0).items.get(0).children.get(pos).children.get(sub).vid;
                    UriForward.uriForward(mContext, id, intent);
                }
            });

        }
    }

    /**
     * Lists the entries of tag pos. setData changes pos and rebinds everything, so the item count
     * and images follow the new tag.
     */
    private class DetailListAdapter extends RecyclerView.Adapter<DetailListViewHolder>{
        public int pos;
        @Override
        public DetailListViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subject_detail, parent, false);
            DetailListViewHolder viewHolder = new DetailListViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(DetailListViewHolder holder, int position) {
            holder.setData(pos, position);
        }

        @Override
        public int getItemCount() {
            return mData.get(0).items.get(0).children.get(pos).children.size();
        }

        public void setData(int pos) {
            this.pos = pos;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // When focus would move onto the player's container, it is sent back to the view that had
        // it, so D-pad navigation passes over the player.
        if (newFocus != null && oldFocus != null && newFocus.getId() == R.id.video_container){
            oldFocus.requestFocus();
        }
    }

    /**
     * Animates both axes to the given scale over time milliseconds; scaleViewOri returns a view to
     * 1.0.
     */
    public void customScaleView(View v, float scale, int time) {
        v.animate().scaleX(scale).scaleY(scale).setDuration(time).start();
    }

    public void scaleViewOri(View v, int time) {
        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(time).start();
    }

    private void showLoading() {
        // The null check covers the early-return paths in onCreate, where the ring is never looked
        // up.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startAnim();
        }
    }

    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopAnim();
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.clearAnimation();
        }
    }

}
