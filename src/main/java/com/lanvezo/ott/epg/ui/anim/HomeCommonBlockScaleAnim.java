/*
 * Runs scale animations on a view: a fixed scale, a return to natural size, or a short bounce
 * whose resting scale depends on a grid index. Each call starts a new animation on the view's own
 * animator.
 */
package com.lanvezo.ott.epg.ui.anim;

import android.view.View;

public class HomeCommonBlockScaleAnim {

    public static void customScaleView(View view, float scale, int duration) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }

    public static void scaleViewOri(View view, int duration) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
    }

    public static void scaleView(View view, int index) {
        // Kept in a one-element array so the end-action Runnable can read the chosen value.
        // Indexes 1 to 24 all settle at 1.03; any other index, including 0 and negatives, keeps
        // 1.05.
        float[] scales = {1.05f};
        if (index >= 1 && index <= 6) {
            float scale = 1.03f;
            scales[0] = scale;
        } else if (index >= 7 && index <= 12) {
            float scale = 1.03f;
            scales[0] = scale;
        } else if (index > 12 && index <= 18) {
            float scale = 1.03f;
            scales[0] = scale;
        } else if (index > 18 && index <= 24) {
            float scale = 1.03f;
            scales[0] = scale;
        }

        // Overshoots by 0.05 for 180 ms, then eases back to the resting scale over 120 ms; for
        // index 3 that is 1.08 and then 1.03.
        view.animate().scaleX(scales[0] + 0.05f).scaleY(scales[0] + 0.05f).setDuration(180l).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(scales[0]).scaleY(scales[0]).setDuration(120l).start();
            }
        }).start();
    }
}
