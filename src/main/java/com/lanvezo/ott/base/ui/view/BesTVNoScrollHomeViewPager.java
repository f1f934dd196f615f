/*
 * ViewPager for a home screen that handles left and right remote keys itself. When the parent
 * class's dispatch does not consume a key, executeKeyEventOne sends left and right presses to
 * arrowScroll. arrowScroll moves focus to the next view found on the requested side, or otherwise
 * falls back to pageLeft or pageRight and a shake of the focused view. Those two methods only
 * return true, so these paths never change the current item. Touch paging and interception can be
 * switched off with setNoScroll.
 */
package com.lanvezo.ott.base.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.lanvezo.ott.base.ui.R;
import com.lanvezo.ott.framework.utils.LogUtils;

public class BesTVNoScrollHomeViewPager extends ViewPager {
    public static final String TAG = "TabViewPager";
    public Animation mShakeX;
    public boolean needShake = true;

    public BesTVNoScrollHomeViewPager(Context context) {
        super(context);
    }

    public BesTVNoScrollHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scratch rect shared by both coordinate lookups in arrowScroll. Each result's left is copied
     * into a local before the next call overwrites the rect.
     */
    public final Rect mTempRect = new Rect();

    private Rect getChildRectInPagerCoordinates(Rect outRect, View child) {
        if (outRect == null) {
            outRect = new Rect();
        }
        if (child == null) {
            outRect.set(0, 0, 0, 0);
            return outRect;
        }
        // Starts from the child's bounds in its direct parent and adds each ancestor's bounds
        // until reaching this pager, so left and top build up an offset within the pager. A child
        // at left 20 inside a container at left 100 ends at 120.
        outRect.left = child.getLeft();
        outRect.right = child.getRight();
        outRect.top = child.getTop();
        outRect.bottom = child.getBottom();

        ViewParent parent = child.getParent();
        while (parent instanceof ViewGroup && parent != this) {
            final ViewGroup group = (ViewGroup) parent;
            outRect.left += group.getLeft();
            outRect.right += group.getRight();
            outRect.top += group.getTop();
            outRect.bottom += group.getBottom();

            parent = group.getParent();
        }
        return outRect;
    }

    private void shakeX(View focused) {
        if (!needShake) return;
        if (focused != null) {
            // Loaded on first use and reused; unlike a scroll-aware shake, this one runs whatever
            // the pager is doing.
            if (mShakeX == null) {
                mShakeX = AnimationUtils.loadAnimation(getContext(), R.anim.host_shake);
            }

            focused.clearAnimation();
            focused.startAnimation(mShakeX);
        }
    }

    /**
     * Reports a page move as handled without changing the current item.
     */
    public boolean pageLeft() {
        return true;
    }

    public boolean pageRight() {
        return true;
    }

    @Override
    public boolean arrowScroll(int direction) {
        LogUtils.info(TAG, "arrowScroll:" + direction);
        View currentFocused = findFocus();
        LogUtils.info(TAG, "currentFocused=" + currentFocused);
        // The pager itself, or a focused view outside it, counts as no current focus.
        if (currentFocused == this)
            currentFocused = null;
        else {
            boolean isDescendant = false;
            if (currentFocused != null) {
                for (ViewParent parent = currentFocused.getParent();
                     parent instanceof ViewGroup;
                     parent = parent.getParent()) {
                    if (parent == this) {
                        isDescendant = true;
                        break;
                    }
                }
            }
            if (currentFocused != null && !isDescendant) {
                StringBuilder s = new StringBuilder();
                s.append(currentFocused.getClass().getSimpleName());
                for (ViewParent parent = currentFocused.getParent();
                     parent instanceof ViewGroup;
                     parent = parent.getParent()) {
                    s.append(" => ").append(parent.getClass().getSimpleName());
                }
                currentFocused = null;
            }
        }
        View nextFocused = FocusFinder.getInstance().findNextFocus(this, currentFocused, direction);
        LogUtils.info(TAG, "currFocused==null," + (currentFocused == null));
        LogUtils.info(TAG, "nextFocused==null," + (nextFocused == null));
        boolean handled = false;
        // FocusFinder can return a view that is not actually on the requested side, and comparing
        // left edges catches that. For example, with current left 50 and next left 900, a left
        // press calls pageLeft instead of focusing the found view. Up and down leave handled
        // false.
        if (nextFocused != null && nextFocused != currentFocused) {
            if (direction == View.FOCUS_LEFT) {

                final int currLeft = getChildRectInPagerCoordinates(mTempRect, currentFocused).left;
                final int nextLeft = getChildRectInPagerCoordinates(mTempRect, nextFocused).left;

                LogUtils.info(TAG, "nextLeft=" + nextFocused + ",currLeft=" + currLeft);

                if (currentFocused != null && nextLeft >= currLeft) {
                    handled = pageLeft();
                } else {
                    handled = nextFocused.requestFocus();
                }
            } else if (direction == View.FOCUS_RIGHT) {
                final int currLeft = getChildRectInPagerCoordinates(mTempRect, currentFocused).left;
                final int nextLeft = getChildRectInPagerCoordinates(mTempRect, nextFocused).left;

                if (currentFocused != null && nextLeft <= currLeft) {
                    handled = pageRight();
                } else {
                    handled = nextFocused.requestFocus();
                }
            }
        } else if (direction == View.FOCUS_LEFT) {
            if (getCurrentItem() != 0) {
                shakeX(currentFocused);
                handled = pageLeft();
            } else {
                shakeX(currentFocused);
                handled = true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            // With no adapter the end check fails, so the else branch shakes and calls pageRight.
            if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1) {
                // 已到达尽头
                shakeX(currentFocused);
                handled = true;
            } else {
                shakeX(currentFocused);
                handled = pageRight();
            }
        }

        // The sound plays only for handled moves, and only left and right can set handled here.
        if (handled) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }
        return handled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LogUtils.info(TAG, keyEvent.getAction() + "-" + keyEvent.getKeyCode());
        // executeKeyEventOne runs only when the parent class's dispatch leaves the key unconsumed.
        return super.dispatchKeyEvent(keyEvent) || executeKeyEventOne(keyEvent);
    }

    public boolean executeKeyEventOne(KeyEvent e) {
        LogUtils.info(TAG, e.getAction() + "--" + e.getKeyCode());
        boolean handled = false;
        // Only key-down left and right presses are handled; everything else returns false.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            switch (e.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handled = arrowScroll(FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handled = arrowScroll(FOCUS_RIGHT);
                    break;
            }
        }
        return handled;
    }

    /**
     * When true, touch handling and both touch and hover interception return false, so swipes do
     * not change pages; key navigation is unaffected.
     */
    public boolean noScroll = false;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedShake(boolean b) {
        needShake = b;
    }
}
