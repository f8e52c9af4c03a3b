package com.fenlara.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bravofly.guide.valencia";
  public static final String BUILD_TYPE = "config";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 305628205;
  public static final String VERSION_NAME = "v2.0.5b628205";
}
