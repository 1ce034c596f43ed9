package com.lannevio.android.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.support.AccountHelper;
import app.support.PriceWheelHelper;
import model.Position;
import state.AppState;
import stubserver.Books;

import static com.lannevio.android.app.AppFlow.alert;
import static com.lannevio.android.app.AppFlow.price;
import static com.lannevio.android.app.AppFlow.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Open positions, their summary, liquidation, working orders and the contract detail. */
@RunWith(RobolectricTestRunner.class)
public class PositionsOrdersTest {
    private AppFlow flow;

    @Before
    public void logIn() throws Exception {
        flow = AppFlow.loggedIn();
    }

    @After
    public void stop() throws Exception {
        flow.close();
    }

    @Test
    public void twoDealsShowAsPositionsWithMovingProfitAndTheSummaryTotalsThem() throws Exception {
        deal("GOLD", "B", "2");
        deal("SILVER", "S", "1");
        OpenPositionListActivity list = flow.navigate(6, OpenPositionListActivity.class);
        flow.waitFor(() -> list.positionList.getAdapter() != null && list.positionList.getAdapter().getCount() == 2);
        String firstProfit = profitOf(list.positionList, 0);
        flow.waitFor(() -> !profitOf(list.positionList, 0).equals(firstProfit));
        // A buy's profit is taken at the bid, a sell's at the ask.
        Position gold = positionOf("GOLD");
        Position silver = positionOf("SILVER");
        flow.waitFor(() -> Math.abs(gold.profit - (gold.rate.getValues()[0] - gold.price) * 200) < 0.01
                && Math.abs(silver.profit - (silver.price - silver.rate.getValues()[1]) * 5000) < 0.01);

        OpenPositionSummaryActivity summary = flow.navigate(30, OpenPositionSummaryActivity.class);
        flow.waitFor(() -> summary.summaryListView.getAdapter().getCount() == 2);
        PositionAdapter.Group total = (PositionAdapter.Group) summary.adapter.getItem(0);
        assertEquals("GOLD", total.rate.symbol);
        assertEquals(200, total.quantity, 1e-9);
        flow.waitFor(() -> Math.abs(((PositionAdapter.Group) summary.adapter.getItem(1)).profit - silver.profit) < 1e-9);
    }

    @Test
    public void liquidatingOneLotOfTwoLeavesOneThenClosingTheRestRemovesOnlyThatPosition() throws Exception {
        deal("SILVER", "S", "1");
        deal("GOLD", "B", "2");
        LiquidationActivity screen = openLiquidation("GOLD");
        screen.lotText.performClick();
        PriceWheelHelper.setWheelValues(screen.lotPopup.wheels, "1");
        screen.lotPopup.commitButton.performClick();
        assertEquals("100", ((TextView) screen.findViewById(R.id.tvAmount)).getText().toString());
        allowRange(screen, 100);
        screen.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> positionOf("GOLD") != null && positionOf("GOLD").quantity == 100);

