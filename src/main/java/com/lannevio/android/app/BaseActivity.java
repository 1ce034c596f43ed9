package com.lannevio.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.lannevio.android.app.service.FxMobileTraderService;

import app.support.AccountHelper;
import listeners.TimeoutListener;

/**
 * Base of every screen. onCreate runs the layout hook, then the listener hook; onResume runs the
 * refresh hook. The screen is bound to the trading service: requests go out through messenger,
 * answers come back through replyMessenger to handleMessage. Message 42 from the screen itself
 * shows the alert whose text is the bundle's "MESSAGE".
 */
public abstract class BaseActivity extends Activity implements ServiceConnection, TimeoutListener {
  public static ProgressDialog progressDialog;

  public MobileTraderApplication app;
  public Resources resources;
  public Context context;
  public SharedPreferences prefs;
  public Handler handler;
  public Messenger messenger;
  public Messenger replyMessenger;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (MobileTraderApplication) getApplication();
    resources = getResources();
    context = this;
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    handler = new Handler(Looper.getMainLooper(), message -> {
      if (message.what == 42) {
        new AlertDialog.Builder(this, AppSettings.retryCount).setMessage(message.getData().getString("MESSAGE")).setPositiveButton(R.string.btn_ok, null).show();
      } else {
        handleMessage(message);
      }
      return true;
    });
    replyMessenger = new Messenger(handler);
    initViews();
    bindListeners();
    bindService(new Intent(this, FxMobileTraderService.class), this, Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshData();
  }

  @Override
  protected void onDestroy() {
    unbindService(this);
    super.onDestroy();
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

  /** Handles what the service, or this screen itself, sends to the screen. */
  public abstract void handleMessage(Message message);

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    messenger = new Messenger(binder);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    messenger = null;
  }

  public final void sendState(int what) {
    handler.sendEmptyMessage(what);
  }

  public final void sendStateWithData(int what, Bundle data) {
    Message message = handler.obtainMessage(what);
    message.setData(data);
    handler.sendMessage(message);
  }

  /** Asks the service to move to the page with this id. */
  public final void navigateTo(int pageId, Bundle data) {
    AccountHelper.sendMessage(messenger, replyMessenger, pageId, data);
  }

  @Override
  public void onTimeout() {
  }
}
