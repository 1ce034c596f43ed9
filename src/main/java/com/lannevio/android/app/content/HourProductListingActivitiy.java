/*
 * Lists hour products from app.appState.hourProducts in the lvContent list. onCreate wires item
 * clicks and starts ContentLoader with HOUR_PRODUCT. On its first call refreshData builds a
 * HourProductAdapter from the product map; on later calls it hands the current map to that same
 * adapter and notifies it. hasData reports whether the shared product list holds at least one
 * entry, and most other overrides are fixed flags or empty hooks.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Hourproducts;

import app.listing.ContentItemClickListener;
import app.listing.ContentLoader;
import app.listing.HourProductAdapter;
import app.listing.KeyedListAdapter;
import app.listing.ListingActivity;
import app.listing.ScrollVisibilityListener;

public class HourProductListingActivitiy extends ListingActivity {

    public static final int defaultPosition = 0;

    /**
     * Returns the request type id of this activity
     */
    public final int getRequestId() {
        return 63;
    }

    /**
     * Returns the type id of this activity
     */
    @Override
    public final int getPageId() {
        return 63;
    }

    /**
     * Returns the title ids of this activity
     */
    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_hour_product };
    }

    @Override
    public final int getHeaderContainerId() {
        // Returns -1 instead of a resource id, the same as getHeaderLayoutId.
        return -1;
    }

    @Override
    public final int getHeaderLayoutId() {
        return -1;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.l_t9;
    }

    public final int getLoadingViewId() {
        return R.id.flLoading;
    }

    @Override
    public final void handleMessage(Message message) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView list = (ListView) findViewById(R.id.lvContent);
        list.setOnItemClickListener(new ContentItemClickListener(this, 0));
        ContentLoader.start(this, ContentLoader.HOUR_PRODUCT);
    }

    public final boolean showsOptions() {
        return true;
    }

    /**
     * Creates the adapter based on all models and indexes
     *
     * @return adapter The new adapter
     */
    @Override
    public final KeyedListAdapter<?, ?> createAdapter() {
        // Reads the shared hourProducts state on each call, so the adapter gets whatever the last
        // load stored; hp must be non-null here or getHourProductMap throws a
        // NullPointerException.
        Hourproducts hp = app.appState.hourProducts;
        return new HourProductAdapter(this, hp.getHourProductMap());
    }

    @Override
    public final void onAdapterAttached() {
    }

    @Override
    public final void onListAttached() {
    }

    public final void onReset() {
    }

    public final boolean hasData() {
        Hourproducts hp = app.appState.hourProducts;
        // True only for a non-null holder whose list has at least one item, so an empty list
        // counts as no data, unlike the null-only checks in the master and news screens; the
        // adapter itself is fed from the map, not this list.
        return hp != null && hp.getHourProductList() != null
                && app.appState.hourProducts.getHourProductList().size() > 0;
    }

    @Override
    public final void refreshData() {
        // The first call builds the adapter and attaches it; later calls keep that adapter and
        // swap its items, so the ListView is never given a second adapter.
        if (null == adapter) {
            adapter = createAdapter();
            listView.setAdapter(adapter);
        } else {
            ((HourProductAdapter) adapter).setItems(app.appState.hourProducts.getHourProductMap());
            adapter.notifyDataSetChanged();
        }

        // Show/hide the up/down arrows
        final ListView list = (ListView) findViewById(R.id.lvContent);
        // A new ScrollVisibilityListener replaces the previous one on every refresh, each time
        // built from the same two arrow image views.
        list.setOnScrollListener(new ScrollVisibilityListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));
    }

    public final void populateContent() {
    }

    public final boolean isTitleVisible() {
        return true;
    }

    public final boolean isRefreshable() {
        return true;
    }

    public final boolean isScrollable() {
        return true;
    }

    public final boolean isLoadable() {
        return true;
    }

    public final void onBeforeLoad() {
    }

    public final void onAfterLoad() {
    }
}
