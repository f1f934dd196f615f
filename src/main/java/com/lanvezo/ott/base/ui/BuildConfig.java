package com.lanvezo.ott.base.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.lanvezo.ott.base.ui";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "little";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
