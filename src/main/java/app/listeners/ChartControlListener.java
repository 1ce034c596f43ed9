/*
 * Opens and closes the chart screen's pickers: 0 and 3 show the period and time-scale pickers
 * preset to their labels' current text, 1 and the default close them again, and 2 applies the
 * indicator picker.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.ChartActivity;

public class ChartControlListener implements View.OnClickListener {

  public final int action;
  
  public final ChartActivity activity;
  
  public ChartControlListener(ChartActivity activity, int action) {
    super();
    this.action = action;
    this.activity = activity;
  }


  @Override
  public void onClick(View view) {
    
    switch(action) {
    
      case 0: {
        activity.periodPicker.setSelected(activity.periodLabel.getText().toString());
        activity.periodPicker.popup.show();
        return;
      }
      
      case 1: {
        activity.periodPicker.dismiss();
        return;
      }
      
      case 2: {
        activity.indicatorPicker.dismiss();
        String selected = activity.indicatorPicker.getSelected();
        activity.indicatorInput.setText(selected);
        // The index is looked up from the text just set, then refreshTask is posted so the chart
        // redraws with the new indicatorIndex.
        activity.indicatorIndex = activity.indicatorPicker.index(activity.indicatorInput.getText().toString());
        activity.handler.post(activity.refreshTask);
        return;
      }
      
      case 3: {
        activity.timeScalePicker.setSelected(activity.timeScaleLabel.getText().toString());
        activity.timeScalePicker.show();
        return;
      }
      
      default: {
        activity.timeScalePicker.dismiss();
      }
    }
  }
}
