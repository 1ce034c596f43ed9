/*
 * Feeds order status messages to an Android list: setTransactions copies the given map and keeps
 * its keys sorted with StrategyComparator(5), and getView draws the row at each position from that
 * key list. Both hold the lock on the key list, so a row is never drawn while the keys are being
 * replaced. Each row shows contract, time, date, lots on the buy or sell side, deal or order type
 * and an error message, and row clicks go to a ClickDispatcher.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.StrategyComparator;
import app.support.NumberUtils;
import model.OrderStatusMessage;

public final class TransactionListAdapter extends BaseAdapter
{

	public static final int DEFAULT_SORT = 0;

	public final LayoutInflater inflater;

	public final Resources resources;

	/**
	 * Shallow copy of the last map passed to setTransactions; its size is the item count.
	 */
	public HashMap<String, OrderStatusMessage> transactions;

	/**
	 * Keys of transactions in display order; position n shows the message stored under the key at
	 * index n.
	 */
	public final ArrayList<String> transactionKeys;

	public MobileTraderApplication app;

	public Messenger clientMessenger;

	public Messenger serverMessenger;

	public TransactionListAdapter(Context context,
			HashMap<String, OrderStatusMessage> transactions,
			Messenger clientMessenger,
			Messenger serverMessenger)
	{
		super();
		this.transactions = null;
		this.transactionKeys = new ArrayList<String>();
		this.app = null;
		this.clientMessenger = null;
		this.serverMessenger = null;
		this.clientMessenger = clientMessenger;
		this.serverMessenger = serverMessenger;
		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		this.app = (MobileTraderApplication) context.getApplicationContext();

		setTransactions(transactions);

	}

	@Override
	public int getCount()
	{
		return transactions.size();
	}

	@Override
	public Object getItem(int position)
	{
		return transactions
				.get(transactionKeys.get(position));
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are only positions, which shift whenever the keys are re-sorted, so hasStableIds
		// returns false.
		return position;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		synchronized (this.transactionKeys)
		{
			try
			{

				View view;
				// With no keys there is no row to bind, so the plain transaction layout is
				// returned unfilled.
				if (this.transactionKeys.size() <= 0)
				{
					// empty list
					view = this.inflater.inflate(R.layout.list_item_transaction, null);
				}
				else
				{
					if (convertView == null)
					{
						view = this.inflater.inflate(R.layout.list_item_transaction_new, null);
					}
					else
					{
						view = convertView;
					}
					// Get transaction
					OrderStatusMessage osm = transactions
							.get(transactionKeys.get(position));

					View llTransaction = view.findViewById(R.id.llTransaction);
					llTransaction.setTag(osm.instrumentName);

					TextView tvContract = (TextView) view.findViewById(R.id.tvContract);
					tvContract.setText(osm.rate.getName(Locale.getDefault()));
					TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
					tvTime.setText(NumberUtils.timeFormat.format(osm.submitTime));

					TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
					tvDate.setText(NumberUtils.dateFormat.format(osm.submitTime));
					// The lot count is the limit price field over the contract size, e.g. 200000
					// over 100000 gives 2 for formatLots.
					String result = NumberUtils.formatLots(osm.priceLimit
							/ osm.rate.contractSize);

					// Status "B" shows the buy icon and fills only the buy column; any other
					// status uses the sell icon and sell column. Reason code 610 shows a dash
					// instead of the lot count on either side.
					if ("B".equals(osm.orderStatus))
					{
						ImageView iBuy = (ImageView) view.findViewById(R.id.ivBuy);
						iBuy.setImageResource(R.drawable.ico_buy);

						if ("610".equals(osm.reasonCode))
						{
							((TextView) view.findViewById(R.id.lbBuy)).setText("-");

						}
						else
						{
							((TextView) view.findViewById(R.id.lbBuy)).setText(result);
						}
						((TextView) view.findViewById(R.id.lbSell)).setText("");
					}
					else
					{
						ImageView iBuy = (ImageView) view.findViewById(R.id.ivBuy);
						iBuy.setImageResource(R.drawable.ico_sell);

						((TextView) view.findViewById(R.id.lbBuy)).setText("");
						if ("610".equals(osm.reasonCode))
						{
							((TextView) view.findViewById(R.id.lbSell)).setText("-");
						}
						else
						{
							((TextView) view.findViewById(R.id.lbSell)).setText(result);
						}
					}
					TextView tvExch = (TextView) view.findViewById(R.id.tvType);
					// subCode 0 labels the row a deal; any other value labels it an order.
					tvExch.setText(osm.subCode == 0 ? R.string.lb_deal : R.string.lb_order);

					((TextView) view.findViewById(R.id.tvMessage)).setText(String
							.valueOf(osm.getErrorMessage(this.resources, this.app)));

					llTransaction.setOnClickListener(new ClickDispatcher(this, 17));

					// Rows alternate backgrounds: position 0 gets the even drawable, position 1
					// the odd one, and so on.
					if (position % 2 != 0)
					{
						llTransaction.setBackgroundResource(R.drawable.list_row_odd);
					}
					else
					{
						llTransaction.setBackgroundResource(R.drawable.list_row_even);
					}
				}

				return view;
			}
			catch (Exception e)
			{

				// Any failure while binding, such as a missing key or field, yields the plain
				// layout instead of breaking the list.
				return this.inflater.inflate(R.layout.list_item_transaction, null);
			}
		}
	}

	public void setTransactions(HashMap<String, OrderStatusMessage> ht)
	{
		synchronized (this.transactionKeys)
		{
			// Cloned so that later changes to the caller's map do not alter the rows, though the
			// message objects themselves are shared. This method does not notify the list by
			// itself.
			transactions = (HashMap<String, OrderStatusMessage>) ht.clone();
			this.transactionKeys.clear();
			this.transactionKeys.addAll(ht.keySet());

			java.util.Collections.sort(this.transactionKeys, new StrategyComparator(5));
		}
	}

}
