/*
 * Wraps a native player handle behind IMediaPlayerCore. Nearly every instance method forwards to a
 * NativePlayer static call with the native_player handle created in the constructor. Native events
 * reach one static NativeCallback.listener shared by all instances. That listener wraps each event
 * in NativeCallbackMessageData and posts it to the handler of the player it names, and the handler
 * then calls whichever public listener is set. The shared listener is reference-counted across
 * instances and cleared when the last one is released. Frame capture turns the Bitmap or YuvImage
 * returned by the native side into a Bitmap, optionally downscaled, either inline or on a worker
 * thread that posts its result back through the same handler.
 */
package com.lanvezo.app.media.opqmedia.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayOutputStream;

public class OPQMediaPlayerCore implements IMediaPlayerCore {

    //init once
    public static boolean isSoLoaded = false;

    /**
     * Values 0 to 4 are event types carried in NativeCallbackMessageData.type and matched by the
     * inner switch of the handler. 10000 and 10001 are Message.what values for its outer switch.
     */
    public static final int MSG_PREPARED = 0;
    public static final int MSG_COMPLETION = 1;
    public static final int MSG_INFO = 2;
    public static final int MSG_ERROR = 3;
    public static final int MSG_INFOEX = 4;
    public static final int MSG_ASYNC_PICTURE_CALLBACK = 10001;
    public static final int MSG_NATIVE_CALLBACK_DATA = 10000;

    /**
     * The library is loaded first because a native method invoked before loadLibrary fails with
     * UnsatisfiedLinkError.
     */
    public static void setSingleHardwareVideoDecoderMode(boolean hardware_single_decoder) {
        if (!isSoLoaded) {
            System.loadLibrary("opqplayer");
            isSoLoaded = true;
        }
        NativePlayer.setSingleHardwareVideoDecoderMode(hardware_single_decoder);
    }
    public static void setClocktime(long clocktime) {
        if (!isSoLoaded) {
            System.loadLibrary("opqplayer");
            isSoLoaded = true;
        }
        NativePlayer.setClocktime(clocktime);
    }
    public static long getClocktime () {
        if (!isSoLoaded) {
            System.loadLibrary("opqplayer");
            isSoLoaded = true;
        }
        return  NativePlayer.getClocktime();
    }

    /**
     * One native event as handed to onDispatching. arg0 and arg1 feed onError and onInfo, arg2 is
     * read only for MSG_INFOEX, and player selects which instance's handler receives the message.
     */
    private static class NativeCallbackMessageData {
    public int type;
    public long handle;
    public OPQMediaPlayerCore player;
    public int arg0;
    public int arg1;
    public String arg2;

    public NativeCallbackMessageData(int type, long handle, OPQMediaPlayerCore player, int arg0, int arg1, String arg2) {
        this.type = type;
        this.handle = handle;
        this.player = player;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}

    /**
     * Dispatches on the looper of the thread that constructed the player. It holds the player
     * weakly, so a queued message does not keep a dropped player alive, and once the player is
     * collected its messages are discarded.
     */
    private static class OPQMediaPlayerCoreHandler extends WeakHandler<OPQMediaPlayerCore> {
        public OPQMediaPlayerCoreHandler(OPQMediaPlayerCore owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            OPQMediaPlayerCore player = (OPQMediaPlayerCore) getOwner();
            if (player == null) {
                return;
            }

            switch (msg.what) {
                case MSG_NATIVE_CALLBACK_DATA:
                    // onDispatching posts to nmd.player's own handler, so nmd.player and player
                    // are the same object here.
                    NativeCallbackMessageData nmd = (NativeCallbackMessageData) msg.obj;

                    switch (nmd.type) {

                        case MSG_ERROR:
                            if (player.onErrorListener != null) {
                                player.onErrorListener.onError(nmd.arg0, nmd.arg1);
                            }
                            break;

                        case MSG_PREPARED:
                            if (player.onPreparedListener != null) {
                                // The message is handled some time after the native side sent it,
                                // so the prepared state is checked again. If the player is no
                                // longer prepared, onPrepared is skipped rather than given stale
                                // duration and size values.
                                if (player.isPrepared()) {
                                    player.onPreparedListener.onPrepared(
                                            nmd.player.getDuration(),
                                            nmd.player.getVideoWidth(),
                                            nmd.player.getVideoHeight());
                                }
                            }
                            break;

                        case MSG_INFO:
                            if (player.onInfoListener != null) {
                                player.onInfoListener.onInfo(nmd.arg0, nmd.arg1);
                            }
                            break;

                        case MSG_INFOEX:
                            if (player.onInfoListener != null) {
                                player.onInfoListener.onInfoEx(nmd.arg0, nmd.arg1, nmd.arg2);
                            }
                            break;
                        case MSG_COMPLETION:
                            if (player.onCompletionListener != null) {
                                player.onCompletionListener.onCompletion();
                            }
                            break;
                    }
                    break;
                // The picture was produced on a worker thread, but the listener runs here on the
                // handler's looper thread.
                case MSG_ASYNC_PICTURE_CALLBACK:
                    OPQMediaPlayer.AsyncPictureCallbackData data = (OPQMediaPlayer.AsyncPictureCallbackData) msg.obj;
                    if (player.onAsyncPictureListener != null) {
                        player.onAsyncPictureListener.onPicture(data.pic_uuid, data.bmp);
                    }
                    break;
            }
        }
    }

