package com.lanvezo.ott.play.house;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the player tests share: waiting for native events, and pressing a key on the player. */
final class PlayerSteps {

    /** Runs the main looper until the condition holds; native events arrive from another thread. */
    static void await(List<String> events, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out, events " + events);
    }

    static void key(View player, int keyCode) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
