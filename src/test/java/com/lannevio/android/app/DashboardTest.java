package com.lannevio.android.app;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.listeners.DashboardItem;
import state.AppState;

import static com.lannevio.android.app.AppFlow.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private AppFlow flow;

    @Before
    public void logIn() throws Exception {
        flow = AppFlow.loggedIn();
    }

    @After
    public void close() throws Exception {
        AppSettings.debugMode = false;
        MobileTraderApplication.instance.paused = false;
        flow.close();
    }

    @Test
    public void tilesOnTwoPagesOpenTheirScreens() throws Exception {
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.string.db_price, ContractListActivity.class);
        screens.put(R.string.db_new_order, OrderActivity.class);
        screens.put(R.string.db_open_position, OpenPositionListActivity.class);
        screens.put(R.string.db_position_summary, OpenPositionSummaryActivity.class);
        screens.put(R.string.db_running_order, RunningOrderListActivity.class);
        screens.put(R.string.db_chart, ChartActivity.class);
        screens.put(R.string.title_contract_detail, ContractDetailActivity.class);
        screens.put(R.string.db_transaction, TransactionListActivity.class);
        screens.put(R.string.db_executed_order, ExecutedOrderListActivity.class);
        screens.put(R.string.db_cancelled_order, CancelledOrderListActivity.class);
        screens.put(R.string.db_liquidation_history, LiquidationHistoryListActivity.class);
        screens.put(R.string.db_cash_out, CashMovementActivity.class);
        screens.put(R.string.db_cash_history, CashMovementHistoryListActivity.class);
        screens.put(R.string.db_statement, OnLineStatementActivity.class);
        screens.put(R.string.db_realtime_news, com.lannevio.android.app.content.NewsListingActivitiy.class);
        screens.put(R.string.db_day_plan, com.lannevio.android.app.content.StrategyListingActivitiy.class);
        screens.put(R.string.db_economic_data, com.lannevio.android.app.content.EconomicDataListingActivitiy.class);
        screens.put(R.string.db_news_content, com.lannevio.android.app.content.NewsContentListingActivitiy.class);
        screens.put(R.string.db_master, com.lannevio.android.app.content.MasterListingActivitiy.class);
        screens.put(R.string.db_hour_product, com.lannevio.android.app.content.HourProductListingActivitiy.class);
        screens.put(R.string.db_customize, CustomizeListEditor.class);
        screens.put(R.string.db_setting, SettingActivity.class);
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        assertEquals(10, tiles(dashboard, R.id.gvItem).size());
        assertEquals(12, tiles(dashboard, R.id.gvItem2).size());
        for (int page : new int[] { R.id.gvItem, R.id.gvItem2 }) {
            for (int i = 0; i < tiles(dashboard, page).size(); i++) {
                View tile = tiles(dashboard, page).get(i);
                Class<?> screen = screens.get(((DashboardItem) tile.getTag()).textRes);
                tile.performClick();
                flow.waitFor(() -> screen.isInstance(flow.activity));
                dashboard = flow.navigate(4, DashboardActivity.class);
            }
        }
    }

    @Test
    public void newOrderTileHiddenInRestrictedDemoSessionsAndTilesOpenSettingsWhilePaused() throws Exception {
        AppState.instance.sessionController.limited = true;
        DashboardActivity dashboard = flow.open(DashboardActivity.class);
        assertEquals(View.GONE, tile(dashboard, R.string.db_new_order).getVisibility());
        assertEquals(View.VISIBLE, tile(dashboard, R.string.db_open_position).getVisibility());

        AppSettings.debugMode = true;
        dashboard = flow.open(DashboardActivity.class);
        assertEquals(View.VISIBLE, tile(dashboard, R.string.db_new_order).getVisibility());

        MobileTraderApplication.instance.paused = true;
        tile(dashboard, R.string.db_price).performClick();
        flow.waitFor(SettingActivity.class);
    }

    @Test
    public void quitDialogLogsOutOnYesAndStaysOnNo() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.msg_quit), alert());
        flow.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        flow.run(300);
        assertTrue(flow.activity == dashboard && !dashboard.isFinishing());

        dashboard.onBackPressed();
        flow.confirm();
        flow.waitFor(LoginActivity.class);
        assertFalse(MobileTraderApplication.instance.sessionOpen);
        assertTrue(flow.service.closed);

        // Without a session, quitting leaves the screen.
        dashboard = flow.open(DashboardActivity.class);
        dashboard.onBackPressed();
        flow.confirm();
        flow.run(100);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void navigationTabsSlideMenuHomeMessagesAndAbout() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        flow.waitFor(() -> dashboard.findViewById(R.id.llNavChrome).getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.btnTab0).performClick();
        ViewGroup items = dashboard.findViewById(R.id.llSlideMenuItems);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llSlideMenu).getVisibility());
        assertEquals(7, items.getChildCount());
        dashboard.findViewById(R.id.btnTab0).performClick();
        assertEquals(View.GONE, dashboard.findViewById(R.id.llSlideMenu).getVisibility());

        dashboard.findViewById(R.id.btnTab4).performClick();
        assertEquals(dashboard.getString(R.string.db_setting), ((Button) items.getChildAt(2)).getText().toString());
        dashboard.findViewById(R.id.btnTab0).performClick();
        items.getChildAt(0).performClick();
        ContractListActivity prices = flow.waitFor(ContractListActivity.class);

        flow.waitFor(() -> prices.findViewById(R.id.llNavChrome).getVisibility() == View.VISIBLE);
        prices.findViewById(R.id.btnMessages).performClick();
        TransactionListActivity messages = flow.waitFor(TransactionListActivity.class);
        messages.findViewById(R.id.btnHome).performClick();
        DashboardActivity home = flow.waitFor(DashboardActivity.class);

        home.findViewById(R.id.btnAbout).performClick();
        android.widget.PopupWindow about = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(about.isShowing());
        assertTrue(((TextView) about.getContentView().findViewById(R.id.tvVersion)).getText().toString().startsWith("Application Version"));
        about.getContentView().findViewById(R.id.btnClose).performClick();
        assertFalse(about.isShowing());
    }

    /** The tiles of a dashboard page, as its grid shows them. */
    private static List<View> tiles(DashboardActivity dashboard, int page) {
        GridView grid = dashboard.findViewById(page);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles.add(grid.getAdapter().getView(i, null, grid).findViewById(R.id.btnItem));
        }
        return tiles;
    }

    private static View tile(DashboardActivity dashboard, int label) {
        for (int page : new int[] { R.id.gvItem, R.id.gvItem2 }) {
            for (View tile : tiles(dashboard, page)) {
                if (((DashboardItem) tile.getTag()).textRes == label) {
                    return tile;
                }
            }
        }
        throw new AssertionError("no tile " + label);
    }
}
