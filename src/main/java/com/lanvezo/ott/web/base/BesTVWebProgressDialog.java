/*
 * Shows page load progress from a web chrome client in a horizontal progress dialog at the
 * bottom-right of the screen. The dialog opens on the first update below 100 and is dismissed at
 * 100.
 */
package com.lanvezo.ott.web.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

public class BesTVWebProgressDialog extends ProgressDialog implements BesTVWebChromeClient.BesTVWebChromeClientProgressListener {
	public static final String TAG = "BesTVWebProgressDialog";
	public BesTVWebProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public BesTVWebProgressDialog(Context context) {
		super(context);
	}

	/**
	 * Sets the bar style, which ProgressDialog reads when the dialog is first shown, so call this
	 * before the first progress update.
	 */
	public void init() {
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		this.setCancelable(true);
	}

	@Override
	public void onWebChromeClientProgress(int progress) {
		showProgress(progress);
	}
	public void showProgress(int progress) {
		// The window is resized to 300 by 130 pixels right after each show; further updates while
		// it is visible only move the bar.
		if (progress == 100) {
			dismiss();
		} else {
			if (!isShowing()) {
				show();
				this.getWindow().setLayout(300, 130);
			}
			setProgress(progress);

		}
	}
}
