/*
 * Shows a vertical slideshow of the guide images in R.array.guide_icon, with mImgIndex as the one
 * shared position that every flip reads and updates. D-pad up and down, the two arrow views and
 * vertical flings (passed in through onTouchEvent) all call upFlip or downFlip. Each flip moves
 * the index, swaps the image, then refreshes the button and arrows. leave() opens HomeActivity and
 * finishes; it is reached from the welcome button, Back, Escape, the Home key watcher, or paging
 * past the last image when the FirstShow extra is true. The Home key watcher is started in
 * onCreate and stopped in onDestroy.
 */
package com.lanvezo.ott.guide.welcome;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.epg.ui.home.HomeActivity;
import com.lanvezo.ott.framework.utils.HomeKeyWatcher;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.guide.R;

/**
 * 版本升级或者重新安装的时候显示欢迎界面
 */ 

public class WelcomeActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "WelcomeActivity";
	public ImageSwitcher mImgSwitcher = null;
	public int mImgIndex = 0;
	public Button mBtnWelcome = null;
	public View mTipLeftView;
	public View mTipRightView;
	public Context mContext = null;
	/**
	 * Loaded in onCreate before initViews runs; only its length is used, while the drawable ids
	 * are read again through obtainTypedArray each time an image is shown.
	 */
	public int[] mWelcomeImgIds;
	/**
	 * True only when the starting intent carries WelcomeManager.KEY_FIRST_SHOW as true; it lets a
	 * downward flip on the last image leave to the home screen.
	 */
	public boolean isFirstShow = false;
	public GestureDetector gestureDetector;
	public HomeKeyWatcher mHomeKeyWatcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.noviceguide_welcome_activity);
		gestureDetector = new GestureDetector(this, mOnGestureListener);
		mHomeKeyWatcher = new HomeKeyWatcher(this);
		mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				LogUtils.debug(TAG, "onHomePressed ");
				leave();
			}

			@Override
			public void onHomeLongPressed() {
				LogUtils.debug(TAG, "onHomeLongPressed ");
			}
		});
		mHomeKeyWatcher.startWatch();
		mWelcomeImgIds = getResources().getIntArray(R.array.guide_icon);
		initData();
		initViews();
	}
	
	private void initData() {
		LogUtils.debug(TAG, "enter initData");
		mContext = this;
		Intent intent = getIntent();
		isFirstShow = intent.getBooleanExtra(WelcomeManager.KEY_FIRST_SHOW, false);
	}
	
	private void initViews() {
		LogUtils.debug(TAG, "enter initViews");
		mBtnWelcome = (Button) findViewById(R.id.noviceguide_btn_welcome);
		// Hidden with empty text because the first image never shows the button, matching the
		// index 0 case in setBtnText.
		mBtnWelcome.setVisibility(View.GONE);
		mBtnWelcome.setText("");
		mTipLeftView = findViewById(R.id.noviceguide_arrow_left);
		mTipLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upFlip(true);
			}
		});
		mTipRightView = findViewById(R.id.noviceguide_arrow_right);
		mTipRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downFlip(true);
			}
		});
		
		mBtnWelcome.setOnClickListener(this);
		mImgSwitcher = (ImageSwitcher) findViewById(R.id.noviceguide_switcher_welcome);
		mImgSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				return imageView;
			}
		});
		// With an empty array no image is set, and getResourceId falls back to 0 for a missing
		// entry.
		if(mWelcomeImgIds != null && mWelcomeImgIds.length > 0) {
			TypedArray imgs = getResources().obtainTypedArray(R.array.guide_icon);
			mImgSwitcher.setImageResource(imgs.getResourceId(mImgIndex, 0));
			imgs.recycle();
		}
	}
	
	private  void setBtnText() {
		LogUtils.debug(TAG, "enter setBtnsVisible");
		LogUtils.debug(TAG, "mImgIndex: " + mImgIndex);
		mBtnWelcome.setVisibility(View.VISIBLE);
		// The last-image check comes first; with four images, index 3 shows "try now", indexes 1
		// and 2 show "skip", and index 0 hides the button, while a visible button takes focus so
		// OK on the remote acts on it.
		if (mImgIndex == (mWelcomeImgIds.length - 1)) {
			mBtnWelcome.setText(R.string.try_now);
			optimizeRequestFocus(mBtnWelcome);
		} else if (mImgIndex == 0) {
			mBtnWelcome.setVisibility(View.GONE);
		} else {
			mBtnWelcome.setText(R.string.skip);
			optimizeRequestFocus(mBtnWelcome);
		}
	}

	private void refreshTips(int imgIndex, int total){
		// With four images, index 0 hides the left arrow, indexes 1 and 2 show both, and index 3
		// hides the right arrow.
		if(imgIndex > 0 && imgIndex <  total - 1){
			mTipLeftView.setVisibility(View.VISIBLE);
			mTipRightView.setVisibility(View.VISIBLE);
		}else if(imgIndex <= 0){
			mTipLeftView.setVisibility(View.GONE);
			mTipRightView.setVisibility(View.VISIBLE);
		}else if(imgIndex >= total - 1){
			mTipRightView.setVisibility(View.GONE);
			mTipLeftView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.noviceguide_btn_welcome) { // 离开
			leave();
		}
	}
	/**
	 * 离开
	 */
	private void leave() {
		
		LogUtils.debug(TAG, "go to home.");
		Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
		uiutils.startActivitySafely(this,intent);
		// Passing 0 for both animations switches to the home screen with no transition.
		overridePendingTransition(0, 0);
		this.finish();
	}
	
	public final GestureDetector.OnGestureListener mOnGestureListener
			= new GestureDetector.SimpleOnGestureListener() {


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
							   float velocityX, float velocityY) {
			// A negative difference means the finger moved up, which advances to the next image;
			// flings pass false, so no new animations are set and the switcher keeps whichever
			// were set last.
			if((e2.getY() - e1.getY()) < 0) {
				//滑动
				downFlip(false);
			} else {
				upFlip(false);
			}
			return true;
		};
	};
	
	private void upFlip(boolean isClick) {
			// Returns on the first image or an empty array, so the index never drops below 0.
			if((mImgIndex <= 0) || mWelcomeImgIds.length <= 0) {
				return;
			}
			mImgIndex --;
		    if (isClick) {
                mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_up));
                mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_down));
            }
			TypedArray guideIcon = getResources().obtainTypedArray(R.array.guide_icon);
			mImgSwitcher.setImageResource(guideIcon.getResourceId(mImgIndex, 0));
			guideIcon.recycle();
			setBtnText();
			refreshTips(mImgIndex, mWelcomeImgIds.length);
	}
	
	private void downFlip(boolean isClick) {
			// Advances only while a later image exists; on the last image the flip does nothing
			// unless this screen was opened as a first show, in which case it leaves.
			if(mImgIndex < (mWelcomeImgIds.length  - 1)) {
				mImgIndex ++;
				if (isClick) {
	                mImgSwitcher.setInAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_down));
	                mImgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_up));
	                if (mImgIndex == (mWelcomeImgIds.length - 1)) {
	                	mImgSwitcher.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {
								mImgSwitcher.getInAnimation().setAnimationListener(null);
							}
							
							@Override
							public void onAnimationEnd(Animation arg0) {
								
							}
						});
					}else {
						mImgSwitcher.getInAnimation().setAnimationListener(null);
					}
	            }
				TypedArray guideIcon = getResources().obtainTypedArray(R.array.guide_icon);
				mImgSwitcher.setImageResource(guideIcon.getResourceId(mImgIndex, 0));
				guideIcon.recycle();
				setBtnText();
				refreshTips(mImgIndex, mWelcomeImgIds.length);
			}else if (isFirstShow) {
				// 最后一幅图退出
				leave();
			}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards touches to the gesture detector so flings reach onFling, and returns the
		// detector's result.
		return gestureDetector.onTouchEvent(event);
	}
	@Override
	public void onDestroy() {
		if (mHomeKeyWatcher != null) {
			// Pairs with startWatch in onCreate.
			mHomeKeyWatcher.stopWatch();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Unlike leave(), this finishes without opening HomeActivity.
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back and Escape leave to the home screen, D-pad up and down flip with the click
		// animations, and every key still goes on to super.onKeyUp.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                leave();
                break;
			case KeyEvent.KEYCODE_DPAD_UP:
				upFlip(true);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				downFlip(true);
				break;
		}
		return super.onKeyUp(keyCode, event);
	}
}
