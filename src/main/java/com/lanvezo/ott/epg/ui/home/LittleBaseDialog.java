/*
 * A yes/no dialog whose title and two button labels come from the constructor. Clicking confirm or
 * cancel calls the matching listener method, if one is set, and then dismisses. onCreate stretches
 * the window to the full screen size.
 */
package com.lanvezo.ott.epg.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.view.DialogTextView;
import com.lanvezo.ott.framework.utils.DensityUtil;

public class LittleBaseDialog extends Dialog implements View.OnClickListener {
    public final String TAG = "LittleBaseDialog";
    public Context mContext;
    public TextView viewTitle;
    public DialogTextView viewConfirm;
    public DialogTextView viewCancel;

    /**
     * setContentView runs in the constructor so that initView can find and fill the views straight
     * away.
     */
    public LittleBaseDialog(Context context,String title,String confirm, String cancel) {
        super(context, R.style.AgreementDialog);
        mContext = context;
        setContentView(R.layout.little_base_dialog);
        initView(title,confirm,cancel);
    }
    private void initView(String title,String confirm,String cancel) {
        viewTitle = findViewById(R.id.dialog_title);
        viewTitle.setText(title);
        viewConfirm = findViewById(R.id.view_confirm);
        viewConfirm.setText(confirm);
        viewCancel = findViewById(R.id.view_cancel);
        viewCancel.setText(cancel);
        // Both buttons get the same pair of drawables: one is passed to setBackgroundValue and the
        // other to setFocusValue.
        viewConfirm.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
        viewConfirm.setFocusValue(R.drawable.selected_bg_searchbtn);
        viewCancel.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
        viewCancel.setFocusValue(R.drawable.selected_bg_searchbtn);
        viewConfirm.setOnClickListener(this);
        viewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, for confirm and cancel alike.
        if(v.getId() == R.id.view_confirm){
            if(onCallbackListener!=null){
                onCallbackListener.onConfirm();
            }
            dismiss();
        }
        if(v.getId() == R.id.view_cancel){
            if (onCallbackListener != null){
                onCallbackListener.onCancel();
            }
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = DensityUtil.getScreenHeight(getContext());
        layoutParams.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(layoutParams);
    }

    public interface OnCallbackListener{
        void onConfirm();
        void onCancel();
    }
    /**
     * Passing null is allowed. Both buttons then just dismiss the dialog.
     */
    public void setOnCallbackListener(OnCallbackListener onCallbackListener){
        this.onCallbackListener = onCallbackListener;
    }
    public OnCallbackListener onCallbackListener;
}
