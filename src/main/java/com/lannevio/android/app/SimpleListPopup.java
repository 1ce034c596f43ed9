package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;

import app.support.PriceWheelHelper;
import popup.ViewFinder;

/** Popup with one wheel over a list of texts; the screen wires its commit and close buttons. */
public final class SimpleListPopup {
  public final ArrayList<String> items;
  public final ViewFinder finder;
  public final WheelView wheel;
  public final Button commitButton;
  public final Button closeButton;

  public SimpleListPopup(Context context, View anchor, ArrayList<String> items) {
    this.items = items;
    this.finder = new ViewFinder(anchor);
    this.finder.setContentView(R.layout.popup_contract);
    this.wheel = (WheelView) this.finder.findView(R.id.wvContract);
    PriceWheelHelper.setupWheelAdapter(context, this.wheel, items, 0);
    this.commitButton = (Button) this.finder.findView(R.id.btnPopCommit);
    this.closeButton = (Button) this.finder.findView(R.id.btnClose);
  }

  public void show() {
    finder.show();
  }

  public void dismiss() {
    finder.dismiss();
  }

  /** Turns the wheel to this item; a text not in the list leaves it where it is. */
  public void select(String item) {
    wheel.setCurrentItem(items.indexOf(item));
  }

  public String getSelectedItem() {
    return items.get(wheel.getCurrentItem());
  }

  public int indexOf(String item) {
    return items.indexOf(item);
  }
}
