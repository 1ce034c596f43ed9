package com.lannevio.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.listeners.LocaleConsumer;
import app.listeners.LocaleHelper;
import app.listeners.LocalizedContextWrapper;
import app.listeners.TaskRunnable;
import app.support.AccountHelper;
import app.support.NumberUtils;
import app.listeners.ActivityTask;
import app.listeners.BaseActivityClickListener;
import app.listeners.NavigationClickListener;
import app.listeners.SlideMenuItem;
import app.listeners.TradeItemClickListener;
import listeners.TimeoutListener;

/**
 * Base of every screen. Hooks, one per role, that the base calls:
 * - initViews(): layout (sets the content view, looks up views), from onCreate;
 * - bindListeners(): wires the views, from onCreate after initViews();
 * - refreshData(): shows the current data, from onResume;
 * - getPageId(): the page this screen is; navigateTo() this page refreshes it instead;
 * - handleMessage(Message): what the service, or the screen itself, sends to the screen.
 * The screens' hooks for these roles stood under other names and were renamed to these: initLayout,
 * setupLayout, initContentView -> initViews; setupListeners, setupPage, clearState -> bindListeners;
 * refreshState, loadOrders, loadHistory, refreshView, updateRate, updateContracts, refreshList,
 * refreshContent, populateList, populateContent -> refreshData; getScreenId, getLayoutId,
 * getTypeId, getRequestCode, getPageType, getColumnCount, getRefreshIntervalSeconds -> getPageId.
 * Their other int and boolean hooks (second ids, chrome flags) have no counterpart here and stay
 * plain methods.
 * The screen is bound to the trading service: requests go out through messenger, answers come back
 * through replyMessenger. A page is opened by asking the service for its id (navigateTo); the
 * service answers with the code of the screen to show (SCREENS), which the screen in front starts,
 * with the answer's data as extras. Message 0 (data changed) posts refreshData(); 42 (from the
 * screen itself, or the service's news for the screen in front) shows the alert whose text is the
 * bundle's "MESSAGE", on the next screen that shows when this one is closing; other codes go to
 * handleMessage.
 */
public abstract class BaseActivity extends Activity implements ServiceConnection, TimeoutListener {
  public static ProgressDialog progressDialog;
  public static ProgressDialog loadingDialog;
  public static Dialog activeDialog;

  public MobileTraderApplication app;
  public Resources resources;
  public Context context;
  public SharedPreferences prefs;
  public LayoutInflater inflater;
  public Locale currentLocale;
  public Handler handler;
  public Messenger messenger;
  public Messenger replyMessenger;
  public AlertDialog timeOutDialog;
  public CountDownTimer countdown;
  /** A page asked for before the service was connected. */
  public Message pendingPage;

  /** An alert that came to a closing screen: the next screen that shows takes it. */
  public static Bundle pendingAlert;

  /** Requests that register a screen for the service's answers, and drop it. */
  public static final int REGISTER = 0, UNREGISTER = 99;

  /** The screen to start for each code the service answers a page request with. */
  public static final HashMap<Integer, Class<? extends BaseActivity>> SCREENS = new HashMap<Integer, Class<? extends BaseActivity>>();

