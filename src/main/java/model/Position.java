/*
 * Stores one open position and computes its profit from the rounded prices of its rate.
 * calculateProfit reads rate and accountSnapshot. When the profit currency differs from the
 * quote's toCurrency, it calls findRates, which scans the shared AppState quote map for a pair
 * linking the two currencies. The result is scaled by the snapshot multiplier and the
 * application-wide scaleFactor, then rounded to two decimals into profit.
 */
package model;

import com.lannevio.android.app.MobileTraderApplication;

import app.support.NumberUtils;
import state.AppState;

/**
 * 持仓记录，可按当前报价计算盈亏。
 * Position record whose profit is calculated from the current quote.
 */
public final class Position{
	// result: [0] 1.0 when amounts are to be divided by the rate, [1] rounded mid price, [2] bid, [3] ask.
	public static void findRates(String ccy1, String ccy2, double result[]){
		// The defaults stand when no quote links the currencies: a factor of 0 and prices of 1, so
		// callers multiply by 1. The first match in map iteration order wins, and result needs at
		// least four slots.
		result[0] = 0.0;
		result[1] = 1.0; result[2] = 1.0; result[3] = 1.0; 
		for(String key : AppState.instance.quotes.keySet()){
			QuoteRate quote = AppState.instance.quotes.get(key);
			if(ccy1.equals(quote.fromCurrency) && ccy2.equals(quote.toCurrency)){
				// For a quote from ccy1 to ccy2, the divide flag is set only for inverse quotes;
				// the reversed pair below flips this.
				if(!quote.inverse) result[0] = 0.0;
				else result[0] = 1.0;
				result[1] = NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, (quote.rounded[0] +quote.rounded[1])/2.0);
				result[2] = quote.rounded[0]; result[3] = quote.rounded[1];
				return;
			}
			else if(ccy2.equals(quote.fromCurrency) && ccy1.equals(quote.toCurrency)){
				if(!quote.inverse) result[0] = 1.0;
				else result[0] = 0.0;
				result[1] = NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, (quote.rounded[0] +quote.rounded[1])/2.0);
				result[2] = quote.rounded[0]; result[3] = quote.rounded[1];
				return;
			}
		}
	}
    public QuoteRate rate = null;
    public AccountSnapshot accountSnapshot;
    public int index=0;
    public String orderId;	
	public String accountId;
	public String contract;
	public String date;	
	public String side;
	public double quantity;	
	public double price;	
	public double refRate=-1;
	public String priceText = "";	
	public double profit=-1;
	public double interest = 0;
	public double finance = 0;
	public double commission = 0;
	public double interestRate = 0;
	public String accountCurrency;
	public double netMargin;
	public double hedgeMargin=0;
	public boolean buy=false;
	public String getKey(){return orderId==null?String.valueOf(index):orderId;}
	public Position(){this(0);}
	public Position(int k)
	{
		index=k;
	}
	public final void calculateProfit(){
		boolean profitOrLoss = buy;
		// Requires rate, accountSnapshot and, when the multiplier is 1, accountCurrency to be non-null.
		double[] bidAsk = rate.getValues();
        boolean adjustPNLRate = false;

		double pnlRate = rate.exchangeRate;
		double pnlMultiplier = accountSnapshot.multiplier;
		String pnlCurrency = accountCurrency;
		if(pnlMultiplier != 1.0){
			pnlCurrency = "USD";
		}
		if(!pnlCurrency.equals(rate.toCurrency)){
			double[] info = new double[4];
			findRates(rate.toCurrency, pnlCurrency, info);
			// info[0] is either 0.0 or 1.0, so this is true only when findRates asked for
			// division.
			adjustPNLRate = !(Math.abs(info[0]) < 0.01);
			pnlRate = info[1];
		}

		double priceDiff;
        // Inverse quotes compare reciprocals and ignore refRate. Non-inverse quotes use
        // refRate as the entry price when it is not -1.
        if (rate.inverse) {
            if (!profitOrLoss) {
                priceDiff = 1.0 /price - 1.0 /bidAsk[0];
            }
            else{
                priceDiff = 1.0 /bidAsk[1] - 1.0 /price;
            }
        }
        else{
            // E.g. a buy at 1.2000 with a rounded bid of 1.2050 gives 0.0050; with quantity 10000
            // and pnlRate 1 that is 50 before scaling. A sell compares its entry with the rounded
            // ask instead.
            if(!profitOrLoss){
                double bid = bidAsk[1];
                double ask = refRate==-1?price:refRate;
                priceDiff = (ask - bid);
            }
            else{
                double bid = bidAsk[0];
                double ask = refRate==-1?price:refRate;
                priceDiff = (bid  - ask);
            }
        }
        // E.g. 50 with pnlRate 0.8 gives 62.5 when divided and 40 when multiplied.
        if(adjustPNLRate) profit = priceDiff * quantity * 1.0 / pnlRate;
        else profit = priceDiff * quantity * pnlRate;
        profit *= pnlMultiplier;
		
        // Mode "D" divides by scaleFactor, and every other mode multiplies by it.
        if(MobileTraderApplication.defaultMode.equals("D")){
        	profit /= MobileTraderApplication.scaleFactor;
        }
        else{
        	profit *= MobileTraderApplication.scaleFactor;
        }
        profit = NumberUtils.round(2, 2, profit);
	}
}
