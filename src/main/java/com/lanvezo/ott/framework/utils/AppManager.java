/*
 * Keeps one process-wide stack of activities so any code can find the foreground activity or close
 * screens without holding a reference to them. addActivity pushes onto the stack and creates it on
 * first use. currentActivity returns the top entry and lastActivity returns the entry just below
 * it. The finish methods take entries off the stack and call finish on any that are not yet
 * destroyed. finishAllActivity sets the stack to null, so every reader handles null until the next
 * addActivity. removeActivity only drops an entry and does not finish it.
 */
package com.lanvezo.ott.framework.utils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 负责activity管理。。
 */
public class AppManager {

    /**
     * Created lazily by getInstance; the outer null check skips the lock once the instance exists,
     * and the inner check stops two threads that both passed the outer check from each creating
     * one.
     */
    public static AppManager sInstance;
    /**
     * The last element is the most recently added activity. The stack is null before the first
     * addActivity and again after finishAllActivity.
     */
    public Stack<AppCompatActivity> mActivityStack;

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加activity到堆栈
     */
    public void addActivity(AppCompatActivity activity) {
        if (mActivityStack == null) {
            mActivityStack = new Stack<AppCompatActivity>();
        }
        // Duplicates are not checked, so adding the same activity twice leaves two entries, and
        // remove(Object) in finishActivity drops only the first one.
        mActivityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public AppCompatActivity currentActivity() {
        if (mActivityStack == null || mActivityStack.isEmpty()) {
            return null;
        }
        AppCompatActivity activity = mActivityStack.lastElement();
        return activity;
    }

    public void exitApp() {
        try {
            // Every activity is finished before the process is ended.
            finishAllActivity();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            LogUtils.error("Exit exception", e);
        }
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        if (mActivityStack != null && !mActivityStack.isEmpty()) {
            AppCompatActivity activity = mActivityStack.lastElement();
            finishActivity(activity);
        }
    }

    public void finishAllActivity() {
        if (mActivityStack != null) {
            // The loop calls finish directly rather than finishActivity, so no entries are removed
            // while the loop indexes by position; the stack is cleared afterwards instead.
            final int size = mActivityStack.size();
            for (int i = 0; i < size; i++) {
                if (mActivityStack.get(i) != null) {
                    if (!mActivityStack.get(i).isDestroyed()) {
                        mActivityStack.get(i).finish();
                    }
                }
            }

            mActivityStack.clear();
            // Setting the stack to null makes a later addActivity start a fresh stack.
            mActivityStack = null;
        }
    }

    public void finishOtherActivity(AppCompatActivity keep) {
        if (mActivityStack != null) {
            // The loop runs over a copy because finishActivity removes entries from
            // mActivityStack, which would break iteration over the live stack.
            for (AppCompatActivity activity : new ArrayList<AppCompatActivity>(mActivityStack)) {
                if (activity == null) {
                    continue;
                }
                // This is an identity comparison, so only this exact instance survives and other
                // instances of the same class are finished.
                if (activity == keep) {
                    continue;
                }
                finishActivity(activity);
            }
        }
    }

    /**
     * 获取上一个activity
     */
    public AppCompatActivity lastActivity() {
        // At least two entries are needed; for the stack [A, B, C], it returns index size-2 = 1,
        // which is B.
        if (mActivityStack == null || mActivityStack.isEmpty() || mActivityStack.size() <= 1) {
            return null;
        }
        AppCompatActivity activity = mActivityStack.elementAt(mActivityStack.size() - 2);
        return activity;
    }

    /**
     * 将activity从堆栈中移除
     */
    public void removeActivity(AppCompatActivity activity){
        if (activity != null) {
            if (mActivityStack != null && !mActivityStack.isEmpty()) {
                mActivityStack.remove(activity);
            }
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        // Only the first matching entry is removed.
        if (mActivityStack != null && mActivityStack.contains(activity)) {
            mActivityStack.remove(activity);
        }
        // finish is still called when the activity was not on the stack.
        if (!activity.isDestroyed()) {
            activity.finish();
        }
    }

    public void finishOtherActivity(Class<?> cls) {
        if (mActivityStack != null) {
            for (AppCompatActivity activity : new ArrayList<AppCompatActivity>(mActivityStack)) {
                // The comparison uses the exact runtime class, so activities of a subclass of cls
                // count as different and are finished.
                if (!activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (mActivityStack != null) {
            for (AppCompatActivity activity : new ArrayList<AppCompatActivity>(mActivityStack)) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }


}
