/*
 * Asks an implementer for the view that should receive focus; the result may be null.
 */
package com.lanvezo.ott.epg.ui.home.epg.fragment;

import android.view.View;

public interface BestvRequestFocusViewListener {
    View onRequestFocusView();
}
