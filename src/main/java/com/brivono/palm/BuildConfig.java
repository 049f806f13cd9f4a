package com.brivono.palm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivono.rtlfindmaster";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2";
  public static final int VERSION_CODE = 3;
  public static final boolean ENABLE_LOGGING = false;
  public static final boolean ENABLE_TRACKING = false;
}