  static {
    SCREENS.put(1, DashboardActivity.class);
    SCREENS.put(2, LoginActivity.class);
    SCREENS.put(3, ContractListActivity.class);
    SCREENS.put(4, OpenPositionListActivity.class);
    SCREENS.put(5, ContractDetailActivity.class);
    SCREENS.put(7, DealActivity.class);
    SCREENS.put(8, LiquidationActivity.class);
    SCREENS.put(10, OrderActivity.class);
    SCREENS.put(11, EditOrderActivity.class);
    SCREENS.put(12, TransactionListActivity.class);
    SCREENS.put(13, LiquidationHistoryListActivity.class);
    SCREENS.put(14, CancelledOrderListActivity.class);
    SCREENS.put(15, ChartActivity.class);
    SCREENS.put(16, RunningOrderListActivity.class);
    SCREENS.put(17, OpenPositionSummaryActivity.class);
    SCREENS.put(22, ExecutedOrderListActivity.class);
    SCREENS.put(31, LoginActivity.class);
    SCREENS.put(41, OnLineStatementActivity.class);
    SCREENS.put(46, com.lannevio.android.app.content.NewsListingActivitiy.class);
    SCREENS.put(47, com.lannevio.android.app.content.StrategyListingActivitiy.class);
    SCREENS.put(48, com.lannevio.android.app.content.EconomicDataListingActivitiy.class);
    SCREENS.put(49, com.lannevio.android.app.content.NewsContentListingActivitiy.class);
    SCREENS.put(50, com.lannevio.android.app.content.MasterListingActivitiy.class);
    SCREENS.put(51, com.lannevio.android.app.content.NewsContentDetailActivity.class);
    SCREENS.put(52, com.lannevio.android.app.content.EconomicDataDetailActivity.class);
    SCREENS.put(53, com.lannevio.android.app.content.MasterDetailActivity.class);
    SCREENS.put(54, com.lannevio.android.app.content.StrategyDetailActivity.class);
    SCREENS.put(55, SettingActivity.class);
    SCREENS.put(59, com.lannevio.android.app.content.NewsDetailActivity.class);
    SCREENS.put(60, CustomizeListEditor.class);
    SCREENS.put(62, com.lannevio.android.app.content.HourProductDetailActivity.class);
    SCREENS.put(63, com.lannevio.android.app.content.HourProductListingActivitiy.class);
    SCREENS.put(64, TwoFAActivity.class);
    SCREENS.put(65, CashMovementActivity.class);
    SCREENS.put(61, CashMovementHistoryListActivity.class);
    SCREENS.put(67, LoginBrokerageCodeActivity.class);
    SCREENS.put(68, EditBrokerageCodeActivity.class);
    SCREENS.put(73, DemoRegistrationActivity.class);
    SCREENS.put(75, IdentityCheckActivity.class);
    SCREENS.put(78, SettingIDActivity.class);
    SCREENS.put(80, ChangePasswordActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (MobileTraderApplication) getApplication();
    app.activity = this;
    resources = getResources();
    context = this;
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    inflater = getLayoutInflater();
    currentLocale = getLocale();
    handler = new Handler(Looper.getMainLooper(), message -> {
      Class<? extends BaseActivity> screen = SCREENS.get(message.what);
      if (message.what == 42 && isFinishing()) {
        pendingAlert = message.getData();
      } else if (message.what == 42) {
        new AlertDialog.Builder(this, AppSettings.dialogTheme).setMessage(message.getData().getString("MESSAGE")).setPositiveButton(R.string.btn_ok, null).show();
      } else if (message.what == 0) {
        // Posted behind the requests this screen sent meanwhile (a deal), so the service has handled them first.
        handler.post(new app.listeners.MainDelayedRunnable(this, 0));
      } else if (screen == null) {
        handleMessage(message);
      } else if (app.activity == this && !screen.isInstance(this)) {
        // A screen the log-in (its screen, or the code screen after it) opens is marked, for Back.
        startActivity(new Intent(this, screen).putExtras(message.getData())
            .putExtra("openedByLogIn", this instanceof LoginActivity || this instanceof TwoFAActivity));
      }
      return true;
    });
    replyMessenger = new Messenger(handler);
    if (FxMobileTraderService.instance != null) {
      connect(new Messenger(FxMobileTraderService.instance.handler));
    }
    initViews();
    bindListeners();
    handler.post(new ActivityTask(this, 1));
    new Thread(new ActivityTask(this, 3)).start();
    bindService(new Intent(this, FxMobileTraderService.class), this, Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    app.activity = this;
    refreshData();
    if (pendingAlert != null) {
      sendStateWithData(42, pendingAlert);
      pendingAlert = null;
    }
  }

  @Override
  protected void onDestroy() {
    if (messenger != null) {
      AccountHelper.sendMessage(messenger, replyMessenger, UNREGISTER, null);
    }
    unbindService(this);
    super.onDestroy();
  }

  /** Back on the start page (pref DEFAULT_PAGE) that the log-in opened asks to quit, as the bar's quit button does. */
  @Override
  public void onBackPressed() {
    if (app.sessionOpen && getIntent().getBooleanExtra("openedByLogIn", false) && getPageId() == app.getDefaultPage()) {
      new BaseActivityClickListener(this, 4).onClick(null);
    } else {
      super.onBackPressed();
    }
  }

  /** Layout hook: sets the content view and looks up the views. */
  public void initViews() {
  }

  /** Listener hook: runs after the layout hook and wires the views. */
  public void bindListeners() {
  }

  /** Refresh hook: shows the current data; runs on every resume. */
  public void refreshData() {
  }

  /** The page id of this screen, -1 for none. */
  public int getPageId() {
    return -1;
  }

  /** Handles what the service, or this screen itself, sends to the screen. */
  public abstract void handleMessage(Message message);

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    if (messenger == null && binder != null) {
      connect(new Messenger(binder));
    }
  }

  /** Takes the service's messenger, registers this screen for its answers, then sends a waiting page request. */
  private void connect(Messenger service) {
    messenger = service;
    AccountHelper.sendMessage(messenger, replyMessenger, REGISTER, null);
    if (pendingPage != null) {
      AccountHelper.sendMessage(messenger, replyMessenger, pendingPage.what, pendingPage.getData());
      pendingPage = null;
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    messenger = null;
  }

  /** Posts what to this screen's own handler. */
  public final void sendState(int what) {
    handler.sendEmptyMessage(what);
  }

  /** Posts what, with data, to this screen's own handler. */
  public final void sendStateWithData(int what, Bundle data) {
    Message message = handler.obtainMessage(what);
    message.setData(data);
    handler.sendMessage(message);
  }

  public final void navigateTo(int pageId) {
    navigateTo(pageId, null);
  }

  /** Opens the page with this id: the service is asked for it and answers with the screen to show. */
  public final void navigateTo(int pageId, Bundle data) {
    if (pageId == getPageId()) {
      refreshData();
    } else if (messenger == null) {
      pendingPage = Message.obtain(null, pageId);
      pendingPage.setData(data);
    } else {
      AccountHelper.sendMessage(messenger, replyMessenger, pageId, data);
    }
  }

  public final Locale getLocale() {
    return app.getLocale();
  }

  // The language and the settings screen's preferences (SettingActivity writes them).

  /** Puts a locale into the application's context, so what is built on it follows the language. */
  public java.util.function.Consumer<Locale> localeConsumer;

  /** The screen shows the saved language (pref LANGUAGE). */
  @Override
  protected void attachBaseContext(Context base) {
    localeConsumer = new LocaleConsumer((LocalizedContextWrapper) ((android.content.ContextWrapper) base.getApplicationContext()).getBaseContext());
    super.attachBaseContext(LocaleHelper.createLocalizedContext(base, LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(base))));
  }

  /** The saved language (pref LANGUAGE, one of AppSettings.languageNames), else the device's. */
  public final String getCurrentLanguage() {
    return prefs.getString("LANGUAGE", getDefaultLanguage());
  }

  /** The language name of the device's locale. */
  public final String getDefaultLanguage() {
    return LocaleHelper.getDefaultLanguage();
  }

  /** Saves the language (pref LANGUAGE); the application and the screens opened from now on use it. */
  public final void setLanguageLabel(String language) {
    prefs.edit().putString("LANGUAGE", language).commit();
    localeConsumer.accept(LocaleHelper.getSavedLocale(prefs));
  }

  /** The language chosen to take effect at the next start (pref NEXT_LOCALE), null for none. */
  public final String getNextLocale() {
    return prefs.getString("NEXT_LOCALE", null);
  }

  /** Makes the language chosen for the next start the saved one. */
  public final void setNextLocale(String language) {
    setLanguageLabel(language);
  }

  /** The default lot (pref DEFAULT_LOT); the smallest lot when none is saved. */
  public final String getLotText() {
    return prefs.getString("DEFAULT_LOT", NumberUtils.formatLots(app.appState.config.minLot));
  }

  /** The default contract's quote (pref DEFAULT_CONTRACT), null when none is saved or known. */
  public final model.QuoteRate getSelectedContract() {
    return app.appState.findQuote(prefs.getString("DEFAULT_CONTRACT", null));
  }

  /** Whether one-click trading is on (pref ONE_CLICK_TRADE_ENABLE). */
  public final boolean isActive() {
    return prefs.getBoolean("ONE_CLICK_TRADE_ENABLE", false);
  }

  /** Saves the order of the price list's contracts (pref CONTRACT_IDS, "A|B|"). */
  public final void saveContractIds(String ids) {
    prefs.edit().putString("CONTRACT_IDS", ids).commit();
  }

  /**
   * Fills AppState.contractIds, the price list's contracts in its order: the contracts chosen in
   * CustomizeListEditor (pref CUSTOMIZE_LIST, "A;B;"), else all; ordered as last saved by
   * saveContractIds (pref CONTRACT_IDS), those not in it last. Only contracts with a quote count.
   * Each listed quote gets the flags of its two currencies (AppState.pairs; drawable
   * flag_<currency>, -1 for none) as bidIndex and askIndex.
   */
  public final void loadContractIds() {
    String chosen = prefs.getString("CUSTOMIZE_LIST", null);
    final List<String> order = Arrays.asList(prefs.getString("CONTRACT_IDS", "").split("\\|"));
    ArrayList<String> ids = app.appState.contractIds;
    synchronized (ids) {
      ids.clear();
      synchronized (app.appState.quotes) {
        for (String id : chosen != null ? Arrays.asList(chosen.split(";")) : app.appState.contracts) {
          if (app.appState.quotes.containsKey(id) && !ids.contains(id)) {
            ids.add(id);
            String[] currencies = app.appState.pairs.get(id);
            if (currencies != null) {
              app.appState.quotes.get(id).bidIndex = flagOf(currencies[0]);
              app.appState.quotes.get(id).askIndex = flagOf(currencies[1]);
            }
          }
        }
      }
      Collections.sort(ids, (a, b) -> Integer.compare(order.contains(a) ? order.indexOf(a) : order.size(), order.contains(b) ? order.indexOf(b) : order.size()));
    }
  }

  private int flagOf(String currency) {
    int id = resources.getIdentifier("flag_" + currency.toLowerCase(Locale.US), "drawable", getPackageName());
    return id != 0 ? id : -1;
  }

  // The navigation chrome (layout nav_chrome, on the screens that include it): a bar of five
  // tabs (trade, history, cash, news, more), each opening a slide menu of its pages
  // (DashboardMenus.tabItems), and buttons for home, messages, statement, about and quit. It is
  // built after the layout (ActivityTask 1: preparePage, finishPage) and shown once the page is
  // ready (ActivityTask 3 waits, then posts showRunnable).

  public View tab0Button, tab1Button, tab2Button, tab3Button, tab4Button;
  /** Whether the tab's slide menu is open. */
  public boolean tab0Active, tab1Active, tab2Active, tab3Active, tab4Active;
  public boolean statementEnabled = true;
  public boolean quitAllowed = true;
  /** Set when the slide menu chose the page that is showing. */
  public boolean refreshRequested;
  /** The tab last opened; the bar scrolls to it. */
  public View anchorView;
  public Runnable showRunnable;
  public boolean ready;
  public final Lock readyLock = new ReentrantLock();
  public final Condition readyCondition = readyLock.newCondition();
  public Vibrator vibrator;

  /** Finds the chrome's views, if the layout has the chrome, and wires them. */
  public void preparePage() {
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    showRunnable = new ActivityTask(this, 2);
    tab0Button = findViewById(R.id.btnTab0);
    if (tab0Button == null) {
      return;
    }
    tab1Button = findViewById(R.id.btnTab1);
    tab2Button = findViewById(R.id.btnTab2);
    tab3Button = findViewById(R.id.btnTab3);
    tab4Button = findViewById(R.id.btnTab4);
    tab0Button.setOnClickListener(new NavigationClickListener(this, 0));
    tab1Button.setOnClickListener(new BaseActivityClickListener(this, 2));
    tab2Button.setOnClickListener(new NavigationClickListener(this, 1));
    tab3Button.setOnClickListener(new BaseActivityClickListener(this, 3));
    tab4Button.setOnClickListener(new NavigationClickListener(this, 2));
    findViewById(R.id.btnHome).setOnClickListener(new BaseActivityClickListener(this, 5));
    findViewById(R.id.btnMessages).setOnClickListener(new BaseActivityClickListener(this, 1));
    findViewById(R.id.btnStatement).setOnClickListener(new NavigationClickListener(this, 4));
    findViewById(R.id.btnAbout).setOnClickListener(new BaseActivityClickListener(this, 0));
    findViewById(R.id.btnQuit).setOnClickListener(new BaseActivityClickListener(this, 4));
    findViewById(R.id.btnHideMenu).setOnClickListener(new NavigationClickListener(this, 5));
  }

  /** Marks the page ready. */
  public void finishPage() {
    readyLock.lock();
    try {
      ready = true;
      readyCondition.signalAll();
    } finally {
      readyLock.unlock();
    }
  }

  /** The view shown once the page is ready: the chrome. */
  public int getContainerId() {
    return R.id.llNavChrome;
  }

  /** The view hidden once the page has loaded; 0 for none. */
  public int getLoadingViewId() {
    return 0;
  }

  /** Shows no tab as chosen, and closes the slide menu. */
  public void resetTabButtons() {
    for (View tab : new View[] { tab0Button, tab1Button, tab2Button, tab3Button, tab4Button }) {
      if (tab != null) {
        tab.setBackgroundResource(R.drawable.btn_nav);
      }
    }
    setSlideMenuVisible(false);
  }

  /** Opens the slide menu with the pages of tab 0 to 4. */
  public void openTab(int tab) {
    ViewGroup items = (ViewGroup) findViewById(R.id.llSlideMenuItems);
    items.removeAllViews();
    for (SlideMenuItem item : DashboardMenus.tabItems.get(tab)) {
      Button button = new Button(this);
      button.setText(item.textRes);
      button.setTag(item);
      button.setOnClickListener(new TradeItemClickListener(0, this, item));
      items.addView(button);
    }
    anchorView = new View[] { tab0Button, tab1Button, tab2Button, tab3Button, tab4Button }[tab];
    setSlideMenuVisible(true);
    handler.post(new ActivityTask(this, 0));
  }

  public void setSlideMenuVisible(boolean visible) {
    View menu = findViewById(R.id.llSlideMenu);
    if (menu != null) {
      menu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  /** Closes the slide menu; no tab is open any more. */
  public void hideSlideMenu() {
    resetTabButtons();
    tab0Active = tab1Active = tab2Active = tab3Active = tab4Active = false;
  }

  /** The messages: the transaction log's order messages (page 10). */
  public void showMessages() {
    navigateTo(10);
  }

  /** The overview: the dashboard (page 4). */
  public void showOverview() {
    navigateTo(4);
  }

  /** Whether web pages show inside the app: when no browser is there to open them. */
  public final boolean isEmbedded() {
    return new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://")).resolveActivity(getPackageManager()) == null;
  }

  /**
   * A timer ran out (on the timer's thread): the screen in front now, which need not be the one
   * the timer was started for, shows after an auto-logout the notice, else the warning.
   */
  @Override
  public void onTimeout() {
    BaseActivity front = app.activity;
    front.runOnUiThread(app.appState.autoLogout ? new TaskRunnable(new TimeOutTask(front), 0) : new TaskRunnable(new TimeOutDialogTask(front), 1));
  }

  /** Ends the session: the timers stop and the service logs out. */
  public static void clearSession(BaseActivity activity) {
    activity.app.stopTimers();
    activity.navigateTo(LOGOUT_PAGE);
  }

  /** The log-out request (the quit dialogs send it too when a session is open). */
  public static final int LOGOUT_PAGE = 3;

  /** The notice that the session was logged out for being idle; its OK clears the session. */
  public static final class TimeOutTask {
    public final BaseActivity activity;

    public TimeOutTask(BaseActivity activity) {
      this.activity = activity;
    }
  }

  /** The warning that the session is about to time out, with its countdown. */
  public static final class TimeOutDialogTask {
    public final BaseActivity activity;

    public TimeOutDialogTask(BaseActivity activity) {
      this.activity = activity;
    }

    /** Closes the warning and clears the session when the time is up. */
    public static final class Countdown extends CountDownTimer {
      public final TimeOutDialogTask task;
      public final AlertDialog dialog;

      public Countdown(TimeOutDialogTask task, AlertDialog dialog) {
        super(60000L, 1000L);
        this.task = task;
        this.dialog = dialog;
      }

      @Override
      public void onTick(long remainingMs) {
      }

      @Override
      public void onFinish() {
        dialog.dismiss();
        clearSession(task.activity);
      }
    }
  }
}
