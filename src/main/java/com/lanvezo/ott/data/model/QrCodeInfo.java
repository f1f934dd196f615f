/*
 * Holds action, code and msg strings, plus a user_order block describing a single order.
 */
package com.lanvezo.ott.data.model;

public class QrCodeInfo {
    public String action;
    public String code;
    public String msg;
    public UserOrderData user_order;

    public class UserOrderData{
        public String userId;
        public String market;
        public String contractTransNo;
        public String productCode;
        /**
         * orderTime and expressTime are longs, unlike the String fields around them.
         */
        public long orderTime;
        public String orderNo;
        public long expressTime;
        public int paymentStatus;
        public String cid;
    }
}
