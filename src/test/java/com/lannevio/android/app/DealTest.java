package com.lannevio.android.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.support.PriceWheelHelper;
import model.OrderStatusMessage;
import model.Position;
import state.AppState;
import stubserver.Books;
import stubserver.Market;

import static com.lannevio.android.app.AppFlow.alert;
import static com.lannevio.android.app.AppFlow.price;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DealTest {
    private AppFlow flow;
    private Books.Book book;

    @Before
    public void logIn() throws Exception {
        // Order statuses are kept for the whole process; those of earlier tests are forgotten.
        AppState.instance.transactionMap.clear();
        flow = AppFlow.loggedIn();
        book = flow.server.tradeServer.books.open("D10001", "USD", 0);
        // Prices stand still: a deal is refused for a price moved past its slippage only where a test moves it.
        flow.server.market.stop();
    }

    @After
    public void close() throws Exception {
        flow.close();
    }

    @Test
    public void marketDealsOpenPositionsAtTheServersPrice() throws Exception {
        DealActivity deal = openDeal("GOLD", R.id.llAsk);
        setLot(deal, "2");
        deal.submitButton.performClick();
        // A price update is handled as the deal is confirmed: the screen refreshes before the service has the deal.
        new Handler(Looper.getMainLooper()).post(() -> flow.service.sendToClients(0, null));
        flow.confirm();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity && position("GOLD") != null);
        Books.Position gold = serverPosition("GOLD");
        assertEquals("B", gold.side);
        assertEquals(200, gold.amount, 1e-9);
        assertEquals(gold.price, position("GOLD").price, 1e-9);
        OrderStatusMessage done = AppState.instance.getStatusMessage(onlyPid());
        assertEquals(916, done.quantityFilled);
        assertEquals("Done at " + flow.server.market.find("GOLD").text(gold.price) + ".", done.displayText);

        deal = openDeal("SILVER", R.id.llBid);
        setLot(deal, "1");
        deal.submitButton.performClick();
        flow.confirm();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity && position("SILVER") != null);
        Books.Position silver = serverPosition("SILVER");
        assertEquals("S", silver.side);
        assertEquals(5000, silver.amount, 1e-9);
        assertEquals(silver.price, position("SILVER").price, 1e-9);

        // A lot on the step that a double holds only nearly (2.01 with step 0.01) is taken.
        deal = openDeal("OIL", R.id.llAsk);
        setLot(deal, "2.01");
        deal.submitButton.performClick();
        flow.confirm();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity && position("OIL") != null);
        assertEquals(2010, serverPosition("OIL").amount, 1e-9);
    }

    @Test
    public void aDealOnALostTradeLinkEndsRefusedAndSaysTheServerDidNotAnswer() throws Exception {
        DealActivity deal = openDeal("GOLD", R.id.llAsk);
        setLot(deal, "1");
        flow.service.connection.close();
        deal.submitButton.performClick();
        flow.confirm();
        flow.waitFor(() -> !AppState.instance.transactionMap.isEmpty()
                && AppState.instance.transactionMap.values().iterator().next().quantityFilled == 918);
        assertEquals(deal.getString(R.string.msg_317), alert());
    }

    @Test
    public void dealWithLimitAndStopLeavesTwoLinkedWorkingOrdersWithTheirGoodTill() throws Exception {
        DealActivity deal = openDeal("GOLD", R.id.llAsk);
        deal.contractButton.performClick();
        deal.contractPopup.contractWheel.setCurrentItem(deal.contractPopup.contractNames.indexOf("Crude Oil"));
        deal.contractPopup.commitButton.performClick();
        assertEquals("Crude Oil", deal.contractButton.getText().toString());
        setLot(deal, "1");

        deal.limitToggle.toggle.performClick();
        deal.stopToggle.toggle.performClick();
        assertTrue(deal.limitText.isEnabled() && deal.stopText.isEnabled());
        String limit = price(Double.parseDouble(deal.limitValueText.getText().toString()) + 2);
        String stop = price(Double.parseDouble(deal.stopValueText.getText().toString()) - 2);
        deal.limitText.setText(limit);
        deal.stopText.setText(stop);
        goodTill(deal, deal.limitGtButton, R.string.tb_end_of_day);
        goodTill(deal, deal.stopGtButton, R.string.tb_friday);
        deal.submitButton.performClick();
        flow.confirm();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity && position("OIL") != null
                && AppState.instance.orders.size() == 2);

        Books.Position oil = serverPosition("OIL");
        assertEquals("B", oil.side);
        List<Books.Order> orders = new ArrayList<>(book.orders.values());
        assertEquals(2, orders.size());
        Books.Order limitOrder = orders.get(0).stop ? orders.get(1) : orders.get(0);
        Books.Order stopOrder = orders.get(0).stop ? orders.get(0) : orders.get(1);
        assertEquals(Double.parseDouble(limit), limitOrder.price, 1e-9);
        assertEquals(Double.parseDouble(stop), stopOrder.price, 1e-9);
        assertEquals(2, limitOrder.goodTill);
        assertEquals(0, stopOrder.goodTill);
        for (Books.Order order : orders) {
            assertEquals("S", order.side);
            assertEquals(oil.amount, order.amount, 1e-9);
            assertEquals(oil.ticket, order.closes);
        }
        assertEquals(stopOrder.number, limitOrder.linked);
        assertEquals(limitOrder.number, stopOrder.linked);
    }

    @Test
    public void zeroLotRefusedBeforeAnyRequestAndAPriceMovedPastTheSlippageByTheServer() throws Exception {
        DealActivity deal = openDeal("GOLD", R.id.llAsk);
        setLot(deal, "0");
        deal.submitButton.performClick();
        flow.confirm();
        assertEquals(deal.getString(R.string.msg_616), ShadowToast.getTextOfLatestToast());
        flow.run(300);
        assertTrue(AppState.instance.transactionMap.isEmpty());

        setLot(deal, "1");
        deal.slippageButton.performClick();
        deal.slippagePopup.wheels[0].setCurrentItem(1);
        deal.slippagePopup.commitButton.performClick();
        assertEquals("1", deal.slippageButton.getText().toString());
        // The server's price jumps before the app hears of it.
        Market.Contract gold = flow.server.market.find("GOLD");
        synchronized (gold) {
            gold.bid += 1;
        }
        deal.submitButton.performClick();
        flow.confirm();
        flow.waitFor(() -> !AppState.instance.transactionMap.isEmpty()
                && AppState.instance.transactionMap.values().iterator().next().quantityFilled == 918);
        OrderStatusMessage refused = AppState.instance.transactionMap.values().iterator().next();
        assertEquals("615", refused.reasonCode);
        flow.run(300);
        assertTrue(flow.activity == deal && !deal.isFinishing());
        assertTrue(book.positions.isEmpty() && book.deals.isEmpty());
    }

    @Test
    public void stopRowReadsRateSignStopAsItsCheckTakesItOnASellAndABuy() throws Exception {
        for (int[] deal : new int[][] { { R.id.llBid, '<', -1 }, { R.id.llAsk, '>', 1 } }) {
            DealActivity screen = openDeal("GOLD", deal[0]);
            ViewGroup row = (ViewGroup) screen.stopDirectionText.getParent();
            assertEquals(row.indexOfChild(screen.stopValueText) + 1, row.indexOfChild(screen.stopDirectionText));
            assertEquals(String.valueOf((char) deal[1]), screen.stopDirectionText.getText().toString());
            screen.stopToggle.toggle.performClick();
            screen.stopText.setText(price(Double.parseDouble(screen.stopValueText.getText().toString()) + deal[2]));
            screen.submitButton.performClick();
            flow.confirm();
            assertEquals(screen.getString(R.string.msg_615), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the price list and taps the contract's bid or ask; waits for the deal screen. */
    private DealActivity openDeal(String contract, int side) throws Exception {
        flow.tapPrice(contract, side);
        return flow.waitFor(DealActivity.class);
    }

    /** Picks the lot on the lot popup's wheels. */
    private static void setLot(DealActivity deal, String lot) {
        deal.lotButton.performClick();
        PriceWheelHelper.setWheelValues(deal.lotPopup.wheels, lot);
        deal.lotPopup.commitButton.performClick();
        assertEquals(lot, deal.lotButton.getText().toString());
    }

    /** Picks the good-till of a limit or stop on the good-till wheel. */
    private static void goodTill(DealActivity deal, TextView button, int choice) {
        button.performClick();
        deal.goodTillPopup.contractWheel.setCurrentItem(deal.goodTillPopup.items.indexOf(deal.getString(choice)));
        deal.goodTillPopup.commitButton.performClick();
        assertEquals(deal.getString(choice), button.getText().toString());
    }

    /** The request id of the one deal sent. */
    private static String onlyPid() {
        assertEquals(1, AppState.instance.transactionMap.size());
        return AppState.instance.transactionMap.keySet().iterator().next();
    }

    private static Position position(String contract) {
        for (Position position : AppState.instance.positions.values()) {
            if (contract.equals(position.rate.symbol)) {
                return position;
            }
        }
        return null;
    }

    private Books.Position serverPosition(String contract) {
        for (Books.Position position : book.positions.values()) {
            if (position.contract.equals(contract)) {
                return position;
            }
        }
        throw new AssertionError("no position in " + contract);
    }
}
