package com.lanvezo.ott.upgrade;

import android.content.Context;

/**
 * The parents centre's update dialog: UpdateDialog with the forced flag given by the caller
 * (forced: the second button leaves the app instead of closing the dialog). The permission
 * callback is UpdateDialog's IStartInstallPermissionSettingCallback.
 */
public class LittleUpgradeDialog extends UpdateDialog {

    public LittleUpgradeDialog(Context context, UpgradeBean upgradeBean, boolean isForce) {
        super(context, R.style.ActionSheetDialogStyle, withForce(upgradeBean, isForce));
    }

    private static UpgradeBean withForce(UpgradeBean upgradeBean, boolean isForce) {
        upgradeBean.setForce(isForce);
        return upgradeBean;
    }
}
