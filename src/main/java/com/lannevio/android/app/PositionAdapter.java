package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.listeners.ActionClickListener;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.Position;
import model.QuoteRate;
import state.AppState;

/**
 * Rows of the open-position summary: one per contract and side, with the total lots, the average
 * open price, the market price and the total profit. A tap asks for that group's detail
 * (ActionClickListener 6, tag "contract|side").
 */
public final class PositionAdapter extends BaseAdapter {
    public final ArrayList<Group> groups = new ArrayList<Group>();
    public final Context context;
    public final LayoutInflater inflater;
    public final Messenger messenger;
    public final Messenger replyMessenger;

    public PositionAdapter(Context context, HashMap<Integer, Position> positions, Messenger messenger, Messenger replyMessenger) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
        setPositions(positions);
    }

    /** Totals the positions by contract and side, contracts in the order of the quote list. */
    public final void setPositions(HashMap<Integer, Position> positions) {
        LinkedHashMap<String, Group> byKey = new LinkedHashMap<String, Group>();
        for (QuoteRate rate : AppState.instance.getRates()) {
            byKey.put(rate.symbol + "|B", null);
            byKey.put(rate.symbol + "|S", null);
        }
        for (Position position : new ArrayList<Position>(positions.values())) {
            String key = position.rate.symbol + "|" + ("B".equals(position.side) ? "B" : "S");
            Group group = byKey.get(key);
            if (group == null) {
                group = new Group(position.rate, "B".equals(position.side) ? "B" : "S");
                byKey.put(key, group);
            }
            group.quantity += position.quantity;
            group.weightedPrice += position.price * position.quantity;
            group.profit += position.profit;
        }
        synchronized (groups) {
            groups.clear();
            for (Group group : byKey.values()) {
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.list_item_open_summary, parent, false);
        synchronized (groups) {
            if (position >= groups.size()) {
                return row;
            }
            Group group = groups.get(position);
            QuoteRate rate = group.rate;
            View rowView = row.findViewById(R.id.llSummary);
            rowView.setTag(rate.symbol + "|" + group.side);
            rowView.setOnClickListener(new ActionClickListener(this, 6));
            rowView.setBackgroundResource(position % 2 != 0 ? R.drawable.list_row_odd : R.drawable.list_row_even);

            Locale locale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context));
            ((TextView) row.findViewById(R.id.tvContract)).setText(rate.getName(locale));
            TextView side = (TextView) row.findViewById(R.id.tvBuySell);
            side.setText("B".equals(group.side) ? R.string.lb_buy : R.string.lb_sell);
            side.setTextColor(context.getResources().getColor("B".equals(group.side) ? R.color.buy_text : R.color.sell_text));
            ((TextView) row.findViewById(R.id.tvLot)).setText(NumberUtils.formatLots(group.quantity / rate.contractSize));
            ((TextView) row.findViewById(R.id.tvAvgPrice)).setText(NumberUtils.formatPrice(group.weightedPrice / group.quantity, rate.decimalPlaces, rate.decimalPlaces));
            double[] prices = rate.getValues();
            double market = "B".equals(group.side) != rate.inverse ? prices[0] : prices[1];
            ((TextView) row.findViewById(R.id.tvMarketPrice)).setText(NumberUtils.formatPrice(market, rate.decimalPlaces, rate.decimalPlaces));
            TextView profit = (TextView) row.findViewById(R.id.tvProfit);
            profit.setText(NumberUtils.formatAmount(group.profit));
            PriceColorizer.setSignColor(context.getResources(), group.profit == 0 ? null : group.profit > 0, profit);
        }
        return row;
    }

    /** The totals of one contract and side. */
    public static final class Group {
        public final QuoteRate rate;
        public final String side;
        public double quantity;
        public double weightedPrice;
        public double profit;

        public Group(QuoteRate rate, String side) {
            this.rate = rate;
            this.side = side;
        }
    }
}
