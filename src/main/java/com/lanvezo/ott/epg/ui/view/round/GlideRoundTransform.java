/*
 * Glide bitmap transformation that center-crops an image to the requested size and then redraws it
 * with rounded corners, or with only the top corners rounded. The corner radius and the top-only
 * flag are static fields, so every instance reads the same values and each constructor call
 * overwrites them for all instances. The disk cache key is built from those two static values at
 * the time Glide asks for it.
 */
package com.lanvezo.ott.epg.ui.view.round;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Shared by all instances; each constructor replaces it, so the last one built decides the
     * radius used by every transform and cache key.
     */
    public static float radius = 3f;
    /**
     * Only the three-argument constructor writes this, so the one-argument constructor keeps
     * whatever value an earlier instance left.
     */
    public static boolean onlyTop = false;

    public GlideRoundTransform(Context context) {
        GlideRoundTransform.radius = ScreenDensityUtil.getPix(context, R.dimen.tv_dp_3);
    }

    /**
     * Takes a same-size ARGB_8888 bitmap from the pool, or creates one if the pool returns null,
     * then fills a shape with a clamped shader of the source so the shape's outline becomes the
     * image's outline; a null source returns null.
     */
    public static Bitmap roundCrop(BitmapPool pool, Bitmap source, boolean onlyTop) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        if(onlyTop){
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // Overpaints a square strip one radius tall along the bottom edge, covering the two
            // lower rounded corners; with height 200 and radius 6 the strip spans y 194 to 200.
            canvas.drawRect(0f, source.getHeight() - radius, source.getWidth(), source.getHeight(), paint);
        } else {
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        return result;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the rounded rectangle match the final output size rather than the
        // original image size.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap, onlyTop);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Adding radius and onlyTop to the key makes images cached with different corner settings
        // separate entries.
        messageDigest.update(("GlideRoundTransform" + radius + onlyTop).getBytes(CHARSET));
    }

    public GlideRoundTransform(Context context, float radius, boolean onlyTop) {
        GlideRoundTransform.radius = ScreenDensityUtil.getPix(context, (int) radius);
        GlideRoundTransform.onlyTop = onlyTop;
    }
}
