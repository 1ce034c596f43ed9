/*
 * Exposes ten text views of a labelled layout, in addition to the accessors inherited from
 * DialogButtons.
 */
package app.listeners;

import android.widget.TextView;

public interface LabelViews extends DialogButtons {

	TextView getTitleView();
	TextView getSubtitleView();
	TextView getValueView();
	TextView getLabelView();
	TextView getPriceView();
	TextView getAmountView();
	TextView getTimeView();
	TextView getStatusView();
	TextView getDetailView();
	TextView getFooterView();

}
