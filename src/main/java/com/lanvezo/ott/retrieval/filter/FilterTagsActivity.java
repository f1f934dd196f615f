/*
 * Hosts the tag filter screen, with a top fragment of tag rows above a main fragment of content.
 * The "param" extra picks the initial tag. On a fresh start the top fragment is added at once, and
 * the main fragment only once the top reports its rows built; the main list is then loaded with
 * the top's selected keys. Completion callbacks from both fragments link focus between them, and
 * back moves focus from the content up to the tags.
 */
package com.lanvezo.ott.retrieval.filter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;
import com.lanvezo.ott.retrieval.R;
import com.lanvezo.ott.retrieval.filter.impl.IViewCompleteCallback;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

public class FilterTagsActivity extends BaseActivity implements
        ViewTreeObserver.OnGlobalFocusChangeListener {
    public static final String TAG = "Tags";
    public FilterMainFragment mFilterMainFragment;
    public FilterTopFragment mFilterTopFragment;
    /**
     * Becomes "全部" when the intent has no "param" extra or an empty one, and is passed to the top
     * fragment as its target.
     */
    public String targetTag = "全部";
    /**
     * Set through setFragmentKeyEventListener; while non-null, it receives every key except back
     * and escape.
     */
    public FragmentKeyEventListener mFragmentKeyEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tags);

        Intent intent = getIntent();
        targetTag = intent.getStringExtra("param");
        if (TextUtils.isEmpty(targetTag)) {
            targetTag = "全部";
        }
        LogUtils.info(TAG, "targetTag=" + targetTag);

        // A recreated screen gets its fragments back from the manager; new ones are made only
        // when none was restored.
        mFilterTopFragment = (FilterTopFragment) getSupportFragmentManager().findFragmentByTag(FilterTopFragment.class.getSimpleName());
        if (mFilterTopFragment == null) {
            mFilterTopFragment = FilterTopFragment.newInstance(targetTag);
        }
        mFilterMainFragment = (FilterMainFragment) getSupportFragmentManager().findFragmentByTag(FilterMainFragment.class.getSimpleName());
        if (mFilterMainFragment == null) {
            mFilterMainFragment = FilterMainFragment.newInstance();
        }

        // Callbacks are bound before the top fragment is added, so they are in place when it
        // reports its rows. Without the top callback, the main fragment would never be attached.
        bindEvents();

        if (!mFilterTopFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_top, mFilterTopFragment, FilterTopFragment.class.getSimpleName());
            transaction.commit();
        }

        // Sends a showTags statistics event with no parameters each time onCreate runs.
        BlogSdkUtils.send("showTags", new HashMap<String, String>());
    }

    private void bindEvents() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        // The main fragment is only attached once the top tag rows are built
        mFilterTopFragment.setViewCompleteCallback(new IViewCompleteCallback() {
            @Override
            public void viewComplete() {
                if (mFilterMainFragment != null) {
                    if (!mFilterMainFragment.isAdded()) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.fl_main, mFilterMainFragment, FilterMainFragment.class.getSimpleName());
                        transaction.commit();
                    }

                    // This runs on every top viewComplete, so each rebuild of the tag rows reloads
                    // content. It passes one key per row, or only the target tag when no row
                    // matched it.
                    mFilterMainFragment.loadItems(mFilterTopFragment.getKeys());
                }
            }
        });


        mFilterMainFragment.setViewCompleteCallback(new IViewCompleteCallback() {
            @Override
            public void viewComplete() {
                if (mFilterMainFragment != null && mFilterTopFragment != null) {
                    // The content's focus view gets the top's last row as its tab view, and that
                    // row gets the content view as its bottom neighbour. When there are no tag
                    // rows, focus goes straight to the content.
                    if (mFilterMainFragment.getHandleFocusView() != null) {
                        mFilterMainFragment.getHandleFocusView().setTabView(mFilterTopFragment.getHandleFocusView());
                        if (mFilterTopFragment.getHandleFocusView() != null) {
                            mFilterTopFragment.getHandleFocusView().setBottom(mFilterMainFragment.getHandleFocusView());
                        } else {
                            mFilterMainFragment.getHandleFocusView().requestFocus();
                        }
                    }
                    mFilterTopFragment.scrollToSelectedPosition();
                }
            }
        });

        // Fired on a tag click; reloads content with the current selection of every row.
        mFilterTopFragment.setLoadDataCallback(new FilterTopFragment.ILoadDataCallback() {
            @Override
            public void loadData() {
                loadTagContent();
            }
        });
    }

    private void loadTagContent() {
        if (mFilterMainFragment != null && mFilterTopFragment != null) {
            mFilterMainFragment.loadItems(mFilterTopFragment.getKeys());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override

    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the content holds focus and a first tag row exists, back calls clipToTop on the
        // main fragment, focuses the first row and consumes the key. Otherwise back falls through
        // to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            // Back from the content list returns focus to the top tag rows
            if (mFilterMainFragment != null && mFilterMainFragment.getHandleFocusView() != null
                    && mFilterMainFragment.getHandleFocusView().hasFocus()
                    && mFilterTopFragment != null && mFilterTopFragment.getFirstFocusView() != null) {
                mFilterMainFragment.clipToTop();
                mFilterTopFragment.getFirstFocusView().requestFocus();
                return true;
            }
        } else if (mFragmentKeyEventListener != null) {
            mFragmentKeyEventListener.onFragmentKeyEvent(event);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override

    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Only logs focus moves; it is registered on the decor view in bindEvents.
        LogUtils.debug("Focus", "oldFocus===>" + oldFocus + ",newFocus===>" + newFocus);

    }

    public void setFragmentKeyEventListener(FragmentKeyEventListener listener) {
        mFragmentKeyEventListener = listener;
    }
}
