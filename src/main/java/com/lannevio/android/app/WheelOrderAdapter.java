/*
 * Supplies a wheel picker with orders: index 0 is a blank placeholder shown as "-", and each later
 * index i shows the order whose id sits at position i-1 in the id list. setOrders copies the map,
 * sorts its ids from highest to lowest and notifies the wheel, and row views are filled under the
 * same lock on the id list. The order passed as selectedOrder stays in the list, but its row is
 * disabled and faded.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import app.wheel.BaseWheelAdapter;
import model.BaseRecord;

public final class WheelOrderAdapter extends BaseWheelAdapter
{
	public HashMap<Integer, BaseRecord> orderMap;
	public final ArrayList<Integer> orderIds;
	public final Context context;
	public final LayoutInflater inflater;
	public BaseRecord selectedOrder;

	@Override
	public CharSequence getItemText(int index)
	{
		if (index == 0)
		{
			return "-";
		} else
		{
			// With ids 5, 9 and 7 the sorted list is 9, 7, 5, so index 1 gives "9" and index 3
			// gives "5".
			return String.valueOf(orderMap.get(this.orderIds.get(index - 1))
					.id);
		}
	}

	@Override
	public int getItemCount()
	{
		// One more than the id count, to make room for the placeholder at index 0.
		return orderIds.size() + 1;
	}

	@Override
	public View getItemView(int index, View convertView, LinearLayout parent)
	{
		// The placeholder and the empty case still return a view, made invisible so the slot takes
		// space but shows nothing.
		if (this.orderIds.isEmpty() || index == 0)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.wheel_order_item, null);
			}
			convertView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		synchronized (orderIds)
		{
			if (this.orderIds.size() > 0)
			{

				if (convertView == null)
				{
					convertView = inflater.inflate(R.layout.wheel_order_item, null);
				}
				BaseRecord order = orderMap.get(this.orderIds.get(index - 1));

				convertView.setVisibility(View.VISIBLE);

				TextView tvBuySell, tvRef, tvReqRate;
				if (order != null)
				{
					// Records are matched by id, not by reference, so a fresh copy of the selected
					// order is still disabled and faded to alpha 0.3.
					if (this.selectedOrder != null && order.id == this.selectedOrder.id)
					{
						convertView.setEnabled(false);
						convertView.setAlpha(0.3f);
					} else
					{
						convertView.setEnabled(true);
						convertView.setAlpha(1f);
					}

					LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(this.context));

					tvBuySell = (TextView) convertView.findViewById(R.id.tvBuySell);
					if ("B".equals(order.side))
					{
						tvBuySell.setText(R.string.lb_buy);
					} else
					{
						tvBuySell.setText(R.string.lb_sell);
					}
					// The same variable is reused for the lot label; lots are the amount over the
					// quote's contract size.
					tvBuySell = (TextView) convertView.findViewById(R.id.tvOldLot);

					tvBuySell.setText(NumberUtils.formatLots(order.amount
							/ order.quote.contractSize));
					tvRef = (TextView) convertView.findViewById(R.id.tvRef);
					tvRef.setText(String.valueOf(order.id));
					tvReqRate = (TextView) convertView.findViewById(R.id.tvReqRate);
					// The quote's decimal places are passed for both precision arguments of
					// formatPrice.
					tvReqRate.setText(NumberUtils.formatPrice(order.price, order.quote.decimalPlaces, order.quote.decimalPlaces));
				}
			}
			else
			{
				if (convertView == null)
				{
					convertView = inflater.inflate(R.layout.wheel_order_item, null);
				}
				convertView.setVisibility(View.INVISIBLE);
				return convertView;
			}
			return convertView;
		}
	}

	public WheelOrderAdapter(Context context, HashMap<Integer, BaseRecord> map)
	{
		super(context);
		this.orderMap = new HashMap<Integer, BaseRecord>();
		this.orderIds = new ArrayList<Integer>();
		this.selectedOrder = null;
		// init params
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		MobileTraderApplication app = (MobileTraderApplication) context.getApplicationContext();

		setOrders(map);
	}

	public WheelOrderAdapter(Context context, HashMap<Integer, BaseRecord> map,
			BaseRecord selectedOrder)
	{
		super(context);
		this.orderMap = new HashMap<Integer, BaseRecord>();
		this.orderIds = new ArrayList<Integer>();
		this.selectedOrder = null;
		// init params
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		MobileTraderApplication app = (MobileTraderApplication) context.getApplicationContext();

		// Assigned before setOrders, so the first redraw that setOrders triggers already knows
		// which order to fade.
		this.selectedOrder = selectedOrder;
		setOrders(map);
	}

	public void setOrders(HashMap<Integer, BaseRecord> map)
	{
		synchronized (this.orderIds)
		{
			// init orders
			this.orderMap = (HashMap<Integer, BaseRecord>) map.clone();
			this.orderIds.clear();
			this.orderIds.addAll(map.keySet());

			// sort orders
			java.util.Collections.sort(this.orderIds, Collections.reverseOrder());

			notifyDataChanged();
			notifyDataInvalidated();
		}
	}

}
