/*
 * Callback that returns the View to focus for a left move, as its implementer decides.
 */
package com.lanvezo.ott.epg.ui.category.intef;

import android.view.View;

public interface OnLeftFocusListener { View onLeftFocus(); }
