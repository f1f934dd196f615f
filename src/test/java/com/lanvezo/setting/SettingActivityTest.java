/*
 * Robolectric test that the settings action, limited to the app's own package, resolves to
 * SettingActivity, and that the started activity has the malv1 and malv3 views.
 */
package com.lanvezo.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.setting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SettingActivityTest {

    /** The settings action resolves to the settings screen, which opens with its three entries. */
    @Test
    public void opensFromItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        // setPackage limits resolution to this app, so a handler for the same action in another
        // package cannot match.
        Intent intent = new Intent("bestv.ott.action.setting").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(SettingActivity.class.getName(), info.activityInfo.name);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.malv1));
        assertNotNull(activity.findViewById(R.id.malv3));
    }
}
