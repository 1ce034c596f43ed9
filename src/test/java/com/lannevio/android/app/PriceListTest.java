package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import model.QuoteRate;
import state.AppState;
import stubserver.Books;
import stubserver.Market;

import static com.lannevio.android.app.AppFlow.price;
import static com.lannevio.android.app.AppFlow.priceRow;
import static com.lannevio.android.app.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PriceListTest {
    private AppFlow flow;

    @Before
    public void logIn() throws Exception {
        flow = AppFlow.loggedIn();
    }

    @After
    public void close() throws Exception {
        flow.close();
    }

    @Test
    public void pricesTickWithTheirDirectionAndRange() throws Exception {
        ContractListActivity list = flow.navigate(5, ContractListActivity.class);
        flow.waitFor(() -> List.of("GOLD", "SILVER", "OIL").equals(symbols(list.priceList)));
        assertEquals("Gold", text(priceRow(list, "GOLD"), R.id.price));
        assertEquals(R.drawable.flag_gold, shadowOf(((ImageView) priceRow(list, "GOLD").findViewById(R.id.ivCur1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.flag_usd, shadowOf(((ImageView) priceRow(list, "GOLD").findViewById(R.id.ivCur2)).getDrawable()).getCreatedFromResId());
        String first = bid(priceRow(list, "GOLD"));
        flow.waitFor(() -> !bid(priceRow(list, "GOLD")).equals(first));

        double now = Double.parseDouble(bid(priceRow(list, "GOLD")));
        publish("GOLD", now + 10);
        flow.waitFor(() -> bid(priceRow(list, "GOLD")).equals(price(now + 10)));
        View up = priceRow(list, "GOLD");
        assertEquals(color(R.color.price_up), ((TextView) up.findViewById(R.id.tvBid2)).getCurrentTextColor());
        assertEquals(color(R.color.price_up), ((TextView) up.findViewById(R.id.tvAsk2)).getCurrentTextColor());
        assertTrue(up.findViewById(R.id.tbArrow).getVisibility() == View.VISIBLE && ((ToggleButton) up.findViewById(R.id.tbArrow)).isChecked());
        assertEquals(price(now + 10), text(up, R.id.tvHigh));
        assertTrue(Double.parseDouble(text(up, R.id.tvLow)) < now + 10);

        publish("GOLD", now - 10);
        flow.waitFor(() -> bid(priceRow(list, "GOLD")).equals(price(now - 10)));
        View down = priceRow(list, "GOLD");
        assertEquals(color(R.color.price_down), ((TextView) down.findViewById(R.id.tvBid1)).getCurrentTextColor());
        assertFalse(((ToggleButton) down.findViewById(R.id.tbArrow)).isChecked());
        assertEquals(price(now - 10), text(down, R.id.tvLow));
        assertEquals(price(now + 10), text(down, R.id.tvHigh));
    }

    @Test
    public void bidAndAskOpenTheDealOnTheirSideAndTheFlagTheChart() throws Exception {
        flow.tapPrice("SILVER", R.id.llBid);
        DealActivity sell = flow.waitFor(DealActivity.class);
        assertEquals("Silver", sell.contractButton.getText().toString());
        assertFalse(sell.buySellToggle.isOn());

        flow.tapPrice("GOLD", R.id.llAsk);
        DealActivity buy = flow.waitFor(DealActivity.class);
        assertEquals("Gold", buy.contractButton.getText().toString());
        assertTrue(buy.buySellToggle.isOn());

        flow.tapPrice("OIL", R.id.llFlag);
        flow.waitFor(ChartActivity.class);
        assertEquals("OIL", MobileTraderApplication.instance.currentContract.symbol);
    }

    @Test
    public void oneClickTradeAsksFirstThenDealsTheDefaultLot() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ONE_CLICK_TRADE_ENABLE", true).putString("DEFAULT_LOT", "3").commit();
        ContractListActivity list = flow.navigate(5, ContractListActivity.class);
        flow.waitFor(() -> list.adapter != null && list.adapter.active && priceRow(list, "GOLD") != null);

        priceRow(list, "GOLD").findViewById(R.id.llAsk).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.pop_action_buy), shadowOf(confirm).getTitle().toString());
        assertTrue(shadowOf(confirm).getMessage().toString().contains("Gold\n" + list.getString(R.string.lb_lot) + " 3"));
        int statuses = AppState.instance.transactionMap.size();
        flow.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        flow.run(300);
        assertEquals(statuses, AppState.instance.transactionMap.size());

        priceRow(list, "GOLD").findViewById(R.id.llAsk).performClick();
        flow.confirm();
        flow.waitFor(() -> flow.activity instanceof OpenPositionListActivity && !AppState.instance.positions.isEmpty());
        assertTrue(list.isFinishing());
        Books.Position gold = flow.server.tradeServer.books.open("D10001", "USD", 0).positions.values().iterator().next();
        assertEquals("B", gold.side);
        assertEquals(300, gold.amount, 1e-9);
        assertEquals(gold.price, AppState.instance.positions.get(gold.ticket).price, 1e-9);
    }

    @Test
    public void customizedListIsSavedAndOrdersThePriceList() throws Exception {
        CustomizeListEditor editor = flow.navigate(CustomizeListEditor.PAGE_ID, CustomizeListEditor.class);
        assertEquals(List.of("Gold", "Silver", "Crude Oil"), shown(editor.listView));
        editor.findViewById(R.id.btnEdit).performClick();
        CustomListPopup popup = editor.popup;
        assertTrue(popup.popupWindow.popupWindow.isShowing());
        while (!popup.selectedNames.isEmpty()) {
            popup.rightWheel.setCurrentItem(popup.selectedNames.size() - 1);
            popup.popupWindow.findView(R.id.btnRemove).performClick();
        }
        choose(popup, "Crude Oil");
        choose(popup, "Gold");
        popup.okButton.performClick();
        assertFalse(popup.popupWindow.popupWindow.isShowing());
        assertEquals("OIL;GOLD;", editor.prefs.getString("CUSTOMIZE_LIST", null));
        assertEquals(List.of("Crude Oil", "Gold"), shown(editor.listView));

        ContractListActivity list = flow.navigate(5, ContractListActivity.class);
        flow.waitFor(() -> List.of("OIL", "GOLD").equals(symbols(list.priceList)));
        CustomizeListEditor back = flow.navigate(CustomizeListEditor.PAGE_ID, CustomizeListEditor.class);
        assertEquals(List.of("Crude Oil", "Gold"), shown(back.listView));
        back.findViewById(R.id.btnEdit).performClick();
        assertEquals(List.of("Crude Oil", "Gold"), back.popup.selectedNames);
        assertEquals(List.of("Silver"), back.popup.allNames);
    }

    /** Turns the left wheel to the contract and adds it to the chosen ones. */
    private static void choose(CustomListPopup popup, String name) {
        popup.leftWheel.setCurrentItem(popup.allNames.indexOf(name));
        popup.popupWindow.findView(R.id.btnAdd).performClick();
    }

    /** The server's price of the contract moves to bid, and the market stops moving by itself. */
    private void publish(String contract, double bid) {
        flow.server.market.stop();
        Market.Contract moved = flow.server.market.find(contract);
        synchronized (moved) {
            moved.bid = bid;
            moved.high = Math.max(moved.high, bid);
            moved.low = Math.min(moved.low, bid);
        }
        for (Market.Listener listener : flow.server.market.listeners) {
            listener.moved(moved);
        }
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getColor(res);
    }

    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    private static List<String> symbols(ListView list) {
        List<String> symbols = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            symbols.add(((QuoteRate) list.getChildAt(i).findViewById(R.id.llAsk).getTag()).symbol);
        }
        return symbols;
    }

    private static String bid(View row) {
        return text(row, R.id.tvBid1) + text(row, R.id.tvBid2);
    }
}
