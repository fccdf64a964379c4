package com.welravex.dingcan;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
