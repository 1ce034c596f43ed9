package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import app.listeners.ClickDispatcher;
import app.listeners.LocaleHelper;
import app.listeners.StrategyComparator;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.ClosedPosition;

/**
 * Adapter for the liquidation history: one row per closed pair of a buy and a sell, keyed
 * "buy no|sell no" and shown in descending key order (StrategyComparator(3)). A row tap opens the
 * pair's detail (ClickDispatcher 11).
 */
public final class HistoryAdapter extends SortedMapAdapter<String, ClosedPosition> {
    public HistoryAdapter(Context context, HashMap<String, ClosedPosition> history, Messenger messenger, Messenger replyMessenger) {
        super(context, messenger, replyMessenger);
        update(history);
    }

    /** Takes a shallow copy of the history; the caller refreshes the list. */
    public void update(HashMap<String, ClosedPosition> list) {
        setRows(list, new StrategyComparator(3));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (keys) {
            // A shown row the new list no longer has (the list is rebound before its next layout)
            // gets a bare row, as in the other history adapters.
            if (position >= keys.size()) {
                return inflater.inflate(R.layout.list_item_running_order, null);
            }
            View rowView = convertView != null ? convertView : inflater.inflate(R.layout.list_item_liquidation_history, null);
            ClosedPosition pair = items.get(keys.get(position));
            View llRow = rowView.findViewById(R.id.llHistory);
            // The tag carries the pair's key, so ClickDispatcher 11 can tell which pair was tapped.
            llRow.setTag(pair.toKey());
            ((TextView) rowView.findViewById(R.id.lbContract)).setText(pair.quote.getName(LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context))));
            ((TextView) rowView.findViewById(R.id.lbDate)).setText(pair.executedDate);
            // bid is the quantity, date and description the buy and sell prices, high the profit.
            ((TextView) rowView.findViewById(R.id.lbLot)).setText(NumberUtils.formatLots(pair.quantity / pair.quote.contractSize));
            ((TextView) rowView.findViewById(R.id.lbBuyPrice)).setText(pair.buyPrice);
            ((TextView) rowView.findViewById(R.id.lbSellPrice)).setText(pair.sellPrice);
            TextView profit = (TextView) rowView.findViewById(R.id.lbProfit);
            profit.setText(NumberUtils.formatAmount(pair.profit));
            PriceColorizer.setSignColor(context.getResources(), pair.profit == 0 ? null : pair.profit > 0, profit);
            llRow.setOnClickListener(new ClickDispatcher(this, 11));
            llRow.setBackgroundResource(position % 2 != 0 ? R.drawable.list_row_odd : R.drawable.list_row_even);
            return rowView;
        }
    }
}
