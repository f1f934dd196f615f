/*
 * Shows a TV tag-browsing screen with a left column of tabs fetched from the network, a main
 * button, and two right-hand containers, one holding a FilterFragment and one a
 * CommonVideoListFragment, with only one of them visible at a time. onCreate binds and sizes the
 * views and then requests the tag list; the reply builds the tab adapter and adds both fragments.
 * Key input is swallowed until that request ends or a five-second timer passes, which is tracked
 * by isInit. Focus moves update the shared flags currPos and isOnMainBtn, which decide which
 * container is shown and where a left key from either fragment lands.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.opg.retrieval.ui.category.SearchActivity;
import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.category.intef.OnLeftFocusListener;
import com.lanvezo.ott.epg.ui.category.intef.OnTabItemClickListener;
import com.lanvezo.ott.epg.ui.model.TagsCommonTabModel;
import com.lanvezo.ott.epg.ui.model.TagsTabBaseModel;
import com.lanvezo.ott.epg.ui.view.CommonVerticalGridView;
import com.lanvezo.ott.epg.utils.GsonUtil;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.epg.utils.VerticalItemDecoration;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.google.gson.reflect.TypeToken;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频标签首页内容界面
 */
public class TagsVideoActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {


    public FragmentTransaction fragmentTransaction;
    public FragmentManager fragmentManager;
    public Fragment mContent;
    public ImageView btnSearch;
    public ImageView btnMain;
    public Context mContext;
    public CommonVerticalGridView tabLayout;
    public List<TagsTabBaseModel> tabs;
    public TagsTabGridViewAdapter tabAdapter;
    public FilterFragment filterFragment;
    public CommonVideoListFragment commonVideoListFragment;
    public String TAG = "TagsVideoActivity";
    public RelativeLayout layoutRoot;
    public FrameLayout mTopContainer;
    public FrameLayout mContainer;
    public FrameLayout mContainerCommon;
    public ImageView mBack;
    public RelativeLayout layoutLeft;
    /**
     * Holds the tab position most recently requested, where -1 means the filter view behind the
     * main button. It is static, so it keeps its value across instances of this activity in the
     * same process, and it starts at 0.
     */
    public static int currPos;
    /**
     * True when a left key from a fragment should land on btnMain rather than the tab list;
     * onGlobalFocusChanged updates it and initView resets it.
     */
    public boolean isOnMainBtn = true;
    public static int prePos;
    /**
     * Delay in milliseconds before focus on the main button switches the content; the pending
     * switch is dropped if currPos changes in the meantime.
     */
    public static final int DOWN_TIME = 300;

