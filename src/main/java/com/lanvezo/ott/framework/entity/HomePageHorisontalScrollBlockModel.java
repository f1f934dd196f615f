package com.lanvezo.ott.framework.entity;

/**
 * 首页配置数据类
 *
 */
public class HomePageHorisontalScrollBlockModel {
}
