/*
 * Holds one order status notification and turns it into display text. The constructors store the
 * order details and stamp submitTime and updateTime with the same current time; the longer one
 * also fills the error-related fields. getErrorMessage either returns a LocalizedStrings template
 * looked up by reasonCode, with its "#s" placeholder filled from the fields that suit that code,
 * or returns displayText when no reasonCode is set.
 */
package model;

import android.content.res.Resources;

import com.lannevio.android.app.MobileTraderApplication;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import app.chart.ChartUtils;
import app.support.LocalizedStrings;
import app.support.NumberUtils;

// App 订单状态消息报文

/**
 * 订单状态消息：订单接受/拒绝提示，含错误码、原因描述。
 * Order status notification message carrying the current status text, codes, and related instruments/rates.
 */
public final class OrderStatusMessage{
	public final QuoteRate rate;
	public final double priceLimit;
	public String instrumentName = null;
	public String amountText = null;
	public String orderRef = null;
	public String orderType = null;
	public String orderStatus = null;
	public double price;
	public int side;
	public String fallbackText = null, displayText = null;
	public int errorCode = -1, statusCode = -1, subCode = -1;
	
	public Date submitTime = null, updateTime = null;

	// Extra fields for error message handling.
	public int quantityFilled = -1;
	public String reasonCode = null, reasonText = null, rejectText = null, bankMessage = null, feeText = null, actionType = null, accountType = null, detailText = null;
	public boolean isAccepted = false;
	// From the server's answer to the request: result 0 done, -1 refused, 1 partly done.
	public int result = -1;
	public String value = null, extra = null, liquidationRef = null, longRef = null, shortRef = null, reply = null, liquidationMethod = null;
	public OrderStatusMessage(String inst, String amont, String ref, String type, String status, double price, int side, String msg, int errCode, int statusCode, int subCode, double priceLimit, QuoteRate rate){
		
		instrumentName = inst;
		amountText = amont;
		orderRef = ref;
		orderType = type;
		orderStatus = status;
		
		this.price = price;
		this.side = side;
		
		// fallbackText and displayText both start as the same msg, and getErrorMessage returns
		// displayText when there is no reasonCode.
		fallbackText = msg;
		displayText = msg;
		errorCode = errCode;
		this.statusCode = statusCode;
		this.subCode = subCode;
		
		this.updateTime = this.submitTime = Calendar.getInstance().getTime();
		
		this.priceLimit = priceLimit;
		this.rate = rate;
	}
	
	public OrderStatusMessage(String inst, String amont, String ref, String type, String status, double price, int side, String msg, int errCode, int statusCode, int subCode, double priceLimit, QuoteRate rate, int quantityFilled
			, String reasonCode, String reasonText, String rejectText, String bankMessage, String feeText, String actionType, String accountType, String detailText){

		// Delegates so that times, text and codes are set the same way in both constructors.
		this(inst, amont, ref, type, status, price, side, msg, errCode, statusCode, subCode, priceLimit, rate);
		this.quantityFilled = quantityFilled;
		this.reasonCode = reasonCode;
		this.reasonText = reasonText;
		this.rejectText = rejectText;
		this.bankMessage = bankMessage;
		this.feeText = feeText;
		this.actionType = actionType;
		this.accountType = accountType;
		this.detailText = detailText;
	}
	
	// Builds the message text for the reason code, or returns the display text when there is none.
    public final String getErrorMessage(Resources resources, MobileTraderApplication application){
    	if(this.reasonCode != null){
    		DecimalFormat decimalFormat = NumberUtils.decimalFormat;
    		// Parsing through double lets text such as "704.0" select case 704; text that fails to
    		// parse leaves -1, which matches no case.
    		int reasonCode = -1;
    		try{
        		reasonCode = (int) Double.parseDouble(this.reasonCode);
        	}
        	catch(NumberFormatException | NullPointerException e){
        		// Unparsable codes keep the looked-up text.
        	}
    		// The raw reasonCode string is the lookup key, so a template is fetched even when the
    		// switch falls to default.
    		String messageText = LocalizedStrings.getMessage(resources, this.reasonCode, application.getLocale());
    		switch(reasonCode){
    		case 704:
    			// For accountType "3" the "704a" template is tried, and a result equal to the key
    			// itself is taken as missing, so the 704 text is kept. amountText fills the
    			// placeholder; if anything in the block throws, for example replace with a null
    			// amountText, the trace is printed and "-" fills the placeholder instead.
    			if("3".equals(accountType)){
    				try{
        				String tempMessage = LocalizedStrings.getMessage(resources, "704a", application.getLocale());
            			if(tempMessage.equals("704a")) tempMessage = messageText;
            			messageText = tempMessage;
            			
            			messageText = messageText.replace("#s", amountText);
            			break;
        			}catch(Exception e){
        				e.printStackTrace();
        			}
    				messageText = messageText.replace("#s", "-");
    				break;
    			}
    			messageText = messageText.replace("#s", detailText);
    			String bankPart;
    			// A bank message counts only when it is non-null, non-empty and not "-1". It fills
    			// the "607" template, e.g. "12.50" gives ", " followed by that template with 12.50
    			// in place of "#s".
    			if(bankMessage != null && !bankMessage.equals("") && !bankMessage.equals("-1")){
    				bankPart = (", " + LocalizedStrings.getMessage(resources, "607", application.getLocale())).replace("#s", bankMessage);
    			}
    			else{
    				bankPart = "";
    			}
    			// A fee text that passes the same three checks goes into the "607" template after
    			// the bank part; otherwise only the bank part is added.
    			messageText = ChartUtils.concat(messageText,
    					feeText != null && !feeText.equals("") && !feeText.equals("-1")
    					? ChartUtils.newBuilderOf(bankPart, ", ").append(LocalizedStrings.getMessage(resources, "607", application.getLocale())).toString().replace("#s", feeText)
    					: bankPart);
    			break;
    		case 720:
    			// A null detailText becomes an empty string rather than reaching replace.
    			messageText = messageText.replace("#s", (detailText != null) ? detailText : "");
    			break;
    		case 620:
    		case 621:
    		case 622:
    			messageText = messageText.replace("#s", (detailText != null) ? detailText : "");
    			break;
    		case 607:
    		case 608:
    		case 609:
    		case 610:
    			messageText = messageText.replace("#s", reasonText);
    			break;
			default: // Other codes keep the looked-up text.
    		}
    		return messageText;
    	}
    	else{
    		// Every actionType, including none, yields displayText.
    		if("reject".equals(this.actionType)) return displayText;
    		if("accept".equals(this.actionType)) return displayText;
    		return displayText;
    	}
    }
}
