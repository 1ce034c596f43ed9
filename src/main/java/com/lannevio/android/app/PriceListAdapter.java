/*
 * Shows a list of quotes with bid and ask prices, limit or bound labels, change colours, a
 * direction arrow and currency icons. updatePrices copies the price map and rebuilds keys, holding
 * a lock on keys, from the given key order and, while a session is open, the app's contract list.
 * After that it checks the status of pendingId and may finish the activity. getView reads a quote
 * by position under the same lock and attaches click listeners to the ask, bid and flag areas,
 * each tagged with that quote.
 */
package com.lannevio.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.LocaleHelper;
import app.listeners.LocaleTradeClickListener;
import app.listeners.TradeItemClickListener;
import app.support.AccountHelper;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.OrderStatusMessage;
import model.QuoteRate;
import state.AppState;

public final class PriceListAdapter extends BaseAdapter {
	
    public static final int INITIAL_INDEX = 0;
	
    /**
     * The order id whose status updatePrices watches; it is cleared once a final status arrives.
     */
    public String pendingId = null;
	/**
	 * Holds a shallow clone of the map passed to updatePrices.
	 */
	public HashMap<String, QuoteRate> prices = null;
	/**
	 * Holds the symbols in display order and is the lock object used by getView and updatePrices.
	 */
	public ArrayList<String> keys = new ArrayList<String>();
	
    public String version = "1.0";
    public boolean active = false;
	public final Context context;
	public final Resources resources;
	public final LayoutInflater inflater;
	public MobileTraderApplication app = null;
		
	public Messenger messenger = null;
	public Messenger replyMessenger = null;

    public QuoteRate selectedPrice = null;
	
    public PriceListAdapter(Context context, HashMap<String, QuoteRate> map, ArrayList<String> keys, Messenger messenger, Messenger replyMessenger){
        this.context = context;
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.updatePrices(map, keys);
    }
    
