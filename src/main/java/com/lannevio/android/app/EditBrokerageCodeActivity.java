/*
 * Lets the user enter a brokerage code and switches the app's company info to the one that code
 * resolves to. initViews inflates the layout, finds the buttons and text field, and fills the
 * field with the current company's id. bindListeners then gives the back and next buttons their
 * click listeners. submitBrokerageCode looks the code up with SignInStandIn.getCompanyInfo. It
 * either shows an alert or applies the result to the shared app object and closes the screen.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import com.lannevio.android.app.bo.authserver.CompanyInfoObject;
import com.lannevio.android.app.bo.authserver.SignInStandIn;

public class EditBrokerageCodeActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    public Button nextButton;
    public ImageView backButton;
    public TextView brokerageCodeText;

    public final boolean isSecure() {
        return true;
    }

    public final boolean isCancelable() {
        return false;
    }

    public final boolean isAnimated() {
        return false;
    }

    public final boolean hasToolbar() {
        return true;
    }

    public final boolean isSwipeEnabled() {
        return false;
    }

    public final void onPostCreate() {

    }

    /** Checks the code with the broker's sign-in: a known code becomes the broker's, an unknown one is refused. */
    public final void submitBrokerageCode(String code) {
        // A null result is the only failure checked here.
        CompanyInfoObject info = SignInStandIn.getCompanyInfo(code);
        if (info == null) {
            // The OK button has no handler, so the dialog only closes and the user stays on this
            // screen to try another code.
            new AlertDialog.Builder(this, AppSettings.dialogTheme).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(resources.getString(R.string.msg_broker_code_invalid))
                .setPositiveButton(R.string.btn_ok, null)
                .show();
        } else {
            // The new info is applied before finish, so it is in place by the time this screen
            // closes.
            app.applyCompanyInfo(info);
            finish();
        }
    }

    @Override
    public final void handleMessage(Message message) {

    }

    @Override
    public final void initViews() {
        setContentView(R.layout.v_edit_brokerage);

        nextButton = (Button) findViewById(R.id.btnNext);
        backButton = (ImageView) findViewById(R.id.btnBack);
        brokerageCodeText = (TextView) findViewById(R.id.textBrokerageCode);
        // Requires app.companyInfo and its company summary to be loaded before this screen
        // opens, otherwise this throws.
        brokerageCodeText.setText(app.companyInfo.getCompanyInfoSummary().getId());
    }

    @Override
    public final void bindListeners() {
        // Each listener gets this activity and an integer action code: 7 for back and 2 for next.
        backButton.setOnClickListener(new ClickDispatcher(this, 7));
        nextButton.setOnClickListener(new ActionClickListener(this, 2));
    }
}