        screen = openLiquidation("GOLD");
        assertEquals("1", screen.lotText.getText().toString());
        allowRange(screen, 100);
        screen.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> positionOf("GOLD") == null);
        assertEquals(1, AppState.instance.positions.size());
        assertEquals(5000, positionOf("SILVER").quantity, 1e-9);
    }

    @Test
    public void bulkLiquidationFromTheSummaryClosesEveryPositionOfThatContractAndSide() throws Exception {
        deal("GOLD", "B", "1");
        deal("GOLD", "B", "2");
        deal("SILVER", "S", "1");
        OpenPositionSummaryActivity summary = flow.navigate(30, OpenPositionSummaryActivity.class);
        flow.waitFor(() -> summary.adapter.getCount() == 2);
        assertEquals(300, ((PositionAdapter.Group) summary.adapter.getItem(0)).quantity, 1e-9);
        rowView(summary.summaryListView, 0).findViewById(R.id.llSummary).performClick();
        flow.waitFor(() -> summary.headerPresenter != null && summary.headerPresenter.headerView.finder.popupWindow.isShowing());
        assertEquals("3", summary.headerPresenter.headerView.getBidView().getText().toString());
        double average = 0;
        for (Position position : AppState.instance.positions.values()) {
            average += "GOLD".equals(position.rate.symbol) ? position.price * position.quantity / 300 : 0;
        }
        assertEquals(price(average), summary.headerPresenter.headerView.getStatusView().getText().toString());
        summary.headerPresenter.headerView.getActionButton().performClick();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity);
        OpenPositionListActivity list = (OpenPositionListActivity) flow.activity;
        assertEquals(2, list.positionAdapter.getCount());

        list.findViewById(R.id.btnLiq).performClick();
        list.findViewById(R.id.llSelectAll).performClick();
        list.findViewById(R.id.llUnSelectAll).performClick();
        list.findViewById(R.id.btnLiq).performClick();
        flow.confirm();
        flow.run(300);
        assertEquals(list.getString(R.string.liquidation_fail), alert());
        assertEquals(3, AppState.instance.positions.size());

        list.findViewById(R.id.btnLiq).performClick();
        list.findViewById(R.id.llSelectAll).performClick();
        list.findViewById(R.id.btnLiq).performClick();
        flow.confirm();
        flow.waitFor(() -> positionOf("GOLD") == null);
        assertEquals(1, AppState.instance.positions.size());
    }

    @Test
    public void aLimitOrderFarFromThePriceIsListedThenAmendedThenCancelled() throws Exception {
        OrderActivity ticket = flow.navigate(17, OrderActivity.class);
        assertEquals("GOLD", ticket.app.currentContract.symbol);
        enterPrice(ticket, "1500.00");
        ticket.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> AppState.instance.orders.size() == 1);

        RunningOrderListActivity list = flow.navigate(16, RunningOrderListActivity.class);
        flow.waitFor(() -> list.orderAdapter.getCount() == 1);
        assertEquals("1500.00", rowText(list.orderList, 0, R.id.tvPrice));
        EditOrderActivity edit = openAmend(list);
        enterPrice(edit, "1450.00");
        edit.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> "1450.00".equals(rowText(list.orderList, 0, R.id.tvPrice)));

        rowView(list.orderList, 0).findViewById(R.id.llOrder).performClick();
        flow.waitFor(() -> list.topBar.accountInfo.finder.popupWindow.isShowing());
        list.topBar.accountInfo.getCloseButton().performClick();
        flow.confirm();
        flow.waitFor(() -> list.orderAdapter.getCount() == 0);
        assertEquals(0, AppState.instance.orders.size());
    }

    @Test
    public void limitAndStopOrdersFillIntoPositionsWhenTheMarketCrossesThem() throws Exception {
        double ask = AppState.instance.findQuote("GOLD").getValues()[1];
        placeOrder(true, ask - 5, "-");
        placeOrder(false, ask + 5, "-");
        flow.waitFor(() -> AppState.instance.orders.size() == 2);
        assertEquals(0, AppState.instance.positions.size());

        moveGold(ask - 10);
        flow.waitFor(() -> AppState.instance.positions.size() == 1 && AppState.instance.orders.size() == 1);
        assertEquals(1, AppState.instance.orders.values().iterator().next().stopLimit);
        moveGold(ask + 10);
        flow.waitFor(() -> AppState.instance.positions.size() == 2 && AppState.instance.orders.isEmpty());
        for (Position position : AppState.instance.positions.values()) {
            assertEquals("B", position.side);
        }
    }

    @Test
    public void aFilledOrdersTakeProfitAndStopLossCloseItsPositionOneCancellingTheOther() throws Exception {
        double ask = AppState.instance.findQuote("GOLD").getValues()[1];
        OrderActivity ticket = flow.navigate(17, OrderActivity.class);
        enterPrice(ticket, price(ask - 5));
        ticket.findViewById(R.id.view_take_profit).performClick();
        ticket.limitValueText.performClick();
        ticket.takeProfitPopup.priceInput.setText(price(ask + 5));
        ticket.takeProfitPopup.increaseButton.performClick();
        ticket.findViewById(R.id.view_stop_loss).performClick();
        ticket.stopValueText.performClick();
        ticket.stopLossPopup.priceInput.setText(price(ask));
        ticket.stopLossPopup.increaseButton.performClick();
        submitAndExpect(ticket, "The price is outside the allowed range.");
        ticket.stopValueText.performClick();
        ticket.stopLossPopup.priceInput.setText(price(ask - 10));
        ticket.stopLossPopup.increaseButton.performClick();
        ticket.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> AppState.instance.orders.size() == 1);
        assertEquals(ask - 10, AppState.instance.orders.values().iterator().next().cutRate, 1e-6);

        EditOrderActivity edit = openAmend(flow.navigate(16, RunningOrderListActivity.class));
        assertTrue(edit.limitToggle.isOn() && edit.stopToggle.isOn());
        assertEquals(price(ask + 5), edit.limitText.getText().toString());
        edit.stopText.performClick();
        edit.stopPicker.priceInput.setText(price(ask - 11));
        edit.stopPicker.increaseButton.performClick();
        edit.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> Math.abs(AppState.instance.orders.values().iterator().next().cutRate - (ask - 11)) < 1e-6);

        moveGold(ask - 7);
        flow.waitFor(() -> AppState.instance.positions.size() == 1 && AppState.instance.orders.size() == 2);
        moveGold(ask + 6);
        flow.waitFor(() -> AppState.instance.positions.isEmpty() && AppState.instance.orders.isEmpty());
    }

    @Test
    public void whenOneOrderOfAnOcoPairFillsTheOtherIsCancelledAndTheFilledOneKeepsItsKindAndLink() throws Exception {
        double ask = AppState.instance.findQuote("GOLD").getValues()[1];
        placeOrder(true, ask - 5, "-");
        flow.waitFor(() -> AppState.instance.orders.size() == 1);
        Integer limit = AppState.instance.orders.keySet().iterator().next();
        placeOrder(false, ask + 5, String.valueOf(limit));
        flow.waitFor(() -> AppState.instance.orders.size() == 2);
        Integer stop = null;
        for (Integer number : AppState.instance.orders.keySet()) {
            stop = number.equals(limit) ? stop : number;
        }
        assertEquals(limit.intValue(), AppState.instance.orders.get(stop).ocoRef);
        Integer linked = stop;
        flow.waitFor(() -> AppState.instance.orders.get(limit).ocoRef == linked);

        moveGold(ask + 10);
        flow.waitFor(() -> AppState.instance.positions.size() == 1 && AppState.instance.orders.isEmpty()
                && AppState.instance.workingOrders.containsKey(limit));
        // The filled stop is listed as a stop, linked to the limit.
        ExecutedOrderListActivity executed = flow.navigate(22, ExecutedOrderListActivity.class);
        executed.findViewById(R.id.btnToday).performClick();
        flow.waitFor(() -> AppState.instance.pendingOrders.size() == 1 && executed.orderList.getAdapter().getCount() == 1);
        rowView(executed.orderList, 0).findViewById(R.id.llOrder).performClick();
        flow.waitFor(() -> executed.detailPopup != null && executed.detailPopup.finder.popupWindow.isShowing());
        assertEquals(executed.getString(R.string.tb_stop), executed.detailPopup.getTimeView().getText().toString());
        assertEquals(String.valueOf(limit), executed.detailPopup.getSymbolView().getText().toString());
    }

    @Test
    public void ordersPlacedBeforeLoggingOutAndInAreListedThenAmendedAndCancelled() throws Exception {
        placeOrder(true, 1500, "-");
        placeOrder(true, 1400, "-");
        flow.waitFor(() -> AppState.instance.orders.size() == 2);
        logOut();
        flow.logIn("demo01", "demo123");
        RunningOrderListActivity list = flow.navigate(16, RunningOrderListActivity.class);
        flow.waitFor(() -> list.orderAdapter.getCount() == 2);
        assertEquals(Set.of("1400.00", "1500.00"), Set.of(rowText(list.orderList, 0, R.id.tvPrice), rowText(list.orderList, 1, R.id.tvPrice)));
        Books.Book book = flow.server.tradeServer.books.open("D10001", "USD", 0);
        EditOrderActivity edit = openAmend(list);
        enterPrice(edit, "1450.00");
        edit.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> book.orders.values().stream().anyMatch(order -> order.price == 1450));
        rowView(list.orderList, 0).findViewById(R.id.llOrder).performClick();
        flow.waitFor(() -> list.topBar.accountInfo.finder.popupWindow.isShowing());
        list.topBar.accountInfo.getCloseButton().performClick();
        flow.confirm();
        flow.waitFor(() -> book.orders.size() == 1 && list.orderAdapter.getCount() == 1);
    }

    @Test
    public void aPositionClosedByItsStopWhileLoggedOutIsGoneAfterTheNextLogIn() throws Exception {
        deal("GOLD", "B", "1");
        deal("GOLD", "B", "2");
        double bid = AppState.instance.findQuote("GOLD").getValues()[0];
        openPositionDetail("GOLD").positionPanel.header.getSubmitButton().performClick();
        OrderActivity ticket = flow.waitFor(OrderActivity.class);
        enterPrice(ticket, price(bid - 5));
        ticket.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> AppState.instance.orders.size() == 1);
        logOut();
        moveGold(bid - 10);
        flow.waitFor(() -> flow.server.tradeServer.books.open("D10001", "USD", 0).positions.size() == 1);
        flow.logIn("demo01", "demo123");

        OpenPositionSummaryActivity summary = flow.navigate(30, OpenPositionSummaryActivity.class);
        flow.waitFor(() -> summary.adapter.getCount() == 1);
        rowView(summary.summaryListView, 0).findViewById(R.id.llSummary).performClick();
        flow.waitFor(() -> summary.headerPresenter != null && summary.headerPresenter.headerView.finder.popupWindow.isShowing());
        assertEquals(String.valueOf((int) positionOf("GOLD").quantity / 100), summary.headerPresenter.headerView.getBidView().getText().toString());
        summary.headerPresenter.headerView.getActionButton().performClick();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity);
        assertEquals(1, ((OpenPositionListActivity) flow.activity).positionAdapter.getCount());
    }

    @Test
    public void aZeroLotOrAnEmptyPriceIsRefusedOnTheScreenBeforeAnyRequest() throws Exception {
        OrderActivity ticket = flow.navigate(17, OrderActivity.class);
        enterPrice(ticket, "1500.00");
        ticket.lotField.performClick();
        PriceWheelHelper.setWheelValues(ticket.lotPopup.wheels, "0");
        ticket.lotPopup.commitButton.performClick();
        submitAndExpect(ticket, "The lot must be at least");

        ticket.lotField.performClick();
        PriceWheelHelper.setWheelValues(ticket.lotPopup.wheels, "1");
        ticket.lotPopup.commitButton.performClick();
        enterPrice(ticket, "");
        submitAndExpect(ticket, "The price is outside the allowed range.");

        deal("GOLD", "B", "1");
        LiquidationActivity liquidation = openLiquidation("GOLD");
        liquidation.lotText.performClick();
        PriceWheelHelper.setWheelValues(liquidation.lotPopup.wheels, "0");
        liquidation.lotPopup.commitButton.performClick();
        submitAndExpect(liquidation, "The lot is not valid.");
        assertEquals(100, positionOf("GOLD").quantity, 1e-9);

        placeOrder(true, 1500, "-");
        flow.waitFor(() -> AppState.instance.orders.size() == 1);
        EditOrderActivity edit = openAmend(flow.navigate(16, RunningOrderListActivity.class));
        enterPrice(edit, "");
        submitAndExpect(edit, "The price is outside the allowed range.");
    }

    @Test
    public void aStopAddedFromAPositionsDetailClosesThePositionWhenTheMarketCrossesIt() throws Exception {
        deal("GOLD", "B", "1");
        OpenPositionListActivity list = openPositionDetail("GOLD");
        list.positionPanel.header.getSubmitButton().performClick();
        OrderActivity ticket = flow.waitFor(OrderActivity.class);
        assertEquals("S", ticket.app.sessionId);
        assertFalse(ticket.orderTypeToggle.isOn());
        assertEquals("1", ticket.lotField.getText().toString());
        double bid = AppState.instance.findQuote("GOLD").getValues()[0];
        String stop = price(bid - 5);
        enterPrice(ticket, stop);
        ticket.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(() -> AppState.instance.orders.size() == 1);

        list = openPositionDetail("GOLD");
        assertEquals(stop, list.positionPanel.header.getDateView().getText().toString());
        list.positionPanel.header.getSubmitButton().performClick();
        EditOrderActivity edit = flow.waitFor(EditOrderActivity.class);
        assertEquals(AppState.instance.orders.keySet().iterator().next().intValue(), edit.app.currentRecord.id);
        moveGold(bid - 10);
        flow.waitFor(() -> AppState.instance.positions.isEmpty() && AppState.instance.orders.isEmpty());
    }

    @Test
    public void theContractDetailBuysAndSellsAtOnceWithOneClickOnElseOpensTheTickets() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        flow.waitFor(() -> dashboard.findViewById(R.id.llNavChrome).getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.btnTab0).performClick();
        ((ViewGroup) dashboard.findViewById(R.id.llSlideMenuItems)).getChildAt(6).performClick();
        ContractDetailActivity detail = flow.waitFor(ContractDetailActivity.class);
        flow.waitFor(() -> detail.findViewById(R.id.txNoChart).getVisibility() == android.view.View.VISIBLE);
        assertEquals(detail.app.currentContract.getValues()[1], Double.parseDouble(((TextView) detail.findViewById(R.id.tvAsk)).getText().toString()), 1e-9);

        detail.findViewById(R.id.llAsk).performClick();
        DealActivity deal = flow.waitFor(DealActivity.class);
        assertEquals("B", deal.app.sessionId);
        ContractDetailActivity again = flow.navigate(9, ContractDetailActivity.class);
        again.findViewById(R.id.btnOrder).performClick();
        again.orderMenu.findView(R.id.btnStopSell).performClick();
        OrderActivity ticket = flow.waitFor(OrderActivity.class);
        assertEquals("S", ticket.app.sessionId);
        assertFalse(ticket.orderTypeToggle.isOn());

        ticket.prefs.edit().putBoolean("ONE_CLICK_TRADE_ENABLE", true).commit();
        ContractDetailActivity quick = flow.navigate(9, ContractDetailActivity.class);
        quick.findViewById(R.id.llAsk).performClick();
        flow.confirm();
        flow.waitFor(() -> AppState.instance.positions.size() == 1);
        quick.findViewById(R.id.llBid).performClick();
        flow.confirm();
        flow.waitFor(() -> AppState.instance.positions.size() == 2);
        List<String> sides = new ArrayList<String>();
        for (Position position : AppState.instance.positions.values()) {
            sides.add(position.side);
        }
        assertTrue(sides.contains("B") && sides.contains("S"));
    }

    /** Submits and confirms; the screen shows the message, stays open and sends nothing. */
    private void submitAndExpect(BaseActivity screen, String message) throws Exception {
        int requests = AppState.instance.transactionMap.size();
        screen.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.run(300);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(message));
        assertFalse(screen.isFinishing());
        assertEquals(requests, AppState.instance.transactionMap.size());
    }

    /** A new GOLD buy order (limit or stop) at price from the order ticket, linked to order oco ("-" none). */
    private void placeOrder(boolean limit, double price, String oco) throws Exception {
        OrderActivity ticket = flow.navigate(17, OrderActivity.class);
        if (!limit) {
            ticket.orderTypeToggle.toggle.performClick();
        }
        enterPrice(ticket, price(price));
        if (!"-".equals(oco)) {
            ticket.orderText.performClick();
            ticket.orderPopup.wheel.setCurrentItem(ticket.orderPopup.adapter.orderIds.indexOf(Integer.valueOf(oco)) + 1);
            ticket.orderPopup.commitButton.performClick();
            assertEquals(oco, ticket.orderText.getText().toString());
        }
        ticket.findViewById(R.id.btnSubmit).performClick();
        flow.confirm();
        flow.waitFor(ticket::isFinishing);
        flow.navigate(4, DashboardActivity.class);
    }

    /** Logs out from the dashboard (Back, Yes). */
    private void logOut() throws Exception {
        flow.navigate(4, DashboardActivity.class).onBackPressed();
        flow.confirm();
        flow.waitFor(LoginActivity.class);
    }

    /** The server's GOLD bid jumps to this price; its orders fill at the next GOLD tick. */
    private void moveGold(double bid) {
        stubserver.Market.Contract gold = flow.server.market.find("GOLD");
        synchronized (gold) {
            gold.bid = bid;
        }
    }

    /** From the running-order list: the first order's detail popup, then its amend button. */
    private EditOrderActivity openAmend(RunningOrderListActivity list) throws Exception {
        rowView(list.orderList, 0).findViewById(R.id.llOrder).performClick();
        flow.waitFor(() -> list.topBar != null && list.topBar.accountInfo.finder.popupWindow.isShowing());
        list.topBar.accountInfo.getTradeButton().performClick();
        return flow.waitFor(EditOrderActivity.class);
    }

    private static void enterPrice(EditOrderActivity edit, String price) {
        edit.priceText.performClick();
        edit.pricePicker.priceInput.setText(price);
        edit.pricePicker.increaseButton.performClick();
    }

    /** Types the order price into the ticket's price popup and takes it. */
    private static void enterPrice(OrderActivity ticket, String price) {
        ticket.priceText.performClick();
        ticket.pricePopup.priceInput.setText(price);
        ticket.pricePopup.increaseButton.performClick();
    }

    /** From the position list: the position's row, its detail popup, then its liquidate button. */
    private LiquidationActivity openLiquidation(String contract) throws Exception {
        openPositionDetail(contract).positionPanel.header.getInfoButton().performClick();
        return flow.waitFor(LiquidationActivity.class);
    }

    /** Lets the closing price move this many points from the one shown (the market range popup). */
    private static void allowRange(LiquidationActivity screen, int points) {
        screen.priceText.performClick();
        screen.slippagePopup.wheels[0].setCurrentItem(points);
        screen.slippagePopup.commitButton.performClick();
        assertEquals(String.valueOf(points), screen.priceText.getText().toString());
    }

    /** The position list with the detail popup of the contract's position open. */
    private OpenPositionListActivity openPositionDetail(String contract) throws Exception {
        OpenPositionListActivity list = flow.navigate(6, OpenPositionListActivity.class);
        flow.waitFor(() -> list.positionList.getAdapter() != null && list.positionList.getAdapter().getCount() == AppState.instance.positions.size());
        int row = 0;
        while (!contract.equals(((Position) list.positionList.getAdapter().getItem(row)).rate.symbol)) {
            row++;
        }
        rowView(list.positionList, row).findViewById(R.id.llPosition).performClick();
        flow.waitFor(() -> list.positionPanel != null && list.positionPanel.header.finder.popupWindow.isShowing());
        return list;
    }

    private static Position positionOf(String contract) {
        for (Position position : new ArrayList<Position>(AppState.instance.positions.values())) {
            if (contract.equals(position.rate.symbol)) {
                return position;
            }
        }
        return null;
    }

    /** A market deal as the price list's one-click trade sends it; waits for its position. */
    private void deal(String contract, String side, String lots) throws Exception {
        int before = AppState.instance.positions.size();
        BaseActivity screen = (BaseActivity) flow.activity;
        AccountHelper.sendDealRequest(screen.messenger, screen.replyMessenger, AppState.instance.findQuote(contract), side, lots,
                AccountHelper.createPid(AppState.instance.accountSnapshot.accountId), "0");
        flow.waitFor(() -> AppState.instance.positions.size() == before + 1);
    }

    private static String profitOf(ListView list, int row) {
        return rowText(list, row, R.id.tvProfit);
    }

    private static android.view.View rowView(ListView list, int row) {
        return list.getAdapter().getView(row, null, list);
    }
}
