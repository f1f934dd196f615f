/*
 * Holds the signed-in user's data block, with string id, nickname and expiry, and a vip flag that
 * reads false until set. data itself is null until assigned.
 */
package com.lanvezo.ott.framework.entity;

/**
 * The signed-in user as the user-info request returns it: {"data":{"userId","nickname","vip","expiredAt"}}.
 */
public class UserInfoModel {

    public DataBean data;

    public static class DataBean {
        public String userId;
        public String nickname;
        public boolean vip;
        public String expiredAt;

        public String getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public boolean isVip() {
            return vip;
        }

        public String getExpiredAt() {
            return expiredAt;
        }
    }
}
