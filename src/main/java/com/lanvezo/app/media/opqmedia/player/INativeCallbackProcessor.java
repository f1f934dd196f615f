/*
 * Receives native callbacks forwarded by NativeCallback.dispatching, with the id, handle,
 * arguments and text.
 */
package com.lanvezo.app.media.opqmedia.player;

public interface INativeCallbackProcessor {

    ///
    /// Dispatch callback
    ///
    void onDispatching(int callback_id, long handle_ptr, OPQMediaPlayerCore core,  int arg1, int arg2, String content);

}
