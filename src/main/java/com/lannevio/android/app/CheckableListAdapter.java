package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.Position;
import model.QuoteRate;

/**
 * Rows of open positions, newest ticket first, with their floating profit. In multiSelect mode each
 * row shows a check box and a tap toggles it (checkedStates, by ticket); otherwise a tap opens the
 * position's detail (ClickDispatcher 12).
 */
public final class CheckableListAdapter extends SortedMapAdapter<Integer, Position> {
    public final HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    public final ArrayList<Position> selected = new ArrayList<Position>();
    public boolean multiSelect = false;

    public CheckableListAdapter(Context context, HashMap<Integer, Position> items, Messenger messenger, Messenger replyMessenger) {
        super(context, messenger, replyMessenger);
        setItems(items);
    }

    /** Takes a copy of the map; a ticket keeps its check mark while it stays in the list. */
    public final void setItems(HashMap<Integer, Position> map) {
        synchronized (keys) {
            setRows(map, Collections.reverseOrder());
            checkedStates.keySet().retainAll(keys);
            for (Integer key : keys) {
                if (!checkedStates.containsKey(key)) {
                    checkedStates.put(key, Boolean.FALSE);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Checks (select all) or clears (select none) every row. */
    public final void setSelectionMode(boolean checked) {
        synchronized (keys) {
            for (Integer key : keys) {
                checkedStates.put(key, checked);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return keys.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_open_position, parent, false);
        synchronized (keys) {
            if (position >= keys.size()) {
                return row;
            }
            Integer key = keys.get(position);
            Position item = items.get(key);
            QuoteRate rate = item.rate;
            View rowView = row.findViewById(R.id.llPosition);
            rowView.setTag(key);
            rowView.setOnClickListener(new ClickDispatcher(this, 12));
            rowView.setBackgroundResource(position % 2 != 0 ? R.drawable.list_row_odd : R.drawable.list_row_even);

            CheckBox check = (CheckBox) row.findViewById(R.id.cbSelect);
            check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            check.setChecked(Boolean.TRUE.equals(checkedStates.get(key)));

            Locale locale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context));
            ((TextView) row.findViewById(R.id.tvContract)).setText(rate.getName(locale));
            ((TextView) row.findViewById(R.id.tvRef)).setText(item.getKey());
            TextView side = (TextView) row.findViewById(R.id.tvBuySell);
            side.setText("B".equals(item.side) ? R.string.lb_buy : R.string.lb_sell);
            side.setTextColor(context.getResources().getColor("B".equals(item.side) ? R.color.buy_text : R.color.sell_text));
            ((TextView) row.findViewById(R.id.tvLot)).setText(NumberUtils.formatLots(item.quantity / rate.contractSize));
            // The market price is the one the position closes at: the bid for a buy, the ask for a
            // sell (the other way round for an inverse quote).
            double[] prices = rate.getValues();
            double market = "B".equals(item.side) != rate.inverse ? prices[0] : prices[1];
            ((TextView) row.findViewById(R.id.tvPrice)).setText(NumberUtils.formatPrice(item.price, rate.decimalPlaces, rate.decimalPlaces)
                    + "/" + NumberUtils.formatPrice(market, rate.decimalPlaces, rate.decimalPlaces));
            TextView profit = (TextView) row.findViewById(R.id.tvProfit);
            profit.setText(NumberUtils.formatAmount(item.profit));
            PriceColorizer.setSignColor(context.getResources(), item.profit == 0 ? null : item.profit > 0, profit);
            ((TextView) row.findViewById(R.id.tvDate)).setText(item.date);
        }
        return row;
    }
}
