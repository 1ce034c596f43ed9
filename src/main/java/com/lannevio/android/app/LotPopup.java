/*
 * Builds a three-wheel lot picker from the shared PriceWheelHelper.priceLists, one list per wheel.
 * getSelectedLot joins the three selected texts into a number string, parses it, and formats it
 * through NumberUtils.formatLots. Because the lists are static, changes to them between
 * construction and reading change what the wheels map to.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;

import popup.ViewFinder;
import app.support.NumberUtils;
import app.support.PriceWheelHelper;

public final class LotPopup {
  public final Button commitButton;
  
  public final Button closeButton;
  
  public final ViewFinder finder;
  
  public final WheelView[] wheels = new WheelView[3];
  
  public LotPopup(Context paramContext, View paramView) {
    this.finder = new ViewFinder(paramView);
    this.finder.setContentView(R.layout.popup_lot);
    this.wheels[0] = (WheelView)this.finder.findView(R.id.p1);
    this.wheels[1] = (WheelView)this.finder.findView(R.id.p2);
    this.wheels[2] = (WheelView)this.finder.findView(R.id.p3);
    ArrayList<ArrayList<String>> arrayList = PriceWheelHelper.priceLists;
    // Hide the third wheel when it has only one choice.
    if (((ArrayList)arrayList.get(2)).size() == 1)
      this.finder.findView(R.id.p3).setVisibility(View.GONE); 
    // The third wheel is set up even when hidden; it then has one item, so its only text is always
    // appended.
    PriceWheelHelper.setupWheelAdapter(paramContext, this.wheels[0], arrayList.get(0), 0);
    PriceWheelHelper.setupWheelAdapter(paramContext, this.wheels[1], arrayList.get(1), 1);
    PriceWheelHelper.setupWheelAdapter(paramContext, this.wheels[2], arrayList.get(2), 0);
    this.commitButton = (Button)this.finder.findView(R.id.btnPopCommit);
    this.closeButton = (Button)this.finder.findView(R.id.btnClose);
  }
  
  public final void dismiss() {
    this.finder.dismiss();
  }
  
  public final String getSelectedLot() {
    StringBuilder stringBuilder = new StringBuilder();
    ArrayList<ArrayList<String>> arrayList = PriceWheelHelper.priceLists;
    ArrayList arrayList1 = arrayList.get(1);
    WheelView[] arrayOfWheelView = this.wheels;
    // The leading digit is only included when it is non-zero or the middle part starts with a decimal point.
    if (((String)arrayList1.get(arrayOfWheelView[1].getCurrentItem())).startsWith(".") || arrayOfWheelView[0].getCurrentItem() != 0)
      stringBuilder.append((String)((ArrayList)arrayList.get(0)).get(arrayOfWheelView[0].getCurrentItem())); 
    stringBuilder.append((String)((ArrayList)arrayList.get(1)).get(arrayOfWheelView[1].getCurrentItem()));
    stringBuilder.append((String)((ArrayList)arrayList.get(2)).get(arrayOfWheelView[2].getCurrentItem()));
    // A joined string that is not a valid number makes parseDouble throw, and nothing here catches
    // it.
    return NumberUtils.formatLots(Double.parseDouble(stringBuilder.toString()));
  }
}
