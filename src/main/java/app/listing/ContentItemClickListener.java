/*
 * Opens the detail screen for a tapped row of a content listing. The row's tag, which
 * KeyedListAdapter.getView sets to the row key, is parsed into an int and put in a Bundle under
 * "key". The Bundle is then passed to navigateTo on the owning activity, with a destination chosen
 * by type.
 */
package app.listing;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.content.HourProductListingActivitiy;
import com.lannevio.android.app.content.NewsContentListingActivitiy;

/**
 * Item Click Listener for Contents
 */
public final class ContentItemClickListener implements AdapterView.OnItemClickListener {

    public final ListingActivity activity;;
    public final int type;

    /**
     * types: 0 hour products, any other value news contents
     * @param page the listing activity
     * @param type the listing type
     */
    public ContentItemClickListener(ListingActivity page , int type) {
        this.type = type;
        this.activity = page;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(type){
            case 0: {
                // The cast throws ClassCastException unless the activity given for type 0 is an
                // HourProductListingActivitiy.
                BaseActivity page = (HourProductListingActivitiy) activity;
                Bundle bundle = new Bundle();
                // parseInt throws NumberFormatException if the tag's text is not a plain integer.
                bundle.putInt("key", Integer.parseInt(view.getTag().toString()));
                page.navigateTo(62, bundle);
                break;
            }
            default: {
                BaseActivity page = (NewsContentListingActivitiy) activity;
                Bundle bundle = new Bundle();
                bundle.putInt("key", Integer.parseInt(view.getTag().toString()));
                page.navigateTo(51, bundle);
                break;
            }
        }
    }

}
