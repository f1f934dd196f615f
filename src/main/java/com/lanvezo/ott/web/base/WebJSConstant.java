/*
 * Holds six lifecycle stage codes as digit strings, numbered from start at "0" to destroy at "5".
 */
package com.lanvezo.ott.web.base;

public interface WebJSConstant {
    String LIFE_CYCLE_ONSTART = "0";
    String LIFE_CYCLE_ONRESUME = "1";
    String LIFE_CYCLE_ONPAUSE = "2";
    String LIFE_CYCLE_ONSTOP = "3";
    String LIFE_CYCLE_ONSRESTART = "4";
    String LIFE_CYCLE_ONDESTROY = "5";
}
