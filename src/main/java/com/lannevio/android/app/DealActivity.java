/*
 * Deal-entry screen for the current contract, covering contract choice, buy/sell, lot, slippage,
 * limit and stop prices, good-till options, submit and cancel. initViews builds the views and
 * popups, and bindListeners then wires every control to a DealClickListener or DealClickListener2
 * with an int code, so it must run after initViews has filled the fields it dereferences. onResume
 * resets the toggles and good-till state from AppConstants.accountMode and fills the price fields
 * through refreshPrices(3). refreshData recomputes the displayed rate and amount from
 * app.currentContract and app.sessionId, updates the limit and stop quotes, and may finish the
 * screen depending on the status of orderId. All market and session state is read from the shared
 * app object.
 */
package com.lannevio.android.app;

import app.chart.IndicatorUtils;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import app.listeners.BuySellToggleListener;
import app.listeners.DealClickListener;
import app.listeners.DealClickListener2;
import app.listeners.LocaleHelper;
import app.support.DecimalInputFilter;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import app.support.PriceWheelHelper;
import model.OrderStatusMessage;
import model.QuoteRate;

/**
 * @desc deal screen for rate,offset,slippage,expiry and GTC, sumission and cancellation
 */
public class DealActivity extends BaseActivity
{

	public static final int NONE = 0;

	public final int getMenuId() {
		return 6;
	}

	public final boolean hasBackButton() {
		return true;
	}

	public final boolean showsHeader() {
		return true;
	}
	
	public final boolean hasBottomBar() {
		return true;
	}

	public Button contractButton;
	public CheckableToggle buySellToggle;
	public Button lotButton;

	public ContractWheelPopup contractPopup;
	public LotPopup lotPopup;
	public OffsetPopup limitPopup;
	public OffsetPopup stopPopup;
	public SlippagePopup slippagePopup;
	public GoodTillPopup goodTillPopup;
	public CheckableToggle limitToggle;
	public CheckableToggle stopToggle;
	public CheckableToggle limitGtToggle;
	public CheckableToggle stopGtToggle;
	public Button limitButton;
	public Button stopButton;
	public Button limitGtButton;
	public Button stopGtButton;
	/**
	 * Contract list from appState.getContracts(), handed to the contract wheel popup in initViews.
	 */
	public ArrayList<QuoteRate> contracts;

	public TextView limitText;
	public TextView stopText;
	public TextView limitDirectionText;
	public TextView stopDirectionText;
	public TextView limitValueText;
	public TextView stopValueText;
	public TextView limitGtLabel;
	public TextView stopGtLabel;

	public Button submitButton;
//Limit View
	public RelativeLayout limitDealView;
	public TextView limitDealLabel;
//Stop View
	public RelativeLayout stopDealView;
	public TextView stopDealLabel;
//Slippage	
	public Button slippageButton;
	/**
	 * When non-null, refreshData looks up this order's status on every refresh and may clear it or
	 * close the screen.
	 */
	public String orderId = null;

	
	public final boolean hasSearch() {
		return true;
	}

	public final boolean hasRefresh() {
		return true;
	}

