/*
 * Handles the chart screen's exit and picker confirmations, chosen by action: 0 finishes the
 * activity, 1 applies the period picker, 2 opens the indicator picker preset to the current
 * indicator text, 3 closes it, and any other value applies the time-scale picker.
 * ChartControlListener holds the matching open and cancel steps for the same pickers.
 */
package app.listeners;

import android.view.View;

import chart.ChartUtils;
import com.lannevio.android.app.ChartActivity;

public class ChartClickListener implements View.OnClickListener {

  public final int action;
  
  public final ChartActivity activity;
  
  
  public ChartClickListener(ChartActivity activity, int action) {
    super();
    this.action = action;
    this.activity = activity;
  }


  @Override
  public void onClick(View view) {
    
    switch(action) {
    
      case 0: {
        activity.finish();
        return;
      }
      
      case 1: {
        activity.periodPicker.dismiss();
        String selected = activity.periodPicker.getSelected();
        
        // The wheel's current index picks the entry of periodList that becomes the current
        // contract; refreshTask is posted to the handler so the chart redraws after this click
        // returns.
        int index = activity.periodPicker.wheel.getCurrentItem();
        
        activity.app.currentContract = activity.periodList.get(index);
        
        activity.periodLabel.setText(selected);
        activity.handler.post(activity.refreshTask);
        
        return;
      }
      
      case 2: {
        activity.indicatorPicker.setSelected(activity.indicatorInput.getText().toString());
        activity.indicatorPicker.show();
        return;
      }
      
      case 3: {
        activity.indicatorPicker.dismiss();
        return;
      }
      
      default: {
        ChartActivity caller = activity;
        
        caller.timeScalePicker.dismiss();
        
        String selected = caller.timeScalePicker.getSelected();
        
        caller.timeScalePicker.setSelected(selected);
        caller.timeScaleLabel.setText(selected);
        
        // The chosen text is mapped back to its index, which selects the code in plotCodes for the
        // draw mode and is kept as lastPlotIndex.
        int newIndex = caller.timeScalePicker.index(selected);
        caller.lastPlotIndex = newIndex;
        
        String[] codes = caller.plotCodes;
        
        caller.chartController.setDrawMode(ChartUtils.plotValueOf(codes[newIndex]));
        return;
      }
    }
  }

}
