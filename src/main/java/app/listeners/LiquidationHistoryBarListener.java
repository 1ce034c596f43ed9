/*
 * Handles the history screen's top-bar buttons: action 0 refreshes the history for the single day
 * of app.lastUpdate, and any other action closes the date popup.
 */
package app.listeners;

import android.view.View;

import app.support.AccountHelper;
import app.support.NumberUtils;
import state.AppState;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LiquidationHistoryListActivity;

public class LiquidationHistoryBarListener implements View.OnClickListener {

  public final int action;
  
  public final LiquidationHistoryListActivity activity;
  
  public LiquidationHistoryBarListener(LiquidationHistoryListActivity activity, int action) {
    
    super();
    
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    
    switch(action) {
    
      case 0: {
        BaseActivity caller = activity;
        
        String text = NumberUtils.formatRequestDate(caller.app.lastUpdate);
        
        AppState manager = caller.app.appState;
        // Both history collections are emptied before the request so rows from the old range do
        // not mix with the new ones; the same date is sent as start and end.
        manager.history.clear();
        manager.historyList.clear();
        
        AccountHelper.requestHistory(caller.messenger, caller.replyMessenger, text, text);
        return;
      }
      
      default: {
        activity.topBarView.dismiss();
      }
    }

  }

}
