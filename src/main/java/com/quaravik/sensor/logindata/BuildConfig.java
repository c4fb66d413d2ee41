package com.quaravik.sensor.logindata;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.quaravik.sensor.logindata";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anwb";
  public static final int DURING_TERM = 366;
}
