package com.lannevio.android.app;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import app.listeners.InitialTask;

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
  public void handleMessage(Message message) {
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
      app.primaryUrls.put("primary.example", "http://" + AppSettings.servers.getProperty("primary.example"));
    }
    if (backupReachable) {
      app.secondaryUrls = new HashMap<String, String>();
      app.secondaryUrls.put("backup.example", "http://" + AppSettings.servers.getProperty("backup.example"));
    }
  }
}
