package com.lannevio.android.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.support.NumberUtils;
import app.wheel.BaseWheelAdapter;
import model.Position;

/**
 * Wheel items over the open positions, newest ticket first. An item's text is its ticket number;
 * its row shows the side, the lots, the ticket and the open price.
 */
public final class PositionWheelAdapter extends BaseWheelAdapter {
    public HashMap<Integer, Position> positions = new HashMap<Integer, Position>();
    public final ArrayList<Integer> positionIds = new ArrayList<Integer>();
    public final LayoutInflater inflater;

    public PositionWheelAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    /** Takes a copy of the map and redraws the wheels that show this adapter. */
    public void setPositions(HashMap<Integer, Position> map) {
        synchronized (positionIds) {
            positions = (HashMap<Integer, Position>) map.clone();
            positionIds.clear();
            positionIds.addAll(positions.keySet());
            Collections.sort(positionIds, Collections.reverseOrder());
        }
        notifyDataInvalidated();
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(positionIds.get(index));
    }

    @Override
    public int getItemCount() {
        return positionIds.size();
    }

    @Override
    public View getItemView(int index, View convertView, LinearLayout parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.wheel_order_item, null);
        synchronized (positionIds) {
            Position position = positions.get(positionIds.get(index));
            ((TextView) row.findViewById(R.id.tvBuySell)).setText("B".equals(position.side) ? R.string.lb_buy : R.string.lb_sell);
            ((TextView) row.findViewById(R.id.tvOldLot)).setText(NumberUtils.formatLots(position.quantity / position.rate.contractSize));
            ((TextView) row.findViewById(R.id.tvRef)).setText(position.getKey());
            ((TextView) row.findViewById(R.id.tvReqRate)).setText(NumberUtils.formatPrice(position.price, position.rate.decimalPlaces, position.rate.decimalPlaces));
        }
        return row;
    }
}
