/*
 * Single-method callback that receives a string payload and an isTotal flag.
 */
package com.lanvezo.ott.epg.ui.category.intef;

public interface ActToFragCallback {
    void callback(String data, boolean isTotal);
}
