/*
 * Getters for the text views of a chart quote panel, from open, high, low and close to bid, ask,
 * spread, name, period, header and footer, added to those DialogButtons declares.
 */
package app.listeners;

import android.widget.TextView;

public interface ChartViews extends DialogButtons {

  TextView getOpenView();

  TextView getCloseView();

  TextView getHighView();

  TextView getLowView();

  TextView getLastView();

  TextView getBidView();

  TextView getAskView();
  
  TextView getLabelView();
  
  TextView getValueView();
    
  TextView getChangeView();

  TextView getIndicatorView();

  TextView getNameView();

  TextView getPeriodView();

  TextView getSpreadView();
  
  TextView getHeaderView();
  
  TextView getFooterView();
}