	@Override
	public final void bindListeners() {
		
		// Both listener classes use codes 0 through 11, so a code is unique only within its own
		// class.
		this.contractButton.setOnClickListener(new DealClickListener(this, 0));//contract
		// The GT buttons and goodTillPopup are wired only in account mode 3, because initViews creates
		// goodTillPopup only in that mode. In every other mode goodTillPopup stays null.
		if(IndicatorUtils.isEqual(AppConstants.accountMode, 3)){
			this.limitGtButton.setOnClickListener(new DealClickListener2(this, 5));//limit
			this.stopGtButton.setOnClickListener(new DealClickListener(this, 9));//Stop

			this.goodTillPopup.commitButton.setOnClickListener(new DealClickListener2(this, 9));//GT
			this.goodTillPopup.closeButton.setOnClickListener(new DealClickListener(this, 10));
		}
		


		// The contract, lot, slippage, limit and stop popups are wired in every mode, so initViews
		// must have created all of them.
		this.contractPopup.commitButton.setOnClickListener(new DealClickListener2(this, 10));
		this.contractPopup.closeButton.setOnClickListener(new DealClickListener(this, 11));

		// Buy/sell reacts to checked-state changes, while the limit and stop toggles below react
		// to clicks.
		this.buySellToggle.toggle.setOnCheckedChangeListener(
				new BuySellToggleListener(this, 0));//buy/sell

		this.submitButton.setOnClickListener(new DealClickListener(this, 12));

		// The cancel button is looked up here rather than kept in a field.
		this.findViewById(R.id.btnCancel).setOnClickListener(new DealClickListener2(this, 11));
		this.lotButton.setOnClickListener(new DealClickListener2(this, 0));

		//Lot
		this.lotPopup.commitButton.setOnClickListener(new DealClickListener(this, 1));
		this.lotPopup.closeButton.setOnClickListener(new DealClickListener2(this, 1));

		//Slippage
		this.slippageButton.setOnClickListener(new DealClickListener(this, 2));//slippage

		this.slippagePopup.commitButton.setOnClickListener(new DealClickListener2(this, 2));//slippage
		this.slippagePopup.closeButton.setOnClickListener(new DealClickListener(this, 3));

		//Limit
		this.limitButton.setOnClickListener(new DealClickListener2(this, 3));//limit

		this.limitPopup.increaseButton.setOnClickListener(new DealClickListener(this, 4));//limit
		this.limitPopup.decreaseButton.setOnClickListener(new DealClickListener2(this, 4));

		//Stop
		this.stopButton.setOnClickListener(new DealClickListener(this, 5));//Stop

		this.stopPopup.increaseButton.setOnClickListener(new DealClickListener(this, 6));//Stop
		this.stopPopup.decreaseButton.setOnClickListener(new DealClickListener2(this, 6));
		//Limit deal 
		this.limitDealView.setOnClickListener(new DealClickListener(this, 7));//Limit
		
		
		//Stop limit deal
		this.stopDealView.setOnClickListener(new DealClickListener2(this, 7));//Stop			
		
		this.limitToggle.toggle.setOnClickListener(new DealClickListener(this, 8));
		this.stopToggle.toggle.setOnClickListener(new DealClickListener2(this, 8));
	}
	
	
	
	@Override
	public final void initViews() {
		this.setContentView(R.layout.v_market_deal_new);
		
		MobileTraderApplication app = this.app;
		// Unlike the dashboard rule, this check ignores app.sessionOpen: a limited session hides
		// both rows unless debug mode is on.
		if (!AppSettings.debugMode && app.appState.sessionController.limited) {
			this.findViewById(R.id.dealocoll1).setVisibility(View.GONE);
			this.findViewById(R.id.dealocoll2).setVisibility(View.GONE);
		}else{
			this.findViewById(R.id.dealocoll1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.dealocoll2).setVisibility(View.VISIBLE);
		}

		this.findViewById(R.id.llslippage).setVisibility(View.VISIBLE);
		
		this.contractButton = (Button)this.findViewById(R.id.btnContract);
		this.contracts =  this.app.appState.getContracts();
		this.contractPopup = new ContractWheelPopup(
				this.getApplicationContext(),
				this.findViewById(R.id.rlTop),
				this.contracts);		
		// set session to show description
		this.currentLocale = LocaleHelper.getSavedLocale(PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()));
		// Requires app.currentContract to be set already; the null fallback exists only in
		// onResume.
		this.contractButton.setText(this.app.currentContract.getName(this.currentLocale));
		this.buySellToggle = new CheckableToggle(
				(ToggleButton)this.findViewById(R.id.tbBuySell),
				this.resources,
				R.string.lb_buy,
				R.string.lb_sell);
		// Both states get the same string, so the limit and stop toggles show a fixed label
		// whatever their state.
		this.limitToggle = new CheckableToggle((ToggleButton)this.findViewById(R.id.tbLimit),
				this.resources,
				R.string.tb_limit,
				R.string.tb_limit);		
		this.stopToggle = new CheckableToggle((ToggleButton)this.findViewById(R.id.tbStop),
				this.resources,
				R.string.tb_stop,
				R.string.tb_stop);	
		this.limitDealView = (RelativeLayout) this.findViewById(R.id.view_limit_deal);
		this.stopDealView = (RelativeLayout) this.findViewById(R.id.view_stop_deal);
		this.limitDealLabel = (TextView) this.findViewById(R.id.label_limit_deal);
		this.stopDealLabel = (TextView) this.findViewById(R.id.label_stop_deal);
		this.limitGtLabel = (TextView) this.findViewById(R.id.label_lgt_deal);
		this.stopGtLabel = (TextView) this.findViewById(R.id.label_sgt_deal);
		this.limitGtButton = (Button)this.findViewById(R.id.btnLimitGT);
		this.stopGtButton = (Button)this.findViewById(R.id.btnStopGT);

