package com.htc.vr.sdk.utils;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr.sdk.utils";
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.sdk.utils";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4000000;
  public static final String VERSION_NAME = "4.0.0-u27";
  public static final String VR_VERSION = "4.0.0-u27 [Mon May 03 17:26:46 CST 2021]";
  public static final String LIBRARY_NAME = "common.utils";
}
