package com.lannevio.android.app;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import app.chart.StringEncoder;
import app.listeners.ActionRunnable;
import app.listeners.DialogClickListener2;
import app.listeners.LoginButtonListener;
import app.listeners.LoginClickListener;
import app.listeners.LoginDialogClickListener;
import app.listeners.LoginDialogClickListener2;
import app.listeners.LoginProgressTask;
import app.listeners.LoginRunnable;
import app.support.NumberUtils;
import com.lannevio.android.app.bo.authserver.CompanyInfo;
import fingerprint.DialogHolder;
import auth.AuthCallback;

/**
 * The log-in screen: user id, password and report group, live (A) or demo (B) platform, saved
 * log-in, language, forgot password, demo registration and fingerprint log-in. The log-in button
 * (LoginButtonListener 2) sends request 2 through LoginRunnable; the answer comes to
 * AuthResultHandler, which calls handleFailure and refreshUi when it is a refusal. Too many
 * refusals for one user lock the log-in for a minute.
 */
public class LoginActivity extends BaseActivity {
  /** The page of this screen (the service opens it with screen code 2). */
  public static final int PAGE_ID = 71;
  /** How long an answer to the log-in is waited for. */
  public static final long LOGIN_TIMEOUT_MS = 30000L;
  /** Refusals for one user before the log-in is locked for a minute. */
  public static final int MAX_FAILURES = 3;

  public static boolean autoLogin = false;
  /** A user is logged in (the service clears it when the server ends the session). */
  public static boolean loggedIn = false;
  /** The log-in is locked after too many refusals; the log-in button then waits out the minute. */
  public static boolean lockedOut = false;
  /** The user id is the one of the last log-in. */
  public static boolean sameUser = false;
  /** The log-in takes the saved user id and password instead of the typed ones (fingerprint log-in). */
  public static boolean useSavedCredentials = false;
  /** A log-in needs a network; without one it does not start. */
  public static boolean forceInternetRequired = true;
  /** Refusals in a row for the same user. */
  public static int failures = 0;

  public View rootView;
  public EditText userIdField;
  public EditText passwordField;
  public EditText reportGroupField;
  public Button loginButton;
  public Button fingerprintButton;
  public Button languageButton;
  public View overlay;
  public ImageView platformImageA;
  public ImageView platformImageB;
  public TextView platformTextA;
  public TextView platformTextB;
  public ImageView saveLoginCheck;
  public TextView saveLoginLabel;
  public boolean saveLogin;
  public String lastUserId = "";
  public Timer loginTimer;
  public ForgotPasswordPopup forgotPasswordDialog;
  /** The registration popup (user id and email), used when the broker has no registration page. */
  public ForgotPasswordPopup pinPicker;

  public AlertDialog.Builder fingerprintDialogBuilder;
  public AlertDialog fingerprintDialog;
  public DialogHolder fingerprintHelper;
  public AuthCallback authCallback;
  /** The fingerprint scan's outcome: a match logs in with the saved log-in. */
  public final DialogHolder.DialogCallback authListener = new DialogHolder.DialogCallback() {
    @Override
    public void onSuccess() {
      handler.post(new LoginRunnable(LoginActivity.this, 1));
      doLogin();
    }

    @Override
    public void onMessage(CharSequence message) {
      fingerprintDialog.setMessage(message);
    }

    @Override
    public void onFail() {
      fingerprintDialog.setMessage(resources.getString(R.string.id_fail));
    }
  };

  @Override
  public int getPageId() {
    return PAGE_ID;
  }

