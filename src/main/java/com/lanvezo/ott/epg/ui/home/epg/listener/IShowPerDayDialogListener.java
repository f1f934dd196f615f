/*
 * No-argument callback asking its implementer to show the per-day dialog.
 */
package com.lanvezo.ott.epg.ui.home.epg.listener;

public interface IShowPerDayDialogListener {
    void onShowPerDayDialog();
}
