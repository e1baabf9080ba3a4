package com.obvanix.cn.phoenix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obvanix.cn.phoenix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1452;
  public static final String VERSION_NAME = "0.0.1452";
}
