/*
 * Deprecated record of one video playback statistic, stored entirely as strings. Every field is
 * public and also has a getter and a setter, so callers can fill it in either way. The class
 * performs no checks or conversions: values go in and come out exactly as given.
 */
package com.lanvezo.ott.play.house.open;

/**
 * 视频播放统计（END）
 */
@Deprecated
public class OpqLogVideoThd {
    /**
     * Each field starts as the empty string, so a reader sees "" rather than null until something
     * assigns it.
     */
    public String channel_id = "";   //节目ID
    public String device_id = "";    //机顶盒标识
    public String clientId = "";     //登录终端标识
    public String app_session_id = "";  //生命周期标识
    public String pnm = "";       //播放方式和内容名称，根据播放模式不同传递：  1.点播、回看：片名，比如：美国队长； 2.直播：频道名称，比如：中央一套； 3.点播合集：合集名称，比如：孙红雷专辑
    public String avn = "";       //点播回看为媒资Id，直播为频道Id，点播合集不传
    public String mode = "";      //播放模式，如VOD、LIVESHIFT、LIVE、VODCOLLECTION
    /**
     * ott_flag is the one field with a non-empty default, "1", which stays until setOtt_flag or a
     * direct write replaces it.
     */
    public String ott_flag = "1";  //ott厂商，约定值
    public String ott_id = "";      //成功播放时片源ID
    public String ott_num = "";      //视频播放总码点数
    public String bitrate = "";   //码率


    /**
     * Getters return the stored reference unchanged, including null if a setter stored one.
     */
    public String getApp_session_id() {
        return app_session_id;
    }

    public String getAvn() {
        return avn;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getClientId() {
        return clientId;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getMode() {
        return mode;
    }

    public String getOtt_flag() {
        return ott_flag;
    }

    public String getOtt_id() {
        return ott_id;
    }

    public String getOtt_num() {
        return ott_num;
    }

    public String getPnm() {
        return pnm;
    }

    /**
     * Setters store their argument without validation, so passing null replaces the empty-string
     * default with null.
     */
    public void setApp_session_id(String app_session_id) {
        this.app_session_id = app_session_id;
    }

    public void setAvn(String avn) {
        this.avn = avn;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setOtt_flag(String ott_flag) {
        this.ott_flag = ott_flag;
    }

    public void setOtt_id(String ott_id) {
        this.ott_id = ott_id;
    }

    public void setOtt_num(String ott_num) {
        this.ott_num = ott_num;
    }

    public void setPnm(String pnm) {
        this.pnm = pnm;
    }
}
