/*
 * Focus border whose corner radius animates between focus targets. getExtraAnimators picks the
 * target radius from the focus params, and animateRoundRadius builds or reuses a single
 * ObjectAnimator for it. That animator drives the roundRadius property through its getter and
 * setter, and each setter change schedules a redraw of borderView on the next animation frame.
 */
package com.owen.focus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class ColorFocusBorder extends AbsFocusBorder {
  public View borderView;

  public float roundRadius;
  public ObjectAnimator animator;

  @Override
  public float getRoundRadius() {
    return roundRadius;
  }

  public void setRoundRadius(float roundRadius) {
    // Equal values are skipped so the view is not invalidated when the radius has not changed.
    if (this.roundRadius != roundRadius) {
      this.roundRadius = roundRadius;
      ViewCompat.postInvalidateOnAnimation(borderView);
    }
  }

  @Override
  public View getBorderView() {
    return borderView;
  }

  @Override
  public List<Animator> getExtraAnimators(float tX, float tY, int result, int kk, AbsFocusBorder.FocusBorderParams params) {
    if (params instanceof ColorFocusBorderParams) {
      ColorFocusBorderParams p = (ColorFocusBorderParams) params;
      List<Animator> animators = new ArrayList<>();
      animators.add(animateRoundRadius(ColorFocusBorderParams.getRadius(p)));
      return animators;
    } else if (roundRadius != 0) {
      List<Animator> animators = new ArrayList<>();
      animators.add(animateRoundRadius(0));
      return animators;
    }
    return null;
  }

  public final ObjectAnimator animateRoundRadius(float roundRadius) {
    // One animator instance is kept and retargeted, and both branches start from the current
    // radius, so a new target begins where the radius is now.
    if (animator == null) {
      animator = ObjectAnimator.ofFloat(this, "roundRadius", new float[]{getRoundRadius(), roundRadius});
    } else {
      animator.setFloatValues(getRoundRadius(), roundRadius);
    }
    return animator;
  }

  public static class ColorFocusBorderParams extends AbsFocusBorder.FocusBorderParams {
    public float radius = 0;

    public static float getRadius(ColorFocusBorderParams params) {
      return params.radius;
    }
  }
}
