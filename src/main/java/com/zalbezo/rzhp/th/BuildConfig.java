package com.zalbezo.rzhp.th;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zalbezo.rzhp.th";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xl_eyou_th";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "6.0";
}
