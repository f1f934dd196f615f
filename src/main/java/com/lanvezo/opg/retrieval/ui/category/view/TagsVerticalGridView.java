/*
 * Leanback VerticalGridView that handles D-pad moves by adapter position and treats the grid as
 * six items per row. Down and up move six, and right and left move one. It scrolls toward the
 * target first, then requests focus in a posted Runnable. Posting runs the lookup after the
 * current key event, which gives the scroll a chance to lay out the target view. If that view is
 * still missing, focus does not move.
 */
package com.lanvezo.opg.retrieval.ui.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.framework.utils.LogUtils;

@Deprecated
public class TagsVerticalGridView extends VerticalGridView {

    public static final int timeDuration = 150;

    public TagsVerticalGridView(Context context) {
        super(context);
    }

    public TagsVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagsVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            View focusedView = getFocusedChild();

            int keyCode = event.getKeyCode();

            int currentPos = getChildAdapterPosition(focusedView);

            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                int delta = 6;
                int nextPos = currentPos + delta;
                // Clamps to the last item. With 20 items, down at 17 gives 23, which becomes 19.
                final int nextDownPos = nextPos > getAdapter().getItemCount() - 1 ? getAdapter().getItemCount() - 1 : nextPos;
                scrollToPosition(nextDownPos);

                post(new Runnable() {
                    @Override
                    public void run() {
                        View target = getLayoutManager().findViewByPosition(nextDownPos);

                        if (target != null) {
                            target.requestFocus();
                        }
                    }
                });

                return true;
            }

            if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {

                // Positions 0 to 5 form the first row, so up there uses default handling and may
                // leave the grid. At 8 the target is 2.
                if (currentPos > 5) {
                    int nextPos = currentPos - 6;
                    scrollToPosition(nextPos);
                    final int nextUpPos = nextPos;

                    post(new Runnable() {
                        @Override
                        public void run() {

                            View target = getLayoutManager().findViewByPosition(nextUpPos);

                            if (target != null) {
                                target.requestFocus();
                            }
                        }
                    });
                } else {
                    return super.dispatchKeyEvent(event);
                }
                return true;
            }

            if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                // Right at the last item is swallowed and focus stays.
                if (getAdapter().getItemCount() - 1 == currentPos) {
                    return true;
                }

                final int nextRightPos = currentPos + 1;
                LogUtils.error("nextPos", nextRightPos + "~~~右键");

                // Scrolls only when leaving the last column. Position 11 moves to 12 at the start
                // of the next row, while a move within a row needs no scroll.
                if (currentPos % 6 == 5) {
                    scrollToPosition(nextRightPos);

                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        View target = getLayoutManager().findViewByPosition(nextRightPos);
                        if (target != null) {
                            target.requestFocus();

                        }
                    }
                });

                return true;
            }

            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {

                if (currentPos > 0) {

                    final int nextLeftPos = currentPos - 1;

                    // Scrolls only when leaving the first column. Position 12 moves back to 11,
                    // the end of the previous row.
                    if (currentPos % 6 == 0) {
                        scrollToPosition(nextLeftPos);
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            View target = getLayoutManager().findViewByPosition(nextLeftPos);
                            if (target != null) {
                                target.requestFocus();
                            }
                        }
                    });

                    return true;
                } else {
                    // Left at position 0 falls back to default handling.
                    return super.dispatchKeyEvent(event);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Holds the callback passed to setLoadData.
     */
    public INeedLoadData mLoadData;
    public interface INeedLoadData {
        void load();
    }

    public void setLoadData(INeedLoadData loadData) {
        this.mLoadData = loadData;
    }

}
