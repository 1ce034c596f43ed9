/*
 * Holds the trading client's app-wide state in one Application object: session flags, the current
 * contract and position, broker host lists, parsed news and strategy objects, and two countdown
 * timers. At startup onCreate fills the static AppSettings maps, loads a starter contract list and
 * servers.properties, and only then publishes itself through the static instance field.
 * applyCompanyInfo turns the broker's JSON server entries into liveHosts and demoHosts through
 * parseServerList and addLiveHosts or addDemoHosts, then marks the app initialized. The timer
 * threads count down one second per tick and call their listener's onTimeout at zero, and
 * stopTimers ends them by flag.
 */
package com.lannevio.android.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import records.Record;
import records.RecordException;
import records.RecordList;
import app.listeners.LocaleHelper;
import app.listeners.LocalizedContextWrapper;
import app.listeners.StrictModeRunnable;
import listeners.TimeoutListener;
import state.AppState;
import app.support.ServerList;
import support.Limits;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.lannevio.android.app.bo.authserver.CompanyInfo;
import com.lannevio.android.app.bo.authserver.CompanyInfoObject;
import com.lannevio.android.app.bo.authserver.CompanyInfoSettings;
import com.lannevio.android.hungkee.xml.Economicdata;
import com.lannevio.android.hungkee.xml.Hourproduct;
import com.lannevio.android.hungkee.xml.Master;
import com.lannevio.android.hungkee.xml.News;
import com.lannevio.android.hungkee.xml.Newscontent;
import com.lannevio.android.hungkee.xml.Strategy;

