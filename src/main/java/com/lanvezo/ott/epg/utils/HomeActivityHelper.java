/*
 * Holds the preference keys and sentinel values for the home guide, together with the age-period
 * labels and a pair of request/response codes. isShowGuide reads a stored period value and decides
 * from it whether the guide appears.
 */
package com.lanvezo.ott.epg.utils;

/**
 *  home guide 工具类
 */

public class HomeActivityHelper {

    /*************************保存数据*************************/
    //home guide main key， 读取以及保存key这里统一
    public static final String key_home_guide_period_main = "home_guide_period";
    /**
     * Shared key string, kept beside the main key so that reads and writes use the same constant.
     */
    public static final String key_period = "key_period";

    //默认值
    public static final int home_guide_period_default = -10;
    //以下三种不显示 home guide
    public static final int home_guide_period_small = -2;
     public static final int home_guide_period_middle = -1;
    public static final int home_guide_period_big = 0;

    /**
     * Returns false only for the three values -2, -1 and 0. Any other value, including the default
     * of -10, returns true. For example, isShowGuide(-10) is true and isShowGuide(-1) is false.
     */
    public static boolean isShowGuide(int scale){
        boolean flag = true;
        switch (scale){
            case home_guide_period_small:
            case home_guide_period_middle:
            case home_guide_period_big:
                flag = false;
                break;
        }
        return flag;
    }


    /**
     *   各年龄段名称
     */

    public static final String period_one = "0-24月";
    /**
     * Fixed display labels for the age periods. They are plain strings and are not tied to the
     * numeric period constants above.
     */
    public static final String period_two = "2-3岁";
    public static final String period_three = "幼儿园小班";
    public static final String period_four = "幼儿园中班";
    public static final String period_five = "幼儿园大班及以上";

    public static final int parents_center_req_code = 999;
    public static final int parents_center_rsp_code = 998;
}