  @Override
  public void initViews() {
    setContentView(R.layout.v_login);
    rootView = findViewById(R.id.rlLogin);
    userIdField = (EditText) findViewById(R.id.etUserID);
    passwordField = (EditText) findViewById(R.id.etPassword);
    reportGroupField = (EditText) findViewById(R.id.etReportGroup);
    loginButton = (Button) findViewById(R.id.btnLogin);
    fingerprintButton = (Button) findViewById(R.id.btnFingerprint);
    languageButton = (Button) findViewById(R.id.btnLanguage);
    overlay = findViewById(R.id.view_lang_bg);
    platformImageA = (ImageView) findViewById(R.id.ivPlatformA);
    platformImageB = (ImageView) findViewById(R.id.ivPlatformB);
    platformTextA = (TextView) findViewById(R.id.tvPlatformA);
    platformTextB = (TextView) findViewById(R.id.tvPlatformB);
    saveLoginCheck = (ImageView) findViewById(R.id.ivSaveLogin);
    saveLoginLabel = (TextView) findViewById(R.id.tvSaveLogin);

    switch (getCurrentLanguage()) {
      case "繁體":
        languageButton.setText("繁");
        break;
      case "简体":
        languageButton.setText("简");
        break;
      default:
        languageButton.setText("Eng");
    }

    // The platform chosen last time: demo (B) or live (A).
    boolean demo = prefs.getBoolean("SETTING_PLATFORM_TYPE", false);
    (demo ? platformImageB : platformImageA).setImageResource(R.drawable.btn_tag_selected);
    (demo ? platformImageA : platformImageB).setImageResource(R.drawable.btn_tag);
    (demo ? platformTextB : platformTextA).setTextColor(resources.getColor(R.color.theme_text));
    (demo ? platformTextA : platformTextB).setTextColor(Color.WHITE);

    // The saved log-in fills the form; the password is kept enciphered.
    saveLogin = prefs.getBoolean("SETTING_SAVE_LOGIN_INFO", false);
    if (saveLogin) {
      StringEncoder encoder = new StringEncoder();
      encoder.setKey(NumberUtils.toKey(AppConstants.PASSWORD_KEY));
      userIdField.setText(prefs.getString("SETTING_USER_ID", ""));
      passwordField.setText(encoder.decrypt(prefs.getString("SETTING_USER_PASSWORD", "")));
      reportGroupField.setText(prefs.getString("report_group", ""));
      saveLoginCheck.setImageResource(R.drawable.icon_checkedbox);
      saveLoginLabel.setTextColor(resources.getColor(R.color.theme_text));
    } else {
      saveLoginCheck.setImageResource(R.drawable.icon_checkbox);
      saveLoginLabel.setTextColor(Color.WHITE);
    }
    // Fingerprint log-in is offered once it was switched on in the settings (it needs the saved log-in).
    fingerprintButton.setVisibility(saveLogin && prefs.getBoolean("SETTING_SAVE_TOUCH_ID", false) ? View.VISIBLE : View.GONE);
  }

