/*
 * Opens the detail screen for a tapped strategy. It looks up the Strategy at the tapped group and
 * child positions through the activity's strategyAdapter, puts its string key in a Bundle under
 * "key" and calls navigateTo.
 */
package app.listing;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.lannevio.android.app.content.StrategyListingActivitiy;
import com.lannevio.android.hungkee.xml.Strategy;

/**
 * ItemClickListener for Strategy Listing
 */
public final class StrategyChildClickListener implements ExpandableListView.OnChildClickListener {

    public final StrategyListingActivitiy activity;;

    /**
     * @param page the strategy listing activity
     */
    public StrategyChildClickListener(StrategyListingActivitiy page) {
        this.activity = page;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Bundle bundle = new Bundle();
        Strategy s= (Strategy) activity.strategyAdapter.getChild(groupPosition, childPosition);
        bundle.putString("key", s.getKey());
        activity.navigateTo(54, bundle);
        // Returning false reports the click as not handled to the ExpandableListView.
        return false;
    }

}
