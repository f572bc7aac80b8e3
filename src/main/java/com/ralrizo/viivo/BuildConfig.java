package com.ralrizo.viivo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralrizo.smartcrypt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "regularPlayStore";
  public static final String FLAVOR_AFW = "regular";
  public static final String FLAVOR_DistributionChannel = "playStore";
  public static final int VERSION_CODE = 5239;
  public static final String VERSION_NAME = "1.5.9";
  public static final String MDS_PREFIX = "https://api.example/mds/api/v1.0/";
  public static final String GIT_SHA = "db02d06";
  public static final String BUILD_TIME = "2020-10-29T15:28Z";
}
