package com.lanvezo.ott.epg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanvezo.ott.epg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String FLAVOR = "shafaLittle";
  public static final String FLAVOR_app = "little";
  public static final String FLAVOR_company = "shafa";
}
