/*
 * Handles clicks on the settings screen's buttons and popup controls, with the action code picking
 * the branch. Opening actions preset a popup from its button's current text and show it. The lot,
 * timeout and refresh-time actions copy the chosen value onto the button, commit it to
 * SharedPreferences and close the popup. They save under DEFAULT_LOT, TIMEOUT and the
 * application's generalInfoKey, and the refresh time is also copied into the app's maxRetries.
 * Codes above 7 all dismiss the contract popup.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.SettingActivity;
import com.lannevio.android.app.LotWheelHolder;
import app.support.LocalizedStrings;
import app.support.PriceWheelHelper;
import model.QuoteRate;

public final class SettingClickListener2 implements View.OnClickListener {
    public final int action;
    public final SettingActivity activity;

    public SettingClickListener2(SettingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingActivity activity = this.activity;

        switch (action) {
            case 0: {
                String selected = activity.startPageButton.getText().toString();
                // A button text that is not among the labels gives index -1, which goes to the
                // wheel unchanged.
                activity.startPagePopup.wheel.setCurrentItem(activity.startPagePopup.labels.indexOf(selected));
                activity.startPagePopup.viewFinder.show();
                return;
            }
            case 1:
                activity.startPagePopup.viewFinder.dismiss();
                return;
            case 2: {
                String selected = activity.lotPopup.getSelectedLot();
                boolean quoteLotRules = false;

                // The lot checks are skipped entirely when any quote has its own positive lot step
                // or minimum lot. The scan stops at the first such quote.
                for (QuoteRate rate : activity.app.appState.getRates()) {
                    if (rate.lotStep > 0 || rate.minLot > 0) {
                        quoteLotRules = true;
                        break;
                    }
                }

                if (!quoteLotRules) {
                    // Text that is not a number makes Double.parseDouble throw
                    // NumberFormatException before any toast is shown.
                    double selectedLot = Double.parseDouble( selected );
                    if (selectedLot < activity.app.appState.config.minLot) {
                        double min = activity.app.appState.config.minLot;
                        Toast.makeText( activity, LocalizedStrings.getMessage(activity.context, "620", activity.app.getLocale()).replaceFirst("#s", String.valueOf(min)),
                                Toast.LENGTH_LONG ).show();
                        return;
                    }
                    // Both sides are rounded to thousandths as longs. A lot of 1.5 with step 0.5
                    // gives 1500 % 500 = 0 and passes; 1.25 gives 1250 % 500 = 250 and is
                    // rejected. A step below 0.0005 rounds to 0, and the long remainder then
                    // throws ArithmeticException.
                    if ( ( Math.round( Double.parseDouble( selected ) * 1000 ) % Math.round( activity.app.appState.config.lotStep * 1000 ) != 0 ) ) {
                        double tick = activity.app.appState.config.lotStep;
                        Toast.makeText( activity, LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(tick)),
                                Toast.LENGTH_LONG ).show();
                        return;
                    }
                }

                // A lot reaches the button and DEFAULT_LOT only after passing both checks, or when
                // a quote's own lot rules are in use.
                activity.lotButton.setText(selected );
                activity.lotPopup.dismiss();

                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString( "DEFAULT_LOT", selected );
                editor.commit();

                return;
            }
            case 3: {
                activity.timeoutPopup.dismiss();
                String selected = activity.timeoutPopup.getSelectedItem();
                // Positions count from 1. With four items, the first stores 900000 ms (15
                // minutes), the third 2700000 ms and the last -1. A selection that is not found
                // gives n 0 and stores 0.
                int n = activity.timeoutPopup.indexOf(selected) + 1;
                // The last entry means no timeout; the others are steps of 15 minutes
                long value = n == activity.timeoutPopup.items.size() ? -1 : ( 60 * 1000 * 15 * n );

                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putLong("TIMEOUT", value);
                editor.commit();

                activity.timeoutButton.setText( selected );
                return;
            }
            case 4:
                activity.languagePopup.select(activity.languageButton.getText().toString());
                activity.languagePopup.show();
                return;
            case 5:
                activity.languagePopup.dismiss();
                return;
            case 6: {
                LotWheelHolder holder = activity.refreshTimePopup;

                StringBuilder builder = new StringBuilder();
                // The first wheel adds a leading digit only when it is off item 0, so item 0
                // yields a one-digit value.
                if ( holder.wheels[ 0 ].getCurrentItem() != 0 ) {
                    builder.append( PriceWheelHelper.integerDigitLists.get( 0 ).get( holder.wheels[ 0 ].getCurrentItem() ) );
                }
                // At first-wheel item 6 the second digit is forced to "0" whatever the second
                // wheel shows.
                if ( holder.wheels[ 0 ].getCurrentItem() == 6 ) {
                    builder.append( "0" );
                } else {
                    builder.append( PriceWheelHelper.integerDigitLists.get( 1 ).get( holder.wheels[ 1 ].getCurrentItem() ) );
                }
                // A result of "0" becomes "1", so zero is never saved. parseInt below relies on
                // the digit lists holding numeric text.
                String selected = "0".equals( builder.toString() ) ? "1" : builder.toString();
                activity.refreshTimeButton.setText(selected );
                activity.refreshTimePopup.popupWindow.dismiss();

                int timeout = Integer.parseInt( selected );

                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putInt( MobileTraderApplication.generalInfoKey, timeout );
                // The value is put in the editor and copied into maxRetries before the commit, and
                // the screen navigates only afterwards.
                activity.app.maxRetries = timeout;
                editor.commit();

                activity.navigateTo(57);
                return;
            }
            case 7:
                // Presets the contract popup to the button's current contract before showing it,
                // as on the deal screen.
                activity.contractPopup.selectContract(activity.contractButton.getText().toString());
                activity.contractPopup.popupWindow.show();
                return;
            default:
                activity.contractPopup.dismiss();
                return;
        }
    }
}
