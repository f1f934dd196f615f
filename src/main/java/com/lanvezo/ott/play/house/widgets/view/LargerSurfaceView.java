/*
 * A SurfaceView whose onDraw scales its drawing about the origin by scaleFactor, 2.0 unless
 * changed, so a point at (10, 20) is drawn at (20, 40).
 */
package com.lanvezo.ott.play.house.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class LargerSurfaceView extends SurfaceView {

    public float scaleFactor = 2.0f;

    public LargerSurfaceView(Context context) {
        super(context);
    }

    public LargerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if ( canvas != null ) {
            // Saving before scaling and restoring afterwards keeps the scale off later drawing on
            // the same canvas.
            canvas.save();
            canvas.scale(scaleFactor, scaleFactor);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public void setScaleFactor( float scaleFactor ) {
        // The new factor takes effect at the next onDraw, because this setter does not request a
        // redraw.
        this.scaleFactor = scaleFactor;
    }

}
