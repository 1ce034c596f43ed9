/*
 * Lists news content items from app.appState.newsContentList in lvContent. onCreate wires item
 * clicks and the scroll arrows once, then starts ContentLoader with NEWS_CONTENT. refreshData
 * creates a NewsContentAdapter on its first call and afterwards passes the current list to that
 * adapter and notifies it. hasData checks the separate newsContents holder, not the
 * newsContentList that feeds the adapter.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;

import app.listing.ContentItemClickListener;
import app.listing.ContentLoader;
import app.listing.KeyedListAdapter;
import app.listing.ListingActivity;
import app.listing.NewsContentAdapter;
import app.listing.ScrollVisibilityListener;

public class NewsContentListingActivitiy extends ListingActivity {

    public static final int defaultPosition = 0;

    /**
     * Returns the request type id of this activity
     */
    public final int getRequestId() {
        return 49;
    }

    /**
     * Returns the type id of this activity
     */
    @Override
    public final int getPageId() {
        return 49;
    }

    /**
     * Returns the title ids of this activity
     */
    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_news_content };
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
        return R.layout.l_t3;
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
        // The click listener and, on the next line, a ScrollVisibilityListener over the up and
        // down arrow images are both set once here, not in refreshData as the hour product and
        // master screens do.
        list.setOnItemClickListener(new ContentItemClickListener(this, 1));
        ((ListView) findViewById(R.id.lvContent)).setOnScrollListener(new ScrollVisibilityListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));
        ContentLoader.start(this, ContentLoader.NEWS_CONTENT);

    }

    @Override
    public final void onResume() {
        super.onResume();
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
        // Passes app.appState.newsContentList as it stands now; later loads reach the adapter
        // through setItems in refreshData.
        return new NewsContentAdapter(this, app.appState.newsContentList);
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
        // Only null checks, so an empty list counts as data; newsContentList itself is not
        // examined.
        return app.appState.newsContents != null && app.appState.newsContents.getNewsContentList() != null;
    }

    @Override
    public final void refreshData() {
        // Don't create new adapter if already have
        if (adapter == null) {
            adapter = createAdapter();
            listView.setAdapter(adapter);
        } else {
            ((NewsContentAdapter) adapter).setItems(app.appState.newsContentList);
            adapter.notifyDataSetChanged();
        }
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
