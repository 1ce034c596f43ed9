/*
 * Receives the text result of a background request and acts on it by kind. Kind 0 loads the
 * contract list into the app for the initial screen. Any other kind finishes a forgot-password
 * request on the login screen. The target is cast according to kind, so the activity passed in
 * must match the kind.
 */
package app.listeners;

import android.widget.EditText;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.R;
import popup.ViewFinder;

public final class PasswordResetCallback implements LoginActivity.LoginResultCallback {
    public final int kind;
    public final BaseActivity target;

    @Override
    public final void onResult(String result) {
        int kind = this.kind;
        BaseActivity target = this.target;
        LoginActivity activity;
        switch (kind) {
            case 0:
                BaseActivity initialActivity = (InitialActivity)target;
                AppSettings.parseAndLoadContracts(initialActivity.app, result);
                return;
            default:
                activity = (LoginActivity)target;
                // The static progress dialog is dismissed and cleared before the result is read,
                // so a dialog must be showing when this runs.
                BaseActivity.progressDialog.dismiss();
                BaseActivity.progressDialog = null;

                try {
                    // Only a result that parses to 0 counts as success and clears the ID and email
                    // fields. A result of "3" shows the failure toast, and text such as "" or " 0"
                    // throws inside the try and shows the same failure toast.
                    if(Integer.parseInt(result) == 0) {
                        ViewFinder finder = activity.forgotPasswordDialog.finder;
                        ((EditText)finder.findView(R.id.etID)).getEditableText().clear();
                        ((EditText)finder.findView(R.id.etEmail)).getEditableText().clear();
                        Toast.makeText(activity, activity.resources.getText(R.string.msg_reset_password_success), Toast.LENGTH_LONG).show();
                        activity.forgotPasswordDialog.finder.dismiss();
                    } else {
                        Toast.makeText(activity, activity.resources.getText(R.string.msg_reset_password_fail), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.resources.getText(R.string.msg_reset_password_fail), Toast.LENGTH_LONG).show();
                }

        }
    }

    public PasswordResetCallback(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
