package com.lannevio.android.app;

import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lannevio.android.app.widget.pageswitcher.PageSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.support.AccountHelper;
import app.support.NumberUtils;
import model.Position;
import model.QuoteRate;
import model.WithdrawalHistoryRecord;
import state.AppState;

import static com.lannevio.android.app.AppFlow.alert;
import static com.lannevio.android.app.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history screens, the withdrawal and its history, and the online statement, after trading in the session. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private AppFlow flow;

    @Before
    public void logIn() throws Exception {
        flow = new AppFlow();
        // The user starts the app: its start-up check takes the mobile service's address.
        flow.open(InitialActivity.class);
        flow.waitFor(() -> MobileTraderApplication.instance.primaryUrls != null);
        flow.logIn("demo01", "demo123");
    }

    @After
    public void close() throws Exception {
        flow.close();
    }

    @Test
    public void executedOrdersListTheDealsOfTheChosenDays() throws Exception {
        int ticket = deal("GOLD", "B");
        ExecutedOrderListActivity screen = flow.navigate(22, ExecutedOrderListActivity.class);
        screen.findViewById(R.id.btnToday).performClick();
        awaitAnswers();
        assertEquals(1, count(screen.orderList));
        assertEquals(ticket, ((model.ValuedRecord) screen.orderList.getAdapter().getItem(0)).id);
        assertRangeFilters(screen, screen.datePanel, screen.orderList);
    }

    @Test
    public void cancelledOrdersListTheOrdersCancelledInTheChosenDays() throws Exception {
        int order = placeOrder("GOLD");
        cancelOrder(order);
        CancelledOrderListActivity screen = flow.navigate(24, CancelledOrderListActivity.class);
        screen.findViewById(R.id.btnToday).performClick();
        awaitAnswers();
        assertEquals(1, count(screen.listView));
        assertEquals(order, ((model.SimpleRecord) screen.listView.getAdapter().getItem(0)).id);
        assertRangeFilters(screen, screen.datePanel, screen.listView);
    }

    @Test
    public void liquidationHistoryListsThePositionsClosedInTheChosenDays() throws Exception {
        int ticket = deal("GOLD", "B");
        closePosition(ticket);
        LiquidationHistoryListActivity screen = flow.navigate(26, LiquidationHistoryListActivity.class);
        awaitAnswers();
        assertEquals(1, count(screen.recordList));
        assertEquals(String.valueOf(ticket), ((model.ClosedPosition) screen.recordList.getAdapter().getItem(0)).buyNo);
        assertRangeFilters(screen, screen.topBarView, screen.recordList);
    }

    @Test
    public void transactionLogShowsTheSessionsDealWithTheServersAnswer() throws Exception {
        // The server's price stands at a round figure.
        flow.server.market.stop();
        stubserver.Market.Contract gold = flow.server.market.find("GOLD");
        synchronized (gold) {
            gold.bid = 1900;
        }
        String pid = sendDeal("GOLD", "S");
        flow.waitFor(() -> AppState.instance.getStatusMessage(pid) != null && "610".equals(AppState.instance.getStatusMessage(pid).reasonCode));
        TransactionListActivity screen = flow.navigate(10, TransactionListActivity.class);
        View row = row(screen.transactionList, pid, R.id.llTransaction);
        assertEquals("Deal", text(row, R.id.tvType));
        assertEquals("Done at 1900.00.", text(row, R.id.tvMessage));
    }

    @Test
    public void historyListTurnsBothSlidersToTheFlungPage() throws Exception {
        HistoryListActivity screen = flow.open(HistoryListActivity.class);
        PageSlider titles = screen.findViewById(R.id.psList);
        fling(titles, 600, 100);
        assertEquals(1, titles.getDisplayedChild());
        assertEquals(1, screen.secondPageSlider.getDisplayedChild());
        fling(titles, 100, 600);
        assertEquals(0, screen.secondPageSlider.getDisplayedChild());
    }

    @Test
    public void withdrawalToABankAccountIsSentAndAccepted() throws Exception {
        CashMovementActivity screen = openWithdrawal();
        assertEquals("D10001", screen.accountView.getText().toString());
        String account = (String) screen.bankSpinner.getSelectedItem();
        assertEquals(account.startsWith("004") ? "HSBC" : "BOC", screen.bankNameView.getText().toString());
        screen.findViewById(R.id.btnTerms).performClick();
        assertTrue(alert()
                .startsWith("A withdrawal is paid to the bank account you choose within two business days.\nIt may"));
        withdraw(screen, "2500");
        assertEquals(screen.getString(R.string.msg_request_sent), ShadowToast.getTextOfLatestToast());
        flow.waitFor(() -> alert().endsWith("Withdrawal of -2500.00 requested."));
    }

    @Test
    public void cashMovementHistoryListsTheWithdrawalsOfTheChosenDays() throws Exception {
        withdraw(openWithdrawal(), "2500");
        CashMovementHistoryListActivity screen = flow.navigate(66, CashMovementHistoryListActivity.class);
        flow.waitFor(() -> count(screen.listView) == 1);
        View row = screen.listView.getChildAt(0);
        assertEquals("2500.00", text(row, R.id.tvAmount));
        assertEquals("Pending", text(row, R.id.tvStatus));
        assertRangeFilters(screen, screen.datePopup, screen.listView);
    }

    @Test
    public void statementForTodayShowsTheDaysDeals() throws Exception {
        int ticket = deal("GOLD", "B");
        OnLineStatementActivity screen = flow.navigate(41, OnLineStatementActivity.class);
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(View.VISIBLE, screen.reportView.getVisibility());
        String page = fetch(shadowOf(screen.reportView).getLastLoadedUrl());
        assertTrue(page.contains("<td>" + ticket + "</td><td>GOLD</td><td>Buy</td>"));
    }

    @Test
    public void withdrawalIsRefusedWithoutAnAmountOrAboveTheFreeMargin() throws Exception {
        CashMovementActivity screen = openWithdrawal();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        screen.submitButton.performClick();
        assertEquals(screen.getString(R.string.lb_margin_error), ShadowToast.getTextOfLatestToast());
        screen.amountField.setText("0");
        screen.submitButton.performClick();
        assertEquals(screen.getString(R.string.lb_margin_amount_error), ShadowToast.getTextOfLatestToast());
        screen.amountField.setText(".");
        screen.submitButton.performClick();
        assertEquals(screen.getString(R.string.lb_margin_amount_error), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getLatestDialog());
        withdraw(screen, "100001");
        flow.waitFor(() -> alert().equals("The withdrawal failed: \"Above the free margin\""));
        assertTrue(flow.server.tradeServer.books.cash("D10001").isEmpty());
    }

    @Test
    public void withdrawalIsRefusedAboveWhatThePendingOnesLeave() throws Exception {
        withdraw(openWithdrawal(), "60000");
        withdraw(openWithdrawal(), "60000");
        flow.waitFor(() -> alert().equals("The withdrawal failed: \"Above the free margin\""));
    }

    @Test
    public void leavingTheWithdrawalAtOnceAsksNothingMore() throws Exception {
        flow.navigate(65, CashMovementActivity.class);
        flow.leave();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void statementTakesOnlyDaysUpToTheTradingDay() throws Exception {
        deal("GOLD", "B");
        OnLineStatementActivity screen = flow.navigate(41, OnLineStatementActivity.class);
        Button from = screen.findViewById(R.id.btnFrom);
        Button to = screen.findViewById(R.id.btnTo);
        String today = to.getText().toString();
        from.performClick();
        screen.fromPicker.wheels[0].setCurrentItem(9, true);
        screen.fromPicker.pickButton.performClick();
        assertEquals((YEAR - 1) + today.substring(5, 7) + today.substring(8), NumberUtils.toRequestDate(from.getText().toString()));
        to.performClick();
        screen.toPicker.wheels[0].setCurrentItem(11, true);
        screen.toPicker.pickButton.performClick();
        assertEquals(screen.getString(R.string.msg_311), ShadowToast.getTextOfLatestToast());
        assertEquals(today, to.getText().toString());
        assertTrue(screen.toPicker.viewFinder.popupWindow.isShowing());
        screen.toPicker.wheels[0].setCurrentItem(9, true);
        screen.toPicker.pickButton.performClick();
        screen.findViewById(R.id.btnOK).performClick();
        String page = fetch(shadowOf(screen.reportView).getLastLoadedUrl());
        assertTrue(page.contains("<h3>Executed orders</h3><p>None.</p>"));
        screen.closeButton.performClick();
        assertEquals(View.INVISIBLE, screen.reportView.getVisibility());
    }

    @Test
    public void eachHistoryRowOpensItsDetail() throws Exception {
        int ticket = deal("GOLD", "B");
        closePosition(ticket);
        int order = placeOrder("SILVER");
        cancelOrder(order);
        CashMovementActivity withdrawal = openWithdrawal();
        for (int i = 0; i < withdrawal.bankSpinner.getCount(); i++) {
            if ("012-555888-2".equals(withdrawal.bankSpinner.getItemAtPosition(i))) {
                withdrawal.bankSpinner.setSelection(i);
            }
        }
        withdraw(withdrawal, "1200");

        ExecutedOrderListActivity executed = flow.navigate(22, ExecutedOrderListActivity.class);
        row(executed.orderList, ticket, R.id.llOrder).performClick();
        flow.waitFor(() -> executed.detailPopup != null && executed.detailPopup.finder.popupWindow.isShowing());
        assertEquals(String.valueOf(ticket), executed.detailPopup.getPriceView().getText().toString());
        assertEquals(executed.getString(R.string.lb_buy), executed.detailPopup.getStatusView().getText().toString());
        executed.detailPopup.dismiss();
        row(executed.orderList, ticket + 1, R.id.llOrder).performClick();
        flow.waitFor(() -> executed.detailPopup.finder.popupWindow.isShowing());
        assertEquals(String.valueOf(ticket), executed.detailPopup.getProfitView().getText().toString());

        CancelledOrderListActivity cancelled = flow.navigate(24, CancelledOrderListActivity.class);
        row(cancelled.listView, order, R.id.llOrder).performClick();
        flow.waitFor(() -> cancelled.detailView != null && cancelled.detailView.viewFinder.popupWindow.isShowing());
        assertEquals(String.valueOf(order), cancelled.detailView.getThirdLabel().getText().toString());
        assertEquals(cancelled.getString(R.string.tb_limit), cancelled.detailView.getNinthLabel().getText().toString());

        LiquidationHistoryListActivity closed = flow.navigate(26, LiquidationHistoryListActivity.class);
        flow.waitFor(() -> count(closed.recordList) == 1);
        closed.recordList.getChildAt(0).findViewById(R.id.llHistory).performClick();
        flow.waitFor(() -> closed.summaryPanel != null && closed.summaryPanel.cardView.finder.popupWindow.isShowing());
        assertEquals(String.valueOf(ticket), closed.summaryPanel.cardView.getLastView().getText().toString());
        assertEquals(String.valueOf(ticket + 1), closed.summaryPanel.cardView.getFooterView().getText().toString());

        CashMovementHistoryListActivity cash = flow.navigate(66, CashMovementHistoryListActivity.class);
        flow.waitFor(() -> count(cash.listView) == 1);
        cash.listView.getChildAt(0).findViewById(R.id.llHistory).performClick();
        flow.waitFor(() -> cash.detailView != null && cash.detailView.viewFinder.popupWindow.isShowing());
        assertEquals("W1", cash.detailView.getRefView().getText().toString());
        assertEquals("012-555888-2", cash.detailView.getAccountView().getText().toString());
        assertEquals("Bank of China", cash.detailView.getBankNameView().getText().toString());
        assertEquals("Pending", cash.detailView.getStatusView().getText().toString());

        TransactionListActivity log = flow.navigate(10, TransactionListActivity.class);
        String pid = sendDeal("OIL", "B");
        flow.waitFor(() -> AppState.instance.getStatusMessage(pid) != null && "610".equals(AppState.instance.getStatusMessage(pid).reasonCode));
        row(log.transactionList, pid, R.id.llTransaction).performClick();
        flow.waitFor(() -> log.topBar != null && log.topBar.accountInfo.finder.popupWindow.isShowing());
        assertEquals(pid, log.topBar.accountInfo.getFooterView().getText().toString());
        assertEquals("1", log.topBar.accountInfo.getValueView().getText().toString());
    }

    /**
     * A range of last year's day holds nothing; one from then to today holds what today's did.
     * The date popup is set as the user sets it: a tap on a date button, then the year wheel.
     */
    private void assertRangeFilters(BaseActivity screen, DatePopup popup, ListView list) throws Exception {
        int today = count(list);
        screen.findViewById(R.id.btnSelectDate).performClick();
        popup.fromButton.performClick();
        popup.wheels[0].setCurrentItem(9, true);
        popup.toButton.performClick();
        popup.wheels[0].setCurrentItem(9, true);
        assertTrue(popup.toButton.getText().toString().startsWith(String.valueOf(YEAR - 1)));
        popup.okButton.performClick();
        awaitAnswers();
        assertEquals(0, count(list));
        screen.findViewById(R.id.btnSelectDate).performClick();
        popup.fromButton.performClick();
        popup.wheels[0].setCurrentItem(9, true);
        popup.okButton.performClick();
        awaitAnswers();
        assertEquals(today, count(list));
    }

    private CashMovementActivity openWithdrawal() throws Exception {
        CashMovementActivity screen = flow.navigate(65, CashMovementActivity.class);
        // The screen asks for the bank accounts and the terms a second after it shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        flow.waitFor(() -> screen.bankSpinner.getAdapter() != null);
        return screen;
    }

    private void withdraw(CashMovementActivity screen, String amount) throws Exception {
        screen.amountField.setText(amount);
        screen.submitButton.performClick();
        flow.confirm();
        flow.waitFor(screen::isFinishing);
        // The screen under it shows again.
        flow.navigate(4, DashboardActivity.class);
    }

    /**
     * Waits until the server has answered what the screen asked for: the trade link answers in
     * order, so once the withdrawal terms asked for now are back, so is the rest.
     */
    private void awaitAnswers() throws Exception {
        WithdrawalHistoryRecord.lastValue = "";
        send(Message.obtain(null, 70));
        flow.waitFor(() -> !WithdrawalHistoryRecord.lastValue.isEmpty());
    }

    /** A market deal of one lot, as the deal screen sends it; the ticket of its position. */
    private int deal(String contract, String side) throws Exception {
        int before = AppState.instance.positions.size();
        sendDeal(contract, side);
        flow.waitFor(() -> AppState.instance.positions.size() == before + 1);
        int ticket = 0;
        for (int key : AppState.instance.positions.keySet()) {
            ticket = Math.max(ticket, key);
        }
        return ticket;
    }

    private String sendDeal(String contract, String side) throws Exception {
        flow.waitFor(() -> AppState.instance.findQuote(contract) != null && AppState.instance.findQuote(contract).rounded[0] > 0);
        String pid = AccountHelper.createPid("D10001");
        BaseActivity screen = (BaseActivity) flow.activity;
        AccountHelper.sendDealRequest(screen.messenger, screen.replyMessenger, AppState.instance.findQuote(contract), side, "1", pid, "0");
        return pid;
    }

    /** Closes the position at the market, as the position list's liquidation sends it. */
    private void closePosition(int ticket) throws Exception {
        Position position = AppState.instance.positions.get(ticket);
        Message request = Message.obtain(null, 12);
        request.getData().putString("pid", AccountHelper.createPid("D10001"));
        request.getData().putString("refs", ticket + "|" + position.quantity + ",");
        request.getData().putString("contract", position.rate.symbol);
        request.getData().putInt("cs", position.rate.contractSize);
        request.getData().putString("bs", position.buy ? "S" : "B");
        request.getData().putDouble("rr", position.rate.rounded[position.buy ? 0 : 1]);
        request.getData().putDouble("am", position.quantity);
        request.getData().putString("mktrange", "0");
        send(request);
        flow.waitFor(() -> !AppState.instance.positions.containsKey(ticket));
    }

    /** A limit buy of one lot at half the market price (it stays working), as the order screen sends it. */
    private int placeOrder(String contract) throws Exception {
        flow.waitFor(() -> AppState.instance.findQuote(contract) != null && AppState.instance.findQuote(contract).rounded[0] > 0);
        QuoteRate quote = AppState.instance.findQuote(contract);
        int before = AppState.instance.orders.size();
        Message request = Message.obtain(null, 21);
        request.getData().putString("order", "new");
        request.getData().putString("contract", contract);
        request.getData().putInt("cs", quote.contractSize);
        request.getData().putString("bs", "B");
        request.getData().putString("rr", String.valueOf(quote.rounded[1] / 2));
        request.getData().putString("lt", "1");
        request.getData().putInt("l/s", 0);
        request.getData().putInt("gt", 1);
        request.getData().putString("ref", "-1");
        request.getData().putString("oco", "-1");
        request.getData().putInt("trail", -1);
        request.getData().putDouble("cr", quote.rounded[1]);
        request.getData().putString("profitrate", "-1");
        request.getData().putString("cutrate", "-1");
        send(request);
        flow.waitFor(() -> AppState.instance.orders.size() == before + 1);
        int number = 0;
        for (int key : AppState.instance.orders.keySet()) {
            number = Math.max(number, key);
        }
        return number;
    }

    private void cancelOrder(int number) throws Exception {
        Message request = Message.obtain(null, 19);
        request.getData().putInt("orderno", number);
        send(request);
        flow.waitFor(() -> AppState.instance.workingOrders.containsKey(number));
    }

    private void send(Message request) throws Exception {
        BaseActivity screen = (BaseActivity) flow.activity;
        request.replyTo = screen.replyMessenger;
        screen.messenger.send(request);
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The shown row whose tagged view (tagged) carries the tag; fails when no row does. */
    private View row(ListView list, Object tag, int tagged) throws Exception {
        flow.waitFor(() -> find(list, tag, tagged) != null);
        return find(list, tag, tagged);
    }

    private static View find(ListView list, Object tag, int tagged) {

        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(tagged);
            if (view != null && tag.equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    /** A quick horizontal swipe over the view, from x to x. */
    private static void fling(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 20, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
