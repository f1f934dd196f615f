package com.lanvezo.ott.baseservices;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanvezo.ott.baseservices.little";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shafaLittle";
  public static final int VERSION_CODE = 1326081;
  public static final String VERSION_NAME = "1.3.2608.2";
  // Fields from product flavor: shafaLittle
  public static final String FLAVOR_company = "shafa";
  public static final String FLAVOR_app = "little";
}
