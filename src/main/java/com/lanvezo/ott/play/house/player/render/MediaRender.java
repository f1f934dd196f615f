/*
 * Deprecated abstract base for a render target: subclasses supply the view and the init, prepare
 * and creation-state steps, while this class holds the player, a validity flag, an FPS callback
 * and a listener.
 */
package com.lanvezo.ott.play.house.player.render;

import android.view.View;

import com.lanvezo.ott.play.house.open.IDecodeFpsCallback;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;

@Deprecated
public abstract class MediaRender<T extends BasePlusMediaPlayer> {

    public boolean mIsRenderValid;

    public Listener mListener;
    public T mMediaPlayer;
    public IDecodeFpsCallback mDecodeFpsCallback;

    /**
     * 可轻易调用getSurface,解码器依赖管线
     */
    public boolean isRenderValid() {
        return mIsRenderValid;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setDecodeFpsCallback(IDecodeFpsCallback decodeFpsCallback) {
        mDecodeFpsCallback = decodeFpsCallback;
    }

    public abstract boolean isRenderCreating();

    public abstract View getRenderView();

    public abstract void initRender();

    public abstract void prepareRender();

    /**
     * Hook for whoever needs to react to the render surface appearing or going away.
     */
    public interface Listener {
        void onRenderCreated();
        void onRenderDestroyed();
    }

}
