/*
 * Getters for the buttons and text views of a contract or order screen, such as price, bid, ask,
 * quantity, status, profit and comment, added to what DialogButtons declares.
 */
package app.listeners;

import android.widget.Button;
import android.widget.TextView;

public interface ContractViews extends DialogButtons{
	
	Button getFirstButton();

	Button getInfoButton();

	Button getSubmitButton();

	TextView getTitleView();
	
	TextView getPriceView();
	
	TextView getBidView();

	TextView getAskView();

	TextView getQuantityView();
	
	TextView getLabelView();

  TextView getValueView();
  
  TextView getStatusView();

  TextView getTimeView();

  TextView getNoteView();

  TextView getTotalView();
  
  TextView getProfitView();
  
  TextView getDateView();

  TextView getCommentView();
}
