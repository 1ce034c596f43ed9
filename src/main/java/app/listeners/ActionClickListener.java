/*
 * Routes a click to one of sixteen behaviours picked by the action code given at construction,
 * acting on target, which each case casts to its own screen, adapter or popup type. Several cases
 * only finish an activity or step a page index back. Others change selection state in list
 * adapters or move names between wheel lists. Cases that need the service call
 * AccountHelper.sendMessage with the target's messenger and replyMessenger, a message code (33,
 * 34, 35 or 20) and an optional Bundle. Neither the action nor the target changes after
 * construction.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import app.support.AccountHelper;
import app.ui.BasePage;
import app.ui.OrderListPage;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.ChangePasswordActivity;
import com.lannevio.android.app.CheckableListAdapter;
import com.lannevio.android.app.OrderAdapter;
import com.lannevio.android.app.CustomListPopup;
import com.lannevio.android.app.DatePickerRow;
import com.lannevio.android.app.DatePopup;
import com.lannevio.android.app.DemoRegistrationActivity;
import com.lannevio.android.app.EditBrokerageCodeActivity;
import com.lannevio.android.app.LostPasswordActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.PositionAdapter;
import com.lannevio.android.app.R;
import com.lannevio.android.app.SettingIDActivity;
import com.lannevio.android.app.content.MasterListingActivitiy;
import com.lannevio.android.app.content.StrategyListingActivitiy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Object the click acts on; each case casts it to its own type, so it must match the action's
     * case or the cast throws ClassCastException.
     */
    public final Object target;
    
    /**
     * Selects the case in onClick: 0 to 14 have their own cases, and any other value runs the
     * default, which treats target as an OrderListPage.
     */
    public final int action;

    public ActionClickListener(Object object,
                                        int action) {
        super();
        this.action = action;
        this.target = object;
    }
    
    @Override
    public final void onClick(View view) {
        switch (this.action) {
        
            case 0 : {
                ChangePasswordActivity caller = (ChangePasswordActivity) this.target;
                
                MobileTraderApplication app = caller.app;
                // The screen stays open and opens page 3 only with a session open and no refresh
                // pending; otherwise the activity finishes.
                if (app.sessionOpen && !app.pendingRefresh) {
                    app.pendingRefresh = false;
                    caller.navigateTo(3);
                } else {
                    caller.finish();
                }
                return;
            }
            
            case 1 : {
                DemoRegistrationActivity caller = (DemoRegistrationActivity) this.target;
                caller.finish();
                return;
            }
            
            case 2 : {
                EditBrokerageCodeActivity caller = (EditBrokerageCodeActivity) this.target;
                
                // The keyboard is hidden before validating, through the window token of whichever
                // view holds focus; with nothing focused that step is skipped.
                View focusView = caller.getCurrentFocus();
                if (focusView != null) {
                    InputMethodManager mgr = (InputMethodManager) caller.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                                
                // While app.alerting is set the click does nothing at all, neither submitting nor
                // warning.
                if (!caller.app.alerting) {
                    // Input is trimmed, so a code of only spaces counts as empty and shows the
                    // invalid-code alert instead of being submitted.
                    String input = caller.brokerageCodeText.getEditableText().toString().trim();
                    
                    if (!"".equals(input)) {
                        caller.submitBrokerageCode(input);
                        return;
                    }
                    
                    new AlertDialog.Builder(caller, AppSettings.dialogTheme).setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(caller.resources.getString(R.string.msg_broker_code_invalid))
                        .setPositiveButton(R.string.btn_ok, null)
                        .show();
                }
                return;
            }
            
            case 3 : {
                LostPasswordActivity caller = (LostPasswordActivity) this.target;
                caller.finish();
                return;
            }
            
            case 4 : {
                ((OpenPositionListActivity) this.target).positionAdapter.setSelectionMode(true);
                return;
            }
            
            case 5 : {
                CheckableListAdapter caller = (CheckableListAdapter) this.target;
                
                // In multi-select mode the row's check mark is toggled; otherwise the tapped row
                // becomes the current contract and the service is told with message 33.
                if (caller.multiSelect) {
                  // When logged out, checking acts as a single choice: every other entry is set to
                  // false before the tapped one toggles, e.g. {1:true, 4:false} and a tap on tag 4
                  // gives {1:false, 4:true}.
                  if (!caller.app.loggedIn) {
                      HashMap<Integer, Boolean> listChecked = caller.checkedStates;
                      Iterator<Map.Entry<Integer, Boolean>> iterator = listChecked.entrySet().iterator();
                      
                      while (iterator.hasNext()) {
                          Map.Entry<Integer, Boolean> entry = iterator.next();
                          if (((Integer) entry.getKey()).compareTo((Integer) view.getTag()) != 0) {
                              entry.setValue(false);
                          }
                      }
                  }
                  
                  // The tag must be an Integer already present in checkedStates, since its Boolean
                  // is unboxed to flip it; notifyDataSetChanged then redraws the rows.
                  caller.checkedStates.put((Integer) view.getTag(), !((Boolean) caller.checkedStates.get((Integer) view.getTag())).booleanValue());
                  caller.notifyDataSetChanged();
                } else {
                    caller.app.selectContract(((Integer) view.getTag()).intValue());
                    AccountHelper.sendMessage(caller.messenger, caller.replyMessenger, 33, null);
                }
                
                return;
            }
            
            case 6 : {
                PositionAdapter caller = (PositionAdapter) this.target;
                
                // The row tag reads "contract|side" and must hold a "|", since splits[1] is read;
                // e.g. "17|S" gives contract "17" and b/s "S".
                String[] splits = String.valueOf(view.getTag()).split("\\|");
                
                Bundle metaData = new Bundle();
                metaData.putString("b/s", splits[1]);
                metaData.putString("contract", splits[0]);
                
                AccountHelper.sendMessage(caller.messenger, caller.replyMessenger, 34, metaData);
                
                // After message 34 is sent, the row's background is reset to the odd-row drawable.
                view.setBackgroundResource(R.drawable.list_row_odd);
                return;
            }
            case 7: {
                CustomListPopup caller = (CustomListPopup) this.target;
                                
                // With an empty list the click is ignored.
                if(caller.allNames.size() > 0) {
                  System.out.println(caller.allNames.get(caller.leftWheel.getCurrentItem()));
                  // The name is read before remove(), because removing shifts later entries down
                  // one index; refreshWheels then redraws the wheels from the changed lists.
                  String name = caller.allNames.get(caller.leftWheel.getCurrentItem());
                  caller.selectedNames.add(name);
                  caller.allNames.remove(caller.leftWheel.getCurrentItem());
                  caller.refreshWheels();
                }
                return;
            }
                        
            case 8: {
                DatePopup caller = (DatePopup) this.target;
                
                // The pressed button becomes pendingButton, which WheelCallbackListener later
                // writes the scrolled date into; the button's own text, split on "-", positions
                // the wheels.
                Button button = caller.pendingButton = (Button) view;
                caller.setSelectedDate(button.getText().toString().split("-"));
                
                return;
            }
            
            case 9: {
                DatePickerRow caller = (DatePickerRow) this.target;
                // Re-syncs the wheels to whatever date the from button already shows.
                String text = caller.fromButton.getText().toString();
                caller.setSelectedDate(text.split("-"));
                return;
            }
            
            case 10: {
                OrderAdapter caller = (OrderAdapter) this.target;
                
                // selectedIndex is stored from the tag before the lookup, so it changes even when
                // no order matches; the same lookup then runs twice.
                caller.selectedIndex = (Integer) view.getTag();
                MobileTraderApplication app = caller.app;
                if (app.appState.findOrder(caller.selectedIndex) != null) {
                    app.currentRecord = app.appState.findOrder(caller.selectedIndex);
                    // The position the order closes is selected by the ticket before "|" in its
                    // liquidation ref; an order that closes none selects -1.
                    caller.app.selectContract(app.currentRecord != null && app.currentRecord.liquidationRefPrefix != null ? 
                                                            Integer.parseInt(app.currentRecord.liquidationRefPrefix) : -1);
                    // Message 35 goes out only when an order was found for the index.
                    AccountHelper.sendMessage(caller.messenger, caller.replyMessenger, 35, null);
                }
                return;
            }
            
            case 11 : {
                SettingIDActivity caller = (SettingIDActivity) this.target;
                caller.finish();
                return;
            }
            
            case 12 : {
                MasterListingActivitiy caller = (MasterListingActivitiy) this.target;
                // Steps the master page index back by one and relies on onResume to rebuild the
                // screen for that index.
                caller.app.masterPageIndex--;
                caller.onResume();
                return;
            }
            
            case 13 : {
                StrategyListingActivitiy caller = (StrategyListingActivitiy) this.target;
                // Same pattern as action 12, with chartIndex.
                caller.app.chartIndex--;
                caller.onResume();
                return;
            }
            
            case 14 : {
                BasePage caller = (BasePage) this.target;
                caller.dialog.dismiss();
                return;
            }
            
            // Sends the shown order's number under "ref" with message 0x14 (20), then closes the
            // dialog.
            default : {
                OrderListPage caller = (OrderListPage) this.target;
                
                // currentRecord must be set, as its id is read without a check.
                int requestId = caller.application.currentRecord.id;
                Bundle payload = new Bundle();
                payload.putInt("ref", requestId);
                AccountHelper.sendMessage(caller.messenger, caller.replyMessenger, 0x14, payload);
                caller.dialog.dismiss();
                return;
            }
                    
        }
    }
}
