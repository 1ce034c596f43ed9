package com.lannevio.android.app;

import java.util.ArrayList;

import listeners.StartPageOption;

/** The pages the settings screen offers as the start page (pref DEFAULT_PAGE, read by getDefaultPage). */
public final class StartPages {

  /** The choices, in the order the popup lists them. */
  public static ArrayList<StartPageOption> getOptions() {
    ArrayList<StartPageOption> options = new ArrayList<StartPageOption>();
    options.add(new StartPageOption(4, R.string.sp_dashboard, R.string.sp_dashboard));
    options.add(new StartPageOption(5, R.string.sp_price, R.string.sp_price));
    options.add(new StartPageOption(6, R.string.sp_open_position, R.string.sp_open_position));
    options.add(new StartPageOption(30, R.string.sp_open_summary, R.string.sp_open_summary));
    options.add(new StartPageOption(16, R.string.sp_running_order, R.string.sp_running_order));
    return options;
  }
}
