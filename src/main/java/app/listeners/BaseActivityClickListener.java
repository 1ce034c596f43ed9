/*
 * Routes taps on the shared chrome of every BaseActivity by the kind it was built with: 0 opens
 * the about popup, 1 shows messages, 2 and 3 toggle tabs 1 and 3, 4 starts quitting, and 5 or any
 * other kind shows the overview. The tab cases read and write the owner's tabNActive flags. That
 * keeps at most one of those flags true after a tap.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.lannevio.android.app.AboutUsPopup;
import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.R;

public final class BaseActivityClickListener implements View.OnClickListener {
  public final int kind;
  public final BaseActivity owner;
  public BaseActivityClickListener(BaseActivity owner, int kind) { this.kind = kind; this.owner = owner; }
  @Override public void onClick(View v) {
    BaseActivity a = owner;
    switch (kind) {
      case 0: {
        // The popup is anchored to the owner's rlTop view, so that view must be in the current
        // layout.
        new AboutUsPopup(a.getApplicationContext(),a.findViewById(R.id.rlTop)).viewFinder.show();
        break;
      }
      case 1: {
        a.showMessages();
        break;
      }
      case 2: {
        // Every other tab flag is cleared first. For example, tapping tab 1 while tab 3 is open
        // sets tab3Active false, highlights and opens tab 1, and ends with tab1Active true.
        a.resetTabButtons();

        a.tab0Active = false;
        a.tab2Active = false;
        a.tab3Active = false;
        a.tab4Active = false;

        if (!a.tab1Active) {
            a.tab1Button.setBackgroundResource(R.drawable.btn_navactive);
            a.openTab(1);
        }

        // The flag is flipped after the check. So a second tap on the active tab skips openTab and
        // leaves tab1Active false, with no tab marked active.
        a.tab1Active = !a.tab1Active;

        break;
      }
      case 3: {
        a.resetTabButtons();

        a.tab0Active = false;
        a.tab1Active = false;
        a.tab2Active = false;
        a.tab4Active = false;
        if (!a.tab3Active) {
            a.tab3Button.setBackgroundResource(R.drawable.btn_navactive);
            a.openTab(3);
        }
        // Same toggle rule as tab 1: the first tap opens tab 3 and sets the flag, and a second tap
        // only clears it.
        a.tab3Active = !a.tab3Active;
        break;
      }
      case 4: {
        // When quitAllowed is false the tap does nothing.
        if (a.quitAllowed) {

            // With a session open the user must confirm. "Yes" goes to DialogClickListener kind 0,
            // and "no" has no listener, so it only closes the dialog.
            if (a.app.sessionOpen) {
                new AlertDialog.Builder(a, AppSettings.dialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(a.resources.getString(R.string.title_information))
                    .setMessage(a.resources.getString(R.string.msg_quit))
                    .setPositiveButton(R.string.yes, new DialogClickListener(a,0))
                    .setNegativeButton(R.string.no,null)
                    .show();
            } else {
                // Without an open session, quitting moves straight to state 44 with no prompt.
                a.sendState(44);
            }
        }
        break;
      }
      case 5: {
        a.showOverview();
        break;
      }
      default: {
        a.showOverview();
        break;
      }
    }
  }
}
