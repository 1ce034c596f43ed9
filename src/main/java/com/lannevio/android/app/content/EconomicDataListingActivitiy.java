package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;

import app.listing.ContentLoader;
import app.listing.EconomicDataAdapter;
import app.listing.KeyedListAdapter;
import app.listing.ListingActivity;
import app.listing.ListingItemClickListener;
import app.listing.ScrollVisibilityListener;

/**
 * Listing of the economic calendar, app.appState.economicData; an item opens its detail page (52).
 */
public class EconomicDataListingActivitiy extends ListingActivity {

    @Override
    public final int getPageId() {
        return 48;
    }

    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_economic_data };
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.l_t3;
    }

    @Override
    public final int getHeaderLayoutId() {
        return R.layout.h_economic_data;
    }

    @Override
    public final int getHeaderContainerId() {
        return R.id.llHeader;
    }

    @Override
    public final KeyedListAdapter<?, ?> createAdapter() {
        return new EconomicDataAdapter(this, app.appState.economicData);
    }

    @Override
    public final void onAdapterAttached() {
    }

    @Override
    public final void onListAttached() {
        listView.setOnScrollListener(new ScrollVisibilityListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));
    }

    @Override
    public final void handleMessage(Message message) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ListView) findViewById(R.id.lvContent)).setOnItemClickListener(new ListingItemClickListener(this, 0));
        ContentLoader.start(this, ContentLoader.ECONOMIC_DATA);
    }

    @Override
    public final void refreshData() {
        ((EconomicDataAdapter) adapter).setItems(app.appState.economicData);
        adapter.notifyDataSetChanged();
    }
}
