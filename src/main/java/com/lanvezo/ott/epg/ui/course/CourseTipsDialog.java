/*
 * Full-screen tips dialog that shows one of three background images, chosen by the type passed to
 * the constructor. onCreate inflates the layout and stretches the window to the screen size. It
 * then picks the image, styles the confirm button and gives it focus. Pressing confirm dismisses
 * the dialog. For the rotation type, a seven-second countdown also writes the remaining seconds
 * into the button label and dismisses the dialog when it ends.
 */
package com.lanvezo.ott.epg.ui.course;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.view.DialogTextView;
import com.lanvezo.ott.framework.utils.DensityUtil;

/**
 * type 为100001 --- 最后一期提示
 */
public class CourseTipsDialog extends Dialog implements View.OnClickListener {

    /**
     * Type codes read by the switch in onCreate. A value matching none of them leaves the image
     * view with whatever its layout sets.
     */
    public static final int TYPE_TIPS_COURSE = 100000;
    public static final int TYPE_TIPS_LAST_EPISODE = 100001;
    public static final int TYPE_TIPS_ROTATION = 100002;
    public ImageView imgTips;
    public DialogTextView confirm;
    /**
     * This default is always replaced by the constructor argument.
     */
    public int mType = TYPE_TIPS_COURSE;

    public CourseTipsDialog(Context context, int type) {
        super(context, R.style.TipsDialog);
        this.mType = type;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener, so the id check is the only path to
        // dismiss.
        if (v.getId() == R.id.view_confirm) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.little_course_tips_dialog);
        // The window is resized after setContentView, so the dialog covers the full screen height
        // and width instead of wrapping its content.
        WindowManager.LayoutParams attrsLayoutParams = getWindow().getAttributes();
        attrsLayoutParams.height = DensityUtil.getScreenHeight(getContext());
        attrsLayoutParams.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(attrsLayoutParams);
        imgTips = findViewById(R.id.img_tips_dialog);

        switch (mType) {
            case TYPE_TIPS_COURSE:
                imgTips.setImageResource(R.drawable.bg_tips_dialog);
                break;
            case TYPE_TIPS_LAST_EPISODE:
                imgTips.setImageResource(R.drawable.bg_tips_dialog_last_episode);
                break;
            case TYPE_TIPS_ROTATION:
                imgTips.setImageResource(R.drawable.bg_tips_dialog_rotation);
                break;
        }

        confirm = findViewById(R.id.view_confirm);
        confirm.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
        confirm.setFocusValue(R.drawable.selected_bg_searchbtn);
        confirm.setOnClickListener(this);
        // Focus starts on confirm, so a remote's OK key closes the dialog with no navigation
        // needed.
        confirm.requestFocus();

        // Only the rotation tip auto-closes. The timer ticks about once a second, and the label
        // shows whole seconds by integer division, e.g. 6500 ms left shows "知道了6s".
        if (mType == TYPE_TIPS_ROTATION) {
            new CountDownTimer(7000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    confirm.setText("知道了" + (millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    dismiss();
                }
            }.start();
        }
    }


}
