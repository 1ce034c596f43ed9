package com.lannevio.android.app;

/** Constants shared by the screens and the service. */
public final class AppConstants {
  /** Decimal places of depth amounts after they are scaled down by the quote's contract size. */
  public static final int AMOUNT_SCALE = 2;
  /** Key of the cipher (app.chart.StringEncoder) that keeps the saved log-in password. */
  public static final String PASSWORD_KEY = "com.lannevio.android.app.login";
  /**
   * How good-till is chosen for limit and stop prices: 1 toggles set to end of day, 3 a list of
   * until cancelled / end of day / Friday, 4 end of day fixed, 5 Friday fixed, any other toggles
   * set to Friday. Never 0 (IndicatorUtils.isEqual throws on 0).
   */
  public static int accountMode = 3;
  /** Slippage (market range, in price points) a deal starts with. */
  public static int defaultSlippage = 5;
  /** The lot wheels: whole lots, tenths, hundredths ("12" ".5" "0" is 12.50). */
  public static final String[] PRICE_WHEEL_FIRST = new String[100];
  public static final String[] PRICE_WHEEL_SECOND = { ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9" };
  public static final String[] PRICE_WHEEL_THIRD = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

  static {
    for (int i = 0; i < PRICE_WHEEL_FIRST.length; i++) {
      PRICE_WHEEL_FIRST[i] = String.valueOf(i);
    }
  }
}
