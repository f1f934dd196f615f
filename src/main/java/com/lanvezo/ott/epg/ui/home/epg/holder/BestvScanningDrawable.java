/*
 * Fills its bounds with a linear gradient that serves as the moving highlight strip. setBounds
 * rebuilds the shader on every size change, and draw paints the whole rectangle.
 */
package com.lanvezo.ott.epg.ui.home.epg.holder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BestvScanningDrawable extends Drawable {

    public static String TAG = "ScanningDrawable";
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();
    /**
     * A half-transparent white that fades out to fully transparent black.
     */
    public int[] colors = {0x80FFFFFF, 0x00000000};
    public Matrix mtx = new Matrix();

    public BestvScanningDrawable() {
        // Uses fill style so the whole rectangle is painted, not just its edge.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(bounds, paint);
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
        this.bounds = new RectF(left, top, right, bottom);
        // The gradient runs from the canvas origin to the bottom-right bound, so for bounds 0,0 to
        // 200,1000 it fades along that diagonal. Past either end it clamps to the end colours.
        LinearGradient lg = new LinearGradient(0.0f,0.0f,bounds.right,bounds.bottom,colors,null, Shader.TileMode.CLAMP);
        paint.setShader(lg);

    }
}
