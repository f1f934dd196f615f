/*
 * Callback with one method taking the int position of a menu click.
 */
package com.lanvezo.ott.epg.ui.favandhis.intef;

public interface OnMenuClickListener {
    void onMenuClick(int position);
}
