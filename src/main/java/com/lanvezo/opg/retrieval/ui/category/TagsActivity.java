/*
 * Shows a tag browsing screen with up to three single-row tag strips above a six-column grid of
 * items, filled page by page from the network. onCreate reads an optional starting tag and builds
 * the views. It then wires the adapters and click listeners, after which getTags fetches the tag
 * groups, fills the strips, selects the starting tag and requests page one through getList. Each
 * strip click resets paging and calls getList again, and the grid's load callback calls loadMore
 * for the next page. The paging fields and a request sequence number are shared by these paths, so
 * responses from superseded requests are dropped.
 */
package com.lanvezo.opg.retrieval.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.opg.retrieval.ui.category.adapter.TagsTopPresenter;
import com.lanvezo.opg.retrieval.ui.category.view.TagsVerticalGridView;
import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.lanvezo.ott.retrieval.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class TagsActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Items requested per page. A response shorter than this hides the next-page arrow.
     */
    public static final int PAGE_SIZE = 30;
    public Activity mContext = null;
    public HorizontalGridView top1View;
    public HorizontalGridView top2View;
    public HorizontalGridView top3View;
    public ItemBridgeAdapter topItemBridgeAdapter1;
    public ItemBridgeAdapter topItemBridgeAdapter2;
    public ItemBridgeAdapter topItemBridgeAdapter3;
    public ArrayObjectAdapter topArrayObjectAdapter1;
    public ArrayObjectAdapter topArrayObjectAdapter2;
    public ArrayObjectAdapter topArrayObjectAdapter3;
    public TagsVerticalGridView contentView;
    public TagItemAdapter contentAdapter;
    public TagsTopPresenter topPresenter1;
    public TagsTopPresenter topPresenter2;
    public TagsTopPresenter topPresenter3;
    public View emptyView;
    public ImageView mIvNext;
    public GridLayoutManager contentLayoutManager;
    public TextView mTvTopTitle;
    /**
     * Key timing state for dispatchKeyEvent: the time of the last key down, the gap since the
     * previous one, and the sum of consecutive short gaps.
     */
    public long mTimeLast, mTimeDelay, mTimeSpace;

    public List<AllTagsModel> tagsList = new ArrayList<>();
    /**
     * Set to false after a page comes back empty. Strip clicks and failures set it back to true.
     */
    public boolean canLoadMore = true;
    /**
     * One-based page number sent with each request. loadMore increments it, and a failure on a
     * later page undoes the increment.
     */
    public int page = 1;
    /**
     * True while a getList request is pending. loadMore does nothing while it is set.
     */
    public boolean isLoadingMore = false;
    public int lastLoadDataItemPosition;
    /**
     * Starting tag from the intent extra. The value 全部 means no filter.
     */
    public String targetTag = "全部";
    public boolean targetTagFlagByCate = false;
    /**
     * Becomes true when getTags finds targetTag in one of the strips. It then decides whether
     * strip selections are sent as filters and whether the grid takes focus.
     */
    public boolean targetTagFlag = false;
    public boolean isLoading = false;
    /**
     * Incremented by every getList call. Each callback compares the value it captured against this
     * field and returns early if a newer request has been made.
     */
    private int mRequestSeq = 0;
    /**
     * Stays true until the first getList call, which is the only call that can send targetTag as a
     * filter.
     */
    public boolean isFiristGetList = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        mContext = this;

        Intent intent = getIntent();
        // A missing or empty param extra falls back to 全部 and marks the screen as opened without a
        // category tag.
        targetTag = intent.getStringExtra("param");
        if (TextUtils.isEmpty(targetTag)) {
            targetTagFlagByCate = true;
            targetTag = "全部";
        }

        // initView must run first, because initData attaches adapters to the views that initView
        // looks up and then starts the network requests.
        initView();

        initData();

        HashMap map = new HashMap();
        BlogSdkUtils.send("showTags", map);
    }

    /**
     * Fetches all tag groups and fills the three strips from the first three subgroups of a
     * single-group response. It then requests page one.
     */
    private void getTags() {
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData error) {
                // On failure only the empty view is shown, and no list request is made.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void responseData(String responseData) {
                LogUtils.error("responseData", responseData);
                GsonBuilder jsonDataParser = new GsonBuilder();
                jsonDataParser.serializeNulls();
                List<AllTagsModel> tags = jsonDataParser.create().fromJson(responseData, new TypeToken<List<AllTagsModel>>() {
                }.getType());

                List<String> tag1 = new ArrayList<String>();
                List<String> tag2 = new ArrayList<String>();
                List<String> tag3 = new ArrayList<String>();
                // Only a response holding exactly one group fills the strips. Otherwise the strips
                // stay empty, and the list is still requested with the current targetTagFlag.
                if (tags.size() == 1) {
                    List<AllTagsModel.SubTags> subTags = tags.get(0).subgroup;
                    if (subTags != null && subTags.size() > 0) {
                        List<String> primaryTags = subTags.get(0).tags;
                        if (primaryTags != null && primaryTags.size() > 0) {
                            tag1.addAll(primaryTags);
                        }
                        // Each built strip starts with 全部, which is prepended only when it is
                        // missing. A subgroup [A, B] becomes [全部, A, B], while [全部, A] stays as it
                        // is. A strip whose subgroup is absent stays empty.
                        if (tag1.isEmpty() || !tag1.get(0).equals("全部")) {
                            tag1.add(0, "全部");
                        }
                        if (subTags.size() > 1) {
                            List<String> operateTags = subTags.get(1).tags;
                            if (operateTags != null && operateTags.size() > 0) {
                                tag2.addAll(operateTags);
                            }
                            if (tag2.isEmpty() || !tag2.get(0).equals("全部")) {
                                tag2.add(0, "全部");
                            }
                        }
                        if (subTags.size() > 2) {
                            List<String> otherTags = subTags.get(2).tags;
                            if (otherTags != null && otherTags.size() > 0) {
                                tag3.addAll(otherTags);
                            }
                            if (tag3.isEmpty() || !tag3.get(0).equals("全部")) {
                                tag3.add(0, "全部");
                            }
                        }
                    }

                    // The default selection is the first entry, normally 全部, which getList treats
                    // as no filter.
                    topPresenter1.setSelectName(tag1.isEmpty() ? "全部" : tag1.get(0));
                    topPresenter2.setSelectName(tag2.isEmpty() ? "全部" : tag2.get(0));
                    topPresenter3.setSelectName(tag3.isEmpty() ? "全部" : tag3.get(0));

                    topArrayObjectAdapter1.addAll(0, tag1);
                    topArrayObjectAdapter2.addAll(0, tag2);
                    topArrayObjectAdapter3.addAll(0, tag3);

                    // The strips are searched in order for targetTag, and the first strip that
                    // contains it gets it selected and scrolled into view. With the default 全部,
                    // the match is index 0 of strip 1 whenever that strip was built.
                    for(String s:tag1) {
                        if(targetTag.equals(s)) {
                            topPresenter1.setSelectName(s);
                            top1View.smoothScrollToPosition(tag1.indexOf(s));
                            topItemBridgeAdapter1.notifyDataSetChanged();
                            targetTagFlag = true;
                            break;
                        }
                    }

                    if(!targetTagFlag) {
                        for(String s:tag2) {
                            if(targetTag.equals(s)) {
                                topPresenter2.setSelectName(s);
                                top2View.smoothScrollToPosition(tag2.indexOf(s));
                                topItemBridgeAdapter2.notifyDataSetChanged();
                                targetTagFlag = true;
                                break;
                            }
                        }
                    }

                    if(!targetTagFlag) {
                        for(String s:tag3) {
                            if(targetTag.equals(s)) {
                                topPresenter3.setSelectName(s);
                                top3View.smoothScrollToPosition(tag3.indexOf(s));
                                topItemBridgeAdapter3.notifyDataSetChanged();
                                targetTagFlag = true;
                                break;
                            }
                        }
                    }
                    // A tag found in no strip hides all three strips and is shown as a plain title
                    // instead. The list then ignores strip selections.
                    if(!targetTagFlag) {
                        top1View.setVisibility(View.GONE);
                        top2View.setVisibility(View.GONE);
                        top3View.setVisibility(View.GONE);
                        mTvTopTitle.setVisibility(View.VISIBLE);
                        mTvTopTitle.setText(targetTag);
                    } else {
                        top1View.setVisibility(View.VISIBLE);
                        top2View.setVisibility(View.VISIBLE);
                        top3View.setVisibility(View.VISIBLE);
                        mTvTopTitle.setVisibility(View.GONE);
                    }
                }
                // The page resets to 1 before the first list request, whether or not the strips
                // were filled.
                page = 1;
                getList(targetTagFlag);
            }
        }).getAllTags();
    }

    /**
     * Builds a presenter, an object adapter and a bridge adapter for each strip, plus a six-column
     * grid for the items and the click handlers. It ends by calling getTags, so the views from
     * initView must already exist.
     */
    private void initData() {
        topPresenter1 = new TagsTopPresenter(TagsActivity.this);
        topArrayObjectAdapter1 = new ArrayObjectAdapter(topPresenter1);
        topItemBridgeAdapter1 = new ItemBridgeAdapter(topArrayObjectAdapter1);
        top1View.setAdapter(topItemBridgeAdapter1);
        FocusHighlightHelper.setupHeaderItemFocusHighlight(topItemBridgeAdapter1);

        topPresenter2 = new TagsTopPresenter(TagsActivity.this);
        topArrayObjectAdapter2 = new ArrayObjectAdapter(topPresenter2);
        topItemBridgeAdapter2 = new ItemBridgeAdapter(topArrayObjectAdapter2);
        top2View.setAdapter(topItemBridgeAdapter2);
        FocusHighlightHelper.setupHeaderItemFocusHighlight(topItemBridgeAdapter2);

        topPresenter3 = new TagsTopPresenter(TagsActivity.this);
        topArrayObjectAdapter3 = new ArrayObjectAdapter(topPresenter3);
        topItemBridgeAdapter3 = new ItemBridgeAdapter(topArrayObjectAdapter3);
        top3View.setAdapter(topItemBridgeAdapter3);
        FocusHighlightHelper.setupHeaderItemFocusHighlight(topItemBridgeAdapter3);

        contentLayoutManager = new GridLayoutManager(mContext, 6);

        contentView.setLayoutManager(contentLayoutManager);

        contentAdapter = new TagItemAdapter(mContext);
        contentView.setAdapter(contentAdapter);

        // Choosing a tag logs a selectTag event and restarts paging at page 1. It re-enables
        // loading and reloads the grid using the current selections of all three strips.
        topPresenter1.setClickListener(new TagsTopPresenter.ITopItemClickListener() {
            @Override
            public void onClick(String name) {
                topPresenter1.setSelectName(name);
                Map<String, String> map = new HashMap<>();
                map.put("tag_name", name);
                BlogSdkUtils.send("selectTag", map);
                topItemBridgeAdapter1.notifyDataSetChanged();
                page = 1;
                canLoadMore = true;
                if (mIvNext != null) {
                    mIvNext.setVisibility(View.VISIBLE);
                }
                // A request still pending from an earlier click or page load is superseded,
                // because its callbacks see a newer mRequestSeq and return.
                getList(targetTagFlag);
            }
        });
        topPresenter2.setClickListener(new TagsTopPresenter.ITopItemClickListener() {
            @Override
            public void onClick(String name) {
                topPresenter2.setSelectName(name);
                Map<String, String> map = new HashMap<>();
                map.put("tag_name", name);
                BlogSdkUtils.send("selectTag", map);
                topItemBridgeAdapter2.notifyDataSetChanged();

                canLoadMore = true;
                page = 1;
                if (mIvNext != null) {
                    mIvNext.setVisibility(View.VISIBLE);
                }
                getList(targetTagFlag);
            }
        });
        // This handler applies the same reset as the other two strips. The event is sent before
        // the selection changes, but the request built afterwards still uses the new selection.
        topPresenter3.setClickListener(new TagsTopPresenter.ITopItemClickListener() {
            @Override
            public void onClick(String name) {
                Map<String, String> map = new HashMap<>();
                map.put("tag_name", name);
                BlogSdkUtils.send("selectTag", map);
                topPresenter3.setSelectName(name);
                topItemBridgeAdapter3.notifyDataSetChanged();
                canLoadMore = true;
                page = 1;
                if (mIvNext != null) {
                    mIvNext.setVisibility(View.VISIBLE);
                }
                getList(targetTagFlag);
            }
        });

        getTags();
    }

    /**
     * Looks up the views under root_view and sets each strip to one row with 20 px spacing. It
     * also hooks the grid's load callback to loadMore.
     */
    private void initView() {
        View view = findViewById(R.id.root_view);
        emptyView = view.findViewById(R.id.empty_view);
        top1View = (HorizontalGridView) view.findViewById(R.id.top1);
        top2View = (HorizontalGridView) view.findViewById(R.id.top2);
        top3View = (HorizontalGridView) view.findViewById(R.id.top3);
        mTvTopTitle = (TextView) view.findViewById(R.id.tv_top_title);
        // The title starts visible. getTags hides it once the target tag is found in a strip.
        mTvTopTitle.setVisibility(View.VISIBLE);
        top1View.setNumRows(1);
        top1View.setHorizontalSpacing(20);
        top2View.setNumRows(1);
        top2View.setHorizontalSpacing(20);
        top3View.setNumRows(1);
        top3View.setHorizontalSpacing(20);
        contentView = (TagsVerticalGridView) view.findViewById(R.id.content);
        mIvNext = (ImageView) view.findViewById(R.id.iv_next_page);

        // Registers this activity for focus changes on the whole window. The callback only logs
        // them.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        contentView.setLoadData(new TagsVerticalGridView.INeedLoadData() {
            @Override
            public void load() {
                loadMore();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // swallow key presses that repeat faster than 120 ms
            long elapsedRealtime = SystemClock.elapsedRealtime();
            mTimeDelay = elapsedRealtime - mTimeLast;
            mTimeLast = elapsedRealtime;
            // mTimeSpace adds up consecutive gaps of 120 ms or less, and once the sum passes 120
            // ms the next press goes through and the sum resets. With presses 50 ms apart, the
            // sums run 50, 100, 150, so one press in every four is delivered. Key up events are
            // never filtered.
            if (mTimeSpace <= 120L && mTimeDelay <= 120L) {
                mTimeSpace += mTimeDelay;
                return true;
            }
            mTimeSpace = 0;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Down and up move focus one strip at a time. Pressing down on the third strip or up
            // on the first falls through to default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (top1View.hasFocus()) {
                    top2View.requestFocus();
                    return true;
                } else if (top2View.hasFocus()) {
                    top3View.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (top3View.hasFocus()) {
                    top2View.requestFocus();
                    return true;
                } else if (top2View.hasFocus()) {
                    top1View.requestFocus();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * useRowFilters chooses whether the three row selections are added as filters. isLoadingMore is set
     * before the request so loadMore cannot start a second one.
     */
    private void getList(boolean useRowFilters) {
        isLoading = true;
        isLoadingMore = true;
        // Captures this call's sequence number, so the callbacks below apply their result only
        // while it is still the latest.
        final int requestSeq = ++mRequestSeq;
        // Builds a relative query such as tags?pagesize=30&page=2&filter[tags][]=<encoded tag>,
        // with one filter entry for each tag that is not 全部.
        StringBuffer sb = new StringBuffer();
        sb.append("tags?");
        sb.append("pagesize=").append(PAGE_SIZE);
        sb.append("&page=").append(page);

        if (useRowFilters) {
            // The intent tag is added on the first call only. Later pages and clicks carry just
            // the strip selections.
            if (isFiristGetList) {
                if (!"全部".equals(targetTag)) {
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    sb.append("&filter[tags][]=").append(URLEncoder.encode(targetTag));
                }
                isFiristGetList = false;
            }

            if (!"全部".equals(topPresenter1.getSelectName())) {
                String name = topPresenter1.getSelectName();
                sb.append("&filter[tags][]=").append(URLEncoder.encode(name));
            }
            if (!"全部".equals(topPresenter2.getSelectName())) {
                String name = topPresenter2.getSelectName();
                sb.append("&filter[tags][]=").append(URLEncoder.encode(name));
            }
            if (!"全部".equals(topPresenter3.getSelectName())) {
                String name = topPresenter3.getSelectName();
                sb.append("&filter[tags][]=").append(URLEncoder.encode(name));
            }
        } else {
            // Without strip filters, the intent tag is likewise added on the first call only.
            if (isFiristGetList) {
                if (!"全部".equals(targetTag)) {
                    sb.append("&filter[tags][]=").append(URLEncoder.encode(targetTag));
                }
                isFiristGetList = false;
            }
        }
        new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData error) {
                // A failure of a superseded request changes no state.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // A failed later page rolls page back, so the next loadMore asks for the same
                // number again. A failed first page shows the empty view.
                if (page > 1) {
                    page--;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                isLoadingMore = false;
                canLoadMore = true;
                if (mIvNext != null) {
                    mIvNext.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }

            @Override
            public void responseData(String responseData) {
                LogUtils.error("responseData", responseData);
                GsonBuilder jsonDataParser = new GsonBuilder();
                jsonDataParser.serializeNulls();
                if (requestSeq != mRequestSeq) {
                    return;
                }
                List<TagItemModel> tags = jsonDataParser.create().fromJson(responseData, new TypeToken<List<TagItemModel>>() {
                }.getType());
                if (tags != null && tags.size() != 0) {
                    canLoadMore = true;
                    if (mIvNext != null) {
                        mIvNext.setVisibility(View.VISIBLE);
                    }
                    contentAdapter.setData(tags, page == 1);
                    // When no strip matched, the first grid cell gets focus. post defers the
                    // lookup until after the current message, and a null child is simply skipped.
                    if (page == 1 && !targetTagFlag) {
                        contentView.post(new Runnable() {
                            @Override
                            public void run() {
                                View childAt = contentLayoutManager.findViewByPosition(0);
                                if (childAt != null) {
                                    childAt.requestFocus();
                                }
                            }
                        });
                    }
                    if (page > 1) {
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // An empty or null page stops further loading and hides the arrow. Only on
                    // page 1 is the empty view shown.
                    contentAdapter.setData(null, page == 1);
                    if (page > 1) {
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    canLoadMore = false;
                    if (mIvNext != null) {
                        mIvNext.setVisibility(View.GONE);
                    }
                }

                isLoadingMore = false;

                // A short page hides the arrow while canLoadMore stays true. For example, 12 items
                // out of 30 hides it, yet scrolling can still request page 2, and canLoadMore
                // turns false only if that page comes back empty.
                if (tags == null || tags.size() < PAGE_SIZE) {
                    if (mIvNext != null) {
                        mIvNext.setVisibility(View.GONE);
                    }
                }

                // 非标签搜索，才能焦点到内容
                if (!targetTagFlag) {
                    contentView.requestFocus();
                }
                isLoading = false;
            }
        }).getTagData(sb.toString());
    }

    /**
     * Runs only when no request is pending and the last page was not empty. The page number is
     * incremented before the request, and onFailure undoes the increment.
     */
    public void loadMore() {
        if (!isLoadingMore && canLoadMore) {
            page++;
            getList(targetTagFlag);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        LogUtils.debug("Focus", "oldFocus===>" + oldFocus + ",newFocus===>" + newFocus);
    }
}
