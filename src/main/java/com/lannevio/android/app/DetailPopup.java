/*
 * Fills an executed-order detail layout inside a popup and serves it to a ContractListPage
 * presenter through the LiquidationViews getters. Each getter looks up one view from that layout
 * on every call, and nothing is cached. Several getter names do not match the views they return.
 */
package com.lannevio.android.app;

import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.LiquidationViews;
import popup.ViewFinder;
import app.support.NumberUtils;
import app.ui.ContractListPage;

public final class DetailPopup implements LiquidationViews {
  public final ContractListPage presenter;
  
  public final ViewFinder finder;
  
  public DetailPopup(BaseActivity paramBaseActivity, View paramView, MobileTraderApplication paramMobileTraderApplication, Messenger paramMessenger1, Messenger paramMessenger2) {
    // The presenter receives this before finder is assigned, so the getters only work once the
    // constructor has finished.
    this.presenter = new ContractListPage(this, paramBaseActivity.getResources(), paramMobileTraderApplication, paramMessenger1, paramMessenger2);
    this.finder = new ViewFinder(paramView);
    // The layout must be set before findView can locate any of the ids below.
    this.finder.setContentView(R.layout.v_excuted_order_detail_new);
  }
  
  @Override
  public final TextView getTitleView() {
    // The title slot returns the execution-time field.
    return (TextView)this.finder.findView(R.id.tvExeTime);
  }
  
  @Override
  public final Button getButton() {
    return (Button)this.finder.findView(R.id.btnClose);
  }
  
  @Override
  public final TextView getDateView() {
    // The amount view's id is resolved by name at runtime.
    return (TextView)this.finder.findView(NumberUtils.getViewId("tvExeAmount"));
  }
  
  @Override
  public final TextView getTotalView() {
    // From here on, slot names and ids differ: total returns the lot field, lot the contract
    // field, and price the reference field.
    return (TextView)this.finder.findView(R.id.tvExeLot);
  }
  
  @Override
  public final TextView getLotView() {
    return (TextView)this.finder.findView(R.id.tvContract);
  }
  
  @Override
  public final TextView getPriceView() {
    return (TextView)this.finder.findView(R.id.tvRef);
  }
  
  @Override
  public final void dismiss() {
    this.finder.dismiss();
  }
  
  @Override
  public final TextView getStatusView() {
    // The status slot returns the buy/sell field, amount the price field, profit the liquidation
    // field, symbol the OCO field, and time the limit/stop field.
    return (TextView)this.finder.findView(R.id.tvBuySell);
  }
  
  @Override
  public final TextView getAmountView() {
    return (TextView)this.finder.findView(R.id.tvTPrice);
  }
  
  @Override
  public final TextView getProfitView() {
    return (TextView)this.finder.findView(R.id.tvLiquid);
  }
  
  @Override
  public final TextView getSymbolView() {
    return (TextView)this.finder.findView(R.id.tvOCO);
  }
  
  @Override
  public final TextView getTimeView() {
    return (TextView)this.finder.findView(R.id.tvLimitStop);
  }
  
  @Override
  public final TextView getCommentView() {
    // The comment slot returns the execution-date field.
    return (TextView)this.finder.findView(R.id.tvExeDate);
  }
}
