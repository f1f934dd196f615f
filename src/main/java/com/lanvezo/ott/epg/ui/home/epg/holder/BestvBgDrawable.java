/*
 * Draws a rounded-rectangle outline whose colour runs through a three-stop linear gradient, used
 * as a focus highlight. setBounds rebuilds the outline rectangle and the gradient shader on every
 * size change. draw then only strokes that rectangle with the stored corner radius.
 */
package com.lanvezo.ott.epg.ui.home.epg.holder;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * item获取焦点背景高光动态效果drawable
 */

public class BestvBgDrawable extends Drawable {
    public static String TAG = "BgDrawable";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A border thickness of 4dp, converted with the system display density rather than a view's
     * context.
     */
    public float defaultStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
            Resources.getSystem().getDisplayMetrics());
    public float radius;
    public float strokeWidth;
    public float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f,
            Resources.getSystem().getDisplayMetrics());
    public RectF bounds = new RectF();
    public RectF rectF = new RectF();

    public int[] colors = { Color.parseColor("#201502"), Color.parseColor("#827754"), Color.parseColor("#F9F2C0") };
    public Matrix mtx = new Matrix();

    public BestvBgDrawable() {
        radius = defaultRadius;
        strokeWidth = defaultStrokeWidth;
    }

    /**
     * Sets the paint to stroke with the default width, so draw renders an outline using the given
     * corner radius.
     */
    public BestvBgDrawable(float radius) {
        this.radius = radius;
        strokeWidth = defaultStrokeWidth;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        bounds = new RectF(left,top,right,bottom);

        // Inset by half the stroke so the border is not clipped
        rectF.left = strokeWidth / 2;
        rectF.top = strokeWidth / 2;
        // The rectangle is measured from the drawable's own origin: 200 by 100 bounds with a 4px
        // stroke give 2,2 to 198,98.
        rectF.right = bounds.width() - strokeWidth / 2;
        rectF.bottom = bounds.height() - strokeWidth / 2;
        // The gradient runs from the origin to the inset corner and is then rotated 270 degrees
        // about the bounds' centre, which turns its direction across the outline.
        LinearGradient lg = new LinearGradient(0.0f,0.0f,rectF.right,rectF.bottom,colors,null, Shader.TileMode.CLAMP);
        mtx.reset();
        mtx.setRotate(270f,bounds.centerX(),bounds.centerY());
        lg.setLocalMatrix(mtx);
        paint.setShader(lg);
    }
}
