/*
 * A timed dialog that lists up to three video titles plus a trailing "・・・" row, showing a
 * seven-second countdown. Views are looked up and rows built in onCreate, and the timer is created
 * there too. Dialog.show triggers onCreate on first display, so the timer exists before show()
 * starts it. When the timer expires or the finish button is pressed, the dialog dismisses and then
 * notifies the listener.
 */
package com.lanvezo.ott.epg.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.framework.utils.DensityUtil;

import java.util.List;

public class DayTipsDialog extends Dialog implements View.OnClickListener {

    public final String TAG = "DayTipsDialog";
    public final Context mContext;
    public List<EpgHomeItemPlayerModel.ItemsBean> videoList;
    public LinearLayout layoutRoot;
    public FrameLayout btnFinish;
    public CountDownTimer timer;
    public TextView viewTime;
    public OnClickBtnListener listener;
    /**
     * videoList must not be null, because initData calls size() on it. Layout inflation is
     * deferred to onCreate.
     */
    public DayTipsDialog(Context context, List<EpgHomeItemPlayerModel.ItemsBean> videoList) {
        super(context, R.style.TipsDialog);
        mContext = context;
        this.videoList = videoList;
    }

    private void initData() {
        layoutRoot.removeAllViews();
        // Caps the list at three titles and always adds one more row. For example, 5 videos gives
        // max 3 and four rows (three titles and "・・・"), while 0 videos gives max 0 and a single
        // "・・・" row.
        int max = videoList.size()>3?3:videoList.size();
        for (int i =0;i<max+1;i++){
            LinearLayout view = (LinearLayout)getLayoutInflater().inflate(R.layout.daytip_text_view,null);
            TextView textView = view.findViewById(R.id.text_tips_title);
            // With an empty list max is 0, so i == max already covers that case.
            if(videoList.size() == 0||i == max){
                textView.setText("・・・");
            }else {
                textView.setText("・"+videoList.get(i).getTitle());
            }
            layoutRoot.addView(view);
        }
        // The timer counts down 7000 ms in 1000 ms ticks. Integer division truncates, so 6500 ms
        // left shows "6s".
        timer = new CountDownTimer(7000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                viewTime.setText(millisUntilFinished/1000+"s");
            }

            @Override
            public void onFinish() {
                // Expiry takes the same path as the finish button: dismiss, then notify.
                dismiss();
                if(listener!=null){
                    listener.onBtnClick();
                }
            }
        };
    }
    private void initView() {
        layoutRoot = findViewById(R.id.layout_root);
        btnFinish = findViewById(R.id.btn_finish);
        viewTime = findViewById(R.id.view_countdown);
        btnFinish.setOnClickListener(this);
    }
    public void setOnClickBtnListener(OnClickBtnListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_finish){
            // Cancelling stops onFinish from firing later and calling the listener a second time.
            timer.cancel();
            dismiss();
            if(listener!=null){
                listener.onBtnClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow setContentView to find its views. initData must follow initView
        // because it uses layoutRoot and viewTime.
        setContentView(R.layout.little_dialog_day_tips);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = DensityUtil.getScreenHeight(getContext());
        layoutParams.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(layoutParams);
        initView();
        initData();
    }

    @Override
    public void show() {
        super.show();
        // Starts after super.show so the timer has been created. A later show() restarts the same
        // timer.
        timer.start();
    }

    public interface OnClickBtnListener{
        void onBtnClick();
    }
}
