/*
 * Backs the cancelled-order detail popup: the constructor builds a CashMovementDataPage presenter
 * with this view as its TextViewHolder, then loads the detail layout through ViewFinder. The
 * presenter reaches the popup's labels, close button and dismissal only through the interface
 * methods, and each of them looks its view up by id on every call instead of caching it.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.TextViewHolder;
import popup.ViewFinder;
import app.ui.CashMovementDataPage;

public final class CancelledOrderDetailView implements TextViewHolder
{

	public final ViewFinder viewFinder;

	public final CashMovementDataPage presenter;

	public CancelledOrderDetailView(BaseActivity activity, View dummyView, MobileTraderApplication app, Messenger replyMessenger, Messenger sendingMessenger)
	{
		super();
		// The presenter receives this view before viewFinder is assigned below, so the label
		// getters work only once this constructor has returned.
		this.presenter = new CashMovementDataPage(this, activity.getResources(), app, replyMessenger, sendingMessenger);
		this.viewFinder = new ViewFinder(dummyView);
		this.viewFinder.setContentView(R.layout.v_cancelled_order_detail_new);
	}

	/**
	 * The header label is the cancel time and the footer label the cancel date; the numbered
	 * labels follow the layout's amount, contract, ref, lot, side, price, liquid, OCO, limit/stop
	 * and good-till fields in that order.
	 */
	@Override
	public TextView getHeaderLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvCancelTime);
	}

	@Override
	public TextView getFirstLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvAmount);
	}

	@Override
	public TextView getSecondLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvContract);
	}

	@Override
	public TextView getThirdLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvRef);
	}

	@Override
	public TextView getFourthLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvLot);
	}

	@Override
	public TextView getFifthLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvBuySell);
	}

	@Override
	public TextView getSixthLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvTPrice);
	}
	@Override
	public TextView getSeventhLabel()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvLiquid);
	}
	@Override
	public TextView getEighthLabel()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvOCO);
	}

	@Override
	public TextView getNinthLabel()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvLimitStop);
	}

	@Override
	public TextView getTenthLabel()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvGdTill);
	}

	@Override
	public TextView getFooterLabel()
	{
		return (TextView) this.viewFinder.findView(R.id.tvCancelDate);
	}

	@Override
	public Button getButton()
	{
		return (Button) this.viewFinder.findView(R.id.btnClose);
	}

	@Override
	public void dismiss()
	{
		this.viewFinder.dismiss();
	}
}
