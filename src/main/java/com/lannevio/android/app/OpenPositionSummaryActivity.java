package com.lannevio.android.app;

import app.IndicatorSeries;

import android.os.Message;
import android.widget.ListView;

public class OpenPositionSummaryActivity extends BaseActivity {

    public ListView summaryListView = null;

    public IndicatorSeries listController = null;

    public PositionAdapter adapter = null;

    public HeaderPresenter headerPresenter;

    @Override
    public final int getRefreshIntervalSeconds() {
        return 30;
    }

    @Override
    public final boolean usesActionBar() {
        return true;
    }

    @Override
    public final boolean isBackButtonVisible() {
        return true;
    }

    @Override
    public final int getMaxRetries() {
        return 30;
    }

    @Override
    public final void clearState() {
        //Nothing to be done
    }

    @Override
    public final void initContentView() {
        setContentView(R.layout.v_open_summary_new);
        // refreshView calls setAdapter on this list, so this must run before the first refresh.
        summaryListView = (ListView) findViewById(R.id.lvOpenSummary);
    }

    @Override
    public final boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public final void refreshView() {
        if (adapter == null) {
            adapter = new PositionAdapter(this, appState.portfolio.openPositions, primaryCurrencyFormatter, secondaryCurrencyFormatter);
            summaryListView.setAdapter(adapter);
            listController = new IndicatorSeries(summaryListView, adapter);
        } else {
            adapter.setPositions(appState.portfolio.openPositions);
        }
        listController.refreshView();

        //Update the top pane
        if (headerPresenter != null) {
            // headerPresenter is created only in handleMessage, so refreshes that arrive before
            // that message leave the top pane alone.
            headerPresenter.summaryView.refresh();
        }
    }

    @Override
    public final boolean isStatusBarVisible() {
        return true;
    }

    @Override
    public final boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public final void handleMessage(Message msg) {

        if (msg.what == 24) {
            // The header is created lazily on the first message of this kind
            if (headerPresenter == null) headerPresenter = new HeaderPresenter(this, findViewById(R.id.rlTop), appState, primaryCurrencyFormatter, secondaryCurrencyFormatter);
            headerPresenter.headerView.update();
            headerPresenter.summaryView.reset();
            headerPresenter.summaryView.refresh();
        }

    }
}
