/*
 * Callback through which a player task reports an integer action code.
 */
package com.lanvezo.ott.epg.ui.play;

public interface IPlayerTaskListener {
    void onTask(int action);
}
