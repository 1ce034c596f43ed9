package state;

import android.preference.PreferenceManager;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * Watches the logged-in session: once prices flow for an account whose session is open (not after
 * a log-out, which keeps the account's snapshot), the auto-logout timer runs for
 * the time the TIMEOUT preference gives (milliseconds; -1 for none), and the session timer for the
 * server's session time-out (appState.timeOut, seconds; -1 for none).
 */
public final class Monitor {
  public static final Monitor instance = new Monitor();
  public boolean started;

  public void start(FxMobileTraderService service) {
    MobileTraderApplication app = service.application;
    long timeout = PreferenceManager.getDefaultSharedPreferences(app).getLong("TIMEOUT", -1L);
    if (app.appState.accountSnapshot == null || service.closed || app.activity == null) {
      return;
    }
    if (timeout > 0 && app.autoLogoutTimer == null) {
      app.autoLogoutTimer = app.new AutoLogoutThread(timeout, app.activity);
      app.autoLogoutTimer.start();
    }
    if (app.appState.timeOut > 0 && app.sessionTimer == null) {
      app.sessionTimer = app.new SessionTimeoutThread(app.appState.timeOut * 1000L, app.activity);
      app.sessionTimer.start();
    }
  }
}
