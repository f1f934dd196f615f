/*
 * A seek bar for TV playback that registers itself as its own change listener. It forwards
 * progress changes, and the release of the D-pad left/right keys, to one TvSeekBarListener. On
 * each draw it can place a thumb bitmap, write the current time under it, and write a
 * "current/max" time string at the left or right. Progress and max are formatted as seconds. A
 * left/right key press reports the current progress minus or plus 30, and releasing the key
 * reports the stop together with the bar's actual progress.
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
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

import com.lanvezo.ott.play.house.R;

import java.util.Formatter;

@SuppressLint("AppCompatCustomView")
public class TVPlayerSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener
{
	public static final String TAG = "TVSeekBar";
	public interface TvSeekBarListener {
		void onProgressChanged(TVPlayerSeekBar seekBar, int progress, boolean fromUser);
		void onStartPreview(TVPlayerSeekBar seekBar, int progress);
		void onStopPreview(TVPlayerSeekBar seekBar, int progress);
	}
	
	public static final int KEY_DIRECTION_LEFT = 0;
	public static final int KEY_DIRECTION_RIGHT = 1;

	public TvSeekBarListener mListener = null;

	/**
	 * Stays -1 until the first left/right key release. After that it holds the direction of the
	 * most recent release and is never reset here.
	 */
	public int keyDirection = -1;

	public boolean hasBitmap;
	public String mProgressText;
	public String mMaxProgressText;
	public Paint mPaint;
	public float mProgressTextSize;
	public float mMaxProgressTextSize;
	/**
	 * 0 draws the "current/max" text at the left padding. Any other value ends the text at the
	 * track width minus the right padding.
	 */
	public int timeLocation;
	public Paint.FontMetrics fm;//画笔测量尺
	
	public int mProgressTextColor;
	public int mMaxProgressTextColor;
	public int mFloatProgressTextColor;
	public Bitmap bitmapCenter;
	public Bitmap bitmapEnd;
	public static final int OFFSET_PX = 3;
	/**
	 * Set on the first draw that has a nonzero max, and reused on every later draw.
	 */
	public Rect rect_seek;
	public int img_height;
	public int img_width;

	public TVPlayerSeekBar(Context context)
	{
		super(context);
		init(context, null);
	}

	public TVPlayerSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public TVPlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * hasBitmap must be set before getImgWH runs, or no bitmaps are loaded. fm is measured from a
	 * new Paint whose text size has not been set to the 12sp used in onDraw. The top padding
	 * equals the thumb height (0 without a bitmap). The bottom padding holds two of those text
	 * lines plus 4px.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOnSeekBarChangeListener(this);
		// Used when the view is built in code: no bitmap, time text at the left, blue floating
		// time text, and white for the other colors.
		if (attrs == null) {
			hasBitmap = false;
			timeLocation = 0;
			mFloatProgressTextColor = getResources().getColor(R.color.color_blue_seek_bar);
			mProgressTextColor = getResources().getColor(android.R.color.white);
			mMaxProgressTextColor = getResources().getColor(android.R.color.white);
			
		} else {  //获取样式集的属性
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TVPlayerSeekBar);

			hasBitmap = a.getBoolean(R.styleable.TVPlayerSeekBar_hasPic, false);
			timeLocation = a.getInteger(R.styleable.TVPlayerSeekBar_timeLocation, 0);
			
			mProgressTextColor = a.getColor(R.styleable.TVPlayerSeekBar_progressColor, getResources().getColor(android.R.color.white));
			mFloatProgressTextColor = a.getColor(R.styleable.TVPlayerSeekBar_floatProgressColor, getResources().getColor(R.color.color_blue_seek_bar));
			mMaxProgressTextColor = a.getColor(R.styleable.TVPlayerSeekBar_maxProgressColor, getResources().getColor(android.R.color.white));
			a.recycle();
		}
		mProgressTextSize = sp2px(12);
		mMaxProgressTextSize = sp2px(12);
		getImgWH();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		fm = mPaint.getFontMetrics();
		setPadding(dp2px(8), (int)Math.ceil(img_height), dp2px(8), 2*(int)Math.ceil(fm.bottom - fm.top) + 4);
	}

	/**
	 * dp转px
	 *
	 * @param dpVal
	 */
	private int dp2px(float dpVal) {
		// Rounds to the nearest pixel. For example, 8dp at density 1.5 gives 8*1.5+0.5 = 12.5,
		// which becomes 12.
		return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * sp转px
	 *
	 * @param spVal
	 */
	private int sp2px(float spVal) {
		// Scales by the same density factor as dp2px. For example, 12 at density 2 gives 24.
		return (int) (spVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 将秒数转换为时分秒
	 * @param time
	 * @return
	 */
	private String formatTime(long time){
		// Hours appear only when they are above zero. For example, 3725 gives 1:02:05 and 125
		// gives 02:05. The empty string is returned only if formatting throws.
		if(time <=0){
			return "00:00";
		}
		long second= time % 60;
		long minute= (time / 60) % 60;
		long hour= time / 3600;
		Formatter mFormatter = null;
		try {
			mFormatter = new Formatter();
			return hour > 0 ? mFormatter.format("%d:%02d:%02d", hour, minute,
					second).toString()
					: mFormatter.format("%02d:%02d", minute, second).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mFormatter != null) {
				mFormatter.close();
			}
		}
		return "";
	}

	/**
	 * 获得图片的宽高
	 */
	private void getImgWH() {
		// Without a bitmap, both bitmaps stay null and img_width and img_height stay 0. The
		// half-width shifts in onDraw then do nothing, and the top padding becomes 0.
		if(!hasBitmap){
			return;
		}
		//获得centerbitmap对象
		bitmapCenter=BitmapFactory.decodeResource(getResources(), R.drawable.playing_icon_opg_center);
		bitmapEnd=BitmapFactory.decodeResource(getResources(), R.drawable.playing_icon_opg_end);
		//图片宽
		img_width=bitmapCenter.getWidth();
		//图片高
		img_height=bitmapCenter.getHeight();

		Log.i(TAG, String.format("img_width=%d,img_height=%d",img_width,img_height));
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x;
		Bitmap tempBitmap;
		// Skipping a max of 0 avoids dividing by zero in the ratio.
		if(getMax() == 0){
			return;
		}
		int progress = getProgress();
		int max = getMax();
		//进度条百分比
		float ratio_1 = progress / (float)max;
		//当前时间文本
		mProgressText = formatTime(progress);
		//最大时间文本
		mMaxProgressText = String.format("%s/%s", mProgressText, formatTime(max));
		if(rect_seek == null) {
			rect_seek = getProgressDrawable().getBounds();
		}
		//当前进度条长度宽度
		x = rect_seek.width() * ratio_1 + getPaddingLeft();
		float y = rect_seek.height() - OFFSET_PX;
		// All three branches move x left by half the bitmap width so the bitmap is centered on the
		// progress point. They differ only in that bitmapEnd is used within half a bitmap of the
		// track's right end.
		if(x < img_width/2) {
			x = x - img_width/2;
			tempBitmap = bitmapCenter;
		} else if(rect_seek.width() - x < img_width/2) {
			x = x - img_width/2;
			tempBitmap = bitmapEnd;
		} else {
			x = x - img_width/2;
			tempBitmap = bitmapCenter;
		}
		//当前游标
		if(hasBitmap) {
			canvas.drawBitmap(tempBitmap, x, y, mPaint);
		}
		int progressDrawableHeight = getProgressDrawable() == null ? 0 : getProgressDrawable().getIntrinsicHeight();
		//当前时间
		y = y + img_height + (fm.bottom - fm.top) / 2 + fm.descent + OFFSET_PX + progressDrawableHeight;
		// Goes back to the thumb center. The paint's default left alignment makes the current time
		// start there.
		x = x + img_width/2;

		mPaint.setColor(mFloatProgressTextColor);
		mPaint.setTextSize(mProgressTextSize);
		if(hasBitmap) {
			canvas.drawText(mProgressText, x, y, mPaint);
		}
		//给最大值左右间距留一点，美观
		float leftX = rect_seek.width() - getPaddingRight() - mPaint.measureText(mMaxProgressText);
		float rightY = y + (fm.bottom - fm.top) / 2 + fm.descent + OFFSET_PX;
		// When there is no bitmap, no current-time line is drawn. The total text is then placed
		// using the progress drawable height and the top padding instead.
		if(!hasBitmap){
			rightY = rightY+progressDrawableHeight+getPaddingTop()-OFFSET_PX;
		}
		//最大时间
		mPaint.setColor(mMaxProgressTextColor);
		mPaint.setTextSize(mMaxProgressTextSize);
		if(timeLocation == 0) {
			canvas.drawText(mMaxProgressText, getPaddingLeft(), rightY, mPaint);
		} else {
			canvas.drawText(mMaxProgressText, leftX, rightY, mPaint);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The value sent to the listener is getProgress() minus or plus 30, not limited to 0..max.
		// The bar is moved only by super.onKeyDown, which may report again through
		// onProgressChanged.
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            /*快速播放或者快退播放 (keycode, down event)*/
			int step = 30;
			int progress = getProgress();
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			{
				progress = progress - step;
			}
			else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			{
				progress = progress + step;
			}
			onProgressChanged(TVPlayerSeekBar.this, progress, true);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Reports getProgress(), the bar's real position, not the value minus or plus 30 that
			// was sent on key down. The direction is recorded after the listener has been called.
			onStopTrackingTouch(TVPlayerSeekBar.this);
			keyDirection = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? KEY_DIRECTION_LEFT : KEY_DIRECTION_RIGHT;
		}
		return super.onKeyUp(keyCode, event);
	}

	
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	/**
	 * Also receives changes made from code, in which case fromUser is false. Changes are dropped
	 * while no listener is set.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(mListener != null)
			mListener.onProgressChanged(this, progress, fromUser);
	}

	/**
	 * Called both at the end of a touch drag and directly from onKeyUp.
	 */
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if(mListener != null)
			mListener.onStopPreview(this, getProgress());
	}

	/**
	 * Replaces any earlier listener. Passing null stops all callbacks.
	 */
	public void setListener(TvSeekBarListener listener)
	{
		mListener = listener;
	}
}
