/*
 * Static helpers that look up resource ids and styleable arrays by name through reflection on the
 * app's R inner classes, convert dp to pixels, read screen dimensions and check whether the caller
 * is on the main thread. The reflective lookups build the class name from the context's package
 * name, so they only find R classes in that package. No method keeps state.
 */
package com.lanvezo.ott.play.house.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.lanvezo.ott.play.house.base.MediaSize;

import java.lang.reflect.Field;

public class ResourceUtils {
    public static final String TAG = "ResourceUtils";
    /**
     * Always throws, so the class cannot be instantiated and its static methods are called
     * directly.
     */
    public ResourceUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Reads a public static int field from the R inner class named by strClassStyleableName, so
     * class "id" and field "title" resolve to <package>.R$id.title. A null context or any caught
     * reflection failure gives 0, which Android treats as no resource, so callers should read 0 as
     * not found.
     */
    public static int getResourceIdByName(Context context, String strClassStyleableName, String strFieldName) {
        if (context == null) {
            return 0;
        }

        String strPackage = context.getPackageName();
        int id = 0;
        try {
            Class<?> cls = Class.forName(strPackage + ".R$" + strClassStyleableName);
            if (cls != null) {
                Field field = cls.getField(strFieldName);
                id = field.getInt(cls);
            }   // if
        }   // try
        catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException: class=" + strClassStyleableName + " fieldname=" + strFieldName);
        }
        catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException: class=" + strClassStyleableName + " fieldname=" + strFieldName);
        }
        catch (SecurityException e) {
            Log.d(TAG, "SecurityException: class=" + strClassStyleableName + " fieldname=" + strFieldName);
        }
        catch (IllegalAccessException e) {
            Log.d(TAG, "IllegalAccessException: class=" + strClassStyleableName + " fieldname=" + strFieldName);
        }
        catch (NoSuchFieldException e) {
            Log.d(TAG, "NoSuchFieldException: class=" + strClassStyleableName + " fieldname=" + strFieldName);
        }

        return id;
    }

    /**
     * get app's Typed array
     *
     * @param context
     *            Context
     * @param set
     *            AttributeSet
     * @param strFieldName
     *            array's name
     * @return the Typed array
     */
    public static TypedArray getTypedArray(Context context, AttributeSet set, String strFieldName) {
        if (context == null) {
            return null;
        }
        TypedArray typedArray = null;
        String strPackage = context.getPackageName();
        try {
            Class<?> cls = Class.forName(strPackage + ".R$styleable");
            if (cls != null) {
                Field field = cls.getField(strFieldName);
                // The styleable field holds an int[] of attribute ids, and obtainStyledAttributes
                // resolves them against the given AttributeSet. The caller owns the returned array
                // and should recycle it.
                typedArray = context.obtainStyledAttributes(set, (int[]) field.get(cls));
            }   // if
        }   // try
        catch (ClassNotFoundException e) {
            Log.d(TAG, "ClassNotFoundException: class=styleable field name=" + strFieldName);
        }
        catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException: class=styleable field name=" + strFieldName);
        }
        catch (SecurityException e) {
            Log.d(TAG, "SecurityException: class=styleable field name=" + strFieldName);
        }
        catch (IllegalAccessException e) {
            Log.d(TAG, "IllegalAccessException: class=styleable field name=" + strFieldName);
        }
        catch (NoSuchFieldException e) {
            Log.d(TAG, "NoSuchFieldException: class=styleable field name=" + strFieldName);
        }
        // Stays null for a null context or a failed lookup, so callers must check for null.
        return typedArray;
    }

    public static int dip2px(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel: density 1.5
        // and value 3 give 4.5 + 0.5 = 5.
        return (int) ((density * value) + 0.5f);
    }

    public static MediaSize getScreenSize( Context context ) {
        // Width and height come from the resources' DisplayMetrics in pixels, not from the
        // WindowManager display used by the two methods below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        MediaSize size = new MediaSize(dm.widthPixels, dm.heightPixels);
        return size;
    }

    public static int getScreenHeight( Context context ) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Display.getSize exists from API 13, so newer platforms fill a Point and older ones use
        // getHeight instead.
        if (Build.VERSION.SDK_INT > 12) {
            Point size = new Point();
            d.getSize(size);
            return size.y;
        }
        return d.getHeight();
    }

    public static int getScreenWidth( Context context ) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > 12) {
            Point size = new Point();
            d.getSize(size);
            return size.x;
        }
        return d.getWidth();
    }

    public static boolean isRunInMainThread(){
        // True only on the thread that owns the main Looper, which is the UI thread.
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

}
