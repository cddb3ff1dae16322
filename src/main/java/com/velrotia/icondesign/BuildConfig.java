package com.velrotia.icondesign;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
