/*
 * Handles taps on economic data, master and news listing rows. It reads the row key that
 * KeyedListAdapter.getView stored as the view's tag and puts it as an int under "key" in a Bundle.
 * It then calls navigateTo on the activity with a destination picked by type.
 */
package app.listing;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.content.EconomicDataListingActivitiy;
import com.lannevio.android.app.content.MasterListingActivitiy;
import com.lannevio.android.app.content.NewsListingActivitiy;

/**
 * ItemClickListener for all listings
 */
public final class ListingItemClickListener implements AdapterView.OnItemClickListener {

    public final ListingActivity activity;;
    public final int type;

    /**
     * types: 0 economic, 1 master, any other value news
     *
     * @param page the listing activity
     * @param type the listing type
     */
    public ListingItemClickListener(ListingActivity page, int type) {
        this.type = type;
        this.activity = page;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Types other than 0 and 1 fall to the news branch, so an unknown type still navigates as
        // news.
        switch (type) {
            case 0: {
                // Each branch casts the activity to the listing class that matches its type; a
                // mismatch throws ClassCastException.
                BaseActivity page = (EconomicDataListingActivitiy) activity;
                Bundle bundle = new Bundle();
                // A tag whose text is not an integer makes parseInt throw NumberFormatException.
                bundle.putInt("key", Integer.parseInt(view.getTag().toString()));
                page.navigateTo(52, bundle);
                break;
            }
            case 1: {
                BaseActivity page = (MasterListingActivitiy) activity;
                Bundle bundle = new Bundle();
                bundle.putInt("key", Integer.parseInt(view.getTag().toString()));
                page.navigateTo(53, bundle);
                break;
            }
            default: {
                BaseActivity page = (NewsListingActivitiy) activity;
                Bundle bundle = new Bundle();
                bundle.putInt("key", Integer.parseInt(view.getTag().toString()));
                page.navigateTo(59, bundle);
                break;
            }
        }
    }

}
