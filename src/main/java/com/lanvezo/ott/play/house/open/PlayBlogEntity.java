/*
 * Collects one playback report as public string fields plus a regular flag, and builds a string
 * map from it. Callers fill fields through setters or directly; getMapEntityIfNotNull then copies
 * only the non-empty ones, keyed by their field names, and always adds is_regular. toString gives
 * a readable dump of the string fields.
 */
package com.lanvezo.ott.play.house.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayBlogEntity {
    /**
     * Every string field starts as the empty string, so a field left unset is omitted from the map
     * built below.
     */
    public String error_code2 = "";        // 播放断码，底层抛出的错误码；无卡顿，则为空""；
    public String error_code = "";         // 播放错误类型
    // error_code2 -- 底层抛出的错误码 -- Player output
    // error_code -- 解析出播放错误类型 -- Cloud handle
    public String video_id = "";           // 视频ID
    public String video_name = "";         // 视频名称
    public String bitrate = "";            // 当前播放码率/级别
    public String video_play_url = "";    // 播放地址
    public String video_length = "";       // 视频时长
    public String video_type = "";         // 视频内容类型，如VOD、VODCOLLECTION、LIVE、DLNA、LOCALFILE、MVOD、OTT
    public String video_progress = "";     // 播放进度，单位毫秒
    /**
     * Defaults to true; unlike the string fields, it goes into the map on every call, as "true" or
     * "false".
     */
    public boolean isRegular = true;

    public String getBitrate() {
        return bitrate;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_code2() {
        return error_code2;
    }

    /**
     * 只保存有信息的所有字段，最后转成MAP
     * is_regular是必须保证有的。
     */
    public Map<String, String> getMapEntityIfNotNull() {
        // A new HashMap is built on each call, so later changes to the entity and to the returned
        // map stay separate. TextUtils.isEmpty treats null and zero length alike, so a field set
        // to null is skipped just like one left at "". With only video_id set to "42" and bitrate
        // set to null, the result is {video_id=42, is_regular=true}.
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(error_code2)) {
            data.put("error_code2", getError_code2());
        }
        if (!TextUtils.isEmpty(error_code)) {
            data.put("error_code", getError_code());
        }
        if (!TextUtils.isEmpty(video_id)) {
            data.put("video_id", getVideo_id());
        }
        if (!TextUtils.isEmpty(video_name)) {
            data.put("video_name", getVideo_name());
        }
        if (!TextUtils.isEmpty(bitrate)) {
            data.put("bitrate", getBitrate());
        }
        if (!TextUtils.isEmpty(video_play_url)) {
            data.put("video_play_url", getVideo_play_url());
        }
        if (!TextUtils.isEmpty(video_length)) {
            data.put("video_length", getVideo_length());
        }
        if (!TextUtils.isEmpty(video_type)) {
            data.put("video_type", getVideo_type());
        }
        if (!TextUtils.isEmpty(video_progress)) {
            data.put("video_progress", getVideo_progress());
        }
        // Concatenating with "" turns the boolean into "true" or "false"; this entry is always
        // present, so the returned map is never empty.
        data.put("is_regular", "" +  isRegular());
        return data;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_length() {
        return video_length;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getVideo_play_url() {
        return video_play_url;
    }

    public String getVideo_progress() {
        return video_progress;
    }

    public String getVideo_type() {
        return video_type;
    }

    public boolean isRegular() {
        return isRegular;
    }

    /**
     * Setters store the value as given; a null stored here is dropped by the map builder but
     * prints as null in toString.
     */
    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_code2(String error_code2) {
        this.error_code2 = error_code2;
    }

    public void setRegular(boolean regular) {
        isRegular = regular;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_play_url(String video_play_url) {
        this.video_play_url = video_play_url;
    }

    public void setVideo_progress(String video_progress) {
        this.video_progress = video_progress;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    @Override
    public String toString() {
        // Lists all nine string fields, including empty ones, but leaves out isRegular, so it does
        // not match the map's contents exactly.
        return "PlayBlogEntity{" +
                "error_code2='" + error_code2 + '\'' +
                ", error_code='" + error_code + '\'' +
                ", video_id='" + video_id + '\'' +
                ", video_name='" + video_name + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", video_play_url='" + video_play_url + '\'' +
                ", video_length='" + video_length + '\'' +
                ", video_type='" + video_type + '\'' +
                ", video_progress='" + video_progress + '\'' +
                '}';
    }
}
