/*
 * Static relay: dispatching passes each callback to whichever listener is currently set and does
 * nothing when none is. The field is read once into a local, so a change made during the call
 * cannot null it there.
 */
package com.lanvezo.app.media.opqmedia.player;

public class NativeCallback {
    public static int ref_count;  // reference count
    public static INativeCallbackProcessor listener;  // listener

    // dispatching
    public static void dispatching(int callback_id, long handle_ptr, OPQMediaPlayerCore core,  int arg1, int arg2, String content) {
        INativeCallbackProcessor listener = NativeCallback.listener;
        if (listener != null) {
            listener.onDispatching(callback_id, handle_ptr, core, arg1, arg2, content);
        }
    }
}
