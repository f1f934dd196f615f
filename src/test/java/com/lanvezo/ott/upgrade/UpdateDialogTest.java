/*
 * Robolectric tests of the upgrade dialogs. Each dialog is shown over a bare Activity, with an
 * UpgradeBean whose download URL points at the AppDriver server. Two tests click update now in
 * UpdateDialog and use driver.runUntil to wait for a started install intent or for a toast. The
 * third checks that LittleUpgradeDialog closes on wait even when the bean is marked force.
 */
package com.lanvezo.ott.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Update: "update now" downloads the server's APK with progress and ends in the install request through the app's
 * FileProvider; a failed download shows its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class UpdateDialogTest {
    private Application app;
    private Activity host;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        // Clearing the static AuthConfig instance stops one test's config from reaching the next.
        AuthConfig.mInstance = null;
        // Lets the app request package installs in Robolectric's package manager; the first test
        // expects an install intent to follow.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        driver.current = host;
    }

    private UpdateDialog dialog(String download, boolean force) {
        UpgradeBean bean = new UpgradeBean(download);
        // The Java literal "\\n" is a backslash and an n, so the info holds those two characters
        // and not a line break.
        bean.setInfo("新功能\\n修复");
        bean.setLastVersion("1.3.2608.3");
        bean.setForce(force);
        UpdateDialog d = new UpdateDialog(host, bean);
        d.show();
        return d;
    }

    @Test
    public void downloadEndsInInstallRequest() throws Exception {
        // The file name carries the same version the bean gives as last version. The install
        // intent is waited for up to the 10000 passed to runUntil.
        final UpdateDialog d = dialog(AppDriver.server.base() + "download/app-1.3.2608.3.apk", true);
        d.ivImmediatelyUpgrade.performClick();
        assertEquals(View.VISIBLE, d.progressBar.getVisibility());
        assertEquals(View.GONE, d.mBtnLayout.getVisibility());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        assertTrue(driver.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertEquals(100, d.progressBar.getProgress());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The APK reaches the installer as a content URI under the <package>.fileprovider
        // authority, not as a file path.
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
    }

    @Test
    public void failedDownloadShowsMessage() throws Exception {
        // Version 0.0.0 differs from the bean's last version, and the test expects this download
        // to fail. force is false here.
        final UpdateDialog d = dialog(AppDriver.server.base() + "download/app-0.0.0.apk", false);
        d.ivImmediatelyUpgrade.performClick();
        assertTrue(driver.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("下载出现问题，请稍后再试", ShadowToast.getTextOfLatestToast());
        // the buttons come back, so the user can try again
        assertTrue(driver.runUntil(() -> d.mBtnLayout.getVisibility() == View.VISIBLE, 2000));
        assertEquals(View.GONE, d.progressBar.getVisibility());
    }

    @Test
    public void parentsCentreDialogIsNotForced() {
        // force is true in the bean but false as the constructor's third argument. Clicking wait
        // must still close the dialog, and the dialog keeps its bean.
        UpgradeBean bean = new UpgradeBean("x");
        bean.setInfo("");
        bean.setForce(true);
        LittleUpgradeDialog d = new LittleUpgradeDialog(host, bean, false);
        d.show();
        d.ivWaitUpgrade.performClick();
        assertTrue(!d.isShowing());
        assertNotNull(d.upgradeBean);
    }
}
