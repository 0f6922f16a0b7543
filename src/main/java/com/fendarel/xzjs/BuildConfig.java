package com.fendarel.xzjs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.fendarel.xzjs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "local";
  public static final int VERSION_CODE = 59;
  public static final String VERSION_NAME = "1.5.1.0318";
  public static final Boolean isGoogle = false;
}