import model.BaseRecord;
import model.OrderStatusMessage;
import model.Position;
import model.ClosedPosition;
import model.QuoteRate;
import model.WithdrawalHistoryRecord;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class MobileTraderApplication
  extends Application
{
  public static final String TAG = "MobileTraderApplication";
  /**
   * Assigned at the end of onCreate, so it stays null until the startup setup there is done.
   */
  public static MobileTraderApplication instance;
  public static final String contentServletUrl;
  public static final String contentBaseUrl;
  public static final String generalInfoKey;
  public static final Boolean trueFlag;
  public static String sessionKeyA;
  public static String sessionKeyB;
  public static final HashMap<String, Placeholder> sessionCache;
  public static double scaleFactor;
  public static String defaultMode;

  public String selectedLanguage;
  public BaseActivity activity;
  /**
   * This is the AppState singleton, so appState and AppState.instance name the same object;
   * resolveDefaultContract uses both.
   */
  public final AppState appState = AppState.instance;
  public QuoteRate currentContract = null;
  public QuoteRate defaultContract = null;
  public Position currentPosition = null;
  public BaseRecord currentRecord = null;
  public OrderStatusMessage orderStatus = null;
  public Date lastUpdate = null;
  public int selectedIndex = -1;
  public String sessionId = null;
  public ClosedPosition currentClosedPosition = null;
  public WithdrawalHistoryRecord withdrawalHistory = null;
  public boolean loggedIn = false;
  public boolean sessionOpen = false;
  public boolean alerting = false;
  public boolean autoAdvance = false;
  public boolean connected = false;
  public boolean paused = false;
  public boolean reconnecting = false;
  public boolean demoPlatform = false;
  public boolean dirty = false;
  public Date dataTime = new Date();
  /**
   * The initial capacity of 20 is only a size hint, not a limit; applyCompanyInfo clears and
   * refills these two lists.
   */
  public ArrayList<HostPort> liveHosts = new ArrayList<>(20);
  public ArrayList<HostPort> demoHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> primaryHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> secondaryHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> priceHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> tradeHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> newsHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> chartHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> reportHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> contentHosts = new ArrayList<>(20);
  public final ArrayList<HostPort> fallbackHosts = new ArrayList<>(20);
  public int demoHostIndex = 0;
  public int backupIndex = 0;
  public int retryCount = 0;
  public int liveHostIndex = 0;
  public HashMap<String, String> primaryUrls = null;
  public HashMap<String, String> secondaryUrls = null;
  public String baseUrl = null;
  public HostPort primaryHost = null;
  public HostPort secondaryHost = null;
  public boolean hostSelected = false;
  public CompanyInfoObject companyInfo = null;
  /** True once the broker's company info (companyInfo) is in. */
  public boolean initialized = false;
  /** A refresh of the screen's data was asked for and has not run yet. */
  public boolean pendingRefresh = false;
  public SessionTimeoutThread sessionTimer = null;
  public AutoLogoutThread autoLogoutTimer = null;
  public boolean sessionExpired = false;
  public int maxRetries = 5;
  public int currentCurrency = 0;
  public int advanceStep = 0;
  public Newscontent newscontent = null;
  public Economicdata economicdata = null;
  public News news = null;
  public Master master = null;
  public Strategy strategy = null;
  public Hourproduct hourproduct = null;
  /** The page (master) the master listing shows. */
  public int masterPageIndex = 0;
  /** The page (issue day) the strategy listing shows. */
  public int chartIndex = 0;
  /**
   * Atomic holders let other threads read and swap the socket, the endpoint iterator and the busy
   * flag and see the latest value; busy is what isBusy reports.
   */
  public final AtomicReference<Socket> activeSocket = new AtomicReference<>();
  public final AtomicReference<Iterator<ServerList.ServerAddress>> endpointIterator = new AtomicReference<>();
  public final AtomicBoolean busy = new AtomicBoolean();
  /**
   * Scheduler of the price link: one thread runs the frame reader, the other the handshake and the
   * heartbeat. Worker threads are named from the pattern plus a counter, e.g. "sad-priceagent-thread-0".
   */
  public ScheduledExecutorService priceExecutor = createPriceExecutor();
  public final int refreshIntervalMs;

  static {
    // Makes sure AppSettings is loaded before this class.
    boolean debug = AppSettings.debugMode;
    contentServletUrl = "http://contentserver.example:80/null/ContentServlet";
    contentBaseUrl = "http://contentserver.example:80/null/";
    generalInfoKey = "GENERAL_INFO";
    trueFlag = Boolean.valueOf(true);
    // sessionKeyA, sessionKeyB, scaleFactor and defaultMode are not final, so these are only
    // starting values: null keys, a scale of 1.0 and mode "D".
    sessionKeyA = null;
    sessionKeyB = null;
    sessionCache = new HashMap<>();
    scaleFactor = 1.0;
    defaultMode = "D";
  }

  public MobileTraderApplication(){
    // 60000 ms is one minute, and since the field is final this is its only value.
    refreshIntervalMs = 60000;
  }

  /**
   * Reads the "server_conn" array from JSON text. Each entry's ip and port may hold several values
   * split by ";", which are paired by position. A host with no matching port gets "15000": ip
   * "a;b;c" with port "1;2" gives a:1, b:2 and c:15000. A pair already in liveHosts is not added
   * again; the check uses HostPort.equals.
   */
  public final void addLiveHosts(final String text) {
    new ArrayList<HostPort>(20);
    ArrayList<HostPort> servers = parseServerList(text);
    for (int j = 0; j < servers.size(); ++j) {
      // String.split drops trailing empty pieces, so ip "a;b;" gives two hosts, while a middle
      // empty piece, as in "a;;b", stays as an empty host string.
      String[] hosts = servers.get(j).host.split(";");
      String[] ports = servers.get(j).port.split(";");
      for (int k = 0; k < hosts.length; ++k) {
        String port;
        if (ports.length > k) {
          port = ports[k];
        } else {
          port = "15000";
        }
        final HostPort hostPort = new HostPort(hosts[k], port);
        if (!liveHosts.contains(hostPort)) {
          liveHosts.add(hostPort);
        }
      }
    }
  }
  
  /**
   * Same parsing and de-duplication as addLiveHosts, but the pairs go into demoHosts.
   */
  public final void addDemoHosts(final String text) {
    new ArrayList<HostPort>(20);
    ArrayList<HostPort> servers = parseServerList(text);
    for (int j = 0; j < servers.size(); ++j) {
      String[] hosts = servers.get(j).host.split(";");
      String[] ports = servers.get(j).port.split(";");
      for (int k = 0; k < hosts.length; ++k) {
        String port;
        if (ports.length > k) {
          port = ports[k];
        } else {
          port = "15000";
        }
        final HostPort hostPort = new HostPort(hosts[k], port);
        if (!demoHosts.contains(hostPort)) {
          demoHosts.add(hostPort);
        }
      }
    }
  }
  
  @Override
  public final void attachBaseContext(final Context context) {
    // The saved locale is read through the incoming context, not this, because this Application
    // has no base context until super.attachBaseContext runs. The wrapper is built first so the
    // Application's resources use the saved locale from the start.
    LocalizedContextWrapper wrapper = new LocalizedContextWrapper(LocaleHelper.createLocalizedContext(context, LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context))));
    // The wrapper's baseContext is replaced by a second localized context built on the wrapper
    // itself, with the same saved locale.
    wrapper.baseContext = LocaleHelper.createLocalizedContext(wrapper, LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context)));
    super.attachBaseContext(wrapper);
  }


  public final int getDefaultPage() {
    // Returns 4 when no DEFAULT_PAGE has been saved.
    return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("DEFAULT_PAGE", 4);
  }

  public final Locale getLocale() {
    // Same saved-locale lookup as attachBaseContext, now that this has a base context.
    return LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(this));
  }



  /**
   * Prefers defaultContract, else the default contract saved in the settings (DEFAULT_CONTRACT),
   * and falls back to the quote rate for the default account id.
   */
  public final QuoteRate resolveDefaultContract() {
    // Lookup order: the in-memory defaultContract, then the symbol saved under DEFAULT_CONTRACT (a
    // null key when nothing is saved), then the quote for AppSettings' default account id.
    QuoteRate session = this.defaultContract != null ? this.defaultContract : appState.findQuote(PreferenceManager.getDefaultSharedPreferences(this).getString("DEFAULT_CONTRACT", null));
    if (session == null) {
      session = appState.findQuote(AppSettings.getDefaultAccountId(this));
    }
    // While a session is open, a choice that is inactive or whose symbol is not in the contracts
    // list is swapped for the first active quote in list order. For example, contracts GOLD and
    // SILVER with GOLD inactive give SILVER. If no quote is active, the first choice is returned.
    if (this.sessionOpen
        && (!session.active
            || !AppState.instance.contracts.contains(session.symbol))) {
      for (int index = 0;
          index < AppState.instance.contracts.size();
          ++index) {
        AppState state = AppState.instance;
        if (state.findQuote(state.contracts.get(index)).active) {
          return state.findQuote(state.contracts.get(index));
        }
      }
    }
    return session;
  }

  public final void setCurrentContract(final String code) {
    // A null code clears the current contract without a lookup.
    this.currentContract = code == null ? null : appState.findQuote(code);
  }

  public final String getServerBaseUrl() {
    String baseUrl;
    // Takes the first entry of primaryUrls, else of secondaryUrls; because these are HashMaps,
    // "first" follows hash order, not insertion order.
    if (this.primaryUrls != null && this.primaryUrls.size() > 0) {
      Map.Entry<String, String> entry = this.primaryUrls.entrySet().iterator().next();
      baseUrl = entry.getValue();
    } else if (this.secondaryUrls != null && this.secondaryUrls.size() > 0) {
      Map.Entry<String, String> entry = this.secondaryUrls.entrySet().iterator().next();
      baseUrl = entry.getValue();
    } else {
      baseUrl = null;
    }
    // Covers a primary map whose first value is null by trying the secondary map's first value.
    if (baseUrl == null && this.secondaryUrls != null && this.secondaryUrls.size() > 0) {
      baseUrl = this.secondaryUrls.entrySet().iterator().next().getValue();
    }

    try {
      // Keeps only the scheme, host and port and drops the path, query and fragment. getPort
      // returns -1 when no port is written, and then no ":port" part is added. A null or malformed
      // base URL throws inside the try, so the method returns null.
      URI uri = new URI(baseUrl);
      return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    } catch (Exception e) {
      return null;
    }
  }


  /**
   * Takes the broker's company info (the sign-in answer for a brokerage code): the trade servers
   * for live (liveHosts) and demo (demoHosts) accounts, and the demo-registration pages.
   */
  public final void applyCompanyInfo(final CompanyInfoObject info) {
    companyInfo = info;
    // Both lists are cleared first, so new info replaces the old hosts instead of adding to them;
    // the add methods still drop duplicates across entries.
    liveHosts.clear();
    demoHosts.clear();
    CompanyInfoSettings settings = info.getCompanyInfoSecret().getSettings();
    for (String servers : settings.getFxServerConnection()) {
      addLiveHosts(servers);
    }
    for (String servers : settings.getFxServerConnectionDemo()) {
      addDemoHosts(servers);
    }
    // The indices restart at 0 so they point into the freshly built lists.
    demoHostIndex = 0;
    liveHostIndex = 0;
    CompanyInfo company = info.getCompanyInfo();
    // registrationUrls is static on AppState and is cleared on each call. With demo registration
    // off it ends empty; with it on it holds one page per language key: EN, SC and TC.
    AppState.registrationUrls.clear();
    if (company.isDemoRegistrationEnable()) {
      AppState.registrationUrls.put("EN", company.getDemoRegistrationUrl());
      AppState.registrationUrls.put("SC", company.getDemoRegistrationUrlSC());
      AppState.registrationUrls.put("TC", company.getDemoRegistrationUrlTC());
    }
    // Set last, after the host lists and registration pages are filled.
    initialized = true;
  }

  public final boolean isBusy() {
    return busy.get();
  }

  /**
   * Stopping is cooperative: the flag is set and the reference dropped, but the thread is not
   * interrupted, so it finishes its current one-second sleep before its loop reads the flag.
   */
  public final void stopTimers() {
    SessionTimeoutThread sessionTimer = this.sessionTimer;
    if (sessionTimer != null) {
      sessionTimer.stopped = true;
      this.sessionTimer = null;
    }

    AutoLogoutThread autoLogoutTimer = this.autoLogoutTimer;
    if (autoLogoutTimer != null) {
      autoLogoutTimer.stopped = true;
      this.autoLogoutTimer = null;
    }
  }

  public final void selectContract(final int index)
  {
    // Sets currentPosition, not currentContract. An index of -1 clears it; any other index is
    // boxed to an Integer key and looked up in appState.positions.
    this.currentPosition = index == -1 ? null : appState.positions.get(Integer.valueOf(index));
  }

  public static void setAppLocale(final Context context, final String language, final String country) {
    Locale locale;
    // A null country gives a language-only locale: language "zh" with country "TW" gives zh_TW,
    // and with a null country just zh.
    if (country == null) {
      locale = new Locale(language);
    } else {
      locale = new Locale(language, country);
    }
    // Sets the JVM-wide default as well, so formatting that uses Locale.getDefault follows the new
    // locale too.
    Locale.setDefault(locale);
    Resources res = context.getResources();
    Configuration conf = res.getConfiguration();
    conf.setLocale(locale);

    // The configuration object is edited in place and then pushed back with updateConfiguration,
    // so the resources pick up the new locale.
    context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
  }


  @Override
  public final void onCreate() {
    super.onCreate();

    // Permits every operation on the main thread, so StrictMode does not flag disk or network work
    // there.
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

    final Handler mHandler = new Handler();
    // The Handler is created on the main thread, so StrictModeRunnable runs there ahead of already
    // queued messages once the current one, which includes this onCreate, has finished.
    mHandler.postAtFrontOfQueue(new StrictModeRunnable());

    // Read only so that these classes are loaded now.
    final int max_ver = Limits.updatedValue;
    final String analytics_ver = BuildInfo.analyticVersion;

    // App ids keyed by language (EN, SC and TC); the backup map below has DEMO_ and PROD_ keys for
    // the same three languages.
    AppSettings.settings= new HashMap<>();
    AppSettings.settings.put("EN","YOUR_APP_ID_EN");
    AppSettings.settings.put("SC","YOUR_APP_ID_SC");
    AppSettings.settings.put("TC","YOUR_APP_ID_TC");

    AppSettings.backupSettings= new HashMap<>();
    AppSettings.backupSettings.put("DEMO_EN","YOUR_APP_ID_DEMO_EN");
    AppSettings.backupSettings.put("DEMO_SC","YOUR_APP_ID_DEMO_SC");
    AppSettings.backupSettings.put("DEMO_TC","YOUR_APP_ID_DEMO_TC");
    AppSettings.backupSettings.put("PROD_EN","YOUR_APP_ID_PROD_EN");
    AppSettings.backupSettings.put("PROD_SC","YOUR_APP_ID_PROD_SC");
    AppSettings.backupSettings.put("PROD_TC","YOUR_APP_ID_PROD_TC");

    // A starter contract list in JSON with GOLD and SILVER, each with a chart symbol and its two
    // currencies curr1 and curr2.
    String tmpContractList = "[{\"contract\":\"GOLD\", \"chart\":\"GOLDUSD\", \"curr1\":\"GOLD\", \"curr2\":\"USD\"},{\"contract\":\"SILVER\", \"chart\":\"SILVERUSD\", \"curr1\":\"SILVER\", \"curr2\":\"USD\"}]";
    AppSettings.parseAndLoadContracts(this,tmpContractList);

    // try-with-resources closes the asset stream. A missing or unreadable servers.properties is
    // only printed, and startup continues with whatever AppSettings.servers already held.
    try (InputStream in = getAssets().open("servers.properties")) {
      AppSettings.servers.load(in);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // The price agent's address list, as the settings map it to this machine.
    AppSettings.proxyAddress = AppSettings.servers.getProperty(AppSettings.proxyAddress, AppSettings.proxyAddress);

    // Published last, so code that reaches the app through instance finds the settings above
    // already loaded.
    instance = this;

  }

  public static final class Placeholder {
  }

  /**
   * Counts down remainingMs by one second per tick and at exactly zero sets appState.autoLogout,
   * then calls the listener's onTimeout on this thread, not the UI thread. The count drops before
   * each sleep, so 5000 ms fires after the fifth sleep. The listener must be a BaseActivity,
   * because it is cast to one.
   */
  public final class AutoLogoutThread
          extends Thread
  {
    /**
     * volatile, so a write from stopTimers on another thread is seen by the loop.
     */
    public volatile boolean stopped = false;
    public TimeoutListener listener = null;
    public long remainingMs;

    public AutoLogoutThread(final long remainingMs, final TimeoutListener listener)
    {
      this.listener = listener;
      this.remainingMs = remainingMs;
    }

    @Override
    public final void run()
    {
      while (!this.stopped)
      {
        this.remainingMs -= 1000L;
        // An interrupt is only printed; the loop goes on and ends only through the stopped flag.
        try {Thread.sleep(1000L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        // Only an exact zero fires, so remainingMs must start as a positive multiple of 1000.
        if (this.remainingMs == 0L)
        {
          // The flag is set before onTimeout runs, so the listener already sees autoLogout as
          // true.
          MobileTraderApplication.this.appState.autoLogout = true;
          ((BaseActivity)this.listener).onTimeout();
          this.stopped = true;
        }
      }
    }
  }

  /**
   * Same countdown as AutoLogoutThread, but at zero it only calls the listener's onTimeout and
   * leaves autoLogout untouched.
   */
  public final class SessionTimeoutThread
          extends Thread
  {
    public volatile boolean stopped = false;
    public TimeoutListener listener = null;
    public long remainingMs;


    public SessionTimeoutThread(final long remainingMs, final TimeoutListener listener) {
      this.listener = listener;
      this.remainingMs = remainingMs;
    }

    @Override
    public final void run() {
      while (!stopped) {
        remainingMs -= 1000L;
        try {
          Thread.sleep(1000L);
        } catch (final InterruptedException e) {
          e.printStackTrace();
        }
        if (remainingMs == 0L) {
          ((BaseActivity) listener).onTimeout();
          stopped = true;
        }
      }
    }
  }

  public static final class HostPort {
    public String host = null;
    public String port = null;

    public HostPort(String host, String port) {
      this.host = host;
      this.port = port;
    }

    @Override
    public final boolean equals(Object o) {
      // Host and port strings must both match. Used by the contains checks in addLiveHosts and
      // addDemoHosts.
      HostPort other = (HostPort) o;
      return this.host.equals(other.host) && this.port.equals(other.port);
    }
  }

  /**
   * Returns a raw list of HostPort, one per server_conn entry, with its ip and port text still
   * unsplit. Any RecordException, including a server_conn value that is not a list, is printed and
   * the hosts read so far are returned. Bad input therefore gives a short or empty list instead of
   * an error.
   */
  public static ArrayList parseServerList(String text) {
    ArrayList hosts = new ArrayList<>(20);
    try {
      Object value = new Record(text).get("server_conn");
      if (!(value instanceof RecordList)) {
        throw new RecordException("JSONObject[" + Record.quote("server_conn") + "] is not a JSONArray.");
      }
      RecordList arr = (RecordList) value;
      for (int j = 0; j < arr.records.size(); ++j) {
        Record obj = arr.get(j);
        hosts.add(new HostPort(obj.getString("ip"), obj.getString("port")));
      }
    } catch (RecordException e) {
      e.printStackTrace();
    }
    return hosts;
  }

  public static ScheduledExecutorService createPriceExecutor() {
    return Executors.newScheduledThreadPool(2, (new ThreadFactoryBuilder())
            .setNameFormat("sad-priceagent-thread-%d").build());
  }


}
