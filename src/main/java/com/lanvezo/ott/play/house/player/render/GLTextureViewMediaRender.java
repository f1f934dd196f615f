/*
 * Sends decoder output through a TextureView via a VideoTextureSurfaceRenderer, which is built on
 * the view's SurfaceTexture once it becomes available. initRender must run first so the listener
 * callbacks arrive. The player draws into a Surface made from the renderer's own SurfaceTexture.
 * Rotation and field-of-view setters push values to the renderer class and keep copies for the
 * getters. Each displayed frame stamps a 60-slot ring that estimates frames per second.
 */
package com.lanvezo.ott.play.house.player.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.open.IDecodeFpsCallback;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.player.render.panorama.VideoTextureSurfaceRenderer;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

public class GLTextureViewMediaRender<T extends BasePlusMediaPlayer> implements IMediaRender, TextureView.SurfaceTextureListener {

    public final T mMediaPlayer;
    public TextureView mTextureView;
    public VideoTextureSurfaceRenderer mVideoTextureSurfaceRenderer;
	
	public double gAxisRotationX = 0.0f;
	public double gAxisRotationY = 0.0f;
	public double gAxisRotationZ = 0.0f;
	public double gFov = 90.0f;
    /**
     * True only from surface availability until destruction, and only when a player was supplied.
     */
    public boolean mIsRenderValid = false;
    public int mFps = 0;
    public final int mFpsArraySize = 60;
	public long[] mFpsTimeArray = null;
    public int mFpsTimeIndex = 0;
    public IDecodeFpsCallback mDecodeFpsCallback;
    private Surface mSurface;

