package com.lanvezo.ott.play.house.open;

/**
 * One entry of a play URL's "bitrates" list: the bit-rate code sent back to the server and the
 * name shown to the user.
 */
public class BitRate {

    public String bitrate;
    public String name;

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
