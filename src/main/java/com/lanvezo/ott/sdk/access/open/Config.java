/*
 * Plain settings holder read by BesTVInit. HOST and CHANNEL_ID are required by isVolid,
 * CHANNEL_KEY signs requests, and isNtpTimeFlag decides whether getUrl asks an NTP server for the
 * timestamp. The OEM prefix and terminal type start empty, so hasOem is false until both are set;
 * HOST and the channel fields start null.
 */
package com.lanvezo.ott.sdk.access.open;

import android.text.TextUtils;

import com.lanvezo.ott.framework.utils.LogUtils;

public class Config {

    public String BESTV_OEM_SN_PREFIX = "";
    public String BESTV_TERMINAL_TYPE = "";
    public String CHANNEL_ID;
    public String CHANNEL_KEY;

    public String HOST;

    //是否开启ntp时间，默认为false
    public boolean isNtpTimeFlag = false;

    //是否开启V1，默认为false
    public boolean V1_FLAG = false;

    public Config(){

    }

    //判断是否含有oem
    public boolean hasOem(){
        return !TextUtils.isEmpty(BESTV_OEM_SN_PREFIX) &&
                !TextUtils.isEmpty(BESTV_TERMINAL_TYPE);
    }

    public String getBESTV_OEM_SN_PREFIX() {
        return BESTV_OEM_SN_PREFIX;
    }

    public void setBESTV_OEM_SN_PREFIX(String BESTV_OEM_SN_PREFIX) {
        this.BESTV_OEM_SN_PREFIX = BESTV_OEM_SN_PREFIX;
    }

    public String getBESTV_TERMINAL_TYPE() {
        return BESTV_TERMINAL_TYPE;
    }

    public void setBESTV_TERMINAL_TYPE(String BESTV_TERMINAL_TYPE) {
        this.BESTV_TERMINAL_TYPE = BESTV_TERMINAL_TYPE;
    }

    public String getCHANNEL_ID() {
        return CHANNEL_ID;
    }

    public void setCHANNEL_ID(String CHANNEL_ID) {
        this.CHANNEL_ID = CHANNEL_ID;
    }

    public String getCHANNEL_KEY() {
        return CHANNEL_KEY;
    }

    public void setCHANNEL_KEY(String CHANNEL_KEY) {
        this.CHANNEL_KEY = CHANNEL_KEY;
    }

    public String getHOST() {
        return HOST;
    }

    public void setHOST(String HOST) {
        this.HOST = HOST;
    }

    public boolean isNtpTimeFlag() {
        return isNtpTimeFlag;
    }

    public void setNtpTimeFlag(boolean ntpTimeFlag) {
        isNtpTimeFlag = ntpTimeFlag;
    }

    public boolean isV1() {
        return V1_FLAG;
    }

    public void setV1_FLAG(boolean V1_FLAG) {
        this.V1_FLAG = V1_FLAG;
    }

    /**
     * Checks only HOST and CHANNEL_ID for null or empty, logging under the BesTVInit tag.
     * CHANNEL_KEY and the flags are not checked here, so a config with an empty key still passes.
     */
    public boolean isVolid(){
        if(TextUtils.isEmpty(HOST)){
            LogUtils.error("BesTVInit", "Host is volid.");
            return false;
        }

        if(TextUtils.isEmpty(CHANNEL_ID)){
            LogUtils.error("BesTVInit", "CHANNEL_ID is volid.");
            return false;
        }

        return true;
    }
}