    public GLTextureViewMediaRender(TextureView textureView, T mediaPlayer) {
        mTextureView = textureView;
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public View getRenderView() {
        return mTextureView;
    }

    @Override
    public void initRender(IMediaRender mediaRender) {
        if (mTextureView != null) {
            mTextureView.setKeepScreenOn(true);
            mTextureView.setSurfaceTextureListener(this);
            mTextureView.setScaleX(1.0001f);
        } else {
            PlayerLogUtils.error("GLTextureView  is null,can't init.");
        }
    }

    @Override
    public boolean isRenderValid() {
        return mIsRenderValid;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        PlayerLogUtils.info("SurfaceTexture is Changed.");
    }

    /**
     * Pauses and drops the renderer, releases the view's texture and detaches the listener, then
     * clears the player's surface, so a later restoreRender finds no renderer and does nothing.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PlayerLogUtils.info("SurfaceTexture is destroyed.");
		if(mVideoTextureSurfaceRenderer != null){
			mVideoTextureSurfaceRenderer.onPause();
            mVideoTextureSurfaceRenderer.getSurfaceTexture().release();
			mVideoTextureSurfaceRenderer = null;
		}
        
        if(mTextureView.getSurfaceTexture() != null){
        	mTextureView.getSurfaceTexture().release();

            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;

        }
        if (null != mMediaPlayer){
            mMediaPlayer.setSurface(null);
        }

        mIsRenderValid = false;
        mDecodeFpsCallback = null;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PlayerLogUtils.info("SurfaceTexture is created.");
        mVideoTextureSurfaceRenderer = new VideoTextureSurfaceRenderer(surface, width, height);
   	 	resetAxisCoords();
        if (null != mMediaPlayer){
            // The player targets the renderer's SurfaceTexture, not the one the view passed in.
            mSurface = new Surface(mVideoTextureSurfaceRenderer.getSurfaceTexture());
            mMediaPlayer.setSurface(mSurface);
            mIsRenderValid = true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    		System.out.print("SurfaceTexture Updated.");
    		
			if ( mFpsTimeArray == null )
			{
				mFpsTimeArray = new long[mFpsArraySize];
				for(int i =0;i<mFpsArraySize;i++){
					mFpsTimeArray[i] = 0;
				}
			}			
			
			long currentTS = System.currentTimeMillis();
	    	mFpsTimeArray[mFpsTimeIndex] = currentTS;
			// count frames within the last second, walking back through the ring buffer
			for( int i = 0; i < mFpsArraySize; i++)
			{
				int curIndex = (mFpsTimeIndex + mFpsArraySize -i) % mFpsArraySize;
				{			
					if ( mFpsTimeArray[curIndex] == 0)
					{
						break;
					}
					// mFps becomes the count of stamps less than a second old: at 40 ms per frame,
					// i = 25 is the first slot exactly 1000 ms old, giving 25. If the walk hits an
					// unwritten zero slot, or all 60 stamps are under a second old, mFps keeps its
					// previous value.
					if ( currentTS - mFpsTimeArray[curIndex] >= 1000L )
					{	
						mFps = i;
						break;
					}
				}
			}
			
	    	mFpsTimeIndex = (mFpsTimeIndex+1)%mFpsArraySize;
			// The index has already advanced, so reporting is skipped whenever it is 0 to 3, which
			// recurs every 60 frames.
			if (mDecodeFpsCallback != null && mFpsTimeIndex > 3) {
                mDecodeFpsCallback.onDecodeFps(mFps, true);
            }
	        LogUtils.debug("BesTV_Fps", "fps=" + mFps);

    }
    
    public void setSize(int width, int height) {
        if (mVideoTextureSurfaceRenderer != null) {
        		mVideoTextureSurfaceRenderer.SetSize(width, height);
        }
    }

    public double getAxisRotationX() {
    		return gAxisRotationX;
    }

    public double getAxisRotationY() {
    	return gAxisRotationY;
    }

    public double getAxisRotationZ() {
    	return gAxisRotationZ;
    }

    public double getFov() {
    	return gFov;
    }

    /**
     * Runs on each new surface, so a fresh renderer starts at zero on all axes.
     */
    private void resetAxisCoords() {
    	setAxisRotationX(0);
    	setAxisRotationY(0);
    	setAxisRotationZ(0);
    	gAxisRotationX = 0.0;
    	gAxisRotationY = 0.0;
    	gAxisRotationZ = 0.0;
    }
    
    /**
     * Static calls need no renderer instance, so they run even when mVideoTextureSurfaceRenderer
     * is null.
     */
    public void setAxisRotationX(double angle) {
        VideoTextureSurfaceRenderer.SetAxisRotationX(angle);
        gAxisRotationX = angle;
    }

    public void setAxisRotationY(double angle) {
        // The renderer gets the angle minus 90 while the field keeps the caller's value:
        // setAxisRotationY(0) sends -90 and the getter returns 0.
        VideoTextureSurfaceRenderer.SetAxisRotationY(angle - 90);
        gAxisRotationY = angle;
    }

    public void setAxisRotationZ(double angle) {
        VideoTextureSurfaceRenderer.SetAxisRotationZ(angle);
        gAxisRotationZ = angle;
    }

    public void setFov(double fov) {
    	// Clamped to 60..120, so 150 becomes 120 and 30 becomes 60.
    	if ( fov > 120.0 ) fov = 120.0;
    	if ( fov < 60.0 ) fov = 60.0;
    	VideoTextureSurfaceRenderer.SetFov(fov);
    	gFov = fov;
    }
    /**
     * The new Surface is attached before the old one is released, so the player has already
     * switched away from it.
     */
    @Override
    public void restoreRender() {
        if (null != mMediaPlayer && null != mVideoTextureSurfaceRenderer){
            Surface oldSurface = mSurface;
            mSurface = new Surface(mVideoTextureSurfaceRenderer.getSurfaceTexture());
            mMediaPlayer.setSurface(mSurface);
            if (oldSurface != null) {
                oldSurface.release();
            }
            mIsRenderValid = true;
        }
    }

    @Override
    public void setDecodeFpsCallback(IDecodeFpsCallback callback) {
        mDecodeFpsCallback = callback;
    }
}