  @Override
  public void bindListeners() {
    findViewById(R.id.llSaveLogin).setOnClickListener(new LoginClickListener(this, 0));
    findViewById(R.id.llPlatformA).setOnClickListener(new LoginClickListener(this, 1));
    findViewById(R.id.llPlatformB).setOnClickListener(new LoginButtonListener(this, 1));
    loginButton.setOnClickListener(new LoginButtonListener(this, 2));
    fingerprintButton.setOnClickListener(new LoginClickListener(this, 2));
    findViewById(R.id.tvRegister).setOnClickListener(new LoginClickListener(this, 3));
    findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showForgotPassword();
      }
    });
    // The brokerage-code editor (request 68).
    findViewById(R.id.tvBrokerageCode).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        navigateTo(68);
      }
    });
    languageButton.setOnClickListener(new LoginClickListener(this, 7));
    findViewById(R.id.btnLanguageEng).setOnClickListener(new LoginButtonListener(this, 7));
    findViewById(R.id.btnLanguageTc).setOnClickListener(new LoginClickListener(this, 8));
    findViewById(R.id.btnLanguageSc).setOnClickListener(new LoginButtonListener(this, 9));
    findViewById(R.id.bg_lang).setOnClickListener(new LoginClickListener(this, 9));

    // The registration popup, for the broker's company info (the log-in opens after it is known).
    pinPicker = new ForgotPasswordPopup(this, rootView, resources, companyServiceUrl() + "/mobile_service/register?");
    ((TextView) pinPicker.finder.findView(R.id.tvTitle)).setText(R.string.lb_register);
    pinPicker.finder.findView(R.id.btnSubmit).setOnClickListener(new LoginClickListener(this, 4));
    pinPicker.closeButton.setOnClickListener(new LoginButtonListener(this, 3));
  }

  /**
   * The log-in opens at the start and after a log-out: no session is open, so the session's
   * time-out timers stop.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app.stopTimers();
  }

  @Override
  public void handleMessage(Message message) {
  }

  /** Back asks whether to quit. */
  @Override
  public void onBackPressed() {
    new AlertDialog.Builder(this, AppSettings.dialogTheme)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(resources.getString(R.string.title_information))
        .setMessage(resources.getString(R.string.msg_quit))
        .setPositiveButton(R.string.yes, new LoginDialogClickListener(this, 1))
        .setNegativeButton(R.string.no, null)
        .show();
  }

  /** Leaving the screen ends the wait for a log-in answer (a good log-in opens the next screen). */
  @Override
  protected void onStop() {
    super.onStop();
    if (loginTimer != null) {
      loginTimer.cancel();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
      app.alerting = false;
    }
  }

  /** The forgot-password popup for the chosen platform's account. */
  public void showForgotPassword() {
    CompanyInfo company = app.companyInfo.getCompanyInfo();
    String url = prefs.getBoolean("SETTING_PLATFORM_TYPE", false) ? company.getDemoForgotPasswordUrl() : company.getForgotPasswordUrl();
    forgotPasswordDialog = new ForgotPasswordPopup(this, rootView, resources, url);
    ((TextView) forgotPasswordDialog.finder.findView(R.id.tvTitle)).setText(R.string.lb_forgot_password);
    forgotPasswordDialog.finder.findView(R.id.btnSubmit).setOnClickListener(new LoginButtonListener(this, 6));
    forgotPasswordDialog.closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        forgotPasswordDialog.finder.dismiss();
      }
    });
    runOnUiThread(new LoginProgressTask(this, 0));
  }

  /** The broker's mobile service (its registration and other HTTP requests). */
  public String companyServiceUrl() {
    return app.companyInfo.getCompanyInfoSecret().getSettings().getMobileServiceConnection().get(0);
  }

  /** Logs in with what the form holds, as the log-in button does. */
  public void startLogin() {
    loginButton.performClick();
  }

  /** Logs in with the saved user id and password. */
  public void doLogin() {
    useSavedCredentials = true;
    startLogin();
  }

  /** Logs in again after a failed try. */
  public void relogin() {
    app.alerting = false;
    startLogin();
  }

  /**
   * Checked on the log-in's thread before the request goes out: a network is needed. When the
   * request can go, its answer is awaited for LOGIN_TIMEOUT_MS.
   */
  public boolean isInputValid() {
    if (forceInternetRequired && ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          progressDialog.dismiss();
          progressDialog = null;
          new AlertDialog.Builder(LoginActivity.this, AppSettings.dialogTheme)
              .setMessage(resources.getString(R.string.msg_network))
              .setCancelable(false)
              .setPositiveButton(R.string.btn_ok, new DialogClickListener2(new LoginDialogListener(LoginActivity.this), 2))
              .show();
        }
      });
      return false;
    }
    loginTimer.schedule(new TimeoutTask(this), LOGIN_TIMEOUT_MS);
    return true;
  }

  /**
   * The server refused the log-in: the answer is no longer awaited, the refusal is counted for
   * the user (MAX_FAILURES in a row lock the log-in) and shown.
   */
  public void handleFailure() {
    loginTimer.cancel();
    failures = sameUser ? failures + 1 : 1;
    sameUser = true;
    if (failures >= MAX_FAILURES) {
      lockedOut = true;
      failures = 0;
    }
    new AlertDialog.Builder(this, AppSettings.dialogTheme)
        .setMessage(resources.getString(lockedOut ? R.string.msg_login_locked : R.string.msg_login_fail))
        .setCancelable(false)
        .setPositiveButton(R.string.btn_ok, new LoginDialogClickListener2(this, 0))
        .show();
  }

  /** After a refusal the password is typed again. */
  public void refreshUi() {
    useSavedCredentials = false;
    passwordField.getEditableText().clear();
    passwordField.requestFocus();
  }

  /** A message about the log-in was closed: the log-in can be tried again. */
  public void onDialogClosed() {
    app.alerting = false;
  }

  /** Back to the form from a fingerprint dialog. */
  public void showLoginForm() {
    overlay.setVisibility(View.INVISIBLE);
    passwordField.requestFocus();
  }

  /** The no-network message was closed. */
  public void closeDialog() {
    app.alerting = false;
  }

  /**
   * Ends the one-minute lock-out: the log-in can be tried again. Its wait dialog is closed, unless
   * leaving the screen closed it already (onStop).
   */
  public final class LockoutTask extends TimerTask {
    @Override
    public void run() {
      lockedOut = false;
      runOnUiThread(() -> {
        if (progressDialog != null) {
          new LoginProgressTask(LoginActivity.this, 2).run();
        }
      });
    }
  }

  /** No answer to the log-in came in time: the screen says so (ActionRunnable 3). */
  public static final class TimeoutTask extends TimerTask {
    public final BaseActivity activity;

    public TimeoutTask(BaseActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.runOnUiThread(new ActionRunnable(this, 3));
    }
  }

  /** Target of the no-network message's button (DialogClickListener2 2). */
  public static final class LoginDialogListener {
    public final LoginActivity owner;

    public LoginDialogListener(LoginActivity owner) {
      this.owner = owner;
    }
  }

  /** Target of a "log in again" button (DialogClickListener 10). */
  public static final class ReloginCallback {
    public final LoginActivity outer;

    public ReloginCallback(LoginActivity outer) {
      this.outer = outer;
    }
  }

  /** Gets the text an HTTP request answered (HttpGetTask), or null when it failed. */
  public interface LoginResultCallback {
    void onResult(String result);
  }
}
