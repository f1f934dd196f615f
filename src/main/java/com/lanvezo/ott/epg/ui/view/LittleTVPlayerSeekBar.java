/*
 * Seek bar for the small-window player that acts as its own change listener and relays events to
 * an optional TvSeekBarListener. Base progress changes flow through onProgressChanged to the
 * listener. A D-pad left or right press first reports a projected progress 30 away, clamped to the
 * bar's range, then lets the base class handle the key. On key release it reports onStopPreview
 * with the current progress and records which direction was released.
 */
package com.lanvezo.ott.epg.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanvezo.ott.epg.R;

import java.util.Formatter;

/**
 * 小窗口播放
 */
@SuppressLint("AppCompatCustomView")
public class LittleTVPlayerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "LittleTVPlayerSeekBar";

    /**
     * Values stored in keyDirection; it stays -1 until the first left or right key is released.
     */
    public static final int KEY_DIRECTION_LEFT = 0; // left键
    public static final int KEY_DIRECTION_RIGHT = 1; // right键
    public static final int OFFSET_PX = 3; // 偏移像素值
    public int keyDirection = -1; // 方向

    public Paint.FontMetrics fm;
    public Paint mPaint;
    public String mProgressText;

    // seek bar上用于滑动的球体
    public Bitmap bitmapCenter;
    /**
     * Pixel size of bitmapCenter, filled in by getImgWH during construction.
     */
    public int img_height;
    public int img_width;

    public Rect rect_seek;
    /**
     * Receiver of all relayed events; while null they are dropped.
     */
    public TvSeekBarListener mListener = null;


    public interface TvSeekBarListener {
        void onStartPreview(LittleTVPlayerSeekBar bar, int progress);

        void onProgressChanged(LittleTVPlayerSeekBar bar, int progress, boolean fromUser);

        void onStopPreview(LittleTVPlayerSeekBar bar, int progress);
    }

    public LittleTVPlayerSeekBar(Context context) {
        this(context, null);
    }

    public LittleTVPlayerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LittleTVPlayerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registering the bar as its own listener is what routes base progress changes into
        // onProgressChanged and on to mListener.
        super.setOnSeekBarChangeListener(this);
        init(context);
    }


    private void init(Context context) {
        getImgWH();
    }

    private void getImgWH() {
        // Decoded once per instance at construction; its size is logged under TAG.
        bitmapCenter = BitmapFactory.decodeResource(this.getResources(), R.drawable.little_rotation_full_play_process_dot);
        img_width = bitmapCenter.getWidth();
        img_height = bitmapCenter.getHeight();
        Log.i(TAG, String.format("img_width=%d,img_height=%d", img_width, img_height));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Each Left or Right press reports progress moved by 30, kept within 0 and max, to the listener as a user change, then
     * the base class handles the key itself.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int p = getProgress();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                p -= 30;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                p += 30;
            }
            // Clamps to 0..getMax(): at progress 10 and max 100, Left gives -20 and then 0; at 90,
            // Right gives 120 and then 100.
            p = Math.max(0, Math.min(getMax(), p));
            // Only the listener sees this projected value; the bar's own progress is not set here
            // before super.onKeyDown runs.
            onProgressChanged(this, p, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Key release stands in for the end of a touch drag, so the listener gets
            // onStopPreview with the current progress.
            this.onStopTrackingTouch(this);
            // Assigned after the listener call, so a listener reading keyDirection inside
            // onStopPreview still sees the previous release's direction.
            keyDirection = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? KEY_DIRECTION_LEFT : KEY_DIRECTION_RIGHT);
        }
        return super.onKeyUp(keyCode, event);
    }

    private int dp2px(float dpValue) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Scales by display density and rounds to nearest: 10 dp at density 1.5 is 15.5, truncated
        // to 15 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        // Uses the display density, the same factor as dp2px, with the same rounding.
        float fontScale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Converts seconds to clock text: 3725 gives "1:02:05" (hours unpadded), 125 gives "02:05",
     * and zero or negative gives "00:00".
     */
    private String formatTime(long second) {

        String temp = "";
        if (second <= 0) {
            return "00:00";
        }

        long sec = second % 60;
        long min = second / 60 % 60;
        long hour = second / 3600;

        Formatter formatter = new Formatter();
        if (hour > 0) {
            temp = formatter.format("%d:%02d:%02d", hour, min, sec).toString();
        } else {
            temp = formatter.format("%02d:%02d", min, sec).toString();
        }

        return temp;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (mListener != null) {
            mListener.onStopPreview(this, getProgress());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all relaying.
     */
    public void setListener(TvSeekBarListener listener) {
        mListener = listener;
    }
}
