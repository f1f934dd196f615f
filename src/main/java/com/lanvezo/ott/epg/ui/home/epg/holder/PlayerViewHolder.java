/*
 * Drives one auto-rotating player cell on the home grid. setData sizes the cell from the row
 * width, its share of 24 columns and the model's aspect ratio, then shrinks the embedded player.
 * It resumes playback from a position kept in preferences and registers this holder as the
 * player's back-press listener. Inside HomeActivity it also hands the player to the activity and
 * asks it to show the per-day dialog. A click opens LittleFullScreenActivity with the model and
 * sends a "rotationPlay" event, and focus changes start or cancel the frame view's scanning
 * effect.
 */
package com.lanvezo.ott.epg.ui.home.epg.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.ui.home.HomeActivity;
import com.lanvezo.ott.epg.ui.home.epg.listener.IBackPressListener;
import com.lanvezo.ott.epg.ui.home.epg.utils.UiUtil;
import com.lanvezo.ott.epg.ui.play.LittleFullScreenActivity;
import com.lanvezo.ott.epg.ui.play.RotationPlayingBackground;
import com.lanvezo.ott.epg.utils.HomePageDataHelper;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.util.HashMap;

/**
 * 轮播
 */
public class PlayerViewHolder extends RecyclerView.ViewHolder implements IBackPressListener {
    public final String TAG = PlayerViewHolder.class.getSimpleName();


    /**
     * Null until setData runs; the click handler and onBackPress depend on setData having been
     * called first.
     */
    public Context mContext;
    /**
     * Cell size in whole pixels, truncated from the float width and height computed in setData.
     */
    public int mViewWidth = 0;
    public int mViewHeight = 0;
    public EpgHomeItemPlayerModel mModel;

    public RelativeLayout mPlayerRootView;
    public RotationPlayingBackground mPlayer;
    public BestvFluidFrameView mFrameView;

    /**
     * The three views are looked up once here; findViewById gives null for any id missing from the
     * inflated layout.
     */
    public PlayerViewHolder(View itemView) {
        super(itemView);
        mPlayerRootView = itemView.findViewById(R.id.bestv_player_item_root);
        mPlayer = itemView.findViewById(R.id.bestv_epg_cell_item_player);
        mFrameView = itemView.findViewById(R.id.bestv_player_item_fluid_frame_view);
    }

    /**
     * 收到后退按键消息
     */

    @Override
    public void onBackPress() {
        LogUtils.debug(TAG, "onBackPress = !");
        if (mContext != null) {
            if (mContext instanceof HomeActivity) {
            }
        }

        int[] location = new int[]{0, 0};

        // Pulls focus from the player back onto the whole cell, which in turn starts the frame
        // view scanning through the focus listener set in setData.
        itemView.requestFocus();

    }

    public void setData(EpgHomeItemPlayerModel model, int marginParent, int offset, final Context context) {
        mModel = model;
        mContext = context;
        int margin = UiUtil.getDimensionPixelSize(mContext, R.dimen.tv_dp_10);
        // The row width is split into 24 equal column units; for example a row width of 1800 with
        // 12 columns gives 1800 * 12 / 24 = 900.
        float itemWidth = HomePageDataHelper.getRowWidth(model.getRowCount(), marginParent, offset) * model.getCols() / 24f;
        // The ratio is held as a string and parsed here; a width of 900 with "1.5" gives 600, and
        // a non-numeric string throws NumberFormatException.
        float itemHeight = itemWidth / Float.parseFloat(model.getRealRatio());

        LogUtils.error(PlayerViewHolder.class.getSimpleName(), "Player| itemWidth:" + itemWidth + ",itemHeight:" + itemHeight);

        mViewWidth = (int) (itemWidth);
        mViewHeight = (int) (itemHeight);
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
        itemParams.width = mViewWidth;
        itemParams.height = mViewHeight;
        itemView.setLayoutParams(itemParams);

        /*聚集框播放源设置*/
        ViewGroup.LayoutParams params = mPlayer.getLayoutParams();
        // Only 12- and 14-column cells shrink the player, by five margins per side; any other
        // column count keeps the player's existing size.
        if (model.getCols() == 14) {
            params.width = mViewWidth - margin * 5;
            params.height = mViewHeight - margin * 5;
        } else if (model.getCols() == 12) {
            params.width = mViewWidth - margin * 5;
            params.height = mViewHeight - margin * 5;
        }
        mPlayer.setLayoutParams(params);

        //被记录的视频序列位置
        int pos = uiutils.getPreferenceKeyIntValue(mContext, "KEY_ROTATION_PLAY_POS", 0);
        mPlayer.playBackground(mModel, pos);

        //播放器回头监听
        mPlayer.setOnBackPressListener(this);

        // The instanceof check is false for null, so the null test is redundant but harmless.
        if (context != null && context instanceof HomeActivity) {
            ((HomeActivity) context).setViewPlay(mPlayer);
            ((HomeActivity) context).onShowPerDayDialog();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LittleFullScreenActivity.class);
                intent.putExtra("playModel", mModel);
                // Uses the context passed to setData, captured by this listener, not mContext.
                context.startActivity(intent);
                //统计播放器操作
                if (context != null) {
                    if (context instanceof HomeActivity) {
                    }
                }
                // The event is sent with an empty parameter map.
                BlogSdkUtils.send("rotationPlay", new HashMap<>());
            }

        });

        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mFrameView.startScanning();
                } else {
                    mFrameView.cancelScanning();
                }
            }
        });
    }

    /**
     * Resetting the cell only pauses the player; it does not clear the model or the listeners.
     */
    public void setInit() {
        stopPlay();
    }

    public void stopPlay() {
        if (mPlayer != null) {
            // onlyPause keeps the player instance, so a later setData can resume playback on it.
            mPlayer.onlyPause();
        }
    }

}