		this.limitGtToggle = new CheckableToggle(
				(ToggleButton)this.findViewById(R.id.tbLimitGT),
				this.resources,
				R.string.tb_end_of_day,
				R.string.tb_friday);
		this.stopGtToggle = new CheckableToggle(
				(ToggleButton)this.findViewById(R.id.tbStopGT),
				this.resources,
				R.string.tb_end_of_day,
				R.string.tb_friday);
		int accountMode = AppConstants.accountMode;
		// Exactly one good-till control shows per mode. Mode 3 hides the GT toggles and shows
		// buttons backed by a three-entry popup (cancel, end of day, Friday); every other mode
		// hides the buttons.
		if(IndicatorUtils.isEqual(accountMode, 3)){
			this.limitGtToggle.toggle.setVisibility(View.GONE);
			this.stopGtToggle.toggle.setVisibility(View.GONE);
			this.findViewById(R.id.btnTGGTL).setVisibility(View.GONE);
			this.findViewById(R.id.btnTGGTS).setVisibility(View.GONE);
			ArrayList<String> gTexts = new ArrayList<String>();
			gTexts.add(this.getResources().getString(R.string.tb_cancel));
			gTexts.add(this.getResources().getString(R.string.tb_end_of_day));
			gTexts.add(this.getResources().getString(R.string.tb_friday));
			
			this.goodTillPopup = new GoodTillPopup(
					this.getApplicationContext(),
					this.findViewById(R.id.rlTop),
					gTexts);		
		}else{
			this.limitGtButton.setVisibility(View.GONE);
			this.stopGtButton.setVisibility(View.GONE);
		}
		//setting Buttons Texts to Edit Text
		this.limitButton = (Button)this.findViewById(R.id.btnLimit);
		this.stopButton = (Button)this.findViewById(R.id.btnStop);
		this.limitText = (TextView)this.findViewById(R.id.textLimit);
		this.stopText = (TextView)this.findViewById(R.id.textStop);
		// The price buttons stay hidden but still exist, because the refresh methods below keep
		// writing their text, alpha and enabled state.
		this.limitButton.setVisibility(View.GONE);
		this.stopButton.setVisibility(View.GONE);
		this.limitText.setVisibility(View.VISIBLE);
		this.stopText.setVisibility(View.VISIBLE);
		
		// creating the text input filters
	    this.limitText.setFilters(new InputFilter[]{new DecimalInputFilter(this.app.currentContract.decimalPlaces)});
	    this.stopText.setFilters(new InputFilter[]{new DecimalInputFilter(this.app.currentContract.decimalPlaces)});
		this.limitValueText = (TextView)this.findViewById(R.id.tvLimit);
		this.stopValueText = (TextView)this.findViewById(R.id.tvStop);
		this.limitDirectionText = (TextView)this.findViewById(R.id.tvLDirect);
		this.stopDirectionText = (TextView)this.findViewById(R.id.tvSDirect);
		// The toggles are set before the two refresh calls, which read isOn() to decide whether
		// each side is enabled.
		this.limitToggle.apply(true, false);
		this.stopToggle.apply(true, false);
		this.refreshLimitControls();
		this.refreshStopControls();

