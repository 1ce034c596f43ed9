/*
 * Shows the app state's open positions in a list and keeps a header pane in sync with them.
 * initViews must run before refreshData, because refreshData uses the list view that initViews
 * finds. On its first call refreshData builds the adapter and list controller; later calls only
 * pass in the current positions and redraw. Messages with what 24 create the header and update it.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;

import android.os.Message;
import android.widget.ListView;

public class OpenPositionSummaryActivity extends BaseActivity {

    public ListView summaryListView = null;

    public SeriesTable listController = null;

    public PositionAdapter adapter = null;

    public HeaderPresenter headerPresenter;

    @Override
    public final int getPageId() {
        return 30;
    }

    public final boolean usesActionBar() {
        return true;
    }

    public final boolean isBackButtonVisible() {
        return true;
    }

    public final int getMaxRetries() {
        return 30;
    }

    @Override
    public final void bindListeners() {
        //Nothing to be done
    }

    @Override
    public final void initViews() {
        setContentView(R.layout.v_open_summary_new);
        summaryListView = (ListView) findViewById(R.id.lvOpenSummary);
    }

    public final boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public final void refreshData() {
        if (adapter == null) {
            adapter = new PositionAdapter(this, app.appState.positions, messenger, replyMessenger);
            summaryListView.setAdapter(adapter);
            listController = new SeriesTable(summaryListView, adapter);
        } else {
            adapter.setPositions(app.appState.positions);
        }
        listController.refreshView();

        //Update the top pane
        if (headerPresenter != null) {
            headerPresenter.summaryView.refresh();
        }
    }

    public final boolean isStatusBarVisible() {
        return true;
    }

    public final boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public final void handleMessage(Message msg) {

        // Messages with any other what value are ignored. Until the first what-24 message,
        // headerPresenter stays null and refreshData skips the header.
        if (msg.what == 24) {
            // The header is created lazily on the first message of this kind
            if (headerPresenter == null) headerPresenter = new HeaderPresenter(this, findViewById(R.id.rlTop), app, messenger, replyMessenger);
            headerPresenter.headerView.update();
            // On every such message, setUp runs again before refresh.
            headerPresenter.summaryView.setUp();
            headerPresenter.summaryView.refresh();
        }

    }
}
