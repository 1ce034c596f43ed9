package com.lannevio.android.app;

/** Strings of the application's resources, in the app's language. */
public final class ResourceHelper {
  public static String getString(int id) {
    return MobileTraderApplication.instance.getString(id);
  }
}
