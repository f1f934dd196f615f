/*
 * A plain AlertDialog subclass that adds nothing, built with the context's default theme.
 */
package com.lanvezo.ott.base.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog.
 */
public class BesTVAlertDialog extends AlertDialog {

    public BesTVAlertDialog(Context context) {
        super(context);
    }
}
