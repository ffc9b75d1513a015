package com.pelmemex.finance;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelmemex.finance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.1.0";
	public static final boolean ENABLE_LOG = false;
}
