/*
 * Reacts when a date wheel stops scrolling: the day wheel is recomputed through updateDays, then
 * the selected date is written into a button. Actions 0 and 1 do the same for a DatePopup, writing
 * into pendingButton; any other action serves a DatePickerRow and writes into fromButton.
 */
package app.listeners;

import wheel.WheelScrollCallback;

import com.lannevio.android.app.DatePickerRow;
import com.lannevio.android.app.DatePopup;
import com.lannevio.android.app.widget.wheel.WheelView;

public class WheelCallbackListener implements WheelScrollCallback {
  
  public final int action;
  
  public final Object target;
  
  public WheelCallbackListener(Object target, int action) {
    super();
    
    this.action = action;
    this.target = target;
  }

  @Override
  public void onScrollFinished() {
    
    switch (action) {
    
      case 0: {
        DatePopup caller = (DatePopup) target;
        int wheelIndex = 0;
        WheelView wheel = caller.wheels[wheelIndex];
        wheel = caller.wheels[1];
        // Days are updated before the date is read, so the text comes from the adjusted day wheel.
        caller.updateDays(caller.dayWheel);
        
        // Until a button has been chosen pendingButton is null and no text changes; a null date
        // also leaves the button as it is.
        if(caller.pendingButton != null) {
          String date = caller.getSelectedDate();
          if (date != null) {
              caller.pendingButton.setText(date);
          }
        }
        return;
      }
    
      case 1: {
        DatePopup caller = (DatePopup) target;
        int wheelIndex = 0;
        WheelView wheel = caller.wheels[wheelIndex];
        wheel = caller.wheels[1];
        caller.updateDays(caller.dayWheel);
        
        if(caller.pendingButton != null) {
          String date = caller.getSelectedDate();
          if (date != null) {
              caller.pendingButton.setText(date);
          }
        }
        return;
      }
      
      default: {
        DatePickerRow caller = (DatePickerRow) target;
        int wheelIndex = 0;
        WheelView wheel = caller.wheels[wheelIndex];
        wheel = caller.wheels[1];
        caller.updateDays(caller.dayWheel);
        
        String date = caller.getSelectedDate();
        if (date != null) {
            caller.fromButton.setText(date);
        }
        
        return;
      }
    }
    
  }

}
