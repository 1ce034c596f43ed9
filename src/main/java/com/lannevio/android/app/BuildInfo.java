package com.lannevio.android.app;

/** Facts of this build; MobileTraderApplication reads analyticVersion at start so the class is loaded. */
public final class BuildInfo {
  public static final String analyticVersion = AppSettings.appVersion;
}
