/*
 * Base fragment that inflates its layout once, keeps the root view across view recreations, and
 * loads its data lazily. onCreate stores the arguments in mBundle and passes them to initBundle.
 * The first onCreateView inflates the layout and calls onBindViewBefore, then onRestartInstance
 * when there is saved state, then initWidget and initData. Later calls detach the cached root from
 * its old parent and return it again. setUserVisibleHint, onActivityCreated and onHiddenChanged
 * each check isLoadCompleted before calling lazyLoad, so through those paths loadData runs once
 * per instance. mContext is held only between onAttach and onDetach.
 */
package com.lanvezo.ott.epg.ui.home.epg.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvezo.ott.framework.utils.LogUtils;

import java.io.Serializable;

public abstract class BestvBaseFragment extends Fragment {

    public String TAG = getClass().getSimpleName();
    public AppCompatActivity mContext;
    // Handler
    public Handler mHandler;
    public ViewGroup mRoot;
    public Bundle mBundle;
    public LayoutInflater mInflater;

    public boolean forPausePlay = false;


    public static final int REQUEST_CODE_APP_INSTALL = 0x08;

    public boolean isLoadCompleted;// 标志位，页面数据是否加载完成

    /**
     * 实现Fragment的数据懒加载
     */
    public boolean isViewCreated;// 视图是否已经初始化
    public boolean isUIVisible;//当前Fragment是否可见

    /**
     * 初始化绑定Bundle中的数据
     */
    public void initBundle(Bundle bundle) {
    }

    /**
     * Called from onCreateView only on the first inflation and only when savedInstanceState is
     * non-null. It runs after onBindViewBefore and before initWidget.
     */
    public void onRestartInstance(Bundle bundle) {
    }

    /**
     * Runs right after inflation, before state restore and initWidget.
     */
    public void onBindViewBefore(View root) {
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * initWidget and initData run once per cached root, not on every onCreateView.
     */
    public void initWidget(View root) {
    }

    public void initData() {

    }

    public void release() {

    }

    /**
     * view是否是可见的
     *
     * @param visible
     */
    public void onVisible(boolean visible) {

    }

    /**
     * Looks up views under the cached root, so it must not be called before onCreateView sets
     * mRoot. Until then mRoot is null and the call throws NullPointerException.
     */
    public <T extends View> T findView(int viewId) {
        return mRoot.findViewById(viewId);
    }

    /**
     * Returns null when the fragment has no arguments. The cast is unchecked, so a value of the
     * wrong type fails with ClassCastException where the caller assigns it.
     */
    public <T extends Serializable> T getBundleSerializable(String key) {
        if (mBundle == null) {
            return null;
        }
        return (T) mBundle.getSerializable(key);
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.error("fragment", getClass().getName() + "---onDetach", new Object[0]);
        // Later callbacks in subclasses see a null mContext.
        mContext = null;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message. Subclasses assign mHandler,
            // since it is never created here.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.error("fragment", getClass().getName() + "---onAttach", new Object[0]);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        mContext = (AppCompatActivity) context;
    }

    /**
     * 此方法的回调，不代表Fragment的可见性
     *
     * @param isVisibleToUser 给予父Fragment的可见性
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before the view exists, isUIVisible is set but lazyLoad does
        // nothing, and onActivityCreated loads later. Once loading has completed, even a true hint
        // takes the else branch and clears isUIVisible.
        if (isVisibleToUser && !isLoadCompleted) {//视图可见
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * 视图显示可见并且初始化完成,进行数据懒加载
     */
    public void lazyLoad() {
        // isLoadCompleted is set only after loadData returns, so if loadData throws, the next
        // visibility callback tries again.
        if (isViewCreated && isUIVisible) {
            loadData();//数据懒加载
            isLoadCompleted = true;
        }
    }

    /**
     * 由子类实现，这里主要进行数据请求
     */
    public void loadData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so isViewCreated is already true. A fragment added
        // directly gets no setUserVisibleHint call, so its visibility is taken from isHidden here.
        if (getUserVisibleHint() && !isLoadCompleted) {//这里可见性为当前Fragment的可见性
            isUIVisible = !isHidden();
            lazyLoad();
        }
    }

    /**
     * 此方法的回调，才代表当前Fragment的可见性
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown for the first time loads its data now.
        isUIVisible = !hidden;
        // isUIVisible is updated on every change, but a new load starts only while loading is
        // incomplete.
        if (!isLoadCompleted) {
            lazyLoad();
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.error("fragment", getClass().getName() + "---onCreate", new Object[0]);
        mBundle = getArguments();
        initBundle(mBundle);
    }

    @Override
    @CallSuper
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.error("fragment", getClass().getName() + "---onCreateView", new Object[0]);
        // On later calls the hooks below are skipped, so widget state survives the view being
        // recreated.
        if (mRoot != null) {
            // 缓存的rootView如果已有parent，需要先从parent移除
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRoot = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            mInflater = inflater;

            onBindViewBefore(mRoot);
            if (savedInstanceState != null) {
                onRestartInstance(savedInstanceState);
            }

            initWidget(mRoot);
            initData();
        }
        // This is set on both paths, so lazyLoad can proceed when onActivityCreated runs.
        isViewCreated = true;
        return mRoot;

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.error("fragment", getClass().getName() + "---onPause", new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.error("fragment", getClass().getName() + "---onResume", new Object[0]);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.error("fragment", getClass().getName() + "---onStart", new Object[0]);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.error("fragment", getClass().getName() + "---onStop", new Object[0]);
    }

}
