/*
 * Flat record for one room; seek starts at 0, counts at 0, and every String field at null.
 */
package com.lanvezo.ott.data.model;

public class RoomData {
    public String roomid;
    public String owner;
    public String password;
    public String ttl;
    public String appid;
    public String name;
    public long seek = 0;
    public String qrcode;
    public String startAt;
    public String expireAt;
    public int counts;
}
