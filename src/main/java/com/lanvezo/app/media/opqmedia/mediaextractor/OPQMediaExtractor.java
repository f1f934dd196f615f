/*
 * Fetches a JSON format description for mUri from native code and turns it into Android
 * MediaFormat objects for the audio and video tracks. Call setDataSource before either getter. A
 * getter returns null when its track's MIME key is absent or the description cannot be parsed. A
 * video format gets a width or height only when that key exists.
 */
package com.lanvezo.app.media.opqmedia.mediaextractor;

import android.media.MediaFormat;

import org.json.JSONObject;

public class OPQMediaExtractor {
    public String mUri = null; //地址
    public String mFormatDescription = null;

    public MediaFormat mAudioFormat;
    public MediaFormat mVideoFormat;

    /**
     * The native call runs only while no description is cached, so a later setDataSource does not
     * refetch.
     */
    public void doExtract() {
        if (mFormatDescription == null) {
            mFormatDescription = NativeExtractor.getFormatDescription(mUri);
        }
    }

    public MediaFormat getAudioFormat() {
        doExtract();

        MediaFormat mediaFormat = null;
        try {
            JSONObject json = new JSONObject(mFormatDescription);
            if (json.has("AudioMimeType")) {
                mediaFormat = new MediaFormat();
            }
            else {
                return mediaFormat;
            }

            // If reading the MIME string fails, the empty MediaFormat is still returned rather
            // than null.
            try { mediaFormat.setString(MediaFormat.KEY_MIME, json.getString("AudioMimeType")); }catch (Exception e) {}
        }
        catch (Exception e) {
        }
        return  mediaFormat;
    }

    public MediaFormat getVideoFormat() {
        doExtract();

        MediaFormat mediaFormat = null;
        try {
            JSONObject json = new JSONObject(mFormatDescription);
            if (json.has("VideoMimeType")) {
                mediaFormat = new MediaFormat();
            }
            else {
                return  mediaFormat;
            }

            try {
                mediaFormat.setString(MediaFormat.KEY_MIME, json.getString("VideoMimeType"));

                // A failure reading the width or height keeps the MIME type already set, because
                // the inner catch swallows it.
                if (json.has("VideoWidth")) { mediaFormat.setInteger(MediaFormat.KEY_WIDTH, json.getInt("VideoWidth")); }
                if (json.has("VideoHeight")) { mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, json.getInt("VideoHeight")); }
            }catch (Exception ignore) {}
        }
        catch (Exception e) {
        }
        return  mediaFormat;
    }

    /**
     * 设置资源路径
     */
    public void setDataSource(String uri) {
        mUri = uri;
    }

}
