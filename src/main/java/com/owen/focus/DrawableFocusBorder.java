/*
 * Focus border with a fixed zero corner radius and no extra animators. Drawing is left to the
 * superclass, and the border view is whatever borderView holds.
 */
package com.owen.focus;

import android.animation.Animator;
import android.graphics.Canvas;
import android.view.View;

import java.util.List;

public class DrawableFocusBorder extends AbsFocusBorder {
  public View borderView;

  @Override
  public View getBorderView() {
    return borderView;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public float getRoundRadius() {
    return 0;
  }

  @Override
  public List<Animator> getExtraAnimators(float tX, float tY, int result, int kk, FocusBorderParams FocusBorderParams) {
    return null;
  }
}