    /**
     * Opaque handle from NativePlayer.create that every instance-level NativePlayer call receives.
     */
    public long native_player;

    /**
     * Public so the handler can read them. A null listener means that event is ignored, and
     * release sets all of them back to null.
     */
    public OPQMediaPlayer.OnPreparedListener onPreparedListener = null;
    public OPQMediaPlayer.OnInfoListener onInfoListener = null;
    public OPQMediaPlayer.OnCompletionListener onCompletionListener = null;
    public OPQMediaPlayer.OnErrorListener onErrorListener = null;
    public OPQMediaPlayer.OnAsyncPictureListener onAsyncPictureListener = null;

    /**
     * Serves as the released marker: release sets it to null, and both posting paths read it into
     * a local and skip sending when it is null.
     */
    public OPQMediaPlayerCoreHandler mHandler = null;

    /**
     * Handler() binds to the calling thread's Looper, so constructing on a thread without a Looper
     * throws. mHandler is set before NativePlayer.create receives this, so the handler already
     * exists when the native side holds the reference.
     */
    public OPQMediaPlayerCore(Context context) {
        if (!isSoLoaded) {
            System.loadLibrary("opqplayer");
            isSoLoaded = true;
        }
        mHandler = new OPQMediaPlayerCoreHandler(this);
        native_player = NativePlayer.create(context, this);
        // The listener is static and routes each event by its native_player argument rather than
        // by this. One instance therefore serves every player, and it is installed only by a
        // constructor that finds it unset.
        if (NativeCallback.listener == null) {
            NativeCallback.listener = new INativeCallbackProcessor() {
                @Override
                public void onDispatching(int native_type, long native_handle, OPQMediaPlayerCore native_player, int native_arg0, int native_arg1, String native_arg2) {
                    NativeCallbackMessageData nmd = new NativeCallbackMessageData(native_type, native_handle, native_player, native_arg0, native_arg1, native_arg2);
                    Message m = new Message();
                    m.what = MSG_NATIVE_CALLBACK_DATA;
                    m.obj = nmd;
                    Handler handler = native_player.mHandler;
                    if (handler != null) {
                        handler.sendMessage(m);
                    }
                }
            };
        }
        // Counts live instances. The matching decrement in release clears the shared listener at
        // zero.
        NativeCallback.ref_count++;
    }

