/*
 * Shows a multiplication question that must be answered before the activity closes;
 * TimeLockService starts this activity when its countdown ends. onCreate picks two random factors
 * in initdata and builds an on-screen keypad in initKeyboard. Each key press edits mAnswer. Once
 * mAnswer holds two digits, calculateAnswer compares it with the product and posts a delayed
 * message to mHandler, which either finishes the activity or clears the input.
 */
package com.lanvezo.ott.epg.ui.timelock;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.LogUtils;

import java.util.Random;

public class LockedActivity extends BaseActivity {
    public TextView textMultiplier;
    public TextView textMultiplicand;
    public EditText mAnswerView;
    public RecyclerView mKeyBoard;
    public int multiplier;
    public int multiplicand;
    public String mAnswer;
    public int answerData;
    public Context mContext;
    /**
     * Key labels by grid position: 0-8 are the digits 1-9, 9 deletes the last digit, 10 is 0 and
     * 11 clears the answer, giving a pad of 4 rows by 3 columns.
     */
    public String[] key = new String[]{"1","2","3","4","5","6","7","8","9","删除","0","清空",};
    public static int MSG_INPUT_RIGHT = 300000;
    public static int MSG_INPUT_WRONG = 300001;

    /**
     * Created with the activity on the UI thread, so the delayed results posted by calculateAnswer
     * update views on that thread.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_INPUT_RIGHT){
                finish();
            }else if(msg.what == MSG_INPUT_WRONG){
                // After a wrong answer, the input is emptied and its color reset from the red set
                // in calculateAnswer.
                mAnswer = "";
                mAnswerView.setText(mAnswer);
                mAnswerView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locked);
        mContext = this;
        textMultiplier = (TextView)findViewById(R.id.text_multiplier);
        textMultiplicand = (TextView)findViewById(R.id.text_multiplicand);
        mKeyBoard = (RecyclerView)findViewById(R.id.keyboard_timelock);
        mAnswerView = (EditText)findViewById(R.id.edit_answer);
        initdata();
        initKeyboard();
    }

    private void initKeyboard() {
        mAnswer = "";
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mKeyBoard.setLayoutManager(gridLayoutManager);
        mKeyBoard.addItemDecoration(new SpaceItemDecoration(ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_21)));
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter();
        mKeyBoard.setAdapter(keyboardAdapter);
    }

    private void initdata() {
        Random random = new Random();
        // nextInt(7)+3 gives 3 to 9 and nextInt(6)+4 gives 4 to 9, so the product runs from 12 to
        // 81 and always has exactly two digits.
        multiplier = random.nextInt(7)+3;
        multiplicand = random.nextInt(6)+4;
        LogUtils.debug("sss initdata multiplier="+multiplier);
        LogUtils.debug("sss initdata multiplicand="+multiplicand);
        textMultiplier.setText(multiplier+"   x   ");
        textMultiplicand.setText(multiplicand+"   =  ");
    }

    private class KeyboardAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_lock_keyboard, parent, false);
            return new KeyboardHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            KeyboardHolder keyboardHolder = (KeyboardHolder) holder;
            keyboardHolder.setKey(position);
        }

        @Override
        public int getItemCount() {
            return key.length;
        }
    }

    private class KeyboardHolder extends RecyclerView.ViewHolder{
        public TimeLockTextView keyView;
        public KeyboardHolder(View itemView) {
            super(itemView);
            keyView = (TimeLockTextView)itemView.findViewById(R.id.key);
            //为了支持按下状态，使用TimeLockTextView，且需要配置如下2者
            keyView.setBackgroundValue(R.drawable.bg_lockkey);
            keyView.setFocusValue(R.drawable.selector_bg_lockkey);
        }

        public void setKey(int pos){
            keyView.setText(key[pos]);
            // The delete and clear labels are words, so they get a smaller text size than the
            // digits.
            if(pos == 9){
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDensityUtil.getPix(mContext,R.dimen.tv_sp_24));
            }else if(pos == 11){
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenDensityUtil.getPix(mContext,R.dimen.tv_sp_24));
            }
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pos == 9){
                        if (!TextUtils.isEmpty(mAnswer)) {
                            // Removes only the last character; an empty answer is left as is.
                            mAnswer = mAnswer.substring(0,mAnswer.length() -1);
                        }
                    }else if(pos == 10){
                        mAnswer = mAnswer+"0";
                    }else if(pos == 11){
                        if (!TextUtils.isEmpty(mAnswer)) {
                            mAnswer = "";
                        }
                    }else{
                        // Positions 0-8 append the digit pos+1; for example, position 4 appends 5.
                        mAnswer = mAnswer +(pos+1);
                    }
                    mAnswerView.setText(mAnswer);
                    // Every possible product has two digits, so the check runs on the second digit
                    // entered. Example for 7 x 8: pressing 5 then 6 gives 56, which matches.
                    if(mAnswer.length() == 2){
                        calculateAnswer();
                    }
                }
            });
            // Position 4 is the middle key of the 3x3 digit block, so focus starts there.
            if(pos == 4){
                keyView.requestFocus();
            }
        }
    }

    private void calculateAnswer() {
        // mAnswer holds only keypad digits, so parseInt sees a two-digit string such as 07 or 56.
        if(Integer.parseInt(mAnswer) == multiplier*multiplicand){
            Message message = Message.obtain();
            message.what = MSG_INPUT_RIGHT;
            // The 500 ms delay lets the entered digits show before the activity finishes.
            mHandler.sendMessageDelayed(message,500);
        }else{
            mAnswerView.setTextColor(getResources().getColor(R.color.colorRed));
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.host_shake);
            mAnswerView.startAnimation(shake);

            BesTVToast<Context> besTVToast = new BesTVToast<>(mContext);
            besTVToast.showDefault("回答错误，请重新输入");
            Message message = Message.obtain();
            message.what = MSG_INPUT_WRONG;
            // The wrong answer stays visible in red while the shake plays; the handler clears it
            // 500 ms later.
            mHandler.sendMessageDelayed(message,500);
        }
    }


    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The top gap is twice the side gap, and neighbouring keys are two side gaps apart, so
            // rows and columns are spaced equally.
            outRect.top = space*2;
            outRect.right = space;
            outRect.left = space;
        }
    }
}
