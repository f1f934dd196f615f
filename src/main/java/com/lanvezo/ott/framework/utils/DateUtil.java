/*
 * Formats millisecond timestamps into text using a fixed set of SimpleDateFormat patterns. Each
 * DatePattern constant overrides getValue with its own pattern string, and getDateStr builds a
 * formatter from it. Output follows the device's default locale and time zone.
 */
package com.lanvezo.ott.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Index 0 is Monday and index 6 is Sunday. This differs from Calendar.DAY_OF_WEEK, which
     * starts at Sunday = 1, so callers must convert the index.
     */
    public static final String[] week = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};


    /**
     * Each constant supplies its pattern through its own getValue body instead of a constructor
     * field.
     */
    public enum DatePattern {

        /**
         * 仅显示当前星期，EEEE
         **/
        ONLY_WEEK {
            @Override
            public String getValue() {
                // EEEE is the full weekday name in the default locale, so the language follows the
                // device setting.
                return "EEEE";
            }
        },
        /**
         * 全部时间格式
         **/
        ALL_TIME {
            @Override
            public String getValue() {
                // HH is the 24-hour clock, so 3 pm prints as 15.
                return "yyyy-MM-dd HH:mm:ss";
            }
        },
        /**
         * 仅显示 年 月
         **/
        ONLY_MONTH {
            @Override
            public String getValue() {
                return "yyyy-MM";
            }
        },

        /**
         * 仅显示年 月 日
         **/
        ONLY_DAY {
            @Override
            public String getValue() {
                return "yyyy-MM-dd";
            }
        },
        /**
         * 仅显示年月日时
         **/
        ONLY_HOUR {
            @Override
            public String getValue() {
                return "yyyy-MM-dd HH";
            }
        },
        /**
         * 仅显示年月日时分
         **/
        ONLY_MINUTE {
            @Override
            public String getValue() {
                return "yyyy-MM-dd HH:mm";
            }
        },
        /**
         * 仅显示月日
         **/
        ONLY_MONTH_DAY {
            @Override
            public String getValue() {
                return "MM-dd";
            }
        },

        /**
         * 仅显示月日时分
         **/
        ONLY_MONTH_SEC {
            @Override
            public String getValue() {
                return "MM-dd HH:mm";
            }
        },


        /**
         * 仅显示时分秒
         **/
        ONLY_TIME {
            @Override
            public String getValue() {
                return "HH:mm:ss";
            }
        },

        /**
         * 仅显示时分
         **/
        ONLY_HOUR_MINUTE {
            @Override
            public String getValue() {
                return "HH:mm";
            }
        };

        public abstract String getValue();

    }


    public static String getDateStr(long time, DatePattern pattern) {

        // A new formatter is built on each call, so concurrent callers never share a
        // SimpleDateFormat instance; it uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern.getValue());
        // time is milliseconds since the epoch; for example, 0 with ALL_TIME gives "1970-01-01
        // 08:00:00" in a UTC+8 zone.
        Date date = new Date(time);
        return formatter.format(date);
    }


}
