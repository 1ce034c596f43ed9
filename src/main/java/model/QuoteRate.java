/*
 * Keeps one symbol's raw bid and ask and turns them into adjusted, rounded prices in rounded, with
 * a move direction for each. It also stores optional limits and a rate table parsed from text.
 * updateBidAsk is the entry point for new prices: it calls recalculate only when bid or ask
 * differ, so the direction fields keep their last value across repeated quotes. The constructor
 * sets decimalPlaces and the other fields before calling updateBidAsk, because recalculate rounds
 * with them. Static helpers read child nodes and decimals out of a DOM tree.
 */
package model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Node;

import app.support.NumberUtils;

/**
 * 单个品种的报价与货币汇率状态。
 * Quote and currency rate state of a single symbol.
 */
public final class QuoteRate{
	public String symbol;
	public String fromCurrency;
	public String toCurrency;
	public int contractSize;

	/**
	 * -1 marks an unset limit; setBidAskLimits never stores -1.
	 */
	public double bid = -1, ask = -1, bidLimit = -1, askLimit = -1;
	public final double bidLowerBound = -1, bidUpperBound = -1, askLowerBound = -1, askUpperBound = -1;
	public int bidDirection = 0, askDirection = 0; // Direction of the last move of the rounded bid/ask, 0: not set, 1: down, 2: up.
	public boolean changed = false; // True if the last update changed bid or ask.

	public boolean active;
	public int decimalPlaces, mode;
	public final double[] rounded = new double[2]; // Adjusted bid/ask, rounded to decimalPlaces.
	public double bidAdjustment = 0.0, askAdjustment = 0.0; // Adjustments and extras are in units of 10^(-decimalPlaces).
	public double bidExtra = 0.0, askExtra = 0.0;
	public double exchangeRate;
	public boolean inverse;
	public int bidIndex = -1, askIndex = -1;
	public double minLot = 0.0, lotStep = 0.0;
	public String englishName, simplifiedName, traditionalName; // Display names per language, see getName.
	public final double[] bidBuffer = new double[1], askBuffer = new double[1];
	public final String[] bidLabels = new String[1], askLabels = new String[1];
	public String label;
	public String sequence = "0";
	public final double[] prevBids = new double[1], prevAsks = new double[1];
	
	public final HashMap<Integer,Position> bidItems = new HashMap<Integer,Position>(100);
	public final HashMap<Integer,Position> askItems = new HashMap<Integer,Position>(100);
	public final ArrayList<Position> bidList = new ArrayList<Position>();
	public final ArrayList<Position> askList = new ArrayList<Position>();
	public final HashMap<Integer,BaseRecord> recordsById =  new HashMap<Integer,BaseRecord>(100);
	public final ArrayList<BaseRecord> records = new ArrayList<BaseRecord>(100);
	
	/**
	 * Maps each key to two values; loadRateTable rebuilds it while holding the map's own monitor.
	 */
	public final HashMap<String, Double[]> rateTable = new HashMap<String, Double[]>();
	// Parses "key,value1,value2|key,value1,value2|..." into rateTable.
	public final void loadRateTable(String rateTextData){
		// An empty string leaves the table as it was. So does a string made only of "|"
		// separators, because split then returns no items and the method returns before clearing.
		if(rateTextData.length() > 0){
	    	String[] rateItems = rateTextData.split("\\|");
	    	
	    	String[] rateItemFields = null;
	
	    	if(rateItems == null || rateItems.length == 0) return;
	    	
	    	synchronized (rateTable) {
				
				rateTable.clear();
				
				for (String rateItem : rateItems) {
					
					// Each item needs at least three comma-separated fields, with numeric second
					// and third values; otherwise an exception leaves the loop after the clear,
					// keeping only the earlier items.
					rateItemFields = rateItem.split("\\,");
					
					if(rateItemFields == null || rateItemFields.length == 0) continue;
					
					rateTable.put(rateItemFields[0], new Double[]{Double.parseDouble(rateItemFields[1]), Double.parseDouble(rateItemFields[2])});
				}
			}
		}
	}
	// Applies the adjustments to bid/ask, rounds them and records the direction of each move.
	public final void recalculate(){
		double sum = 0.0;
		sum += bidAdjustment;
		sum += bidExtra;
        // E.g. decimalPlaces 4, bid 1.2000, bidAdjustment 2 and bidExtra 1 give 1.2000 + 3 *
        // 0.0001 = 1.2003.
        double tempBid = NumberUtils.round(decimalPlaces, decimalPlaces, bid + sum*Math.pow(10.0, -decimalPlaces));
        sum = 0.0;
        sum += askAdjustment;
        sum += askExtra;
        double tempAsk = NumberUtils.round(decimalPlaces, decimalPlaces, ask + sum*Math.pow(10.0, -decimalPlaces));
        // An unchanged rounded value keeps the previous direction.
        if(rounded[0] != tempBid) bidDirection = rounded[0]>tempBid ? 1 : 2;
        if(rounded[1] != tempAsk) askDirection = rounded[1]>tempAsk ? 1 : 2;
        rounded[0] = tempBid;
        rounded[1] = tempAsk;
	}
	/**
	 * Returns the first direct child with the given name, or null; deeper descendants are not
	 * searched.
	 */
	public static Node findChildNode(Node parentNode, String nodeName){
    	for(int i=0; i<parentNode.getChildNodes().getLength(); ++i)
    		if(nodeName.equals(parentNode.getChildNodes().item(i).getNodeName())) return parentNode.getChildNodes().item(i);
    	
    	return null;
    }
	/**
	 * E.g. the text "1.23456" with 4 places gives 1.2346; a null node or text that BigDecimal
	 * rejects gives null.
	 */
	public static BigDecimal parseDecimal(Node node, int decimalPlaces){
    	if(node == null) return null;
    	try{
    		return new BigDecimal(node.getTextContent()).setScale(decimalPlaces, RoundingMode.HALF_UP); 
    	}catch(Exception e){
    		return null;
    	}
    }

