/*
 * A full-screen dialog that offers five period buttons and saves the chosen one. The constructor
 * inflates the layout, finds the buttons and moves focus to the button that matches the period
 * string passed in. A click stores that period's text under "key_period" and a group number under
 * "home_guide_period". It then tells the listener, logs an "ageChoose" event and dismisses. Back
 * also dismisses, but only when a listener is set.
 */
package com.lanvezo.ott.epg.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;
import java.util.Map;

public class AgeChooseDialog extends Dialog implements View.OnClickListener{
    public final String TAG = "AboutDialog";
    public final Context mContext;
    public ImageView btnGuideOne;
    public ImageView btnGuideTwo;
    public ImageView btnGuideThree;
    public ImageView btnGuideFour;
    public ImageView btnGuideFive;
    public String mPeriod;

    /**
     * setContentView runs before initView because findViewById needs the inflated layout. The
     * period must not be null, since a switch on a null String throws NullPointerException.
     */
    public AgeChooseDialog(Context context, String period) {
        super(context, R.style.little_guide_dialog);
        mContext = context;
        setContentView(R.layout.age_choose_dialog);
        mPeriod = period;
        initView();
        initEvent();
    }


    private void initEvent() {
        btnGuideOne.setOnClickListener(this);
        btnGuideTwo.setOnClickListener(this);
        btnGuideThree.setOnClickListener(this);
        btnGuideFour.setOnClickListener(this);
        btnGuideFive.setOnClickListener(this);
    }

    private void initView() {
        btnGuideOne = findViewById(R.id.btn_guide_one);
        btnGuideTwo = findViewById(R.id.btn_guide_two);
        btnGuideThree = findViewById(R.id.btn_guide_three);
        btnGuideFour = findViewById(R.id.btn_guide_four);
        btnGuideFive = findViewById(R.id.btn_guide_five);
        // Raises the second and fourth buttons above their siblings in drawing order.
        btnGuideTwo.bringToFront();
        btnGuideFour.bringToFront();
        // The third button gets focus by default and keeps it when the period matches none of the
        // cases below.
        btnGuideThree.requestFocus();

        // Maps the period text to a button index. For example, "幼儿园中班" gives 3, which focuses the
        // fourth button. An unknown string leaves -1 and hits the default case, so no focus change
        // happens.
        int mIndex = -1;
        switch (mPeriod) {
            case "0-24月":
                mIndex = 0;
                break;
            case "2-3岁":
                mIndex = 1;
                break;
            case "幼儿园小班":
                mIndex = 2;
                break;
            case "幼儿园中班":
                mIndex = 3;
                break;
            case "幼儿园大班及以上":
                mIndex = 4;
                break;
            default:
                break;
        }
        switch (mIndex) {
            case 0:
                btnGuideOne.requestFocus();
                break;
            case 1:
                btnGuideTwo.requestFocus();
                break;
            case 2:
                btnGuideThree.requestFocus();
                break;
            case 3:
                btnGuideFour.requestFocus();
                break;
            case 4:
                btnGuideFive.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down half of a press is handled. Without a listener, back falls through to
        // the dialog's normal handling instead of being consumed here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (onItemClickListener != null) {
                        onItemClickListener.onBack();
                        dismiss();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Holds the "age" parameter for the log event. A click from any other view leaves the map
        // empty, but the event is still sent and the dialog still dismissed.
        Map<String, String> params = new HashMap<>();
        if (view.getId() == R.id.btn_guide_one || view.getId() == R.id.btn_guide_two) {
            // The first two buttons share group -2, the next two share -1, and the fifth uses 0.
            // The same number is sent to the listener and logged as "age".
            uiutils.setPreferenceKeyIntValue(mContext, "home_guide_period", -2);
            if (view.getId() == R.id.btn_guide_one) {
                //0-24月
                uiutils.setPreferenceKeyValue(mContext, "key_period", "0-24月");
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(-2, "0-24月");
                }
            } else {
                //2-3岁
                uiutils.setPreferenceKeyValue(mContext, "key_period", "2-3岁");
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(-2, "2-3岁");
                }
            }
            params.put("age", "-2");
        }
        // Separate ifs rather than else-if are fine here, because a view id matches at most one
        // branch.
        if (view.getId() == R.id.btn_guide_three || view.getId() == R.id.btn_guide_four) {
            uiutils.setPreferenceKeyIntValue(mContext, "home_guide_period", -1);
            if (view.getId() == R.id.btn_guide_three) {
                //幼儿园小班
                uiutils.setPreferenceKeyValue(mContext, "key_period", "幼儿园小班");
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(-1, "幼儿园小班");
                }
            } else {
                //幼儿园中班
                uiutils.setPreferenceKeyValue(mContext, "key_period", "幼儿园中班");
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(-1, "幼儿园中班");
                }
            }
            params.put("age", "-1");
        }
        if (view.getId() == R.id.btn_guide_five) {
            uiutils.setPreferenceKeyValue(mContext, "key_period", "幼儿园大班及以上");
            uiutils.setPreferenceKeyIntValue(mContext, "home_guide_period", 0);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(0, "幼儿园大班及以上");
            }
            params.put("age", "0");
        }
        // Sent after the listener has been told and before dismiss, for every click this method
        // receives.
        BlogSdkUtils.send("ageChoose", params);
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Stretches the window to the full screen height and width as reported by DensityUtil.
        layoutParams.height = DensityUtil.getScreenHeight(getContext());
        layoutParams.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(layoutParams);
    }


    /** 设置事件 */
    public interface OnItemClickListener {
        /**
         * age is the group number (-2, -1 or 0) and period is the exact text that was stored under
         * "key_period".
         */
        void onItemClick(int age, String period);

        void onBack();
    }

    /**
     * May stay null. Clicks then still save preferences, log and dismiss, but back is no longer
     * consumed here.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener onItemClickListener;
}
