package com.lannevio.android.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

import app.listeners.AuthResultHandler;
import app.listeners.ClickDispatcher;
import app.listeners.TwoFaClickListener;
import app.support.AccountHelper;

/**
 * The second log-in step: the one-time code the server sent. Submit (ClickDispatcher 18) sends it
 * with request OTP_REQUEST; the answer comes to AuthResultHandler. "Resend" (TwoFaClickListener 1)
 * asks for a new code with the same request; it can be asked again once its countdown
 * (ResendCountdownTask) has run out.
 */
public class TwoFAActivity extends BaseActivity {
  /** The request that carries the code ("otp"), or "<--Resend-->" to ask for a new one. */
  public static final int OTP_REQUEST = 82;
  public static final int RESEND_SECONDS = 60;
  /** How long an answer is waited for. */
  public static final long ANSWER_TIMEOUT_MS = 30000L;

  public EditText otpInput;
  public TextView tvResend;
  /** Runs the resend countdown. */
  public Timer timer;
  /** Runs the wait for an answer. */
  public Timer answerTimer = new Timer();

  @Override
  public void initViews() {
    setContentView(R.layout.v_two_fa);
    otpInput = (EditText) findViewById(R.id.etOtp);
    tvResend = (TextView) findViewById(R.id.tvResend);
  }

  @Override
  public void bindListeners() {
    findViewById(R.id.btnSubmit).setOnClickListener(new ClickDispatcher(this, 18));
    findViewById(R.id.btnBack).setOnClickListener(new TwoFaClickListener(this, 0));
    tvResend.setOnClickListener(new TwoFaClickListener(this, 1));
    startCountdown();
  }

  /** The answer to a resend: the wait ends; the countdown starts again, or a refusal lets "Resend" be tried again. */
  @Override
  public void handleMessage(Message message) {
    if (message.what == OTP_REQUEST) {
      answerTimer.cancel();
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog = null;
      }
      if (message.getData().getBoolean("success")) {
        startCountdown();
      } else {
        refreshUi();
      }
    }
  }

  /** Leaving the screen ends the wait for an answer (a good code opens the next screen). */
  @Override
  protected void onStop() {
    super.onStop();
    answerTimer.cancel();
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /** "Resend" is greyed out and counts down the seconds until a new code can be asked for. */
  public void startCountdown() {
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    tvResend.setEnabled(false);
    tvResend.setTextColor(resources.getColor(R.color.grey_text));
    timer.schedule(new ResendCountdownTask(this, RESEND_SECONDS), 0L, 1000L);
  }

  /** Sends the code the user typed; the answer goes to AuthResultHandler. */
  public void submitOtp(String otp) {
    Bundle data = new Bundle();
    data.putString("otp", otp);
    awaitAnswer();
    AccountHelper.sendMessage(messenger, new Messenger(new Handler(Looper.getMainLooper(), new AuthResultHandler(this, 1))), OTP_REQUEST, data);
  }

  /** Sends the request with this code ("<--Resend-->" asks for a new code); the answer comes to this screen. */
  public void sendRequest(String otp) {
    Bundle data = new Bundle();
    data.putString("otp", otp);
    awaitAnswer();
    AccountHelper.sendMessage(messenger, replyMessenger, OTP_REQUEST, data);
  }

  /** An answer that does not come in ANSWER_TIMEOUT_MS ends the wait (ProgressFailureTask). */
  private void awaitAnswer() {
    answerTimer.cancel();
    answerTimer = new Timer();
    answerTimer.schedule(new ProgressFailureTask(new LoginActivity.TimeoutTask(this)), ANSWER_TIMEOUT_MS);
  }

  /** The server refused the code. */
  public void handleFailure() {
    answerTimer.cancel();
    new AlertDialog.Builder(this, AppSettings.dialogTheme)
        .setMessage(resources.getString(R.string.msg_otp_fail))
        .setPositiveButton(R.string.btn_ok, null)
        .show();
  }

  @Override
  protected void onDestroy() {
    timer.cancel();
    super.onDestroy();
  }

  /** After a refusal the code is typed again; a new one can be asked for at once. */
  public void refreshUi() {
    timer.cancel();
    otpInput.getEditableText().clear();
    tvResend.setEnabled(true);
    tvResend.setText(resources.getText(R.string.two_fa_resend));
    tvResend.setTextColor(resources.getColor(R.color.blue_text));
  }
}
