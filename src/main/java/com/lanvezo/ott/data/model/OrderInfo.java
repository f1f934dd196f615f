/*
 * Nested response model: Response holds a Header with RC and RM, plus a Body list of OrderData
 * product entries.
 */
package com.lanvezo.ott.data.model;

import java.util.List;

public class OrderInfo {

    public OrderRes Response;

    /**
     * The nested classes are non-static, so their instances are bound to an enclosing OrderInfo.
     */
    public class OrderRes {
        public HeaderData Header;
        public List<OrderData> Body;
    }

    public class HeaderData {
        public int RC;
        public String RM;
    }

    public class OrderData {
        public String productCode;
        public String productType;
        public String productName;
        public String productDesc;
        /**
         * Prices and expireDays are kept as Strings, so converting them is up to the caller.
         */
        public String discountPrice;
        public String pictureBig;
        public String pictureSmall;
        public String payPrice;
        public String expireDays;
        public String displayPrice;
        public String firstPrice;
        public String thirdPartCode;
        public String vipType;
        public String isMemberFlay;
        public String isContinue;
        /**
         * This is the only field with an initializer; it stays false unless it is set.
         */
        public boolean firstBuy = false;
    }
}
