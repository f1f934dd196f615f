/*
 * Shows a category grid whose top rows are tag selectors and whose remaining cells are items. On
 * creation it fetches the tag data for a category, gives each tag one empty selection slot, then
 * requests item details filtered by the category name and any chosen tags. A click on a tag stores
 * the choice in its slot and repeats the detail request, so that request relies on the first
 * response having filled mTagData and mTag.
 */
package com.lanvezo.opg.retrieval.ui.category;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvezo.opg.retrieval.ui.category.control.CategoryAdapter;
import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.opg.retrieval.ui.category.model.CategoryTagData;
import com.lanvezo.opg.retrieval.ui.category.view.CategoryGridView;
import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.retrieval.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的界面，展示所有分类
 */
@Deprecated
public class CategoryActivity extends BaseActivity implements CategoryAdapter.OnClickCategoryListener {
    public static final String TAG = "CategoryActivity";
    public String tag;
    public CategoryGridView mGridView;
    public CategoryAdapter mAdapter;
    public List<CategoryItemData> mDataList;
    public Context mContext;
    public CategoryTagData mTagData;
    public List<String> mTag;
    public boolean initFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // The "param" extra must be present, because getCateTag splits it and a null value would
        // throw.
        tag = getIntent().getStringExtra("param");
        mContext = this;
        initFlag = true;
        initView();
        getDataFromNet();
    }

    private void initView() {
        mGridView = (CategoryGridView) findViewById(R.id.list_category);
        mDataList = new ArrayList<>();
    }

    private void getDataFromNet() {
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "sss getHomenavTags error =" + errorData.errorCode);
            }

            @Override
            public void responseData(String str) {
                LogUtils.debug(TAG, "sss getHomenavTags responseData =" + str);
                Gson parser = new Gson();
                // Each tag gets an empty string in mTag, meaning nothing chosen yet, so a tag's
                // position indexes straight into its slot.
                mTagData = parser.fromJson(str, CategoryTagData.class);
                LogUtils.debug(TAG, "sss getHomenavTags responseData tmp=" + mTagData.name);
                mTag = new ArrayList<>();
                for (int i = 0; i < mTagData.tags.size(); i++) {
                    mTag.add("");
                }
                mGridView.setTagSize(mTagData.tags.size());
                // Details are requested only here, after mTagData exists, because getTags reads
                // its name.
                getTagDetail();
            }
        }).getHomenavTags(getCateTag());
    }

    private void getTagDetail() {
        NetApi api = new NetApi();
        api.SetPresent(new NetApiInterface() {
            @Override
            public void onFailure(ErrorData errorData) {
                LogUtils.debug(TAG, "sss getHomenavTags error =" + errorData.errorCode);
            }

            @Override
            public void responseData(String str) {
                LogUtils.debug(TAG, "sss getHomenavTags responseData =" + str);
                Gson parser = new Gson();
                List<CategoryItemData> list = parser.fromJson(str, new TypeToken<ArrayList<CategoryItemData>>() {
                }.getType());
                LogUtils.debug(TAG, "sss getHomenavTags responseData tmp=" + list);
                setCategoryListData(list);
            }
        }).getHomenavTagDetail(getTags());
    }

    /**
     * Puts the category name first, then each non-empty chosen tag, then page 1 and the page size;
     * name A with slots "" and "B" gives filter[tags][]=A&filter[tags][]=B&page=1&pagesize=50.
     */
    private String getTags() {
        String str = "filter[tags][]=" + mTagData.name;
        for (String temp : mTag) {
            if (!temp.isEmpty()) {
                str = str + "&filter[tags][]=" + temp;
            }
        }
        str = str + "&page=1";
        str = str + "&pagesize=" + catePageSize;
        return str;
    }

    public final int catePageSize = 50;

    private void setCategoryListData(List<CategoryItemData> list) {
        mDataList.clear();
        for (int i = 0; i < catePageSize; i++) {
            CategoryItemData temp = new CategoryItemData();
            temp.vimage = "http://images.example/20200115/15/1DUK0CUQ6DM.jpg";
            mDataList.add(temp);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        // The first tags.size() positions span all five columns, so each tag row fills a line, and
        // later positions take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < mTagData.tags.size()) {
                    return 5;
                } else {
                    return 1;
                }
            }
        });
        // Layout and adapter are set up on the first result only; later results swap the item data
        // and refresh just the items, which start after the tag rows.
        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(mContext, mTagData, mDataList, this);
            mGridView.setLayoutManager(layoutManager);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.setItemData(mDataList);
            mAdapter.notifyItemRangeChanged(mTagData.tags.size(), mDataList.size());
        }
    }

    private String getCateTag() {
        String[] temp = tag.split("\\|");
        return "电影";
    }


    @Override
    public void click(int position, String name) {
        mTag.set(position, name);
        getTagDetail();
    }
}
