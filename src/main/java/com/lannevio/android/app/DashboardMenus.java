package com.lannevio.android.app;

import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.DashboardItem;
import app.listeners.SlideMenuItem;

/**
 * The pages the app offers, by page id: the dashboard's two pages of tiles, and the navigation
 * bar's five tabs (trade, history, cash, news, more) of slide-menu entries.
 */
public final class DashboardMenus {

	public static final ArrayList<ArrayList<DashboardItem>> pageItems = new ArrayList<ArrayList<DashboardItem>>(Arrays.asList(
			new ArrayList<DashboardItem>(Arrays.asList(
					new DashboardItem(5, R.drawable.ic_db_trade, R.string.db_price),
					new DashboardItem(17, R.drawable.ic_db_trade, R.string.db_new_order),
					new DashboardItem(6, R.drawable.ic_db_trade, R.string.db_open_position),
					new DashboardItem(30, R.drawable.ic_db_trade, R.string.db_position_summary),
					new DashboardItem(16, R.drawable.ic_db_trade, R.string.db_running_order),
					new DashboardItem(7, R.drawable.ic_db_trade, R.string.db_chart),
					new DashboardItem(9, R.drawable.ic_db_trade, R.string.title_contract_detail),
					new DashboardItem(10, R.drawable.ic_db_history, R.string.db_transaction),
					new DashboardItem(22, R.drawable.ic_db_history, R.string.db_executed_order),
					new DashboardItem(24, R.drawable.ic_db_history, R.string.db_cancelled_order))),
			new ArrayList<DashboardItem>(Arrays.asList(
					new DashboardItem(26, R.drawable.ic_db_history, R.string.db_liquidation_history),
					new DashboardItem(65, R.drawable.ic_db_cash, R.string.db_cash_out),
					new DashboardItem(66, R.drawable.ic_db_cash, R.string.db_cash_history),
					new DashboardItem(41, R.drawable.ic_db_cash, R.string.db_statement),
					new DashboardItem(46, R.drawable.ic_db_news, R.string.db_realtime_news),
					new DashboardItem(47, R.drawable.ic_db_news, R.string.db_day_plan),
					new DashboardItem(48, R.drawable.ic_db_news, R.string.db_economic_data),
					new DashboardItem(49, R.drawable.ic_db_news, R.string.db_news_content),
					new DashboardItem(50, R.drawable.ic_db_news, R.string.db_master),
					new DashboardItem(63, R.drawable.ic_db_news, R.string.db_hour_product),
					new DashboardItem(CustomizeListEditor.PAGE_ID, R.drawable.ic_db_setting, R.string.db_customize),
					new DashboardItem(31, R.drawable.ic_db_setting, R.string.db_setting)))));

	public static final ArrayList<ArrayList<SlideMenuItem>> tabItems = new ArrayList<ArrayList<SlideMenuItem>>(Arrays.asList(
			new ArrayList<SlideMenuItem>(Arrays.asList(
					new SlideMenuItem(5, "ContractListActivity", R.string.db_price),
					new SlideMenuItem(17, "OrderActivity", R.string.db_new_order),
					new SlideMenuItem(6, "OpenPositionListActivity", R.string.db_open_position),
					new SlideMenuItem(30, "OpenPositionSummaryActivity", R.string.db_position_summary),
					new SlideMenuItem(16, "RunningOrderListActivity", R.string.db_running_order),
					new SlideMenuItem(7, "ChartActivity", R.string.db_chart),
					new SlideMenuItem(9, "ContractDetailActivity", R.string.title_contract_detail))),
			new ArrayList<SlideMenuItem>(Arrays.asList(
					new SlideMenuItem(10, "TransactionListActivity", R.string.db_transaction),
					new SlideMenuItem(22, "ExecutedOrderListActivity", R.string.db_executed_order),
					new SlideMenuItem(24, "CancelledOrderListActivity", R.string.db_cancelled_order),
					new SlideMenuItem(26, "LiquidationHistoryListActivity", R.string.db_liquidation_history))),
			new ArrayList<SlideMenuItem>(Arrays.asList(
					new SlideMenuItem(65, "CashMovementActivity", R.string.db_cash_out),
					new SlideMenuItem(66, "CashMovementHistoryListActivity", R.string.db_cash_history))),
			new ArrayList<SlideMenuItem>(Arrays.asList(
					new SlideMenuItem(46, "NewsListingActivitiy", R.string.db_realtime_news),
					new SlideMenuItem(47, "StrategyListingActivitiy", R.string.db_day_plan),
					new SlideMenuItem(48, "EconomicDataListingActivitiy", R.string.db_economic_data),
					new SlideMenuItem(49, "NewsContentListingActivitiy", R.string.db_news_content),
					new SlideMenuItem(50, "MasterListingActivitiy", R.string.db_master),
					new SlideMenuItem(63, "HourProductListingActivitiy", R.string.db_hour_product))),
			new ArrayList<SlideMenuItem>(Arrays.asList(
					new SlideMenuItem(4, "DashboardActivity", R.string.db_home),
					new SlideMenuItem(CustomizeListEditor.PAGE_ID, "CustomizeListEditor", R.string.db_customize),
					new SlideMenuItem(31, "SettingActivity", R.string.db_setting),
					new SlideMenuItem(78, "SettingIDActivity", R.string.db_setting_id),
					new SlideMenuItem(80, "ChangePasswordActivity", R.string.title_change_password)))));

	private DashboardMenus() {
	}
}
