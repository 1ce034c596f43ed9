/*
 * Backs the cash movement history detail popup the same way: a BankInfoPage presenter is built
 * with this view as its TextViewAccessor, the history detail layout is loaded through ViewFinder,
 * and each accessor looks its view up by id when called.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.TextViewAccessor;
import popup.ViewFinder;
import app.ui.BankInfoPage;

public final class CashMovementHistoryDetailView implements TextViewAccessor
{

	public final ViewFinder viewFinder;

	public final BankInfoPage presenter;

	public CashMovementHistoryDetailView(BaseActivity activity, View dummyView, MobileTraderApplication app, Messenger replyMessenger, Messenger sendingMessenger)
	{
		super();
		// viewFinder is still null while the presenter constructor runs, so the accessors work
		// only after this constructor returns.
		this.presenter = new BankInfoPage(this, activity.getResources(), app, replyMessenger, sendingMessenger);
		this.viewFinder = new ViewFinder(dummyView);
		this.viewFinder.setContentView(R.layout.v_cashmovement_history_detail);
	}

	@Override
	public TextView getBankNameView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvBankname);
	}

	@Override
	public TextView getAccountView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvBankaccount);

	}

	@Override
	public TextView getRequestDateView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvReqdate);

	}

	@Override
	public TextView getAmountView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvAmount);

	}

	@Override
	public TextView getRefView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvRef);

	}

	/**
	 * Returns the label with the last-update-by id; there is no separate update date field in this
	 * view.
	 */
	@Override
	public TextView getUpdateDateView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvCashMovementHistoryLastUpdateBy);

	}

	@Override
	public TextView getStatusView()
	{
		return (TextView) this.viewFinder
				.findView(R.id.tvStatus);

	}

	@Override
	public Button getButton()
	{
		return (Button) this.viewFinder.findView(R.id.btnClose);
	}

	/**
	 * Closing goes through ViewFinder, the same object that loaded the layout.
	 */
	@Override
	public void dismiss()
	{
		this.viewFinder.dismiss();
	}
}
