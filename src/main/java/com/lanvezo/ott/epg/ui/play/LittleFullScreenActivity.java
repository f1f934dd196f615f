/*
 * Full-screen activity that plays the rotation background for the model passed in the "playModel"
 * intent extra. onCreate finds the player and reads the model. Each onResume restarts playback at
 * the position stored under KEY_ROTATION_PLAY_POS and shows the bottom panel one second later. Key
 * events reach the player first: an unhandled back press closes the activity, and center or enter
 * while the bottom panel is visible opens the detail page for the current item. onDestroy pauses
 * and destroys the player and drops pending handler work.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.toast.BesTVToast;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;

/**
 * 全屏轮播图页面
 */
public class LittleFullScreenActivity extends BaseActivity {
    public static final String TAG = LittleFullScreenActivity.class.getSimpleName();

    public RotationPlayingBackground mPlayer;
    public EpgHomeItemPlayerModel mModel;
    public Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_player);
        initView();
        // Runs in onCreate, so mModel is set before onResume calls startFullPlay with it.
        getPlayModel();
    }
    private void getPlayModel() {
        mModel = (EpgHomeItemPlayerModel) getIntent().getSerializableExtra("playModel");
        LogUtils.debug("fullPlay", "mModel = "+ mModel, new Object[0]);
    }

    private void initView() {
        mPlayer = findViewById(R.id.bestv_epg_full_player);
        mHandler = new Handler();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player sees every event first, key-up included, and its result is returned unless a
        // branch below consumes the key.
        boolean handled = mPlayer.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!handled) {
                    finish();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (mPlayer.isLayoutBottomRootVisible()) {
                    LogUtils.debug(TAG, "jump to detail!!!", new Object[0]);
                    if (mModel != null) {
                        // The same stored index that startFullPlay uses, defaulting to 0, picks
                        // which of the model's items the detail URI is built from.
                        int mIndex = uiutils.getPreferenceKeyIntValue(this, "KEY_ROTATION_PLAY_POS", 0);
                        String vid = mModel.getItems().get(mIndex).getVid();
                        String uriString = "bestv.ott.action.video.detail:"+ vid;
                        if (StringUtils.isNotNull(vid)) {
                            UriForward.uriForward(this, uriString, new Intent());
                        } else {
                            new BesTVToast(this).showDefault("不能跳转");
                        }
                    }
                    // The key is consumed whenever the bottom panel is visible, even if mModel is
                    // null and nothing is opened.
                    return true;
                }
            }
        }
        return handled;
    }

    private void startFullPlay() {
        int mIndex = uiutils.getPreferenceKeyIntValue(this, "KEY_ROTATION_PLAY_POS", 0);
        if (mPlayer != null) {
            mPlayer.playBackground(mModel, mIndex);
            // The runnable checks mPlayer again because onDestroy may set it to null before the
            // one-second delay ends.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        mPlayer.showBottomRoot();
                        mPlayer.clearMenuTimer();
                        mPlayer.menuTimer();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startFullPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.destroy();
            mPlayer = null;
        }
        if (mHandler != null) {
            // Passing null removes every pending callback, including the delayed bottom-panel
            // runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
