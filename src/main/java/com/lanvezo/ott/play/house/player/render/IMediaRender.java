/*
 * Contract each render target meets so the player can attach, check and restore its output
 * surface.
 */
package com.lanvezo.ott.play.house.player.render;

import android.view.View;

import com.lanvezo.ott.play.house.open.IDecodeFpsCallback;

public interface IMediaRender {
    View getRenderView();

    void initRender(IMediaRender textureView);

    boolean isRenderValid();

    void restoreRender();

    void setDecodeFpsCallback(IDecodeFpsCallback callback);
}
