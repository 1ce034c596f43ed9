package com.lannevio.android.app;

import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;

public class EditBrokerageCodeActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    public Button nextButton;
    public ImageView backButton;
    public TextView brokerageCodeText;

    @Override
    public final boolean isSecure() {
        return true;
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final boolean isAnimated() {
        return false;
    }

    @Override
    public final boolean hasToolbar() {
        return true;
    }

    @Override
    public final boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public final void onPostCreate() {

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
        // Requires AppState.accountInfo and its company summary to be loaded before this screen
        // opens, otherwise this throws.
        brokerageCodeText.setText(AppState.accountInfo.getCompanyInfoSummary().getId());
    }

    @Override
    public final void setupPage() {
        // The views are assigned in initViews, so this must run after it or the listener calls
        // throw NullPointerException.
        backButton.setOnClickListener(new ClickDispatcher(this, 7));
        nextButton.setOnClickListener(new ActionClickListener(this, 2));
    }
}