	public QuoteRate(){
		super();
	}
	
	public QuoteRate(String symbol, String fromCurrency , String toCurrency, int contractSize, boolean active, int mode, int decimalPlaces, double bid, double ask, double bidLimit, double askLimit, double exchangeRate, String englishName, String traditionalName, String simplifiedName, boolean inverse){
		super();
		this.symbol = symbol;
		this.fromCurrency = fromCurrency;
		this.toCurrency = toCurrency;
		this.active = active;
		this.contractSize = contractSize;
		this.mode=mode;
		this.exchangeRate = exchangeRate;
		this.decimalPlaces = decimalPlaces;
		this.englishName = englishName;
		this.simplifiedName = simplifiedName;
		this.traditionalName = traditionalName;
		this.inverse = inverse;
		// bid and ask start at -1, so any other first price triggers recalculate.
		updateBidAsk(bid, ask);
		if(bidLimit!=-1) setBidAskLimits(bidLimit, askLimit);
	}
	
	/**
	 * Returns a copy so callers cannot alter the stored rounded prices.
	 */
	public final double[] getValues(){return rounded.clone();}
	
	// Display name in the language of the locale, falling back to the symbol.
	public final String getName(Locale locale){
		String resultName =
				(locale.equals(Locale.SIMPLIFIED_CHINESE)) ? simplifiedName :
				(locale.equals(Locale.TRADITIONAL_CHINESE)) ? traditionalName : englishName;
		return (resultName == null || resultName.length() == 0) ? symbol : resultName; 
	}
	
	public final void updateBidAsk(double bid, double ask){
    	// The local shadows the field, which is set after the update so that it always reflects
    	// this call.
    	boolean changed = this.bid != bid || this.ask != ask;
    	if(changed){
    	    this.bid = bid;
    	    this.ask = ask;
    		recalculate();
    	}
    	this.changed = changed;
    }
	// Limits of -1 are ignored; nothing is stored unless one of the limits changes.
	public final void setBidAskLimits(double bidLimit, double askLimit){
		// Values within 0.01 of -1 count as unset. E.g. with limits 5 and 6, a call of (-1, 7)
		// keeps bidLimit 5 and sets askLimit 7.
		boolean limitsChanged = (this.bidLimit != bidLimit && !(Math.abs(bidLimit + 1) < 0.01)) || (this.askLimit != askLimit && !(Math.abs(askLimit + 1) < 0.01));
		if(limitsChanged){
			if(Math.abs(bidLimit +1) > 0.01) this.bidLimit = bidLimit;
	        if(Math.abs(askLimit +1) > 0.01) this.askLimit = askLimit;
		}
	}
	@Override
	public String toString(){
		StringBuilder buffer = new StringBuilder();
		
		buffer.append(symbol).append(" bid: ").append(bid).append("| ask: ").append(ask).append("| bid a : ").append(bidAdjustment).append("| ask a : ").append(askAdjustment).append("| bid [] : ").append(rounded[0]).append("| ask [] : ").append(rounded[1]).append(" | dp :").append(decimalPlaces);
		
        return buffer.toString();
	}
}
