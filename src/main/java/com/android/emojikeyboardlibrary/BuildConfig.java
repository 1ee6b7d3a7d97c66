package com.android.emojikeyboardlibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.android.emojikeyboardlibrary";
  public static final String BUILD_TYPE = "unsigned";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
