/*
 * Shows a forgot-password form in a popup and exposes its close button for the caller to wire up.
 * buildRequest checks that the ID and email fields are not empty. It then builds a request string
 * that starts with the given base URL, or shows a toast and returns null.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.chart.ChartUtils;
import popup.ViewFinder;

public final class ForgotPasswordPopup {
  public final Button closeButton;
  
  public final String baseUrl;
  
  public final Context context;
  
  public final ViewFinder finder;
  
  public final Resources resources;
  
  public ForgotPasswordPopup(Context paramContext, View paramView, Resources paramResources, String paramString) {
    this.context = paramContext;
    this.finder = new ViewFinder(paramView);
    this.finder.setContentView(R.layout.popup_forgot_password);
    this.closeButton = (Button)this.finder.findView(R.id.btnClose);
    this.resources = paramResources;
    // "id=" is appended right after this prefix, with no separator added here.
    this.baseUrl = paramString;
  }
  
  // Clears the ID and email fields.
  public final void reset() {
    ((EditText)this.finder.findView(R.id.etID)).getEditableText().clear();
    ((EditText)this.finder.findView(R.id.etEmail)).getEditableText().clear();
  }
  
  // Returns the request URL, or null after showing a toast when a field is empty.
  public final String buildRequest() {
    int i;
    ViewFinder viewFinder = this.finder;
    String str1 = ((EditText)viewFinder.findView(R.id.etID)).getEditableText().toString();
    String str2 = ((EditText)viewFinder.findView(R.id.etEmail)).getEditableText().toString();
    Resources resources2 = this.resources;
    Context context2 = this.context;
    // The ID is checked first, so when both fields are empty only the ID message is shown. Input
    // is not trimmed, so a field of spaces passes.
    if (str1.equals("")) {
      i = R.string.msg_register_1;
    } else {
      if (!str2.equals("")) {
        // ChartUtils.appendQuad adds AppSettings.pendingAction, the ID, the email key and the
        // email to the builder.
        return ChartUtils.appendQuad(new StringBuilder().append(this.baseUrl).append("id="), AppSettings.pendingAction, str1, "&email=", str2);
      } 
      i = R.string.msg_register_4;
    } 
    // Returning null tells the caller that no request should be sent.
    Toast.makeText(context2, resources2.getString(i), Toast.LENGTH_LONG).show();
    return null;
  }
}
