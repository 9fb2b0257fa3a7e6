package com.pridalor.nm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pridalor.otg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "otg";
  public static final int VERSION_CODE = 5003094;
  public static final String VERSION_NAME = "5.3.16";
}
