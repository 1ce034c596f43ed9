/*
 * Lists cash movement history records from a map keyed by string. setItems makes a shallow copy,
 * sorts the keys with StrategyComparator(1) and notifies the list, all under a lock on keys.
 * getView reads position to key to record under the same lock and fills the reference, amount,
 * status text and request date.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.listeners.ClickDispatcher;
import app.listeners.StrategyComparator;
import app.support.NumberUtils;
import model.WithdrawalHistoryRecord;

public final class CashMovementAdapter extends BaseAdapter {
    public static final int INITIAL_INDEX = 0;
	
    /**
     * Holds a shallow clone, so the records are shared with the map passed to setItems.
     */
    public HashMap<String, WithdrawalHistoryRecord> items = null;
	/**
	 * Holds the sorted keys and is the lock object; position n maps to items.get(keys.get(n)).
	 */
	public final ArrayList<String> keys = new ArrayList<String>();
	public final Context context;
	public final LayoutInflater inflater;
	public MobileTraderApplication app = null;
    public Messenger messenger = null;
    public Messenger replyMessenger = null;

    public CashMovementAdapter(Context context,HashMap<String, WithdrawalHistoryRecord> orderlist, Messenger messenger, Messenger replyMessenger){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.app = (MobileTraderApplication)context.getApplicationContext();
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
        
        this.setItems(orderlist);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {   	
    	View rowView = null;
    	View llRow = null;
        WithdrawalHistoryRecord currentOrder = null;
        TextView tv = null;

    	// Holding this lock stops setItems from replacing items and keys while a row is being
    	// filled.
    	synchronized (this.keys){
    		if (this.keys.size() > 0){
	    	    if (convertView == null){
	    	        rowView = inflater.inflate(R.layout.list_item_cashmovement_history, null);
	    	    } else {
	    	        rowView = convertView;
	    	    }
	      	    
	      	    // A null record leaves the row unfilled, including any values left over from
	      	    // recycling.
	      	    currentOrder = (WithdrawalHistoryRecord) this.items.get(this.keys.get(position));
	      	    
	      	    if (currentOrder != null){
	                llRow = rowView.findViewById(R.id.llHistory);
	        	    // The record's ref is stored as the row tag for the click handler.
	        	    llRow.setTag(currentOrder.ref);
	                
	                tv = (TextView)rowView.findViewById(R.id.tvRef);                   
	                tv.setText(currentOrder.ref);  
                    
	                tv = (TextView)rowView.findViewById(R.id.tvAmount);                   
	                // The amount is a string and is shown exactly as received.
	                tv.setText(currentOrder.amount);  

	                tv = (TextView)rowView.findViewById(R.id.tvStatus);                   
	                String status = currentOrder.status;
	                boolean isStatus1 = "1".equals(status);
	                // Status "1" shows Verified, "2" Confirmed and "3" Rejected; any other value,
	                // including null, shows the not-available string.
	                tv.setText(context.getString(isStatus1?R.string.cashmovement_Verified:"2".equals(status)?R.string.cashmovement_Confirmed:"3".equals(status)?R.string.cashmovement_Rejected:R.string.cashmovement_NA));
	                
	                tv = (TextView)rowView.findViewById(R.id.tvReqdate);                   
	                tv.setText(NumberUtils.formatDate(currentOrder.requestDate));
	                
					// Code 2 is the action ClickDispatcher runs when this row is tapped.
					llRow.setOnClickListener(new ClickDispatcher(this, 2));
	                
	                // The striping is set on every bind so recycled rows alternate correctly.
	                if (position % 2 != 0){
	                	llRow.setBackgroundResource(R.drawable.list_row_odd);
	                } else {
	                	llRow.setBackgroundResource(R.drawable.list_row_even);
	                }
				}
            
            } else {                
      	        // no records: return a placeholder row
	    		rowView = inflater.inflate(R.layout.list_item_running_order, null);
	    	}
    	}
        return rowView;
    }       
    	
    /**
     * The map must not be null, because clone is called on it.
     */
    public void setItems(HashMap<String, WithdrawalHistoryRecord> list){
    	synchronized (this.keys){    		
    		this.items = (HashMap<String, WithdrawalHistoryRecord>)list.clone();
	    	this.keys.clear();
	    	this.keys.addAll(list.keySet());
	    	Collections.sort(this.keys, new StrategyComparator(1));	    	
	        // The notify happens inside the lock, after the keys are sorted, so a redraw sees the
	        // full new order.
	        this.notifyDataSetChanged();
    	} 	
    }  
	
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public Object getItem(int position) {
        return this.items.get(this.keys.get(position));
    }
    
    @Override
    public int getCount() {
        // Same count as keys, since both come from one map; not read under the lock.
        return this.items.size();
    }
}
