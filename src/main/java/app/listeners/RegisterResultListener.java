package app.listeners;

import android.widget.Toast;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.R;

/** Handles the reply to a registration request sent from the login screen. */
public final class RegisterResultListener implements LoginActivity.LoginResultCallback {
    private final Object owner;

    public RegisterResultListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String value) {
        LoginActivity a = (LoginActivity) owner;
        // progressDialog is the shared static the register button showed. It must be non-null
        // here, and it is cleared so the next request creates a new one.
        BaseActivity.progressDialog.dismiss();
        BaseActivity.progressDialog = null;
        try {
            // A null or non-numeric value throws NumberFormatException, which the catch turns into
            // the generic failure toast.
            int code = Integer.parseInt(value);
            if (code == 0) {
                // Only a zero result resets the login helper and redraws the form.
                a.pinPicker.reset();
                Toast.makeText(a, a.resources.getString(R.string.msg_register_success), Toast.LENGTH_LONG).show();
                a.pinPicker.finder.dismiss();
            } else {
                String msg;
                int key;
                switch (code) {
                    // Codes 1 and 2 both mean the account is in use. Any other non-zero code is a
                    // general failure.
                    case 1:
                    case 2:
                        key = R.string.msg_register_account_in_used;
                        break;
                    default:
                        key = R.string.msg_register_fail;
                        break;
                }
                msg = a.resources.getString(key);
                Toast.makeText(a, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(a, a.resources.getString(R.string.msg_register_fail), Toast.LENGTH_LONG).show();
        }
    }
}
