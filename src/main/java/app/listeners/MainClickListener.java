/*
 * Opens or closes the editor's list popup by action code: code 0 calls refreshWheels before
 * showing the popup window, and any other code dismisses it.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.CustomListPopup;
import com.lannevio.android.app.CustomizeListEditor;

public final class MainClickListener implements View.OnClickListener {
	
	public final int action;
	public final CustomizeListEditor activity;
		
	public MainClickListener(CustomizeListEditor cle, int i) {
		action = i;
		activity = cle;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0:
			CustomListPopup listPopup = activity.popup;			
			listPopup.refreshWheels();
			listPopup.popupWindow.show();
			break;
		default:
			activity.popup.popupWindow.dismiss();
		}
	}
}