	@SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
    	// Holding this lock stops updatePrices from rebuilding keys while a row is being filled.
    	synchronized (keys) {
    		if (keys.size() > 0){
    			View rowView;
    		    if (convertView == null){
    		        rowView = inflater.inflate(R.layout.list_item_price, null);
    		    } else rowView =  convertView;
    			
    		    TextView tvBid2;
    		    TextView tvBid1;
    		    TextView tvAsk1;
    		    TextView tvAsk2;
    		    TextView tvHigh;
    		    TextView tvLow;
    		    ToggleButton tbArrow;
    		    ImageView ivCur1;
    		    ImageView ivCur2;
    		    
				Locale currentLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(context));
				QuoteRate quote = prices.get(keys.get(position));
				// Element 0 is the bid and element 1 the ask; both use the quote's decimalPlaces.
				double[] priceValues = quote.getValues();
				TextView tv=(TextView)rowView.findViewById(R.id.price);
				String name=quote.getName(currentLocale);
				tv.setText(name);
				String bidPrice = NumberUtils.formatPrice(priceValues[0], quote.decimalPlaces, quote.decimalPlaces);
				String askPrice = NumberUtils.formatPrice(priceValues[1], quote.decimalPlaces, quote.decimalPlaces);
				
				tvBid1 = (TextView)rowView.findViewById(R.id.tvBid1);
                tvBid2 = (TextView)rowView.findViewById(R.id.tvBid2);
                tvAsk1 = (TextView)rowView.findViewById(R.id.tvAsk1);
                tvAsk2 = (TextView)rowView.findViewById(R.id.tvAsk2);
                tvHigh = (TextView)rowView.findViewById(R.id.tvHigh);
                tvLow = (TextView)rowView.findViewById(R.id.tvLow);
                tbArrow = (ToggleButton)rowView.findViewById(R.id.tbArrow);

				// A bidLimit of -1 means no limits are set; otherwise tvHigh shows bidLimit and
				// tvLow shows askLimit.
				if (quote.bidLimit != -1) {
					String low = NumberUtils.formatPrice(quote.bidLimit, quote.decimalPlaces, quote.decimalPlaces);
					String high = NumberUtils.formatPrice(quote.askLimit, quote.decimalPlaces, quote.decimalPlaces);
                    tvHigh.setText(low);
                    tvLow .setText(high);
				} else if (quote.bidLowerBound != -1){
					String bl = NumberUtils.formatPrice(quote.bidLowerBound, quote.decimalPlaces, quote.decimalPlaces);
					String bu = NumberUtils.formatPrice(quote.bidUpperBound, quote.decimalPlaces, quote.decimalPlaces);
					String al = NumberUtils.formatPrice(quote.askLowerBound, quote.decimalPlaces, quote.decimalPlaces);
					String au = NumberUtils.formatPrice(quote.askUpperBound, quote.decimalPlaces, quote.decimalPlaces);
					
					// hi is how many trailing characters of the ask to keep. For "1.2345" the dot
					// is at 1, which is below len-2 (4), so hi is 2. For "123.4" the dot is at 3,
					// which meets len-2 (3), so hi is 5-3+1 = 3.
					int len = bl.length();
					int hi = bl.indexOf(".");
					if (hi != -1 && hi >= len - 2) {
						hi = len - hi + 1;
					} else {
						hi = 2;
					}
					
					// the ask side only shows its trailing digits
					try {
						// The offset comes from bl's length. If an ask string is too short,
						// substring throws and both labels show "-".
						String a = bl + "/" + al.substring(len - hi);
						String c = bu + "/" + au.substring(len - hi);
						
						tvHigh.setText(a);
						tvLow.setText(c);
					} catch (Exception e) {
						tvHigh.setText("-");
						tvLow.setText("-");
					}
				} else {
					tvHigh.setText("-");
					tvLow.setText("-");
				}

				// Each formatted price goes to its pair of labels through PriceColorizer.
				PriceColorizer.setPriceTexts(tvBid1, tvBid2, bidPrice);
				PriceColorizer.setPriceTexts(tvAsk1, tvAsk2, askPrice);
				// A changed quote colours its labels by direction; the arrow follows only
				// bidDirection, checked for 2, unchecked for 1 and hidden for anything else.
				if (quote.changed) {
	                PriceColorizer.setDirectionColor(resources, quote.bidDirection, tvBid1);
	                PriceColorizer.setDirectionColor(resources, quote.bidDirection, tvBid2);
	                PriceColorizer.setDirectionColor(resources, quote.askDirection, tvAsk1);
	                PriceColorizer.setDirectionColor(resources, quote.askDirection, tvAsk2);
					
					if (quote.bidDirection == 2) {
						tbArrow.setChecked(true);
						tbArrow.setVisibility(View.VISIBLE);
					} else if (quote.bidDirection == 1){
						tbArrow.setChecked(false);
						tbArrow.setVisibility(View.VISIBLE);
					} else {
						tbArrow.setVisibility(View.INVISIBLE);
					}
				} else {
					// An unchanged quote gets the no-change colour on all four labels and no
					// arrow.
					PriceColorizer.setSolidColor(resources, 0, tvBid1, R.color.price_list_no_change);
					PriceColorizer.setSolidColor(resources, 0, tvBid2, R.color.price_list_no_change);
					PriceColorizer.setSolidColor(resources, 0, tvAsk1, R.color.price_list_no_change);
					PriceColorizer.setSolidColor(resources, 0, tvAsk2, R.color.price_list_no_change);
					tbArrow.setVisibility(View.INVISIBLE);
				}

				// Each area carries the quote as its tag; ask and bid use different trade
				// listeners, both given the current locale.
				View ask = rowView.findViewById(R.id.llAsk);
				ask.setTag(quote);
				ask.setOnClickListener(new LocaleTradeClickListener(this, currentLocale));

				View bid = rowView.findViewById(R.id.llBid);
				bid.setTag(quote);
				bid.setOnClickListener(new TradeItemClickListener(1, this, currentLocale));
                
				View llFlag = rowView.findViewById(R.id.llFlag);
				llFlag.setTag(quote);
				llFlag.setOnClickListener(new ClickDispatcher(this, 4));

				ivCur1 = (ImageView)rowView.findViewById(R.id.ivCur1);                   
				// -1 means no icon. The image is then cleared, so a recycled row does not keep the
				// previous quote's flag.
				if (quote.bidIndex != -1){
					ivCur1.setImageResource(quote.bidIndex);
				} else {
					ivCur1.setImageDrawable(null);
				}                    
                
				ivCur2 = (ImageView)rowView.findViewById(R.id.ivCur2);                   
				// As with the bid icon, -1 clears the image so a recycled row loses its old icon.
				if (quote.askIndex != -1){
					ivCur2.setImageResource(quote.askIndex);
				} else {
					ivCur2.setImageDrawable(null);
				}
				
				return rowView;
    		} else {
    			// no prices: return a placeholder row
    			return inflater.inflate(R.layout.list_item_price, null);
    		}
	    }
    }
	
	/**
	 * This rebuilds keys in the order given, skipping keys with no quote. With a session open, only
	 * active quotes whose symbol is in contracts are kept. It does not call
	 * notifyDataSetChanged.
	 */
	public final void updatePrices(HashMap<String, QuoteRate> map, ArrayList<String> keys){
		synchronized (this.keys) {
			// The application is looked up again on every update, before its contract list is
			// read.
			this.app = (MobileTraderApplication) context.getApplicationContext();
			@SuppressWarnings("unchecked")
			ArrayList<String> list = (ArrayList<String>) this.app.appState.contracts.clone();
			this.prices = (HashMap<String, QuoteRate>)map.clone();
			this.keys.clear();
			// This loops over the argument, which shadows the keys field. Each stored key is the
			// quote's symbol, and getView and getItem then use it to look up prices.
			for (String key: keys){
				QuoteRate entry = this.prices.get(key);
				if (entry != null){
					if (this.app.sessionOpen){
						if (entry.active && list.contains(entry.symbol)) {
							this.keys.add(entry.symbol);
						}
					} else this.keys.add(entry.symbol);
				}
			}
		}
		
		// This check runs outside the lock. Status 916 finishes the activity and then sends
		// message 6; any other reported status except 917 only clears pendingId; 917 or no message
		// keeps waiting.
		if (this.pendingId != null){
			OrderStatusMessage message = AppState.instance.getStatusMessage(this.pendingId);
			if (message != null && message.quantityFilled == 916){
				this.pendingId = null;
				((Activity) context).finish();
				
				AccountHelper.sendMessage(messenger, replyMessenger, 6, null); 
			} else if (message != null && message.quantityFilled != 917){
				this.pendingId = null;
			}
		}
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are positions, and these change whenever keys is rebuilt.
		return false;
	}
	
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public Object getItem(int position) {
        // Not read under the lock; a position past a shrunken keys list throws
        // IndexOutOfBoundsException.
        return this.prices.get(this.keys.get(position));
    }
    
    @Override
    public int getCount() {
        // The count comes from keys, which with a session open can be fewer than prices' entries.
        return this.keys.size();
    }
}
