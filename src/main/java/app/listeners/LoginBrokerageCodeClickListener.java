/*
 * Click handler for the brokerage-code login screen. Codes 0 and 1 switch the interface to English
 * or Simplified Chinese: each hides the language chooser, updates the label, passes the locale to
 * the activity's consumer and recreates the activity. Every other code hides the soft keyboard and
 * then, unless an alert is already up, submits the trimmed code or warns that it is empty.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.LoginBrokerageCodeActivity;
import com.lannevio.android.app.R;

import java.util.Locale;

public final class LoginBrokerageCodeClickListener implements View.OnClickListener {

    /**
     * Selects the branch: 0 chooses English, 1 chooses Simplified Chinese, and anything else
     * submits the code.
     */
    public final int action;
    public final LoginBrokerageCodeActivity activity;

    @Override
    public final void onClick(View v) {
        switch(this.action) {
            case 0:
                activity.languageBackground.setVisibility(View.INVISIBLE);
                activity.setLanguageLabel("English");
                // The locale is handed over before recreate, so the rebuilt screen is inflated
                // under the new language.
                activity.localeConsumer.accept(Locale.ENGLISH);
                activity.recreate();
                break;
            case 1:
                activity.languageBackground.setVisibility(View.INVISIBLE);
                activity.setLanguageLabel("简体");
                activity.localeConsumer.accept(Locale.SIMPLIFIED_CHINESE);
                activity.recreate();
                break;
            default:
                // Remove soft-keyboard
                View view = activity.getCurrentFocus();
                // getCurrentFocus returns null when no view has focus; then there is no window
                // token and the keyboard step is skipped.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // While app.alerting is set, the click does nothing, so no submission or warning
                // is started.
                if (!activity.app.alerting) {
                    // The code is trimmed first, so input that is only whitespace counts as empty.
                    if (!"".equals(activity.brokerageCodeInput.getEditableText().toString().trim())) {
                        // A non-empty code is checked with the broker's sign-in
                        activity.submitBrokerageCode(activity.brokerageCodeInput.getEditableText().toString().trim());
                    } else {
                        // The warning has a single OK button with no listener, so pressing it only
                        // closes the dialog.
                        new AlertDialog.Builder(activity, AppSettings.dialogTheme)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(activity.resources.getString(R.string.msg_broker_code_invalid))
                                .setPositiveButton(R.string.btn_ok, null)
                                .show();
                    }
                }
                break;
        }
    }

    public LoginBrokerageCodeClickListener(LoginBrokerageCodeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
