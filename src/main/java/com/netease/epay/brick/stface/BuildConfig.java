package com.netease.epay.brick.stface;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.epay.brick.stface";
  public static final String BUILD_TYPE = "release";
  public static final String API_KEY = "";
  public static final String API_SECRET = "";
  public static final String SECOND_DIR = "senseTime2";
}
