package app.listeners;

import android.widget.Button;
import android.widget.TextView;

/**
 * Buttons and text views a contract screen exposes. Dialog buttons come from DialogButtons.
 */
public interface ContractViews extends DialogButtons{
	
	Button getFirstButton();

	Button getInfoButton();

	Button getSubmitButton();

	TextView getContractTitleView();
	
	TextView getContractPriceView();
	
	TextView getContractBidView();

	TextView getContractAskView();

	TextView getQuantityView();
	
	TextView getContractLabelView();

  TextView getContractValueView();
  
  TextView getContractStatusView();

  TextView getContractTimeView();

  TextView getNoteView();

  TextView getContractTotalView();
  
  TextView getContractProfitView();
  
  TextView getContractDateView();

  TextView getContractCommentView();
}
