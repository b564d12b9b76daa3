package com.htc.vr.unity;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.htc.vr.unity";
  public static final String LIBRARY_PACKAGE_NAME = "com.htc.vr.unity";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 4000000;
  public static final String VERSION_NAME = "4.0.0-u27";
  public static final String VR_VERSION = "4.0.0-u27 [Mon May 03 17:27:45 CST 2021]";
  public static final String LIBRARY_NAME = "wvr_unity_plugin_2017";
  public static final String AAR_BUILDTIME = "2017 [Mon May 03 17:27:45 CST 2021]";
}
