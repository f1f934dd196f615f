/*
 * Full-screen confirmation dialog with a delete button and a cancel button. The constructor sets
 * the content view, then finds the views, then attaches listeners; initView must run before
 * initEvent because it fills the fields that initEvent uses. Clicking delete calls the registered
 * callback, if any, and then dismisses the dialog; clicking cancel only dismisses it. Focus on
 * either button recolours its text, scales its outer layout to 1.1 with a duration argument of 50
 * and sets a background; losing focus reverses all three.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.framework.utils.DensityUtil;

/**
 * 收藏和历史的删除弹窗
 */
public class DeleteDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
    public final String TAG = "DeleteDialog";

    public final Context mContext;
    public LinearLayout layoutDelete;
    public LinearLayout viewFocusDelete;
    public TextView viewDelete;


    public LinearLayout layoutCancel;
    public LinearLayout viewFocusCancel;
    public TextView viewCancel;


    public DeleteDialog(Context context) {
        // The TipsDialog style is applied before any content is set.
        super(context, R.style.TipsDialog);
        mContext = context;
        // Content must be set before initView, because findViewById searches this layout.
        setContentView(R.layout.little_dialog_fav_and_his_delete);

        //初始化View
        initView();

        //绑定事件
        initEvent();

    }


    private void initEvent() {
        // Listeners sit on the focus containers, so onClick and onFocusChange compare against the
        // container ids, not the text view ids.
        viewFocusDelete.setOnClickListener(this);
        viewFocusCancel.setOnClickListener(this);

        viewFocusDelete.setOnFocusChangeListener(this);
        viewFocusCancel.setOnFocusChangeListener(this);
    }

    private void initView() {
        layoutDelete = findViewById(R.id.layout_delete);
        viewFocusDelete = findViewById(R.id.view_focus_delete);
        viewDelete = findViewById(R.id.view_delete);

        layoutCancel = findViewById(R.id.layout_cancel);
        viewFocusCancel = findViewById(R.id.view_focus_cancel);
        viewCancel = findViewById(R.id.view_cancel);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.view_focus_delete) {

            // The callback is optional; dismiss runs whether or not one was set.
            if (onCallbackListener != null) {
                onCallbackListener.onDelete();
            }
            dismiss();

        }

        // The two ids differ, so at most one of the two branches runs per click.
        if (v.getId() == R.id.view_focus_cancel) {

            dismiss();

        }
    }


    /**
     * Null until setOnCallbackListener is called.
     */
    public OnCallbackListener onCallbackListener;

    /**
     * 设置回调监听
     */
    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dialog.onCreate runs on the first show, so the window is sized to the full screen only
        // from then on.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = DensityUtil.getScreenHeight(getContext());
        lp.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(lp);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.view_focus_delete) {
            if (hasFocus) {
                //文字颜色的变化
                viewDelete.setTextColor(mContext.getResources().getColor(R.color.parents_center_unselected_text_color));

                //缩放
                HomeCommonBlockScaleAnim.customScaleView(layoutDelete, 1.1f, 50);

                // The background goes on the outer layout, the same view that is scaled.
                layoutDelete.setBackgroundResource(R.drawable.fav_and_his_delete_button_layout_bg);


            } else {
                //文字颜色的变化
                viewDelete.setTextColor(mContext.getResources().getColor(R.color.white));

                // Returns the layout to its original scale with the same duration argument used
                // when enlarging.
                HomeCommonBlockScaleAnim.scaleViewOri(layoutDelete, 50);

                layoutDelete.setBackgroundResource(0);
            }
        }


        if (v.getId() == R.id.view_focus_cancel) {
            if (hasFocus) {
                //文字颜色的变化
                viewCancel.setTextColor(mContext.getResources().getColor(R.color.parents_center_unselected_text_color));


                //缩放
                HomeCommonBlockScaleAnim.customScaleView(layoutCancel, 1.1f, 50);

                layoutCancel.setBackgroundResource(R.drawable.fav_and_his_delete_button_layout_bg);

            } else {
                //文字颜色的变化
                viewCancel.setTextColor(mContext.getResources().getColor(R.color.white));

                HomeCommonBlockScaleAnim.scaleViewOri(layoutCancel, 50);

                layoutCancel.setBackgroundResource(0);
            }
        }
    }


    public interface OnCallbackListener {
        void onDelete();
    }
}
