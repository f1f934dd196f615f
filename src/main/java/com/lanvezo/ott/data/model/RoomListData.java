/*
 * Holds a list of rooms and a next counter; each Room adds room-specific strings to HomeItemModel.
 */
package com.lanvezo.ott.data.model;

import com.lanvezo.ott.framework.entity.HomeItemModel;

import java.util.List;

public class RoomListData {
    public List<Room> rooms;
    public int next;
    public class Room extends HomeItemModel{
        public String roomid;
        public String vid;
        public String password;
        public String qrcode;
        public String startAt;
    }
}
