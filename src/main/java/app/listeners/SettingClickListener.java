/*
 * Handles the settings screen's buttons by action code, mostly showing, confirming or cancelling
 * wheel popups. The chosen start page and default contract are written to shared preferences. The
 * lot, timeout and refresh-time popups are first set from their buttons' current text. Choosing a
 * language updates the label, starts DashboardActivity and finishes this screen.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import app.support.PriceWheelHelper;
import com.lannevio.android.app.DashboardActivity;
import com.lannevio.android.app.StartPages;
import com.lannevio.android.app.SettingActivity;
import com.lannevio.android.app.widget.wheel.WheelView;
import listeners.StartPageOption;
import model.QuoteRate;

import java.util.ArrayList;

public final class SettingClickListener implements View.OnClickListener {
		
	public final int action;
	public final SettingActivity activity;
	
	public SettingClickListener(SettingActivity sa, int i) {
		action = i;
		activity = sa;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0:
			activity.finish();
			break;
		case 1:
			activity.startPagePopup.viewFinder.dismiss();
			// The label at the wheel's current position is matched against each start-page
			// option's main or alternate title to find the page id to save.
			final String startPageLabel = activity.startPagePopup.labels.get(activity.startPagePopup.wheel.getCurrentItem());	
			activity.startPageButton.setText(startPageLabel);
			
			Resources resources = activity.resources;
			
			// find the page whose title matches the label
			StartPageOption entry = null;
			for (final StartPageOption pe: StartPages.getOptions()) {
				if (startPageLabel.equals(resources.getText(pe.nameResId)) 
						|| startPageLabel.equals(resources.getText(pe.altResId))) {
					entry = pe;
					break;
				}
			}
			
			final int pageId = entry.pageId;
			
			final SharedPreferences.Editor edi = PreferenceManager.getDefaultSharedPreferences(
				activity.app.getApplicationContext()).edit();
			// Saved in the default shared preferences of the application context.
			edi.putInt("DEFAULT_PAGE", pageId);
			edi.commit();
			break;
			
		case 2:
			activity.lotPopup.finder.show();
			final WheelView[] wheels = activity.lotPopup.wheels;
			// The popup is shown first, then its wheels are set from the lot button's current
			// text.
			PriceWheelHelper.setWheelValues(wheels, activity.lotButton.getText().toString());
			break;
			
		case 3:
			activity.lotPopup.dismiss();
			break;
			
		case 4:
			// The timeout popup is set to the button's current text before it is shown.
			activity.timeoutPopup.select(activity.timeoutButton.getText().toString());
			activity.timeoutPopup.show();
			break;
			
		case 5:
			activity.timeoutPopup.dismiss();
			break;
			
		case 6:
			activity.languagePopup.dismiss();
			final String language = activity.languagePopup.getSelectedItem(); 
			activity.currentLanguage = language;
			activity.languageButton.setText(language);
			// setLanguageLabel receives the popup's selected text unchanged.
			activity.setLanguageLabel(activity.currentLanguage);
			activity.startActivity(new Intent(activity, DashboardActivity.class));
			activity.finish();
			break;
			
		case 7:
			activity.refreshTimePopup.popupWindow.show();
			final WheelView[] wh = activity.refreshTimePopup.wheels;
			final String value = activity.refreshTimeButton.getText().toString();
			{
				// Wheels and digit lists are used from the end, so the last character goes to the
				// last wheel; every wheel is first reset to item 0, so leading wheels with no
				// character stay at 0.
				int pos = wh.length-1;
				
				final ArrayList<ArrayList<String>> digitLists = PriceWheelHelper.integerDigitLists;
				int listPos = digitLists.size()-1;
				for (final WheelView wheel: wh) {
					wheel.setCurrentItem(0);
				}
				
				// fill the wheels from the last character backwards
				for (int i=value.length()-1; i >= 0; --i) {
					final char currentChar = value.charAt(i);
					final StringBuilder buf = new StringBuilder();
					// Index 0 has no earlier character, so the first character is used alone.
					if (i != 0) {
						
						// a decimal point is shown together with the digit after it
						if (currentChar == '.') {
							continue;
						}
						final char priorChar = value.charAt(i-1);
						if (priorChar == '.') {
							buf.append(priorChar);
						}
					} 
					buf.append(currentChar);
					// Example: for "1.5", the last wheel gets the index of ".5" in the last digit
					// list, the '.' is skipped, then the wheel before it gets "1"; indexOf gives
					// -1 when the text is not in that list.
					if (currentChar != '.') {
						wh[pos--].setCurrentItem(
								digitLists.get(listPos--)
								.indexOf(buf.toString()));
					}					
				}
			}
			
			break;
			
		
		case 8:
			activity.refreshTimePopup.popupWindow.dismiss();
			break;
			
		default:
			// Any other code confirms the contract popup: the wheel index picks from
			// activity.contracts, and a null entry leaves the button and preference unchanged.
			activity.contractPopup.dismiss();	
			final String symbolLabel = activity.contractPopup.getSelectedContract();
			final int index = activity.contractPopup.contractWheel.getCurrentItem();
			
			QuoteRate qr = activity.contracts.get(index);
			if (qr != null) {
				activity.contractButton.setText(symbolLabel);
				final String contract = qr.symbol;
				final SharedPreferences.Editor ed = activity.prefs.edit();
				// Stores the symbol as DEFAULT_CONTRACT and looks up its quote for
				// app.defaultContract before committing.
				ed.putString("DEFAULT_CONTRACT", contract);
				activity.app.defaultContract = activity.app.appState.findQuote(contract);
				ed.commit();
			}
		}
	}
	
}
