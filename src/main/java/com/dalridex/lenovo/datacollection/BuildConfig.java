package com.dalridex.lenovo.datacollection;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalridex.lenovo.datacollection";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5";
  // Fields from default config.
  public static final int VERSION_CODE = 5;
}
