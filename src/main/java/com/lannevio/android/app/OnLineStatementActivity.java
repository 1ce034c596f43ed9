/*
 * Shows the online-statement screen: two date buttons that both start at the app's lastUpdate day,
 * or today when that is null, and two DatePickerRow panels on the top layout. initViews creates
 * the pickers that bindListeners then wires, so bindListeners must run after initViews. When
 * embedded, the close button and report WebView are looked up and hidden. refreshData and
 * handleMessage do nothing.
 */
package com.lannevio.android.app;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import listeners.OnLineStatementActionClickListener;
import app.listeners.OnLineStatementClickListener;
import app.support.NumberUtils;

import java.util.Calendar;
import java.util.Date;

public class OnLineStatementActivity extends BaseActivity {
    public static final int ANALYTICS_VERSION;
    public DatePickerRow fromPicker;
    public DatePickerRow toPicker;
    public WebView reportView;
    public Button closeButton;
    public boolean embedded = false;

    static {
        ANALYTICS_VERSION = 0;
    }

    public final boolean hasTitleBar() {
        return true;
    }

    @Override
    public final void initViews() {
        this.setContentView(R.layout.v_online_statement_2022);
        this.embedded = this.isEmbedded();
        if(this.embedded) {
            // Looked up only while still null, so a repeated initViews keeps the same button.
            if(this.closeButton == null) {
                this.closeButton = (Button)this.findViewById(R.id.btnClose);
                this.closeButton.setVisibility(View.INVISIBLE);
            }
        }

        if(this.embedded && this.reportView == null) {
            this.reportView = (WebView)this.findViewById(R.id.wvReport);
            this.reportView.setVisibility(View.INVISIBLE);
        }

        // Both rows are built on the same rlTop view.
        this.fromPicker = new DatePickerRow(this.getApplicationContext(), this.findViewById(R.id.rlTop));
        this.toPicker = new DatePickerRow(this.getApplicationContext(), this.findViewById(R.id.rlTop));
        Calendar calendar = Calendar.getInstance();
        // Without a lastUpdate the calendar keeps the current time, so both buttons show today's
        // date.
        Date lastUpdate = this.app.lastUpdate;
        if(lastUpdate != null) {
            calendar.setTime(lastUpdate);
        }

        ((Button)this.findViewById(R.id.btnFrom)).setText(NumberUtils.formatDisplayDate(calendar.getTime()));
        ((Button)this.findViewById(R.id.btnTo)).setText(NumberUtils.formatDisplayDate(calendar.getTime()));
    }

    public final boolean hasMenu() {
        return true;
    }

    public final boolean hasBackButton() {
        return true;
    }

    public final boolean requiresLogin() {
        return true;
    }

    @Override
    public final void refreshData() {
    }

    @Override
    public final void bindListeners() {
        // ANALYTICS_VERSION is 0. OnLineStatementClickListener gets 0 for btnFrom, 1 and 2 for the
        // pick buttons and 3 for close; OnLineStatementActionClickListener gets 0 for btnTo, 1 and
        // 2 for the clear buttons and 3 for OK.
        this.findViewById(R.id.btnFrom).setOnClickListener(new OnLineStatementClickListener(this, OnLineStatementActivity.ANALYTICS_VERSION));
        this.findViewById(R.id.btnTo).setOnClickListener(new OnLineStatementActionClickListener(this, OnLineStatementActivity.ANALYTICS_VERSION));
        this.fromPicker.pickButton.setOnClickListener(new OnLineStatementClickListener(this, 1));
        this.fromPicker.clearButton.setOnClickListener(new OnLineStatementActionClickListener(this, 1));
        this.toPicker.pickButton.setOnClickListener(new OnLineStatementClickListener(this, 2));
        this.toPicker.clearButton.setOnClickListener(new OnLineStatementActionClickListener(this, 2));
        // Close is wired only when embedded and the button was found in initViews.
        if(this.embedded && this.closeButton != null) {
            this.closeButton.setOnClickListener(new OnLineStatementClickListener(this, 3));
        }

        this.findViewById(R.id.btnOK).setOnClickListener(new OnLineStatementActionClickListener(this, 3));
    }

    @Override
    public final int getPageId() {
        // The same page id, 41, as getMenuPageId.
        return 41;
    }

    public final int getMenuPageId() {
        return 41;
    }

    @Override
    public final void handleMessage(Message message) {
    }

    public final boolean isRefreshEnabled() {
        return true;
    }
}
