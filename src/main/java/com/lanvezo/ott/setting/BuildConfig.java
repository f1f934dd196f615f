package com.lanvezo.ott.setting;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvezo.ott.setting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dangbeiLittle";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: dangbei
  public static final String FLAVOR_company = "dangbei";
  // Fields from product flavor: little
  public static final String FLAVOR_app = "little";
}
