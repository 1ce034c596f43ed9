/*
 * Handles BaseActivity's navigation controls by index. Indexes 0 to 2 toggle tab buttons, 3 opens
 * a slide menu entry, and 4 starts the online statement when statementEnabled is set. Index 5
 * hides the slide menu and any other index makes it invisible. TradeItemClickListener reuses index
 * 3 after its own checks.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OnLineStatementActivity;
import com.lannevio.android.app.R;

public final class NavigationClickListener implements View.OnClickListener {

	public final int index;
	public final BaseActivity activity;

	public NavigationClickListener(final BaseActivity activity, final int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Handle button clicks for views displayed by BaseActivity
		final BaseActivity a = activity;
		switch (index) {
		case 0: {
			a.resetTabButtons();

			a.tab1Active = false;
			a.tab2Active = false;
			a.tab3Active = false;
			a.tab4Active = false;

			// Each tab case clears every flag but its own and opens the tab only if its flag was
			// false, then flips the flag. Index 1 drives tab 2 and index 2 drives tab 4, so a
			// second click leaves the tab unopened and its flag false.
			if (!a.tab0Active) {
				a.tab0Button.setBackgroundResource(R.drawable.btn_navactive);
				a.openTab(0);
			}
			a.tab0Active = !a.tab0Active;
		}
		break;
		case 1: {
			a.resetTabButtons();

			a.tab0Active = false;
			a.tab1Active = false;
			a.tab3Active = false;
			a.tab4Active = false;

			if (!a.tab2Active) {
				a.tab2Button.setBackgroundResource(R.drawable.btn_navactive);
				a.openTab(2);
			}
			a.tab2Active = !a.tab2Active;
		}
		break;
		case 2: {
			a.resetTabButtons();

			a.tab0Active = false;
			a.tab1Active = false;
			a.tab2Active = false;
			a.tab3Active = false;

			if (!a.tab4Active) {
				a.tab4Button.setBackgroundResource(R.drawable.btn_navactive);
				a.openTab(4);
			}

			a.tab4Active = !a.tab4Active;
		}
		break;
		case 3: { // Click on each button listed inside sliding menu
			final Dialog activeDialog = BaseActivity.activeDialog;
			if (activeDialog == null || !activeDialog.isShowing()) {
				// Does nothing while a dialog shows. The activity finishes only when the item id
				// is not 64 and app.activity is another activity. The target is the item's id, or
				// 31 when the app is paused or has no pairs.
				if (((SlideMenuItem) view.getTag()).activityId != 64 && a.app.activity != a) {
					a.finish();
				}
				final MobileTraderApplication app = a.app;
				a.navigateTo(!app.paused && app.appState.pairs.size() != 0 ? ((SlideMenuItem) view
						.getTag()).activityId : 31);
			}
		}
		break;
		case 4: {// Click on EStatementButton
			if (a.statementEnabled)
				a.startActivity(new Intent(a, OnLineStatementActivity.class));
		}
		break;
		case 5: {
			a.hideSlideMenu();
		}
		break;
		default: {
			a.setSlideMenuVisible(false);
		}
		break;
		}
	}
}
