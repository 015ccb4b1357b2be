package com.oblazo.android;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.oblazo.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.1.1";

  public static final String PLATFORM = "android";
  public static final String URL_BASE = "https://device-api.oblazo.com/v1";
}
