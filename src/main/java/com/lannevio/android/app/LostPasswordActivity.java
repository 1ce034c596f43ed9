package com.lannevio.android.app;

import android.os.Message;

import app.listeners.ActionClickListener;

/** Tells how to get a new password; its close button (ActionClickListener 3) ends it. */
public class LostPasswordActivity extends BaseActivity {
  @Override
  public void initViews() {
    setContentView(R.layout.v_lost_password);
  }

  @Override
  public void bindListeners() {
    findViewById(R.id.btnClose).setOnClickListener(new ActionClickListener(this, 3));
  }

  @Override
  public void handleMessage(Message message) {
  }
}
