package com.lanvezo.ott.guide;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvezo.ott.guide";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shafaLittle";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from product flavor: shafaLittle
  public static final String FLAVOR_company = "shafa";
  public static final String FLAVOR_app = "little";
}
