/*
 * Holds a user count and a list of members, each with an ID, an avatar, a nickname and an int
 * Role.
 */
package com.lanvezo.ott.data.model;

import java.util.List;

public class RoomMateData {
    public int Counts;
    public List<RoomMateInfo> Users;
    public class RoomMateInfo {
        public String UserID;
        public String Avatar;
        public String NickName;
        public int Role;
    }
}
