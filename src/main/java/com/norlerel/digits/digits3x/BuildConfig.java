package com.norlerel.digits.digits3x;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.valsaro.digits";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "official";

  public static final int VERSION_CODE = 1120922;

  public static final String VERSION_NAME = "2.8.6";

  public static final String APP_CENTER_KEY = "";

  public static final String BUILD_DATE = "Tue May 28 18:45:54 GMT 2024";

  public static final long TIMESTAMP = 1716921954896L;
}
