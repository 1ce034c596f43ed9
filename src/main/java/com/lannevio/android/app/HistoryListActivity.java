package com.lannevio.android.app;

import android.os.Message;

import com.lannevio.android.app.widget.pageswitcher.PageSlider;

/**
 * History page with two page sliders. Only the first slider reports index changes: the second
 * one shows the page of the same index.
 */
public class HistoryListActivity extends BaseActivity {
	public PageSlider secondPageSlider;
	
	@Override
	public final void initViews() {
		setContentView(R.layout.v_history);
		PageSlider psList = (PageSlider) findViewById(R.id.psList);
		// The second slider is kept in a field, and no listener is attached to it here.
		secondPageSlider = (PageSlider) findViewById(R.id.psList2);
		psList.setOnIndexChangeListener(secondPageSlider::setDisplayedChild);
	}

	@Override
	public final void bindListeners() {
	}

	@Override
	public final void handleMessage(Message msg) {
	}

	@Override
	public final void refreshData() {
	}

	public final boolean isSwipeEnabled() {
		return true;
	}

	public final boolean hasOptionsMenu() {
		return true;
	}

	public final boolean hasBackButton() {
		return true;
	}

	public final boolean isTitleVisible() {
		return true;
	}

	public final boolean isCacheable() {
		return true;
	}
}
