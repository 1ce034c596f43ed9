package com.lannevio.android.app;

import android.app.AlertDialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.DialogClickListener;

/**
 * Changes the account's password. The form is checked as it is typed (stateRef); submit
 * (ClickDispatcher 3) shows what is wrong, or sends request 81 {opwd, npwd}. The answer (81,
 * "success") is shown; after a change the screen closes (DialogClickListener 3).
 */
public class ChangePasswordActivity extends BaseActivity {
  /** What stops the change; the ordinals 1-4 are messages 402, 411, 444 and 414. */
  public enum State { OK, NO_OLD_PASSWORD, NO_NEW_PASSWORD, NOT_CONFIRMED, SAME_PASSWORD }

  public final AtomicReference<State> stateRef = new AtomicReference<State>(State.NO_OLD_PASSWORD);
  public String oldPassword = "";
  public String newPassword = "";
  public EditText oldPasswordField;
  public EditText newPasswordField;
  public EditText confirmPasswordField;

  @Override
  public void initViews() {
    setContentView(R.layout.v_change_password);
    oldPasswordField = (EditText) findViewById(R.id.etOldPassword);
    newPasswordField = (EditText) findViewById(R.id.etNewPassword);
    confirmPasswordField = (EditText) findViewById(R.id.etConfirmPassword);
  }

  @Override
  public void bindListeners() {
    findViewById(R.id.btnSubmit).setOnClickListener(new ClickDispatcher(this, 3));
    findViewById(R.id.btnBack).setOnClickListener(new ActionClickListener(this, 0));
    TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        check();
      }
    };
    oldPasswordField.addTextChangedListener(watcher);
    newPasswordField.addTextChangedListener(watcher);
    confirmPasswordField.addTextChangedListener(watcher);
  }

  /** Takes the form's passwords and what, if anything, stops the change. */
  public void check() {
    oldPassword = oldPasswordField.getText().toString();
    newPassword = newPasswordField.getText().toString();
    if (oldPassword.isEmpty()) {
      stateRef.set(State.NO_OLD_PASSWORD);
    } else if (newPassword.isEmpty()) {
      stateRef.set(State.NO_NEW_PASSWORD);
    } else if (!newPassword.equals(confirmPasswordField.getText().toString())) {
      stateRef.set(State.NOT_CONFIRMED);
    } else if (newPassword.equals(oldPassword)) {
      stateRef.set(State.SAME_PASSWORD);
    } else {
      stateRef.set(State.OK);
    }
  }

  /** The answer to request 81. */
  @Override
  public void handleMessage(Message message) {
    if (message.what == 81) {
      if (message.getData().getBoolean("success")) {
        new AlertDialog.Builder(this, AppSettings.dialogTheme)
            .setMessage(resources.getString(R.string.msg_change_password_success))
            .setCancelable(false)
            .setPositiveButton(R.string.btn_ok, new DialogClickListener(this, 3))
            .show();
      } else {
        String text = message.getData().getString("MESSAGE");
        new AlertDialog.Builder(this, AppSettings.dialogTheme)
            .setMessage(text != null ? text : resources.getString(R.string.msg_change_password_fail))
            .setPositiveButton(R.string.btn_ok, null)
            .show();
      }
    }
  }
}
