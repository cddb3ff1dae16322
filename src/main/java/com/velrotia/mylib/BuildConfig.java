package com.velrotia.mylib;

public final class BuildConfig {

  
  public static final boolean DEBUG = false;
}
