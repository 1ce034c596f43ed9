/*
 * Reacts to the buy/sell switch on the deal screen (kind 0), a CheckableToggle (kind 1) or the
 * order screen (any other kind). On both screens the new state is written into app.sessionId
 * before the screen's prices and data are refreshed.
 */
package app.listeners;

import android.widget.CompoundButton;

import com.lannevio.android.app.CheckableToggle;
import com.lannevio.android.app.DealActivity;
import com.lannevio.android.app.OrderActivity;

import app.support.PriceWheelHelper;

public final class BuySellToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final int kind;
  public final Object target;
  /**
   * target must match kind, a DealActivity, CheckableToggle or OrderActivity, or the cast in
   * onCheckedChanged throws ClassCastException.
   */
  public BuySellToggleListener(Object target, int kind) { this.kind = kind; this.target = target; }
  @Override public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
    switch (kind) {
      case 0: { // DealActivity
        DealActivity a = (DealActivity) target;
        a.buySellToggle.apply(false, arg1);
        // Checked stores "B" and unchecked stores "S". The refresh calls come after, so they run
        // with the side already updated.
        a.app.sessionId = (!arg1 ? "S" : "B");
        a.refreshPrices(3);
        a.refreshData();
        break;
      }
      case 1: { // CheckableToggle
        ((CheckableToggle) target).apply(false, arg1);
        break;
      }
      default: { // OrderActivity
        OrderActivity a = (OrderActivity) target;
        a.buySellToggle.apply(false, arg1);
        a.app.sessionId = (!arg1 ? "S" : "B");
        // The bid, ask and price texts are rewritten from app state before updatePrices(2) and
        // updateRate() run.
        PriceWheelHelper.applyPriceTextsFromApp(true, a.app, a.bidText, a.askText, a.priceText,  a.resources);
        a.updatePrices(2);
        a.updateRate();
        break;
      }
    }
  }
}
