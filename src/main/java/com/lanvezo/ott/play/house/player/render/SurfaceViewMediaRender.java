/*
 * Connects a SurfaceView to the player through SurfaceHolder callbacks. initRender registers this
 * object. surfaceCreated hands the holder's Surface to the player and marks the render valid.
 * surfaceDestroyed detaches the player and drops the holder and view.
 */
package com.lanvezo.ott.play.house.player.render;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanvezo.ott.play.house.open.IDecodeFpsCallback;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.utils.PlayerLogUtils;

public class SurfaceViewMediaRender<T extends BasePlusMediaPlayer> implements IMediaRender, SurfaceHolder.Callback{

    public final T mMediaPlayer;
    public boolean mIsRenderValid = false;
    public SurfaceHolder mHolder;
    public SurfaceView mSurfaceView;

    public SurfaceViewMediaRender(SurfaceView surfaceView, T mediaPlayer) {
        mSurfaceView = surfaceView;
        mMediaPlayer = mediaPlayer;
    }

    @Override
    public View getRenderView() {
        return mSurfaceView;
    }

    @Override
    public void initRender(IMediaRender mediaRender) {
        // The holder is captured here so restoreRender can use it before any callback has fired.
        if (mSurfaceView != null) {
            mSurfaceView.setKeepScreenOn(true);
            mHolder = mSurfaceView.getHolder();
            mHolder.addCallback(this);
        } else {
            PlayerLogUtils.error("SurfaceView  is null,can't init.");
        }
    }

    @Override
    public boolean isRenderValid() {
        return mIsRenderValid;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        PlayerLogUtils.info("SurfaceHolder is created.");
        // Storing the latest holder lets restoreRender reattach to whatever surface is current.
        mHolder = holder;
        if (null != mMediaPlayer){
            mMediaPlayer.setSurface(mHolder.getSurface());
            mIsRenderValid = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        PlayerLogUtils.info("SurfaceHolder is changed.");
        mHolder = holder;
    }

    /**
     * Removing the callback and nulling the holder and view means this instance hears no further
     * surface events, and restoreRender then does nothing.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        PlayerLogUtils.info("SurfaceHolder is destroyed.");

        if (mHolder != null) {
            mHolder.removeCallback(this);
            mHolder = null;
        }

        if (null != mMediaPlayer){
            mMediaPlayer.setSurface(null);
        }

        mSurfaceView = null;
        mIsRenderValid = false;

    }

    @Override
    public void restoreRender() {
        if (null != mMediaPlayer && null != mHolder){
            mMediaPlayer.setSurface(mHolder.getSurface());
            mIsRenderValid = true;
        }
    }

    @Override
    public void setDecodeFpsCallback(IDecodeFpsCallback callback) {

    }
}
