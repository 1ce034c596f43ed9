package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.listeners.ActionClickListener;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import model.BaseRecord;
import model.QuoteRate;

/**
 * Rows of the working orders, newest first. A tap selects the order (selectedIndex, then
 * application.currentRecord) and asks for its detail (ActionClickListener 10).
 */
public final class OrderAdapter extends SortedMapAdapter<Integer, BaseRecord> {
    public int selectedIndex = -1;

    public OrderAdapter(Context context, HashMap<Integer, BaseRecord> orders, Messenger messenger, Messenger replyMessenger) {
        super(context, messenger, replyMessenger);
        setOrders(orders);
    }

    /** Takes a copy of the map, ordered by order number, highest first. */
    public final void setOrders(HashMap<Integer, BaseRecord> map) {
        setRows(map, Collections.reverseOrder());
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return keys.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_order, parent, false);
        synchronized (keys) {
            if (position >= keys.size()) {
                return row;
            }
            BaseRecord order = items.get(keys.get(position));
            QuoteRate rate = order.quote;
            View rowView = row.findViewById(R.id.llOrder);
            rowView.setTag(order.id);
            rowView.setOnClickListener(new ActionClickListener(this, 10));
            rowView.setBackgroundResource(position % 2 != 0 ? R.drawable.list_row_odd : R.drawable.list_row_even);

            Locale locale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context));
            ((TextView) row.findViewById(R.id.tvContract)).setText(rate.getName(locale));
            ((TextView) row.findViewById(R.id.tvRef)).setText(String.valueOf(order.id));
            TextView side = (TextView) row.findViewById(R.id.tvBuySell);
            side.setText("B".equals(order.side) ? R.string.lb_buy : R.string.lb_sell);
            side.setTextColor(context.getResources().getColor("B".equals(order.side) ? R.color.buy_text : R.color.sell_text));
            ((TextView) row.findViewById(R.id.tvType)).setText(order.stopLimit == 0 ? R.string.tb_limit : R.string.tb_stop);
            ((TextView) row.findViewById(R.id.tvLot)).setText(NumberUtils.formatLots(order.amount / rate.contractSize));
            ((TextView) row.findViewById(R.id.tvPrice)).setText(NumberUtils.formatPrice(order.price, rate.decimalPlaces, rate.decimalPlaces));
            // The market price the order waits for: the ask for a buy, the bid for a sell (the
            // other way round for an inverse quote).
            double[] prices = rate.getValues();
            double market = "B".equals(order.side) != rate.inverse ? prices[1] : prices[0];
            ((TextView) row.findViewById(R.id.tvMarketPrice)).setText(NumberUtils.formatPrice(market, rate.decimalPlaces, rate.decimalPlaces));
            ((TextView) row.findViewById(R.id.tvOco)).setText(order.ocoRef > 0 ? String.valueOf(order.ocoRef) : "");
            ((TextView) row.findViewById(R.id.tvTime)).setText(order.amendedTime);
        }
        return row;
    }
}
