/*
 * Shows the news items held in app.appState.newsItems in a ListView. onCreate sets an item click
 * listener on that list and then starts ContentLoader for NEWS. refreshData builds the adapter the
 * first time it runs. On later calls it hands the same adapter the current list and notifies it of
 * the change. Each refresh also puts a new scroll listener on the list, built with the up and down
 * arrow images.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannevio.android.app.R;

import app.listing.ContentLoader;
import app.listing.KeyedListAdapter;
import app.listing.ListingActivity;
import app.listing.ListingItemClickListener;
import app.listing.NewsAdapter;
import app.listing.ScrollVisibilityListener;

public class NewsListingActivitiy extends ListingActivity {

	public static final int DEFAULT_INDEX = 0;

	@Override
	public final int getContentLayoutId() {
		return R.layout.l_t3;
	}

	@Override
	public final KeyedListAdapter<?,?> createAdapter() {
		NewsAdapter adapter = new NewsAdapter(this, app.appState.newsItems);
		return adapter;
	}

	@Override
	public final void refreshData() {
		// The first call creates the adapter and attaches it. Later calls keep that same adapter
		// and only replace its items.
		if (adapter == null) {
			adapter = createAdapter();
			listView.setAdapter(adapter);
		} else {
			// The cast holds because createAdapter is the only place the adapter is built here,
			// and it returns a NewsAdapter.
			final NewsAdapter adp = (NewsAdapter)adapter;
			adp.setItems(app.appState.newsItems);
			adapter.notifyDataSetChanged();
		}
		
		// A new ScrollVisibilityListener is made on every refresh and replaces the one set before.
		final ListView lv = (ListView)findViewById(R.id.lvContent);
		final ImageView ivUp = (ImageView)findViewById(R.id.ivArrowUp);
		final ImageView ivDn = (ImageView)findViewById(R.id.ivArrowDown);
		lv.setOnScrollListener(new ScrollVisibilityListener(ivUp, ivDn));
	}

	@Override
	public final int[] getTitleIds() {
		// The pair is a view id (R.id) followed by the string resource (R.string) for the title.
		return new int[] {R.id.tvTitle, R.string.db_realtime_news};
	}

	public final int getScreenId() {
		return 46;
	}

	public final boolean isLoginRequired() {
		return true;
	}

	public final void onDataRefresh() {
	}

	public final void onRefresh() {
	}

	public final boolean isAutoLoadEnabled() {
		return true;
	}

	public final boolean isCachingEnabled() {
		return true;
	}

	public final boolean isPullToRefreshEnabled() {
		return true;
	}

	@Override
	public final int getHeaderLayoutId() {
		return -1;
	}

	@Override
	public final int getHeaderContainerId() {
		return -1;
	}

	@Override
	public final void onListAttached() {
	}

	public final boolean isTitleVisible() {
		return true;
	}

	@Override
	public final int getPageId() {
		return 46;
	}

	@Override
	public final void onListReady() {
	}

	@Override
	public final void onAdapterAttached() {
	}

	@Override
	public final void handleMessage(Message msg) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ListView)findViewById(R.id.lvContent)).setOnItemClickListener(new ListingItemClickListener(this, 2));
		ContentLoader.start(this, ContentLoader.NEWS);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
