/*
 * Two player cores, each carrying a display label that getName returns.
 */
package com.lanvezo.ott.play.house.open;

/**
 * 播放器内核
 */
public enum PlayerCore {

    OPQ("自研播放器"),
    SYS("系统播放器");


    public final String name;


    PlayerCore(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }
}
