/*
 * Fetches tag groups from the network and builds one horizontal row per tag subgroup, each with
 * one selected tag. A row selects the target tag from the arguments when it contains it, and
 * otherwise its "全部" entry. If no row contains the target, no rows are built and only a title with
 * the target is shown. After a build it fires viewComplete, and each tag click fires loadData; the
 * host reads the selections through getKeys and the first and last rows through the focus getters.
 */
package com.lanvezo.ott.retrieval.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.AllTagsModel;
import com.lanvezo.ott.base.ui.BaseFragment;
import com.lanvezo.ott.base.ui.view.BesTVHorizontalGridView;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.filter.adapter.TagsFilterTopAdapter;
import com.lanvezo.ott.retrieval.filter.impl.IViewCompleteCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FilterTopFragment extends BaseFragment {

    /**
     * Holds the most recently created instance. It is written under the class lock in newInstance
     * and cleared in onDestroy only if it still refers to the instance being destroyed, so an
     * older instance's teardown leaves a newer one in place.
     */
    public static FilterTopFragment mFragment;
    public static final String TAG = "FilterTopFragment";
    public View mRoot;
    public FrameLayout mEmptyView;
    public LinearLayout mContainer;
    public TextView mTvSingleTitle;
    public IViewCompleteCallback mViewCompleteCallback;
    /**
     * Tag rows from top to bottom; stays empty when no row is built.
     */
    public List<BesTVHorizontalGridView> mGridViews;
    public List<List<String>> mTags;
    public String mTargetTag;
    public ILoadDataCallback mLoadDataCallback;
    /**
     * True once any row contains mTargetTag. It decides between building rows and showing the
     * single title, and it decides what getKeys returns.
     */
    public boolean isContainTag = false;

    /**
     * Returns a new instance on every call, kept in mFragment until it is destroyed. Its
     * arguments hold the new target.
     */
    public static FilterTopFragment newInstance(String target) {
        synchronized (FilterTopFragment.class) {
            mFragment = new FilterTopFragment();
            Bundle bundle = new Bundle();
            bundle.putString("target", StringUtils.safeString(target));
            mFragment.setArguments(bundle);
            return mFragment;
        }
    }


    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused if the view is recreated. The child lookups run
        // every time, and the empty view starts hidden.
        if (mRoot == null) {
            mRoot = (View) inflater.inflate(R.layout.fragment_filter_top, container, false);
        }
        mContainer = (LinearLayout) mRoot.findViewById(R.id.container);
        mTvSingleTitle = (TextView) mRoot.findViewById(R.id.tv_top_title);
        mEmptyView = (FrameLayout) mRoot.findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.GONE);
        return mRoot;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments set by newInstance; a missing or empty target becomes "全部".
        mTargetTag = getArguments().getString("target");
        if (TextUtils.isEmpty(mTargetTag)) {
            mTargetTag = "全部";
        }
        LogUtils.info(TAG, "mTargetTag=" + mTargetTag);
        getTags();
    }

    private void getTags() {
        // Each request starts from empty state, so a repeated load does not add rows to earlier
        // ones.
        isContainTag = false;
        mGridViews = new ArrayList<>();
        mTags = new ArrayList<>();
        mEmptyView.setVisibility(View.GONE);
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData data) {
                // On failure only the empty view is shown. initViews is not reached, so
                // viewComplete does not fire.
                mEmptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void responseData(String response) {
                LogUtils.debug(TAG, "responseData-->" + response);
                // An empty body, or one containing "NoSuchKey", counts as no data, again without
                // building rows or firing viewComplete.
                if (TextUtils.isEmpty(response) || response.contains("NoSuchKey")) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    return;
                }
                GsonBuilder parser = new GsonBuilder();
                parser.serializeNulls();
                Gson mJsonParser = parser.create();

                try {
                    // The body is a JSON array of groups. Each non-null subgroup with a non-null
                    // tag list becomes one row; an empty list becomes a row holding only "全部".
                    List<AllTagsModel> allTags = mJsonParser.fromJson(response, new TypeToken<List<AllTagsModel>>() {
                    }.getType());
                    if (allTags != null && allTags.size() != 0) {
                        for (AllTagsModel tagsModel : allTags) {
                            List<AllTagsModel.SubTags> subTags = tagsModel.subgroup;
                            if (subTags != null && subTags.size() > 0) {
                                for (AllTagsModel.SubTags subTag : subTags) {
                                    if (subTag != null && subTag.tags != null) {
                                        // Every tag row starts with the "all" entry
                                        if (subTag.tags != null && (subTag.tags.isEmpty() || !subTag.tags.get(0).equals("全部"))) {
                                            subTag.tags.add(0, "全部");
                                        }
                                        mTags.add(subTag.tags);
                                        // For target "B" with rows [A, B] and [C], the rows become
                                        // [全部, A, B] and [全部, C], and the first row sets the flag.
                                        // The default target "全部" starts every row, so it always
                                        // matches once any row exists.
                                        if (!isContainTag) {
                                            isContainTag = subTag.tags != null && subTag.tags.contains(mTargetTag);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // With no groups the empty view shows but initViews still runs. Because
                        // isContainTag is false, the title shows the target and viewComplete
                        // fires.
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                    initViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error, or an exception while building rows, shows the empty view;
                    // viewComplete fires only if initViews got that far.
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }).getAllTags();
    }

    private void initViews() {
        // Removes rows left by any earlier build.
        mContainer.removeAllViews();
        // When the target matched no row, only the title is shown and no rows are built, so
        // getKeys returns the target alone.
        if (!isContainTag) {
            mTvSingleTitle.setVisibility(View.VISIBLE);
            mTvSingleTitle.setText(mTargetTag);
        } else {
            mTvSingleTitle.setVisibility(View.GONE);
            if (mTags != null && mTags.size() > 0) {
                for (List<String> tags : mTags) {
                    BesTVHorizontalGridView gridView = new BesTVHorizontalGridView(getContext());
                    gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.proportionHeight2px(getContext(), 60)));
                    gridView.setNumRows(1);
                    gridView.setCanShake(false);
                    gridView.setHasFixedSize(true);
                    gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    TagsFilterTopAdapter topAdapter = new TagsFilterTopAdapter(getContext(), tags);
                    topAdapter.setHasStableIds(true);
                    // A row that holds the target selects it; any other row selects its leading
                    // "全部" entry.
                    if (tags.contains(mTargetTag)) {
                        topAdapter.setSelectName(mTargetTag);
                    } else {
                        topAdapter.setSelectName("全部");
                    }
                    // Any tag click asks the host to reload. The clicked tag is not passed on, so
                    // the host rereads every row's selection through getKeys.
                    topAdapter.setClickListener(new TagsFilterTopAdapter.ITopItemClickListener() {
                        @Override
                        public void onClick(String tag) {
                            if (mLoadDataCallback != null) {
                                mLoadDataCallback.loadData();
                            }
                        }
                    });
                    gridView.setAdapter(topAdapter);
                    mContainer.addView(gridView);
                    if (mGridViews == null) {
                        mGridViews = new ArrayList<>();
                    }
                    mGridViews.add(gridView);
                }
            } else {
                mTvSingleTitle.setVisibility(View.VISIBLE);
                mTvSingleTitle.setText(mTargetTag);
            }

        }

        // Link each row to its upper and lower neighbour for focus movement
        if (mGridViews != null && mGridViews.size() > 0) {
            // The first row takes the initial focus.
            mGridViews.get(0).requestFocus();
            // Walking up from the last row, the last row gets only a top link, the first only a
            // bottom link, and middle rows both. With three rows: row 2 gets top 1; row 1 gets top
            // 0 and bottom 2; row 0 gets bottom 1. A single row gets no links.
            for (int i = mGridViews.size() - 1; i >= 0; i--) {
                if (i == mGridViews.size() - 1) {
                    int topIndex = i - 1;
                    if (topIndex >= 0) {
                        mGridViews.get(i).setTop(mGridViews.get(topIndex));
                    }
                } else if (i == 0) {
                    if (mGridViews.size() > 1) {
                        mGridViews.get(i).setBottom(mGridViews.get(i + 1));
                    }
                } else {
                    int topIndex = i - 1;
                    if (topIndex >= 0) {
                        mGridViews.get(i).setTop(mGridViews.get(topIndex));
                    }
                    mGridViews.get(i).setBottom(mGridViews.get(i + 1));
                }
            }
        }

        // Fires after every build, whether rows or the title were shown, so the host can attach
        // content and link focus.
        if (mViewCompleteCallback != null) {
            mViewCompleteCallback.viewComplete();
        }
    }

    public void scrollToSelectedPosition() {
        if (mGridViews != null && mGridViews.size() > 0) {
            try {
                for (int i = 0; i < mGridViews.size(); i++) {
                    if (mGridViews.get(i) != null) {
                        BesTVHorizontalGridView gridView = mGridViews.get(i);
                        TagsFilterTopAdapter adapter = (TagsFilterTopAdapter) gridView.getAdapter();
                        // Rows whose selection is at position 0 are left alone; the others scroll
                        // to their selected tag. Exceptions, such as an adapter of another type
                        // failing the cast, are caught and logged.
                        if (adapter != null && adapter.getSelectedPosition() > 0) {
                            gridView.scrollToPosition(adapter.getSelectedPosition());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BesTVHorizontalGridView getFirstFocusView() {
        if (mGridViews != null && mGridViews.size() > 0) {
            // The first row, or null when no rows were built.
            return mGridViews.get(0);
        }
        return null;
    }

    public BesTVHorizontalGridView getHandleFocusView() {
        if (mGridViews != null && mGridViews.size() > 0) {
            // The last row, which the host links to the content below; null when no rows exist.
            return mGridViews.get(mGridViews.size() - 1);
        }
        return null;
    }

    public List<String> getKeys() {
        // Holds one key per row, in row order, taken from each adapter's selected name. For
        // example, selections 全部 and B give [全部, B]; with no matching row the list is just
        // [target].
        List<String> keys = new ArrayList<>();
        if (!isContainTag) {
            keys.add(mTargetTag);
            return keys;
        }
        if (mGridViews != null && mGridViews.size() > 0) {
            for (RecyclerView gridView : mGridViews) {
                if (gridView != null && gridView.getAdapter() != null
                        && gridView.getAdapter() instanceof TagsFilterTopAdapter) {
                    TagsFilterTopAdapter adapter = (TagsFilterTopAdapter) gridView.getAdapter();
                    String selectName = adapter.getSelectName();
                    keys.add(selectName);
                }
            }
        }
        return keys;
    }

    public void setLoadDataCallback(ILoadDataCallback loadDataCallback) {
        mLoadDataCallback = loadDataCallback;
    }

    public void setViewCompleteCallback(IViewCompleteCallback callback) {
        mViewCompleteCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (FilterTopFragment.class) {
            if (mFragment == this) {
                mFragment = null;
            }
        }
    }

    /**
     * Set by the host and called on every tag click.
     */
    public interface ILoadDataCallback {
        void loadData();
    }

}
