/*
 * Dispatches the liquidation screen's buttons by kind. The actions are closing the screen, opening
 * and closing the lot, position and market range popups, and copying the chosen range into the
 * price field.
 */
package app.listeners;

import android.view.View;

import app.support.PriceWheelHelper;
import com.lannevio.android.app.LiquidationActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.PositionPopup;
import com.lannevio.android.app.PositionWheelAdapter;
import model.Position;

import java.util.HashMap;

public final class LiquidationClickHandler implements View.OnClickListener {
    public final int kind;
    public final LiquidationActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.lotPopup.finder.show();
                // The lot wheels are preset from the lot field's text after the popup is shown.
                PriceWheelHelper.setWheelValues(this.activity.lotPopup.wheels, this.activity.lotText.getText().toString());
                return;
            case 2:
                this.activity.lotPopup.dismiss();
                return;
            case 3:
                PositionPopup popup = this.activity.positionPopup;
                MobileTraderApplication app = this.activity.app;
                HashMap<Integer, Position> positions = app.appState.positions;
                int positionId = app.currentPosition.index;
                PositionWheelAdapter adapter = popup.adapter;
                // The adapter is refreshed from appState.positions before the wheel is positioned,
                // so positionIds reflects the current map.
                adapter.setPositions(positions);
                int index;
                // A current index of -1, or one not in positionIds, selects the first item. For
                // example, with positionIds [7, 12] and current 12 the wheel goes to item 1, and
                // with current 30 it goes to item 0.
                if(-1 == positionId) {
                    index = 0;
                } else {
                    index = adapter.positionIds.indexOf(Integer.valueOf(positionId));
                    if (index < 0) {
                        index = 0;
                    }
                }

                popup.wheel.setCurrentItem(index);
                this.activity.positionPopup.popup.show();
                return;
            case 4:
                this.activity.positionPopup.popup.dismiss();
                return;
            default:
                // Copies the chosen market range into the field, then closes the popup.
                this.activity.priceText.setText(this.activity.slippagePopup.getValue());
                this.activity.slippagePopup.finder.dismiss();
        }
    }

    public LiquidationClickHandler(LiquidationActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