    /**
     * Runs delayed tab switches: a what=1 message carries the target position in arg1 and is acted
     * on only if currPos still holds that position when it is delivered. It also runs the
     * key-unlock timer posted in initViewSize.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 只处理最新一次的切换请求
                    if (currPos == msg.arg1) {
                        LogUtils.debug(TAG, "change tab pos = " + currPos, new Object[0]);
                        TagsVideoActivity.this.switchTab(currPos, false);
                    }
                    break;


                default:
                    break;
            }
        }
    };
    /**
     * The id extra from the launching intent, passed on unchanged to SearchActivity.
     */
    public String mRecommendID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags_video);

        mContext = this;
        // Registered on the decor view so that every focus move in the window reaches
        // onGlobalFocusChanged, including moves inside the fragments.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        mRecommendID = getIntent().getStringExtra("id");


        initView();
        // Must run after initView, because its reply uses tabLayout and the containers that
        // initView looks up.
        getTags();
        HashMap<String, String> map = new HashMap<>();
        BlogSdkUtils.send("showTags", map);
        printInfo();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until isInit is set by the tag reply, by its failure, or by the timer from initViewSize,
        // every key event is consumed here and reaches no view.
        if (isInit == false) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            View currentFocus = getCurrentFocus();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isInit = false;
    /**
     * Only logs the selected tab position; selecting a tab does not by itself switch the content.
     */
    public final OnChildViewHolderSelectedListener mOnChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            JunLog.e(TAG, "pos = " + position);
        }

    };

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        JunLog.e(TAG, "oldFocus=" + oldFocus + ", newFocus=" + newFocus);
        // A focus change coming from nothing or going to nothing is ignored.
        if (oldFocus == null || newFocus == null) {
            return;
        }
        // When focus leaves a tab icon, the adapter is told whether focus went to the main button
        // or somewhere else, and then setFocus is called on both fragments.
        if (oldFocus.getId() == R.id.btn_tags_one_icon && newFocus.getId() != R.id.btn_tags_one_icon) {

            if (newFocus.getId() == R.id.btn_main) {
                isOnMainBtn = true;
                tabAdapter.updateItemMain();
            } else {
                isOnMainBtn = false;
                tabAdapter.updateItem();
            }

            if (null != filterFragment) {
                filterFragment.setFocus();
            }
            if (null != commonVideoListFragment) {
                commonVideoListFragment.setFocus();
            }


        }
        // When focus leaves the main button, the button stays selected and remains the left
        // target, unless focus moves onto a tab icon; in that case the tab list becomes the left
        // target.
        if (oldFocus.getId() == R.id.btn_main) {
            if (newFocus.getId() != R.id.btn_tags_one_icon) {
                btnMain.setSelected(true);
                isOnMainBtn = true;
            } else {
                btnMain.setSelected(false);
                isOnMainBtn = false;
            }

            if (null != filterFragment) {
                filterFragment.setFocus();
            }
            if (null != commonVideoListFragment) {
                commonVideoListFragment.setFocus();
            }
        }

    }

    private void getTags() {
        // Both callbacks set isInit, so keys unlock as soon as the request ends, whether it
        // succeeds or fails.
        new NetApi().SetPresent(
                new NetApiInterface() {
                    @Override
                    public void onFailure(ErrorData errorData) {
                        JunLog.e(TAG, "errorData = " + errorData);
                        isInit = true;
                    }

                    @Override
                    public void responseData(String sb) {
                        JunLog.e(TAG, sb);

                        List<TagsCommonTabModel> tagsCommonTabModels = GsonUtil.fromJson(
                                sb, new TypeToken<List<TagsCommonTabModel>>() {
                                }.getType());

                        // The reply needs at least one entry; the first entry is removed before
                        // the tabs are built and never appears as a tab.
                        tagsCommonTabModels.remove(0);

                        // Tabs must be built before initFragment, because it reads tabs.get(0) for
                        // the filter's title.
                        initTabData(tagsCommonTabModels);
                        initFragment();

                        isInit = true;
                    }
                }

        ).getAllTags();
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        // Requires at least one tab left after the removal above. After a recreation the
        // fragments restored into the containers are reused instead of adding new ones.
        filterFragment = (FilterFragment) fragmentManager.findFragmentById(R.id.layout_container);
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance(
                    mContext, ((TagsCommonTabModel) tabs.get(0)).getTitle()
            );
        }
        // A left key out of either fragment goes to btnMain or to the tab list, depending on
        // isOnMainBtn at the moment of the key.
        filterFragment.setOnLeftFocusListener(new OnLeftFocusListener() {
            @Override
            public View onLeftFocus() {
                if (isOnMainBtn) {
                    return btnMain;
                } else {
                    return tabLayout;
                }
            }
        });

        filterFragment.setActionCallback(new FilterFragment.ActionCallback() {
            @Override
            public void action(int Action) {
                // Worked example: with a sub-group size of 3, minus is 2, so hidenheight is
                // tv_dp_520 minus two tv_dp_90 heights. A size of 5 gives the full tv_dp_520, and
                // a size above 5 makes minus negative and the shift larger still.
                int search_height = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_520);
                int title_height = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_90);
                int max = 5;
                int minus = max - filterFragment.getSubGroupSize();
                int cgridview_height = minus * title_height;
                int hidenheight = search_height - cgridview_height;
                // FOCUS_UP slides the filter container back to its rest position. Any other action
                // slides it up by hidenheight, bringing into view the part that initViewSize made
                // taller than the screen.
                if (Action == View.FOCUS_UP) {
                    mContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(100).start();
                } else {
                    mContainer.animate().translationY(-hidenheight).setInterpolator(new DecelerateInterpolator()).setDuration(100).start();
                }
            }
        });
        // switchFragment treats mContent as the fragment currently shown.
        mContent = filterFragment;


        commonVideoListFragment = (CommonVideoListFragment) fragmentManager.findFragmentById(R.id.layout_container_common);
        if (commonVideoListFragment == null) {
            commonVideoListFragment = CommonVideoListFragment.newInstance(mContext);
        }
        commonVideoListFragment.setOnLeftFocusListener(new OnLeftFocusListener() {
            @Override
            public View onLeftFocus() {
                if (isOnMainBtn) {
                    return btnMain;
                } else {
                    return tabLayout;
                }
            }
        });


        if (!commonVideoListFragment.isAdded()) {
            fragmentTransaction.add(R.id.layout_container_common, commonVideoListFragment);
        }
        if (!filterFragment.isAdded()) {
            fragmentTransaction.add(R.id.layout_container, filterFragment);
        }
        // commitAllowingStateLoss lets this commit run even if the network reply arrives after the
        // activity state has been saved, in which case the commit is not part of the saved state.
        fragmentTransaction.commitAllowingStateLoss();
        // After the commit, so the fragment's view exists when the tags reply arrives.
        filterFragment.callback(null, true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The reply is copied into a new list that also backs the adapter, so adapter positions index
     * tabs directly in switchTab. A tab click switches right away, without the delay the main
     * button uses.
     */
    private void initTabData(List<TagsCommonTabModel> data) {
        tabs = new ArrayList<>();
        tabs.addAll(data);
        tabAdapter = new TagsTabGridViewAdapter(mContext, tabs);
        tabAdapter.setOnTabItemClickListener(new OnTabItemClickListener() {
            @Override
            public void onTabItemClick(View tabView, int position) {
                switchTab(position, false);
            }
        });
        tabLayout.setAdapter(tabAdapter);
    }

    private void initView() {
        layoutRoot = findViewById(R.id.layout_root);
        tabLayout = findViewById(R.id.view_tab_recyclerview);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                searchIntent.putExtra("id", mRecommendID);
                startActivity(searchIntent);
            }
        });
        // Focus enlarges the button from tv_dp_192 x tv_dp_77 to tv_dp_228 x tv_dp_100, and losing
        // focus restores the smaller size.
        btnSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int[] src = new int[]{(int) mContext.getResources().getDimension(R.dimen.tv_dp_192), (int) mContext.getResources().getDimension(R.dimen.tv_dp_77)};
                int[] dsc = new int[]{(int) mContext.getResources().getDimension(R.dimen.tv_dp_228), (int) mContext.getResources().getDimension(R.dimen.tv_dp_100)};
                if (hasFocus) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = dsc[0];
                    params.height = dsc[1];
                    v.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = src[0];
                    params.height = src[1];
                    v.setLayoutParams(params);
                }
            }
        });
        btnMain = findViewById(R.id.btn_main);
        isOnMainBtn = true;
        btnMain.setSelected(true);
        // A click returns to the filter view directly, taking the same steps as switchTab for
        // position -1 but leaving currPos unchanged.
        btnMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainer.setVisibility(View.VISIBLE);
                mContainerCommon.setVisibility(View.GONE);
                mContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(100).start();
                if (null != filterFragment) {
                    filterFragment.callback(null, false);
                }

            }
        });
        btnMain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                int[] src = new int[]{(int) mContext.getResources().getDimension(R.dimen.tv_dp_192),
                        (int) mContext.getResources().getDimension(R.dimen.tv_dp_77)};
                int[] dsc = new int[]{(int) mContext.getResources().getDimension(R.dimen.tv_dp_228),
                        (int) mContext.getResources().getDimension(R.dimen.tv_dp_100)};
                LogUtils.debug(TAG, "sss btnMain.setOnFocusChange b=" + b, new Object[0]);
                if (b) {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = dsc[0];
                    params.height = dsc[1];
                    v.setLayoutParams(params);

                    // Schedules a switch to position -1 only when the view is not already there.
                    // Because currPos is set at once, a tab click within DOWN_TIME overwrites it
                    // and the handler then drops this message.
                    if (currPos != -1) {
                        currPos = -1;
                        Message mesg = Message.obtain();
                        mesg.what = 1;
                        mesg.arg1 = -1;
                        handler.sendMessageDelayed(
                                mesg,
                                DOWN_TIME
                        );
                    }

                } else {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.width = src[0];
                    params.height = src[1];
                    v.setLayoutParams(params);
                }
            }
        });

        mTopContainer = findViewById(R.id.layout_top_container);
        mContainer = findViewById(R.id.layout_container);
        mContainerCommon = findViewById(R.id.layout_container_common);
        mBack = findViewById(R.id.view_background);
        layoutLeft = findViewById(R.id.layout_left);

        // The filter view is the starting content, and the list container stays hidden until a tab
        // is switched to.
        mContainer.setVisibility(View.VISIBLE);
        mContainerCommon.setVisibility(View.GONE);


        tabLayout.addItemDecoration(new VerticalItemDecoration(ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_28), mContext));
        tabLayout.addOnChildViewHolderSelectedListener(mOnChildViewHolderSelectedListener);
        tabLayout.setViewRightOut(mTopContainer);
        tabLayout.setViewUpOut(btnMain);

        initViewSize();

    }

    /**
     * Sets layoutRoot and mContainer to the screen height plus tv_dp_520, and the background, the
     * left column and mContainerCommon to exactly the screen height. For example, on a
     * 1080-pixel-tall screen mContainer is 1080 plus search_height, and the action callback in
     * initFragment shifts it up to show the extra part.
     */
    private void initViewSize() {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int height = dm.heightPixels;

        int search_height = ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_520);

        ViewGroup.LayoutParams params = layoutRoot.getLayoutParams();
        params.height = search_height + height;
        layoutRoot.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mBack.getLayoutParams();
        params1.height = height;
        mBack.setLayoutParams(params1);


        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layoutLeft.getLayoutParams();
        params3.height = height;
        layoutLeft.setLayoutParams(params3);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        params2.height = search_height + height;
        mContainer.setLayoutParams(params2);

        FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) mContainerCommon.getLayoutParams();
        params4.height = height;
        mContainerCommon.setLayoutParams(params4);

        // 超时后放开按键处理
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInit == false) {
                    isInit = true;
                }
            }
        }, 1000 + 4000);
    }


    private void printInfo() {
        // post defers the read until after the layout pass, when getHeight returns the laid-out
        // height instead of 0.
        layoutRoot.post(new Runnable() {
            @Override
            public void run() {
                int height = layoutRoot.getHeight();
                JunLog.e(TAG, "layoutroot:height=" + height);
            }
        });
    }

    /**
     * Hides mContent, then adds or shows the target in layout_container and records it as
     * mContent; nothing happens when the target is already current. mContent must already be set,
     * which initFragment does.
     */
    private void switchFragment(Fragment to) {
        if (mContent != to) {
            if (!to.isAdded()) {    // 先判断是否被add过
                JunLog.e(TAG, "not Add()");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mContent);
                transaction.add(R.id.layout_container, to);
                transaction.commit();
            } else {
                JunLog.e(TAG, "is Add()");
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(mContent);
                transaction.show(to);
                transaction.commit();
            }
            mContent = to;
        }
    }

    /**
     * Sets currPos first, so any pending delayed switch to a different position is dropped.
     * Position -1 shows the filter view and calls its callback with a null argument. Any other
     * position must be a valid index into tabs; it shows the list container and passes that tab's
     * title and forceRequest to the list fragment.
     */
    private void switchTab(int position, boolean forceRequest) {

        LogUtils.debug(TAG, "sss switchTab position=" + position, new Object[0]);
        currPos = position;

        if (position == -1) {
            mContainer.setVisibility(View.VISIBLE);
            mContainerCommon.setVisibility(View.GONE);
            mContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(100).start();
            if (null != filterFragment) {
                filterFragment.callback(null, false);
            }
        } else {
            TagsTabBaseModel tabBaseModel = tabs.get(position);
            // For an entry that is not a TagsCommonTabModel, only currPos changes.
            if (tabBaseModel instanceof TagsCommonTabModel) {
                mContainer.setVisibility(View.GONE);
                mContainerCommon.setVisibility(View.VISIBLE);

                final TagsCommonTabModel model = (TagsCommonTabModel) tabBaseModel;
                if (null != commonVideoListFragment) {
                    commonVideoListFragment.callback(model.getTitle(), forceRequest);
                }
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first returns the list fragment, then the filter fragment, to its first item if
        // either has moved, checking in that order whichever container is visible. Only when both
        // are at the top does the activity finish with the left_in/right_out transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commonVideoListFragment != null) {
                if (!commonVideoListFragment.isOnFirstVisibleItem()) {
                    commonVideoListFragment.onBackToFirst();
                    return true;
                }
            }
            if (filterFragment != null) {
                if (!filterFragment.isOnFirstVisibleItem()) {
                    filterFragment.onBackToFirst();
                    return true;
                }
            }
            finish();
            onActivityChange(R.anim.left_in, R.anim.right_out);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

}
