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
        new AboutUsPopup(a.getApplicationContext(),a.findViewById(R.id.rlTop)).popup.show();
        break;
      }
      case 1: {
        a.showMessages();
        break;
      }
      case 2: {
        a.resetNavButtons();

        a.navZeroOpen = false;
        a.navTwoOpen = false;
        a.navThreeOpen = false;
        a.navFourOpen = false;

        if (!a.navOneOpen) {
            a.navOneButton.setBackgroundResource(R.drawable.btn_navactive);
            a.showNavMenu(1);
        }

        a.navOneOpen = !a.navOneOpen;

        break;
      }
      case 3: {
        a.resetNavButtons();

        a.navZeroOpen = false;
        a.navOneOpen = false;
        a.navTwoOpen = false;
        a.navFourOpen = false;
        if (!a.navThreeOpen) {
            a.navThreeButton.setBackgroundResource(R.drawable.btn_navactive);
            a.showNavMenu(3);
        }
        a.navThreeOpen = !a.navThreeOpen;
        break;
      }
      case 4: {
        if (a.quitAllowed) {

            if (a.app.demoMode) {
                new AlertDialog.Builder(a, AppSettings.dialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(a.resources.getString(R.string.title_information))
                    .setMessage(a.resources.getString(R.string.msg_quit))
                    .setPositiveButton(R.string.yes, new DialogClickListener(a,0))
                    .setNegativeButton(R.string.no,null)
                    .show();
            } else {
                a.sendAction(44);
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
