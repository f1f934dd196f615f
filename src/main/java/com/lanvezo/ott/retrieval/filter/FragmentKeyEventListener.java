/*
 * Receives key events that FilterTagsActivity forwards, except back and escape.
 */
package com.lanvezo.ott.retrieval.filter;

import android.view.KeyEvent;

public interface FragmentKeyEventListener {
    public boolean onFragmentKeyEvent(KeyEvent event);
}
