/*
 * Handles clicks on the liquidation screen, chosen by action: closing the slippage picker, taking
 * a lot from the lot picker, confirming the request, taking a position from the position picker,
 * and opening the slippage picker. The lot and position steps write lotText before calling
 * updateLot() and only then close their picker. The confirm step shows a yes/no dialog whose yes
 * button hands off to DialogClickListener action 9.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.support.LocalizedStrings;
import app.support.NumberUtils;
import model.Position;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.SlippagePopup;
import com.lannevio.android.app.LiquidationActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.PositionPopup;
import com.lannevio.android.app.R;

public class LiquidationClickListener implements View.OnClickListener {

    public final int action;
    
    public final LiquidationActivity activity;
    
    public LiquidationClickListener(LiquidationActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
    
        LiquidationActivity _this = this.activity;
        switch (this.action) {
        
            case 0 : {
                _this.slippagePopup.finder.dismiss();
                return;
            }
            
            case 1 : {
                
                TextView tv = (TextView) _this.findViewById(R.id.tvOldLot);
                
                // The chosen lot is capped at the lot held shown in tvOldLot: with 1.5 held and 2
                // picked, lotText becomes "1.5"; with 1 picked it becomes "1".
                double lotHeld = Double.parseDouble(tv.getText().toString());
                double curLot = Double.parseDouble(_this.lotPopup.getSelectedLot());
                if (curLot > lotHeld) {
                    _this.lotText.setText(tv.getText().toString());
                } else {
                    _this.lotText.setText(_this.lotPopup.getSelectedLot());
                }
                
                
                _this.updateLot();
                // The picker is closed only after its value has been copied into lotText.
                _this.lotPopup.dismiss();
                return;
            }
            
            case 2 : {
                // Submission goes ahead only while isBusy() returns true; otherwise message "307"
                // is shown as a toast and no dialog opens.
                if (!_this.app.isBusy()) {
                    Toast.makeText(_this, LocalizedStrings.getMessage(_this.resources, "307", _this.app.getLocale()), Toast.LENGTH_LONG).show();
                    return;
                }
                
                AlertDialog dialog = new AlertDialog.Builder(_this, AppSettings.dialogTheme).create();
                dialog.setMessage(_this.resources.getText(R.string.are_you_sure));
                // Yes runs DialogClickListener action 9 on this activity; No uses
                // NoOpDialogListener 12.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, _this.resources.getText(R.string.yes),
                    new DialogClickListener(_this, 9));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, _this.resources.getText(R.string.no),
                    new NoOpDialogListener(12));
                dialog.show();
                
                return;
            }
            
            case 3 : {
                MobileTraderApplication app = _this.app;
                
                PositionPopup holder = _this.positionPopup;
                
                int index = holder.wheel.getCurrentItem();
                String current = holder.adapter.getItemText(index).toString();
                int fxCode = -1;
                // The wheel text is parsed as a double and truncated, so "42.0" selects 42; text
                // that fails to parse leaves -1 for selectContract.
                try {
                    fxCode = (int) Double.parseDouble(current);
                } catch (NumberFormatException | NullPointerException e) { }
                app.selectContract(fxCode);
                
                Position contract = _this.app.currentPosition;
                // Lot is quantity divided by contractSize, e.g. 200000 / 100000 = 2. With no
                // current contract the lot text is unchanged.
                if (contract != null) {
                    double lotSize = contract.quantity / (contract.rate).contractSize;
                    _this.lotText.setText(NumberUtils.formatAmount(lotSize));
                }
                
                _this.updateLot();
                _this.positionPopup.popup.dismiss();
                return;
            }
            
            default : {
                SlippagePopup holder = _this.slippagePopup;
                holder.finder.show();
                
                // The slippage wheel starts at the integer in priceText; text that is not an
                // integer, such as "1.5", leaves the wheel where it was, since the exception is
                // ignored.
                String index = _this.priceText.getText().toString();
                try {
                    holder.wheels[0].setCurrentItem(Integer.parseInt(index));
                } catch (Exception e) { }
                
                return;
            }
        }
    }
}
