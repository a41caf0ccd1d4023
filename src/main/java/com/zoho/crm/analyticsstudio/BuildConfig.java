package com.zoho.crm.analyticsstudio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zoho.crm.analyticsstudio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "idc";
  public static final int VERSION_CODE = 50;
  public static final String VERSION_NAME = "4.4.2";
}
