/*
 * Keeps one checked RadioButton among all RadioButtons found anywhere in its subtree, tracked by
 * view id in mCheckedId. A hierarchy listener and a pass after inflation hook each button to one
 * shared change listener; a click then goes through setCheckedId, which unchecks the old button by
 * id lookup and checks the new one. Only direct children being added or removed are reported, so a
 * button added later inside an already attached nested layout is not hooked up.
 * mProtectFromCheckedChange is raised while setCheckedId flips buttons, so their own change
 * callbacks are ignored.
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside nested layouts. Checking a button by click or by
 * check(id) unchecks the others and tells the listener; a button added already checked, and
 * setCheckWithoutNotif, change the checked button without telling it.
 */
public class RadioGroupPlus extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupPlus group, int checkedId);
    }

    public int mCheckedId = View.NO_ID;
    public boolean mProtectFromCheckedChange = false;
    public OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Reacts only to a button becoming checked: unchecking events are dropped, so mCheckedId
     * changes only through setCheckedId or detachButtons. While the flag is set, the calls come
     * from setCheckedId itself, and acting on them would re-enter it.
     */
    public final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            setCheckedId(buttonView.getId(), true);
        }
    };

    public RadioGroupPlus(Context context) {
        this(context, null);
    }

    public RadioGroupPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Whole subtrees are walked on add and remove, so a layout added with buttons already
        // inside has them hooked up at once.
        super.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attachButtons(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                detachButtons(child);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons inflated inside nested layouts were added to those layouts, not to this one.
        for (int i = 0; i < getChildCount(); i++) {
            // A second pass over a button already attached does no harm: the same listener is set
            // again, and the id check skips the button already recorded.
            attachButtons(getChildAt(i));
        }
    }

    private void attachButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // Buttons without an id get a generated one, because checking and unchecking find
            // buttons by id; with NO_ID they could not be found again or told apart.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
            // A button that is already checked takes over without notifying the listener. With two
            // checked buttons in the layout, the later one visited stays checked and the earlier
            // one is unchecked.
            if (button.isChecked() && button.getId() != mCheckedId) {
                setCheckedId(button.getId(), false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachButtons(group.getChildAt(i));
            }
        }
    }

    private void detachButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(null);
            // Removing the checked button clears the selection without telling the listener.
            if (view.getId() == mCheckedId) {
                mCheckedId = View.NO_ID;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                detachButtons(group.getChildAt(i));
            }
        }
    }

    /**
     * Unchecks the previous button, checks the given one and records it.
     */
    private void setCheckedId(int id, boolean notify) {
        // The flag is raised before either setChecked call and lowered before the listener runs,
        // so a listener that calls check again is not ignored.
        mProtectFromCheckedChange = true;
        if (mCheckedId != View.NO_ID && mCheckedId != id) {
            setCheckedStateForView(mCheckedId, false);
        }
        // NO_ID unchecks the old button and records no selection, so check(View.NO_ID) clears the
        // group and reports NO_ID.
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        mProtectFromCheckedChange = false;
        mCheckedId = id;
        if (notify && mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, which is what lets buttons in nested layouts be
        // reached; if two buttons share an id, the first one found is used.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    public void check(int id) {
        // Re-checking the current id does nothing and sends no notification.
        if (id == mCheckedId) {
            return;
        }
        setCheckedId(id, true);
    }

    public void setCheckWithoutNotif(int id) {
        if (id == mCheckedId) {
            return;
        }
        setCheckedId(id, false);
    }

    public RadioButton getCheckRadioButton() {
        if (mCheckedId == View.NO_ID) {
            return null;
        }
        // The result is also null when the recorded id no longer matches a RadioButton in the
        // subtree.
        View view = findViewById(mCheckedId);
        return view instanceof RadioButton ? (RadioButton) view : null;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
}
