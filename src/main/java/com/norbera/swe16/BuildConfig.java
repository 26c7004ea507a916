package com.norbera.swe16;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
