/*
 * Drives the history screen's date-range popup: action 0 opens it with both ends set to the day of
 * app.lastUpdate, and any other action reads the chosen range, closes the popup and requests the
 * history for that range.
 */
package app.listeners;

import android.view.View;

import app.support.AccountHelper;
import app.support.NumberUtils;
import state.AppState;
import com.lannevio.android.app.DatePopup;
import com.lannevio.android.app.LiquidationHistoryListActivity;

public class LiquidationHistoryClickListener implements View.OnClickListener {

  public final int action;
  
  public final LiquidationHistoryListActivity activity;
  
  public LiquidationHistoryClickListener(LiquidationHistoryListActivity activity, int action) {
    
    super();
    
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    
    switch(action) {
    
      case 0: {
        
        LiquidationHistoryListActivity caller = activity;
        
        caller.topBarView.viewFinder.show();
        // fromButton becomes pendingButton, so wheel scrolling edits the start date until another
        // button is pressed through ActionClickListener action 8.
        caller.topBarView.pendingButton = caller.topBarView.fromButton;
        
        DatePopup dateView = caller.topBarView;
        String initialDate = NumberUtils.formatDisplayDate(caller.app.lastUpdate);
        String newDate = NumberUtils.formatDisplayDate(caller.app.lastUpdate);
        dateView.fromButton.setText(initialDate);
        dateView.toButton.setText(newDate);
        
        dateView = caller.topBarView;
        
        String text = NumberUtils.formatDisplayDate(caller.app.lastUpdate);
        String parts[] = text.split("-");
        
        // The wheels are set from the same display date split on "-", matching what both buttons
        // now show.
        dateView.setSelectedDate(parts);
        return;
      }
      
      default: {
        LiquidationHistoryListActivity caller = activity;
        String[] dates = caller.topBarView.getFromTo();
        // Both ends go through toRequestDate before the request.
        String start = NumberUtils.toRequestDate(dates[0]);
        String end = NumberUtils.toRequestDate(dates[1]);
        caller.topBarView.dismiss();
        
        AppState manager = caller.app.appState;
        // Old entries are cleared before the request, as in LiquidationHistoryBarListener.
        manager.history.clear();
        manager.historyList.clear();
        
        AccountHelper.requestHistory(caller.messenger, caller.replyMessenger, start, end);
      }
    }

  }

}
