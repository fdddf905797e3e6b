package com.dalrelio.coloringgradientkawaii;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrelio.coloringgradientkawaii";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.1.1.0";
}
