package com.brirerex;

public final class BuildConfig {
  
  public static final boolean DEBUG = true;
}
