package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import app.listeners.ClickDispatcher;
import app.listeners.LocaleHelper;
import app.listeners.StrategyComparator;
import app.support.NumberUtils;
import model.ValuedRecord;

/**
 * Adapter for executed orders, the largest order number first (StrategyComparator(2)). A row tap
 * opens the order's detail (ClickDispatcher 8).
 */
public final class OrderListAdapter extends SortedMapAdapter<Integer, ValuedRecord> {
    public OrderListAdapter(Context context, HashMap<Integer, ValuedRecord> orders, Messenger messenger, Messenger replyMessenger) {
        super(context, messenger, replyMessenger);
        updateOrders(orders);
    }

    /** Takes a shallow copy of the orders; the caller refreshes the list. */
    public void updateOrders(HashMap<Integer, ValuedRecord> list) {
        setRows(list, new StrategyComparator(2));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (keys) {
            // A shown row the new list no longer has (the list is rebound before its next layout)
            // gets a bare row, as in the other history adapters.
            if (position >= keys.size()) {
                return inflater.inflate(R.layout.list_item_running_order, null);
            }
            View rowView = convertView != null ? convertView : inflater.inflate(R.layout.list_item_executed_order, null);
            ValuedRecord order = items.get(keys.get(position));
            View llRow = rowView.findViewById(R.id.llOrder);
            // The tag carries the order number, so ClickDispatcher 8 can tell which order was tapped.
            llRow.setTag(order.id);
            ((TextView) rowView.findViewById(R.id.lbContract)).setText(order.quote.getName(LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context))));
            ((TextView) rowView.findViewById(R.id.lbExecutedDate)).setText(order.executedDate);
            ((TextView) rowView.findViewById(R.id.lbExecutedTime)).setText(order.executedTime);
            ((ImageView) rowView.findViewById(R.id.ivBuy)).setImageResource("B".equals(order.side) ? R.drawable.ico_buy : R.drawable.ico_sell);
            // Lots are the amount divided by the contract size (contractSize).
            ((TextView) rowView.findViewById(R.id.lbLot)).setText(NumberUtils.formatLots(order.amount / order.quote.contractSize));
            ((TextView) rowView.findViewById(R.id.lbPrice)).setText(NumberUtils.formatPrice(order.price, order.quote.decimalPlaces, order.quote.decimalPlaces));
            llRow.setOnClickListener(new ClickDispatcher(this, 8));
            llRow.setBackgroundResource(position % 2 != 0 ? R.drawable.list_row_odd : R.drawable.list_row_even);
            return rowView;
        }
    }
}