    @Override
    public void setOnPreparedListener(OPQMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnInfoListener(OPQMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OPQMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OPQMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnAsyncPictureListener(OPQMediaPlayer.OnAsyncPictureListener listener) {
        onAsyncPictureListener = listener;
    }

    @Override
    public void prepareAsync(long startSec) {
        // Returns immediately; readiness is reported later as a MSG_PREPARED event through the
        // handler.
        NativePlayer.prepareAsync(native_player, startSec);
    }

    @Override
    public void setSurface(Surface surface) {
        NativePlayer.setSurface(native_player, surface);
    }

    @Override
    public void play() {
        NativePlayer.play(native_player);
    }

    @Override
    public void pause() {
        NativePlayer.pause(native_player);
    }

    @Override
    public void stop() {
        NativePlayer.stop(native_player);
    }

    @Override
    public void release() {
        // A second release returns here, so it neither destroys the native object again nor
        // decrements ref_count twice.
        if (mHandler == null) {
            return;
        }
        //reset listener
        onPreparedListener = null;
        onInfoListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onAsyncPictureListener = null;

        // Listeners are cleared before the native object is destroyed. Events already queued on
        // the handler still reach handleMessage, but they find null listeners and do nothing.
        NativePlayer.destroy(native_player);
        mHandler = null;
        // The decrement is clamped so the count cannot go below zero. When it reaches zero the
        // shared listener is dropped, and the next constructor installs a new one.
        if (NativeCallback.ref_count > 0) {
            NativeCallback.ref_count--;
        }
        if (NativeCallback.ref_count == 0) {
            NativeCallback.listener = null;
        }
    }

    @Override
    public void enableFirstFramePicture(boolean enable) {
        NativePlayer.enableFirstFramePicture(native_player, enable);
    }

    @Override
    public void getPictureFromBufferAsync(int max_height, final String uuid) {
        final int MAX_HEIGHT = max_height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = OPQMediaPlayerCore.this.getPictureFromBuffer(MAX_HEIGHT);
                OPQMediaPlayer.AsyncPictureCallbackData data = new OPQMediaPlayer.AsyncPictureCallbackData(uuid, bitmap);

                Message m = new Message();
                m.what = MSG_ASYNC_PICTURE_CALLBACK;
                m.obj = data;
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(m);
                }
            }
        }).start();
    }

    @Override
    public void getPictureFromBufferAsync(final String uuid) {
        // A max_height of 0 means no height limit.
        this.getPictureFromBufferAsync(0, uuid);
    }

    @Override
    public Bitmap getPictureFromBuffer() {
        // Synchronous; the native grab and any JPEG round trip run on the calling thread.
        return getPictureFromBuffer(0);
    }

    @Override
    public Bitmap getPictureFromBuffer(int max_height) {
        long start_time = System.currentTimeMillis();

        Bitmap bmp = null;
        // The native side returns either a ready Bitmap or a YuvImage, and each needs a different
        // path. Anything else, including null, yields a null result.
        Object picture = NativePlayer.getPictureFromBuffer(native_player);

        if (picture != null && picture.getClass() == Bitmap.class) {
            Bitmap tmp_bmp = (Bitmap) picture;

            long native_decode_time = System.currentTimeMillis();
            Log.e("test", "native decode take " + (native_decode_time - start_time) + "ms");

            if (max_height > 0) {
                // Integer halving keeps the aspect ratio only approximately. For a 1920x1080 frame
                // and max_height 400, the height goes 1080, 540, 270 and the width 1920, 960, 480,
                // giving 480x270. Sizes are always halved together and are never enlarged.
                int new_height = tmp_bmp.getHeight();
                int new_width = tmp_bmp.getWidth();

                // halve both sides until the height fits
                while (new_height > max_height) {
                    new_height /= 2;
                    new_width /= 2;
                }

                // filter=false selects nearest-neighbour sampling, which is faster but blockier
                // than bilinear.
                bmp = Bitmap.createScaledBitmap(tmp_bmp, new_width, new_height, false);

                Log.e("test", "bitmap-scale take " + (System.currentTimeMillis() - native_decode_time) + "ms");

            } else {
                // With no limit, the bitmap from the native side is returned as is, without a
                // copy.
                bmp = tmp_bmp;
            }
        } else if (picture != null && picture.getClass() == YuvImage.class) {

            YuvImage yuv_image = (YuvImage) picture;

            int width, height, quality;

            try {
                Log.e("test", "native decode take " + (System.currentTimeMillis() - start_time) + "ms");
                start_time = System.currentTimeMillis();

                // BitmapFactory cannot decode raw YUV, so the frame is encoded to JPEG at quality
                // 80 first. Decoding the JPEG then allows inSampleSize subsampling.
                quality = 80;
                width = yuv_image.getWidth();
                height = yuv_image.getHeight();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                yuv_image.compressToJpeg(new Rect(0, 0, width, height), quality, baos);
                byte[] byteArray = baos.toByteArray();
                baos.close();

                Log.e("test", "yuv to jpeg take " + (System.currentTimeMillis() - start_time) + "ms");
                start_time = System.currentTimeMillis();

                BitmapFactory.Options options = null;

                // A max_height of 0 or below decodes the JPEG at full size. Both branches treat
                // negatives as no limit.
                if (max_height > 0) {
                    // Clamping keeps the ratio at 1 or more, so the sample size never drops below
                    // 1. With max_height equal to height, the ratio is 1, the log is 0, and
                    // inSampleSize is 2^0 = 1.
                    if (max_height > height) {
                        max_height = height;
                    }

                    // Worked case: height 1080 and max_height 400 give 1080/400 = 2.7, which
                    // rounds up to 3. log2(3) is about 1.585, which rounds up to 2, so
                    // inSampleSize is 4 and the decoded height is 270.
                    options = new BitmapFactory.Options();
                    // smallest power of two that brings the height down to max_height
                    options.inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(Math.ceil((double) height / (double) max_height)) / Math.log(2)));

                }

                // options stays null when there is no limit, so the JPEG decodes at full size. Any
                // exception in this block is swallowed and bmp remains null.
                bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);

                Log.e("test", "decode jpeg take " + (System.currentTimeMillis() - start_time) + "ms");

            } catch (Exception e) {
            }
        } else {
            // Reached for a null result or any other returned type; the method then returns null.
            Log.e("test", "picture is null");

        }

        return bmp;
    }

    @Override
    public void enableAudioSpectrum(boolean enable) {
        NativePlayer.enableAudioRealTimeSpectrum(native_player, enable);
    }

    @Override
    public int[] getAudioSpectrum() {
        // The constants map each packed byte to an array slot, so the array order differs from the
        // bit order.
        final int TYPE_LOW = 2;
        final int TYPE_MID_LOW = 1;
        final int TYPE_MID = 3;
        final int TYPE_MID_HIGH = 0;
        final int TYPE_HIGH = 4;

        long real_time_spectrum = NativePlayer.getAudioRealTimeSpectrum(native_player);
        int[] data = new int[5];

        // Five 8-bit values are unpacked from the low 40 bits, each 0 to 255. For example,
        // 0x0504030201 gives bytes 1, 2, 3, 4, 5 from low to high and yields the array [4, 2, 1,
        // 3, 5].
        data[TYPE_LOW] = (int) (real_time_spectrum & 0x00000000000000FFL);
        data[TYPE_MID_LOW] = (int) ((real_time_spectrum >> 8) & 0x00000000000000FFL);
        data[TYPE_MID] = (int) ((real_time_spectrum >> 16) & 0x00000000000000FFL);
        data[TYPE_MID_HIGH] = (int) ((real_time_spectrum >> 24) & 0x00000000000000FFL);
        data[TYPE_HIGH] = (int) ((real_time_spectrum >> 32) & 0x00000000000000FFL);

        return data;
    }

    @Override
    public boolean isPrepared() {
        // The native state queries return an int where any value above 0 means true; 0 or a
        // negative value means false. seek uses the same convention.
        return NativePlayer.isPrepared(native_player) > 0;
    }

    @Override
    public boolean isStartedPlaying() {
        return NativePlayer.isStartedPlaying(native_player) > 0;
    }

    @Override
    public boolean isBuffering() {
        return NativePlayer.isBuffering(native_player) > 0;
    }

    @Override
    public boolean isPlaying() {
        return NativePlayer.isPlaying(native_player) > 0;
    }

    @Override
    public boolean isPaused() {
        return NativePlayer.isPaused(native_player) > 0;
    }

    @Override
    public boolean isSeeking() {
        return NativePlayer.isSeeking(native_player) > 0;
    }

    @Override
    public boolean isCompletion() {
        return NativePlayer.isCompletion(native_player) > 0;
    }

    @Override
    public boolean isRenderedVideo() {
        return NativePlayer.isRenderedVideo(native_player) > 0;
    }

    @Override
    public boolean isInPlaybackState() {
        return NativePlayer.isInPlaybackState(native_player) > 0;
    }

    @Override
    public void setVideoSource(String url) {
        NativePlayer.setVideoSource(native_player, url);
    }

    @Override
    public void setVideoDtk(String dtk) {
        NativePlayer.setVideoDtk(native_player, dtk);
    }

    @Override
    public void setVideoThd(String thd) {
        NativePlayer.setVideoThd(native_player, thd);
    }

    @Override
    public void setSrtTrack(int index, String url) {
        NativePlayer.setSrtTrack(native_player, index, url);
    }

    @Override
    public void cleanSrtTrack() {
        NativePlayer.cleanSrtTrack(native_player);
    }

    @Override
    public void setAudioDescriptionSource(String url) {
        NativePlayer.setAudioDescriptionSource(native_player, url);
    }

    @Override
    public void setAudioDescriptionEnabled(boolean enabled) {
        NativePlayer.setAudioDescriptionEnabled(native_player, enabled);
    }

    @Override
    public void setSoftwareVideoDecoderEnabled(boolean enabled) {
        NativePlayer.enableSoftwareVideoDecoder(native_player, enabled);
    }

    @Override
    public void setAudioPassthroughEnabled(boolean enabled) {
        NativePlayer.enableAudioPassthrough(native_player, enabled);
    }

    @Override
    public void setDebugInfoCallbackEnabled(boolean enabled) {
        NativePlayer.setDebugInfoCallbackEnabled(native_player, enabled);
    }

    @Override
    public void setVolume(float lv) {
        NativePlayer.setVolume(native_player, lv);
    }

    @Override
    public void setAudioDescriptionVolume(float lv) {
        NativePlayer.setAudioDescriptionVolume(native_player, lv);
    }

    @Override
    public boolean seek(long sec) {
        // Returns whether the native seek call reported success (a positive value), not whether
        // the seek has finished.
        return NativePlayer.seek(native_player, sec) > 0;
    }

    @Override
    public void setPlaystartClocktime(long clockTime) {
        NativePlayer.setPlaystartClocktime(native_player, clockTime);
    }

    @Override
    public void setPlaystartClocktimeAndPosition(long clockTime, long msec) {
        NativePlayer.setPlaystartClocktimeAndPosition(native_player, clockTime, msec);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        NativePlayer.setSpeed(native_player, speed);
    }

    @Override
    public float getPlaybackSpeed() {
        return NativePlayer.getSpeed(native_player);
    }

    @Override
    public long getCurrentPosition() {
        return NativePlayer.getPosition(native_player);
    }

    @Override
    public long getDuration() {
        return NativePlayer.getDuration(native_player);
    }

    @Override
    public long getLoadedPosition() {
        return NativePlayer.getLoadedPosition(native_player);
    }

    @Override
    public int getVideoWidth() {
        return NativePlayer.getVideoWidth(native_player);
    }

    @Override
    public int getVideoHeight() {
        return NativePlayer.getVideoHeight(native_player);
    }

    @Override
    public float getVolume() {
        return NativePlayer.getVolume(native_player);
    }

    @Override
    public float getAudioDescriptionVolume() {
        return NativePlayer.getAudioDescriptionVolume(native_player);
    }

    @Override
    public int getDownloadSpeed() {
        return NativePlayer.getDownloadSpeed(native_player);
    }

    @Override
    public void setAudioOnlyMode(boolean enabled){
        NativePlayer.setAudioOnlyMode(native_player, enabled);
    }

    @Override
    public boolean getAudioOnlyMode() {
        return NativePlayer.getAudioOnlyMode(native_player);
    }

    /**
     * A null path is ignored and never reaches the native side. This method does not run the
     * library load step that the other static methods run.
     */
    public static void setDebugLogDumpToFile(String path) {
        if (path != null) {
            NativePlayer.setDebugLogDumpToFile(path);
        }
    }

    /**
     * Loads the library first, so debug logging can be switched on before any player is
     * constructed.
     */
    public static void setDebugLogEnabled(boolean enabled) {
        if (!isSoLoaded) {
            System.loadLibrary("opqplayer");
            isSoLoaded = true;
        }

        NativePlayer.setDebugLogEnabled(enabled);
    }
}