		// This is the same account-mode handling as in onResume. Mode 3 here also labels the GT
		// buttons with the cancel text, which is the first goodTillPopup entry.
		if(IndicatorUtils.isEqual(accountMode, 4)){
			this.limitGtToggle.apply(true, true);
			this.limitGtToggle.toggle.setEnabled(false);
			this.stopGtToggle.apply(true, true);
			this.stopGtToggle.toggle.setEnabled(false);
		}else if(IndicatorUtils.isEqual(accountMode, 5)){
			this.limitGtToggle.apply(true, false);
			this.limitGtToggle.toggle.setEnabled(false);
			this.stopGtToggle.apply(true, false);
			this.stopGtToggle.toggle.setEnabled(false);
		}else if(IndicatorUtils.isEqual(accountMode, 3)){
			this.limitGtButton.setText(this.getResources().getString(R.string.tb_cancel));
			this.stopGtButton.setText(this.getResources().getString(R.string.tb_cancel));
		}else if(IndicatorUtils.isEqual(accountMode, 1)){
			this.limitGtToggle.apply(true, true);
			this.stopGtToggle.apply(true, true);
		}else{
			this.limitGtToggle.apply(true, false);
			this.stopGtToggle.apply(true, false);
		}
		this.lotButton = (Button)this.findViewById(R.id.btnLot);
		this.lotButton.setText(this.getLotText());
		this.submitButton = (Button)this.findViewById(R.id.btnSubmit);
		this.slippageButton = (Button)this.findViewById(R.id.btnSlippage);
		// All popups are anchored to the same rlTop view.
		this.lotPopup = new LotPopup(
				this.getApplicationContext(),
				this.findViewById(R.id.rlTop));
		this.limitPopup = new OffsetPopup(
				this.getApplicationContext(),
				this.findViewById(R.id.rlTop));
		this.stopPopup = new OffsetPopup(
				this.getApplicationContext(),
				this.findViewById(R.id.rlTop));

