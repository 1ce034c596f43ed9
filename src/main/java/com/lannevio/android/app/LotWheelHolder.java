package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.support.PriceWheelHelper;
import popup.ViewFinder;

/**
 * Popup with two digit wheels, tens (0-6) and units (0-9), wheel i showing
 * PriceWheelHelper.integerDigitLists.get(i): the settings screen's refresh time in minutes.
 */
public final class LotWheelHolder {
  public final ViewFinder popupWindow;
  public final WheelView[] wheels = new WheelView[2];
  public final Button commitButton;
  public final Button closeButton;

  public LotWheelHolder(Context context, View anchor) {
    this.popupWindow = new ViewFinder(anchor);
    this.popupWindow.setContentView(R.layout.popup_refresh_time);
    this.wheels[0] = (WheelView) this.popupWindow.findView(R.id.p1);
    this.wheels[1] = (WheelView) this.popupWindow.findView(R.id.p2);
    PriceWheelHelper.setupWheelAdapter(context, this.wheels[0], PriceWheelHelper.integerDigitLists.get(0), 0);
    PriceWheelHelper.setupWheelAdapter(context, this.wheels[1], PriceWheelHelper.integerDigitLists.get(1), 0);
    this.commitButton = (Button) this.popupWindow.findView(R.id.btnPopCommit);
    this.closeButton = (Button) this.popupWindow.findView(R.id.btnClose);
  }
}
