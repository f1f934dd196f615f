package com.lanvezo.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lanvezo.stubs.server.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs the app under Robolectric as a person would see it: starts the replacement server, launches activities, lets
 * the main looper and the app's worker threads run, follows each activity the app starts, and saves screens as PNG.
 */
public class AppDriver {
    public static ContentServer server;

    /** Starts the replacement server once and points the app at it (AuthConfig's OTT_SERVER_URL setting). */
    public static ContentServer startServer() throws Exception {
        if (server == null) {
            server = new ContentServer().start();
            System.setProperty("OTT_SERVER_URL", server.base());
        }
        return server;
    }

    public Activity current;

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // a TV is driven by keys: no touch mode, so focus goes where the screens put it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // and the device reports itself as a TV, as the start-up checks ask
        UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        return controller.get();
    }

    /** Lets time pass: the main looper runs its due tasks while worker threads (network, player) go on. */
    public void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs until cond holds or timeoutMillis pass; returns cond's last value. */
    public boolean runUntil(java.util.function.BooleanSupplier cond, long timeoutMillis) throws InterruptedException {
        // the timeout holds in app time and in real time alike, so a slow machine gets as long as a fast one
        long deadline = System.currentTimeMillis() + timeoutMillis;
        for (long t = 0; (t < timeoutMillis || System.currentTimeMillis() < deadline) && !cond.getAsBoolean(); t += 50) {
            run(50);
        }
        return cond.getAsBoolean();
    }

    /** Starts the activity the current one started last, if any, and makes it current. */
    public Activity followStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        ComponentName component = next.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (info == null) {
                System.out.println("no activity handles " + next);
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            System.out.println("not in the build: " + component.getClassName());
            return null;
        }
    }

    /** Saves what is on screen (the current activity, or a dialog over it) as target/screens/NAME.png. */
    public File screenshot(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : current.getWindow().getDecorView();
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 960, 540);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
