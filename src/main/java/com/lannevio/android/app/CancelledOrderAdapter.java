/*
 * Shows cancelled orders from a map of records keyed by integer id. setOrders takes a shallow copy
 * of the map, collects its keys and sorts them with StrategyComparator(0). getView and getItem
 * turn a list position into a key and then into a record. getView and setOrders both lock on
 * orderKeys, so a row is never built from a map and key list that do not match. Each row is an
 * inflated or recycled view that getView fills on every call, because a recycled row still holds
 * the previous order's values.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.LocaleHelper;
import app.listeners.StrategyComparator;
import app.support.NumberUtils;
import model.SimpleRecord;

public final class CancelledOrderAdapter extends BaseAdapter {   
    /**
     * Holds a shallow clone made by setOrders, so the records themselves are shared with the
     * caller's map.
     */
    public HashMap<Integer, SimpleRecord> orders = null;
	/**
	 * Holds the sorted keys and is the lock object; list position n shows
	 * orders.get(orderKeys.get(n)).
	 */
	public final ArrayList<Integer> orderKeys = new ArrayList<Integer>();
	public final LayoutInflater inflater;
	public Context context = null;
	public MobileTraderApplication app = null;
	public Messenger messenger = null;
	public Messenger replyMessenger = null;

    public CancelledOrderAdapter(Context context, HashMap<Integer, SimpleRecord> orderlist, Messenger messenger, Messenger replyMessenger){
        this.context = context;
        inflater = LayoutInflater.from(context);
        app = (MobileTraderApplication)context.getApplicationContext();
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
        context.getResources();
        
        // The map must not be null, since setOrders calls clone on it.
        this.setOrders(orderlist);
    }
    
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {   	
    	View rowView = null;
        SimpleRecord currentOrder = null;
        TextView tv = null;

    	// Holding this lock keeps a concurrent setOrders from replacing orders and orderKeys
    	// partway through building a row.
    	synchronized (this.orderKeys){
    		if (this.orderKeys.size() > 0){
	    	    if (convertView == null)
	    	        rowView = inflater.inflate(R.layout.list_item_cancelled_order_new, null);
	    	    else rowView = convertView;
	      	    // If the record is null, the row is returned without being filled, so a recycled
	      	    // view keeps its old contents.
	      	    currentOrder = (SimpleRecord) this.orders.get(this.orderKeys.get(position));
	      	    
	      	    if (currentOrder != null){
	      	    	View llRow = rowView.findViewById(R.id.llOrder);
	      	    	// The order id is stored on the row so the click handler can tell which order
	      	    	// was tapped.
	      	    	llRow.setTag(currentOrder.id);
	      	    	
                    tv = (TextView)rowView.findViewById(R.id.lbContract);
                    
                    // The locale is read from the default shared preferences on every row, so a
                    // locale change shows up on the next redraw.
                    Locale currentLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(this.context));
                    String val = currentOrder.quote.getName(currentLocale);
                    tv.setText(val);
                    
	                tv = (TextView)rowView.findViewById(R.id.lbCancelledDate);
	                tv.setText(NumberUtils.formatDate(currentOrder.executedDate));

                    // Only the exact value "B" counts as a buy; any other side, including null,
                    // gets the sell icon and label.
                    if ("B".equals(currentOrder.side)){
                        ((ImageView) rowView.findViewById(R.id.ivBuy)).setImageResource(R.drawable.ico_buy);
                        if (rowView.findViewById(R.id.ivBuy) != null) rowView.findViewById(R.id.ivBuy).setVisibility(View.VISIBLE);
	                    if (rowView.findViewById(R.id.lbBuy) != null) ((TextView) rowView.findViewById(R.id.lbBuy)).setText(NumberUtils.getLabel("lb_b"));
                    } else {
                        ((ImageView) rowView.findViewById(R.id.ivBuy)).setImageResource(R.drawable.ico_sell);
                        if (rowView.findViewById(R.id.ivBuy) != null) rowView.findViewById(R.id.ivBuy).setVisibility(View.VISIBLE);
                        if (rowView.findViewById(R.id.lbBuy) != null) ((TextView) rowView.findViewById(R.id.lbBuy)).setText(NumberUtils.getLabel("lb_s"));
                    }

	                String Price = null;
	            	// Before formatting, the amount is divided by the quote's contract size.
	            	Price = NumberUtils.formatPrice(currentOrder.amount / currentOrder.quote.contractSize);
		               
		            //Order Type
	                if (currentOrder.stopLimit == 0){
	                    // When stopLimit is 0 the price goes in the limit column, otherwise in the
	                    // stop column; the other column is emptied so a recycled row does not keep
	                    // an old price.
	                    tv = (TextView)rowView.findViewById(R.id.lbLimit);
	                    tv.setText(Price);                       

	                    tv = (TextView)rowView.findViewById(R.id.lbStop);
	                    tv.setText("");                       
	                }
	                else {
	                    tv = (TextView)rowView.findViewById(R.id.lbLimit);
	                    tv.setText("");                       

	                    tv = (TextView)rowView.findViewById(R.id.lbStop);
	                    tv.setText(Price);                       
	                }

	                tv = (TextView)rowView.findViewById(R.id.lbCancelledTime);
	                
	                // Starts empty so that a failed parse shows a blank time instead of stale
	                // text.
	                String dateTime = "";
	                try {
	                    // The date and time are joined with a space, parsed with inputFormat and
	                    // printed again with displayFormat.
	                    dateTime = NumberUtils.displayFormat.format(NumberUtils.inputFormat.parse(currentOrder.executedDate + " " + currentOrder.executedTime));
	                } catch (ParseException e) {
	                    e.printStackTrace();
	                }
	                tv.setText(dateTime); 
	                
	                tv = (TextView)rowView.findViewById(R.id.lbReqPrice);
					double reqPrice= currentOrder.price;
					// The quote's decimalPlaces is passed twice, so the requested price uses that
					// quote's precision.
					tv.setText(NumberUtils.formatPrice(reqPrice, currentOrder.quote.decimalPlaces, currentOrder.quote.decimalPlaces));
	                
					// liquidation method 3 is the only one treated as liquidated.
					boolean isLiquidated = currentOrder.liquidationMethod == 3;
	                // The OCO icon is shown only for a positive ocoRef.
	                rowView.findViewById(R.id.ivOco).setVisibility(currentOrder.ocoRef > 0 ? View.VISIBLE : View.INVISIBLE);
	                if (rowView.findViewById(R.id.ivLiq) != null) rowView.findViewById(R.id.ivLiq).setVisibility(isLiquidated ? View.VISIBLE : View.INVISIBLE);
	                // The marker container is GONE when neither marker applies, so it takes no
	                // space in the row.
	                if (rowView.findViewById(R.id.linearLayout2) != null) rowView.findViewById(R.id.linearLayout2).setVisibility(currentOrder.ocoRef > 0 || isLiquidated ? View.VISIBLE : View.GONE );
	                	                
					// A new ClickDispatcher with code 0 is attached each time a row is bound.
					llRow.setOnClickListener(new ClickDispatcher(this, 0));
	                
	                // The background is set on every bind, so recycled rows keep the odd/even
	                // striping.
	                if (position % 2 != 0){
	                	llRow.setBackgroundResource(R.drawable.list_row_odd);
	                } else {
	                	llRow.setBackgroundResource(R.drawable.list_row_even);
	                }
				}
            
      	    }else{
      	    	// no orders: return a placeholder row
      	    	rowView = inflater.inflate(R.layout.list_item_running_order, null);
      	    }
    	}
        return rowView;
    }       
    	
	/**
	 * Does not call notifyDataSetChanged, so a visible list redraws only after the caller notifies
	 * it.
	 */
	public final void setOrders(HashMap<Integer, SimpleRecord> list){
    	synchronized (this.orderKeys){
    		this.orders = (HashMap<Integer, SimpleRecord>)list.clone();
	    	this.orderKeys.clear();
	    	// The keys come from the same map that was cloned, so every key has an entry in
	    	// orders.
	    	this.orderKeys.addAll(list.keySet());
	    	Collections.sort(this.orderKeys, new StrategyComparator(0));
    	}
    }  
    
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and these change whenever a new order list is sorted.
		return false;
	}
	
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public Object getItem(int position) {
        return this.orders.get(this.orderKeys.get(position));
    }
    
    @Override
    public int getCount() {
        // Same count as orderKeys, since both come from one map; this method does not take the
        // lock.
        return this.orders.size();
    }
}
