/*
 * Builds a single-wheel picker from a caller-owned list of names and reports the name under the
 * wheel. The caller wires the commit and close buttons.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;

import popup.ViewFinder;
import app.support.PriceWheelHelper;

/**
 * Wheel picker over the given good-till names. The list is held by reference, so later changes by
 * the caller show in getSelectedContract.
 */
public final class GoodTillPopup {
  public final WheelView contractWheel;
  
  public final Button closeButton;
  
  public final Button commitButton;
  
  public boolean committed;
  
  public final ArrayList<String> items;
  
  public final ViewFinder finder;
  
  public GoodTillPopup(Context paramContext, View paramView, ArrayList<String> paramArrayList) {
    this.items = paramArrayList;
    this.finder = new ViewFinder(paramView);
    this.finder.setContentView(R.layout.popup_contract);
    this.contractWheel = (WheelView)this.finder.findView(R.id.wvContract);
    // The wheel adapter receives the same list object that the items field holds.
    PriceWheelHelper.setupWheelAdapter(paramContext, this.contractWheel, paramArrayList, 0);
    this.commitButton = (Button)this.finder.findView(R.id.btnPopCommit);
    this.closeButton = (Button)this.finder.findView(R.id.btnClose);
  }
  
  public final void dismiss() {
    this.finder.dismiss();
  }
  
  public final String getSelectedContract() {
    // An empty list yields null instead of an index error. If the list shrinks below the wheel's
    // current position, get throws.
    if (this.items.size() > 0) {
      ArrayList<String> arrayList = this.items;
      return arrayList.get(this.contractWheel.getCurrentItem());
    } 
    return null;
  }
}
