/*
 * Connects a TextureView to the player by wrapping its SurfaceTexture in a Surface. initRender
 * registers the listener. onSurfaceTextureAvailable attaches the player and marks the render
 * valid. onSurfaceTextureDestroyed releases the texture and Surface and detaches the player.
 * restoreRender reattaches whenever a texture is still held. Each frame update adds a timestamp to
 * a 60-slot ring that yields a frames-per-second count for the optional callback.
 */
package com.lanvezo.ott.play.house.player.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.open.IDecodeFpsCallback;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

public class TextureViewMediaRender<T extends BasePlusMediaPlayer> implements IMediaRender, TextureView.SurfaceTextureListener {

    public final T mMediaPlayer;
    public TextureView mTextureView;
    public SurfaceTexture mSurfaceTexture;
    public boolean mIsRenderValid = false;
    public int mFps = 0;
    public final int mFpsArraySize = 60;
    public long[] mFpsTimeArray = null;
    public int mFpsTimeIndex = 0;
    public IDecodeFpsCallback mDecodeFpsCallback;
    private Surface mSurface;

    public TextureViewMediaRender(TextureView textureView, T mediaPlayer) {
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
            // The texture may already exist, or may be null, before the listener is set; capturing
            // it lets restoreRender attach without waiting for onSurfaceTextureAvailable.
            mSurfaceTexture = mTextureView.getSurfaceTexture();
            mTextureView.setSurfaceTextureListener(this);
        } else {
            PlayerLogUtils.error("TextureView  is null,can't init.");
        }
    }

    @Override
    public boolean isRenderValid() {
        return mIsRenderValid;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        PlayerLogUtils.info("SurfaceTexture is Changed.");
        mSurfaceTexture = surface;
    }

    /**
     * The player's surface is cleared before the old Surface is released, so the player stops
     * using it first. Returning false tells TextureView to leave releasing the texture to this
     * code.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        PlayerLogUtils.info("SurfaceTexture is destroyed.");

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
        }

        if (null != mMediaPlayer){
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        mIsRenderValid = false;
        mDecodeFpsCallback = null;
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        PlayerLogUtils.info("SurfaceTexture is created.");
        mSurfaceTexture = surface;

        if (null != mMediaPlayer){
            attachSurface();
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
            // Walks newest to oldest; with the index at 5, i = 0..5 visits slots 5..0, then i = 6
            // wraps to slot 59.
            int curIndex = (mFpsTimeIndex + mFpsArraySize -i) % mFpsArraySize;
            {
                if ( mFpsTimeArray[curIndex] == 0)
                {
                    break;
                }
                // mFps is the number of stamps under a second old: at 40 ms per frame, slot i = 25
                // is exactly 1000 ms back, giving 25.
                if ( currentTS - mFpsTimeArray[curIndex] >= 1000L )
                {
                    mFps = i;
                    break;
                }
            }
        }

        mFpsTimeIndex = (mFpsTimeIndex+1)%mFpsArraySize;
        // The second argument is false here, where the GL render passes true; reporting is skipped
        // while the advanced index is 0 to 3.
        if (mDecodeFpsCallback != null && mFpsTimeIndex > 3) {
            mDecodeFpsCallback.onDecodeFps(mFps, false);
        }
        LogUtils.debug("BesTV_Fps", "fps=" + mFps);
    }

    @Override
    public void restoreRender() {
        // Requires a held texture, so after destruction this does nothing.
        if (null != mMediaPlayer && null != mSurfaceTexture){
            attachSurface();
            mIsRenderValid = true;
        }
    }

    /**
     * The new Surface reaches the player before the old one is released; callers ensure the player
     * and texture are non-null.
     */
    private void attachSurface() {
        Surface old = mSurface;
        mSurface = new Surface(mSurfaceTexture);
        mMediaPlayer.setSurface(mSurface);
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void setDecodeFpsCallback(IDecodeFpsCallback callback) {
        mDecodeFpsCallback = callback;
    }
}
