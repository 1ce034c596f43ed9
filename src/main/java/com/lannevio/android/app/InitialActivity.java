package com.lannevio.android.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import app.listeners.ClickDispatcher;
import app.listeners.DialogClickListener;
import app.listeners.DialogClickListener2;
import app.listeners.InitialTask;
import app.listeners.TaskRunnable;

/**
 * The launcher: checks the network and the servers, then loads the contract list from the server
 * that answered (InitialTask). The servers' host names are mapped to this machine's addresses by
 * AppSettings.servers.
 */
public class InitialActivity extends BaseActivity {
  public static final int DEFAULT_VALUE = 0;

  public View loadingView;
  public View contentView;
  public View serverErrorView;
  public boolean primaryReachable;
  public boolean backupReachable;
  public Runnable loader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loader = new InitialTask(this, 0);
    new Thread(loader).start();
  }

  @Override
  public void initViews() {
    setContentView(R.layout.v_initial);
    loadingView = findViewById(R.id.llLoading);
    contentView = findViewById(R.id.llContent);
    serverErrorView = findViewById(R.id.llServerError);
  }

  @Override
  public void bindListeners() {
    findViewById(R.id.btnRetry).setOnClickListener(new ClickDispatcher(this, 10));
  }

  /**
   * 44: the servers answered and the contract list is on its way, so the log-in comes next
   * (page 40). 45: a server answered at an address the settings do not name; the user may go on
   * (DialogClickListener 8) or quit (DialogClickListener2 1).
   */
  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      case 44:
        new TaskRunnable(this, 5).run();
        navigateTo(40, null);
        break;
      case 45:
        new AlertDialog.Builder(this, AppSettings.dialogTheme)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(resources.getString(R.string.title_information))
            .setMessage(resources.getString(R.string.msg_server_not_configured))
            .setCancelable(false)
            .setPositiveButton(R.string.btn_continue, new DialogClickListener(this, 8))
            .setNegativeButton(R.string.btn_quit, new DialogClickListener2(this, 1))
            .show();
        break;
    }
  }

  /** True when the server, at the address AppSettings.servers gives for host, takes a connection. */
  public boolean isReachable(int port, String host) {
    String[] address = AppSettings.servers.getProperty(host, host + ":" + port).split(":");
    try (Socket socket = new Socket()) {
      socket.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 3000);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** True when the settings name an address for a server that answered. */
  public boolean isConfigured() {
    return (primaryReachable && AppSettings.servers.containsKey("primary.example"))
        || (backupReachable && AppSettings.servers.containsKey("backup.example"));
  }

  /** Takes the mobile service's URL from the servers that answered. */
  public void initServer() {
    if (primaryReachable) {
      app.primaryUrls = new HashMap<String, String>();
      app.primaryUrls.put("primary.example", "http://" + AppSettings.servers.getProperty("primary.example", "primary.example:2083"));
    }
    if (backupReachable) {
      app.secondaryUrls = new HashMap<String, String>();
      app.secondaryUrls.put("backup.example", "http://" + AppSettings.servers.getProperty("backup.example", "backup.example:2083"));
    }
  }
}
