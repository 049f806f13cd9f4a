package com.brivono.palm;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.brivono.rtlfindmaster";
  public static final String buildType = "release";
  public static final String versionName = "1.2";
  public static final int versionCode = 3;
  public static final boolean enableLogging = false;
  public static final boolean enableTracking = false;
}