		this.slippagePopup = new SlippagePopup(
				this.getApplicationContext(),
				this.findViewById(R.id.rlTop));
		//----- to set the toggle button according to the payload------
		String sessionId = this.app.sessionId;
		// Buy is selected when sessionId is null or "B"; "S" or any other value selects sell.
		this.buySellToggle.apply(true, ((sessionId == null) || ("B".equals(sessionId))));
	}

	/**
	 * Enables or dims the limit controls according to the limit toggle.
	 */
	public final void refreshLimitControls()
    {
        // On gives full opacity and enabled controls, off gives alpha 0.5; the 0.5 initial value
        // is overwritten in both branches.
        boolean shouldEnable = limitToggle.isOn();
		float alpha = 0.5F;
		
		if(shouldEnable){
			alpha=1.0F;
			this.limitButton.setEnabled(true);
		}else{
			alpha=0.5F;
			this.limitButton.setEnabled(false);
		}
		this.limitButton.setAlpha(alpha);
		this.limitGtToggle.toggle.setEnabled(shouldEnable);
		this.limitGtToggle.toggle.setAlpha(alpha);
		this.limitValueText.setAlpha(alpha);
		this.limitDirectionText.setAlpha(alpha);
		this.limitDealLabel.setAlpha(alpha);
		this.limitGtLabel.setAlpha(alpha);
		this.limitText.setEnabled(shouldEnable);
    }
	
	/**
	 * Enables or dims the stop controls according to the stop toggle.
	 */
	public final void refreshStopControls() {
        // Mirrors refreshLimitControls for the stop side: alpha 1.0 when on, 0.5 when off, and the
        // stop text field is enabled only when on.
        boolean shouldEnable = stopToggle.isOn();
		float alpha = 0.5F;
		
		if(shouldEnable){
			alpha=1.0F;
			this.stopButton.setEnabled(true);
		}else{
			alpha=0.5F;
			this.stopButton.setEnabled(false);
		}
		this.stopButton.setAlpha(alpha);
		this.stopGtToggle.toggle.setEnabled(shouldEnable);
		this.stopGtToggle.toggle.setAlpha(alpha);
		this.stopValueText.setAlpha(alpha);
		this.stopDirectionText.setAlpha(alpha);
		this.stopDealLabel.setAlpha(alpha);
		this.stopGtLabel.setAlpha(alpha);
		this.stopText.setEnabled(shouldEnable);   
	}

	@Override
	public final void refreshData() 
	{

			final MobileTraderApplication app = this.app;
			QuoteRate session = app.currentContract;
			String sessionId = app.sessionId;
			// Without a contract or sessionId the method returns at once, leaving the old values
			// and also skipping the order-status check below.
			if(session == null)
				return;
			
			if(sessionId == null)
				return;
			
			// Shows the ask side for "B" on a non-inverse contract or "S" on an inverse one, and
			// the bid side otherwise. For example, "S" on a non-inverse contract, or any sessionId
			// other than "B" or "S", goes to the else branch.
			if ((("B".equals(sessionId)
					&& !session.inverse)
					|| ("S".equals(sessionId) && session.inverse))) 
			{
				double dRate;
				String sRate;
				if (session.sequence.equals("1"))
				{
					// The lot text must parse as a number; a non-numeric value throws
					// NumberFormatException out of refreshData.
					double lotSize = Double.parseDouble(this.lotButton.getText().toString());//lot
					double dLot = 0.00;
					String strTemp = NumberUtils.formatPrice(session.decimalPlaces, session.decimalPlaces, PriceWheelHelper.maxValue(session.askLabels));
					// Walks the depth levels, adding up sizes until the total reaches the lot. For
					// askBuffer {1, 2, 5} and lot 2.5, the totals are 1 and then 3, so
					// askLabels[1] is used. A lot above the total depth keeps the maximum ask
					// label.
					for(int i=0; i< session.askBuffer.length; i++)
					{
						dLot += session.askBuffer[i];
						if(lotSize<=dLot)
						{
							strTemp = NumberUtils.formatPrice(session.decimalPlaces, session.decimalPlaces, session.askLabels[i]);
							break;
						}
					}	
					dRate = Double.parseDouble(strTemp);
					
					// The adjustment counts in steps of the last decimal place: with 4 decimals,
					// an adjustment of 3 adds 0.0003, and the sum is then rounded back to 4
					// decimals.
					dRate += session.askAdjustment * Math.pow(10.0,-session.decimalPlaces);
					sRate = String.valueOf(NumberUtils.round(session.decimalPlaces, session.decimalPlaces, dRate));
				}
				else
				{
					// Contracts whose sequence is not "1" take index 1 of getValues() on this side
					// and index 0 on the bid side.
					dRate = session.getValues()[1];
					
					sRate = NumberUtils.formatPrice(dRate, session.decimalPlaces, session.decimalPlaces);
				}
	
				TextView v = (TextView) this.findViewById(R.id.tvRate);
				v.setText(sRate);
				// Both sides colour the rate from bidDirection, and use direction 0 when the quote
				// has not changed.
				PriceColorizer.setDirectionColor(
						this.resources, 
						session.changed ? session.bidDirection : 0, 
						v);
			}
			else
			{
				double dRate;
				String sRate;
				if(session.sequence.equals("1"))
				{
					double lotSize = Double.parseDouble(this.lotButton.getText().toString());//lot
					double dLot = 0.00;
					// On the bid side the fallback for a lot deeper than the book is the smallest
					// positive bid label.
					String strTemp = NumberUtils.formatPrice(session.decimalPlaces, session.decimalPlaces, PriceWheelHelper.minPositiveValue(session.bidLabels));
					for(int i=0; i< session.bidBuffer.length; i++)
					{
						dLot += session.bidBuffer[i];
						if(lotSize<=dLot)
						{
							strTemp = NumberUtils.formatPrice(session.decimalPlaces, session.decimalPlaces, session.bidLabels[i]);
							break;
						}
					}	
					dRate = Double.parseDouble(strTemp);
					
					dRate += session.bidAdjustment * Math.pow(10.0,-session.decimalPlaces);
					sRate = String.valueOf(NumberUtils.round(session.decimalPlaces, session.decimalPlaces, dRate));
				}
				else
				{
					dRate = session.getValues()[0];
					sRate = NumberUtils.formatPrice(dRate, session.decimalPlaces, session.decimalPlaces);
				}
				TextView v = (TextView) this.findViewById(R.id.tvRate);
				v.setText(sRate);
				PriceColorizer.setDirectionColor(
						this.resources, 
						session.changed ? session.bidDirection : 0, 
						v);
			}
		//amount label
			TextView tv = (TextView) this.findViewById(R.id.tvAmount);
			BigDecimal amount = NumberUtils.toBigDecimal(this.lotButton.getText().toString());
			// The amount is lot times contractSize, so lot 2 with contractSize 100000 shows 200000.
			// Building the BigDecimal from the string keeps the product to the digits the value
			// prints with.
			tv.setText(amount.multiply(new BigDecimal(String.valueOf(session.contractSize))).toString());
			// The lot text is parsed again here; sessionId is non-null in this block because of
			// the early return above.
			if(session.sequence.equals("1"))//update the button values:
			{
				double dLots = Double.parseDouble(this.lotButton.getText().toString());
				try
				{
					String sToggle = (this.app.sessionId.equals("B")? "S" : "B");
					
					// Index 0 fills the limit views and index 1 fills the stop views, both quoted
					// for the side opposite the current sessionId.
					PriceWheelHelper.updateQuoteViewsNoButton(
							this.app.currentContract, 
							sToggle, 
							0, 
							this.limitValueText, 
							this.limitDirectionText, 
							this.limitButton, 
							this.resources,
							String.valueOf(dLots)); 
					
					PriceWheelHelper.updateQuoteViewsNoButton(
							this.app.currentContract, 
							sToggle, 
							1, 
							this.stopValueText, 
							this.stopDirectionText, 
							this.stopButton, 
							this.resources,
							String.valueOf(dLots)); 
					
					//Everytime the stop is refreshed change it to be the opposite of the current direction
					if(this.stopDirectionText.getText().toString().equals(">"))
					{
						this.stopDirectionText.setText("<");
					}
					else
					{
						this.stopDirectionText.setText(">");
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				// Contracts whose sequence is not "1" get their limit and stop texts from
				// refreshPrices(1).
				this.refreshPrices(1);
			}
			
			String orderId = this.orderId;
			// Status handling: quantityFilled 916 clears orderId and leaves for page 6; 917 keeps
			// orderId so the next refresh checks again; any other value only clears it. With no
			// message at all, the screen leaves for page 10 without clearing orderId.
			if(orderId != null){
				OrderStatusMessage msg = this.app.appState.getStatusMessage(orderId);
				if(null != msg && msg.quantityFilled == 916){
					this.orderId = null;
					this.finish();
					this.navigateTo(6);
				}else if(null != msg && msg.quantityFilled != 917){
					this.orderId = null;
				}else if(null == msg){
					// no status known for the order
					this.finish();
					this.navigateTo(10);
				}
			}
	}
	
	/**
	 * Types 1 and 2 differ only in the first flag passed to applyPriceTexts. Type 3 also copies
	 * the returned limit and stop prices into the buttons and text fields, replacing anything
	 * typed there. Any other value updates nothing but still flips the stop direction.
	 */
	public final void refreshPrices(final int requestType)
	{
		try
		{
			final MobileTraderApplication app = this.app;
			// A null sessionId throws here, and the catch below swallows it, so no price texts are
			// updated.
			String sToggle = (app.sessionId.equals("B")? "S" : "B");
			
			switch(requestType)
			{				
			case 1:
				PriceWheelHelper.applyPriceTexts(
						false, 
						app.currentContract,  
						sToggle, 
						0,
						this.limitValueText, 
						this.limitDirectionText, 
						this.limitButton, 
						this.resources);
				PriceWheelHelper.applyPriceTexts(
						false, 
						app.currentContract,  
						sToggle, 
						1,
						this.stopValueText,
						this.stopDirectionText, 
						this.stopButton, 
						this.resources);
				break;
			case 2:
				PriceWheelHelper.applyPriceTexts(
						true, 
						app.currentContract,  
						sToggle, 
						0,
						this.limitValueText, 
						this.limitDirectionText, 
						this.limitButton, 
						this.resources);
				PriceWheelHelper.applyPriceTexts(
						true, 
						app.currentContract,  
						sToggle, 
						1,
						this.stopValueText,
						this.stopDirectionText, 
						this.stopButton, 
						this.resources);
				break;				
			case 3:
				String limitPrice = PriceWheelHelper.applyPriceTexts(
						false, 
						app.currentContract,  
						sToggle, 
						0,
						this.limitValueText, 
						this.limitDirectionText, 
						this.limitButton, 
						this.resources);
				this.limitButton.setText(limitPrice);
				this.limitText.setText(limitPrice);
				String stopPrice = PriceWheelHelper.applyPriceTexts(
						false, 
						app.currentContract,  
						sToggle, 
						1,
						this.stopValueText,
						this.stopDirectionText, 
						this.stopButton, 
						this.resources);
				this.stopButton.setText(stopPrice);
				this.stopText.setText(stopPrice);
				break;					
			}
			
			// The same flip as in refreshData: it runs after every requestType, including values
			// that match no case.
			if(this.stopDirectionText.getText().toString().equals(">"))
			{
				this.stopDirectionText.setText("<");
			}
			else
			{
				this.stopDirectionText.setText(">");
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	@Override
	public final void onResume() 
	{
		super.onResume();
		
		// Slippage goes back to the default on every resume, so an earlier choice is not kept.
		this.slippageButton.setText(String.valueOf(AppConstants.defaultSlippage));
		MobileTraderApplication app = this.app;

		if (app.currentContract==null) {
			// When no default contract resolves either, the rest of onResume is skipped and the
			// views keep their previous state.
			if (app.resolveDefaultContract()==null)
					return;
			this.app.currentContract = this.app.resolveDefaultContract();
		}

		Locale mCurrentLocale = LocaleHelper.getSavedLocale(PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()));
		
		this.contractButton.setText(this.app.currentContract.getName(mCurrentLocale));
		this.lotButton.setText(this.getLotText());
		String sessionId = this.app.sessionId;
		this.buySellToggle.apply(true, ((sessionId == null) ||("B".equals(sessionId))));//tbBuySell

		// The limit and stop toggles are reset on each resume, so earlier selections are dropped
		// before the controls are refreshed.
		this.limitToggle.apply(true, false);
		this.stopToggle.apply(true, false);
		this.refreshLimitControls();
		this.refreshStopControls();

		int accountMode = AppConstants.accountMode;
		if(IndicatorUtils.isEqual(accountMode, 4)){

			this.limitGtToggle.apply(true, true);
			this.limitGtToggle.toggle.setEnabled(false);
			this.stopGtToggle.apply(true, true);
			this.stopGtToggle.toggle.setEnabled(false);
		}else if(IndicatorUtils.isEqual(accountMode, 5)){
			this.limitGtToggle.apply(true, false);
			this.limitGtToggle.toggle.setEnabled(false);
			this.stopGtToggle.apply(true, false);
			this.stopGtToggle.toggle.setEnabled(false);
		}else if(IndicatorUtils.isEqual(accountMode, 3)){
		}else if(IndicatorUtils.isEqual(accountMode, 1)){
			this.limitGtToggle.apply(true, true);
			this.stopGtToggle.apply(true, true);
		}else{
			this.limitGtToggle.apply(true, false);				
			this.stopGtToggle.apply(true, false);				
		}
		// Runs last, after the toggles and modes are set, so the fields get fresh prices for the
		// current contract and side.
		this.refreshPrices(3);

	}
	
	@Override
	public final void onDestroy(){
		super.onDestroy();

	}
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		super.onServiceConnected(name, binder);
	}
	@Override
	public final void handleMessage(Message msg){
	}
}
