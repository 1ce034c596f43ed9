/*
 * Dispatches the deal screen's buttons by kind. Each case opens, fills or closes one of its
 * popups, copies a popup's choice onto a button, or switches the current contract. The good-till
 * popup is shared by the limit and stop expiry buttons. Its committed flag picks which button a
 * confirmed choice is written to. Any kind above 10 closes the screen.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.DealActivity;

import app.support.PriceWheelHelper;

public final class DealClickListener2 implements View.OnClickListener {
  public final int kind;
  public final DealActivity activity;
  public DealClickListener2(DealActivity activity, int kind) { this.kind = kind; this.activity = activity; }
  @Override public void onClick(View v) {
    DealActivity a = activity;
    switch (kind) {
      case 0:
      a.lotPopup.finder.show();
          // The wheels are set after show(), from the lot button's current text, so the popup
          // opens on the value already chosen.
          PriceWheelHelper.setWheelValues(a.lotPopup.wheels, a.lotButton.getText().toString());
      break;
      case 1:
          a.lotPopup.dismiss();
          break;
      case 2:
      a.slippageButton.setText(a.slippagePopup.getValue());
          a.slippagePopup.finder.dismiss();
          break;
      case 3:
          // The limit popup is preloaded with the limit button text and the limit value before it
          // is shown.
          a.limitPopup.setValues(a.limitButton.getText().toString(),
                      a.limitValueText.getText().toString());
          a.limitPopup.show();
      break;
      case 4:
          a.limitPopup.dismiss();
          break;
      case 5:
          a.goodTillPopup.committed = false;
          // committed is reset to false, so a confirm from this path (kind 9) writes to
          // limitGtButton. indexOf gives -1 when the button text is not one of the popup's items.
          a.goodTillPopup.contractWheel.setCurrentItem(a.goodTillPopup.items.indexOf(a.limitGtButton.getText().toString()));
          a.goodTillPopup.finder.show();
          break;
      case 6:
          a.stopPopup.dismiss();
          break;
      case 7:
          // Sets the stop toggle to the opposite of its current state, then refreshes the
          // dependent stop controls.
          a.stopToggle.apply(true, !a.stopToggle.isOn());
          a.refreshStopControls();
      break;
      case 8:
          a.refreshStopControls();
          break;
      case 9:
          (a.goodTillPopup.committed ? a.stopGtButton : a.limitGtButton).setText(a.goodTillPopup.getSelectedContract());
          a.goodTillPopup.dismiss();
          break;
      case 10:
          a.contractPopup.dismiss();
          String cat = a.contractPopup.getSelectedContract();
          // The contract is taken from contracts by the wheel's index, so that list must be in the
          // same order as the wheel items. It is stored before the price, lot and data refreshes
          // so they run after the switch.
          a.app.currentContract = a.contracts.get(a.contractPopup.contractWheel.getCurrentItem());
          a.contractButton.setText(cat);
          a.refreshPrices(3);
          a.lotButton.setText(a.getLotText());
          a.refreshData();
          break;
      default:
          a.finish();
      break;
    }
  }
}
