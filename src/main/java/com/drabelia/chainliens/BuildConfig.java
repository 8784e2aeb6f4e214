package com.drabelia.chainliens;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
