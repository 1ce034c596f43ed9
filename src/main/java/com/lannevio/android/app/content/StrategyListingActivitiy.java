/*
 * Shows one strategy group at a time in an ExpandableListView, with left and right panels to move
 * between groups. buildStrategyMap clamps the shared app.chartIndex into range, picks the group at
 * that index and builds its map. refreshData sets strategyCount, gets the map, builds or updates
 * the adapter, expands every group, and sets panel visibility and the header's issue date.
 * refreshData reads headerView, leftPanel, rightPanel and strategyListView, so initViews and
 * onCreate must have set them first.
 */
package com.lannevio.android.app.content;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Strategy;

import java.util.HashMap;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;

import app.listing.ContentLoader;
import app.listing.ScrollVisibilityListener;
import app.listing.StrategyAdapter;
import app.listing.StrategyChildClickListener;

public class StrategyListingActivitiy extends BaseActivity {
	public static final int DEFAULT_INDEX = 0;

	public StrategyAdapter strategyAdapter;
	public Strategy currentStrategy = null;
	public ExpandableListView strategyListView;
	public LinearLayout leftPanel;
	public LinearLayout rightPanel;
    /**
     * Index of the group on screen; buildStrategyMap keeps it equal to app.chartIndex.
     */
    public int currentIndex = 0;
    /**
     * Number of strategy groups; refreshData sets it before buildStrategyMap clamps against it.
     */
    public int strategyCount = 0;
    public View headerView;

	/**
	 * Example with 3 groups: a chartIndex of 3 becomes 2, and -1 becomes 0. With no groups the
	 * index stays 0 and get(0) throws, so the result is null.
	 */
	public final HashMap<Integer, Strategy> buildStrategyMap() {
		currentIndex = app.chartIndex;
		if(currentIndex == strategyCount && currentIndex != 0)
			currentIndex = currentIndex - 1;
		if(currentIndex < 0)
			currentIndex = 0;
		// Writing the clamped value back keeps the shared index in step with the group shown.
		app.chartIndex = currentIndex;
		HashMap<Integer, Strategy> strategies = null;
		// If a lookup throws, the result is null and currentStrategy is cleared.
		try {
			// The first strategy in the group supplies the issue date shown in the header.
			currentStrategy = app.appState.strategyGroups.get(currentIndex).get(0);
			strategies = app.appState.strategies.getStrategyMap(app.appState.strategyGroups.get(currentIndex));
		} catch(Exception e) {
			strategies = null;
			currentStrategy = null;
		}
		return strategies;
	}

	/**
	 * True only when both the strategies object and its list are non-null.
	 */
	public final boolean isDataReady() {
		if (app.appState.strategies != null && app.appState.strategies.getStrategyList() != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void refreshData() {
		try {
			// This must come before buildStrategyMap, because the clamp there reads strategyCount.
			strategyCount = app.appState.strategyGroups.size();
			
			if (strategyAdapter == null) {
				strategyAdapter = new StrategyAdapter(this, buildStrategyMap());
				strategyListView.setAdapter(strategyAdapter);
			} else {
				HashMap<Integer, Strategy> map = buildStrategyMap();
				// Swap in the new map and rebuild the adapter's entries under its lock
				synchronized (strategyAdapter.groups) {
					strategyAdapter.items = map;
					strategyAdapter.groups.clear();
					strategyAdapter.buildGroups(map, strategyAdapter.groups);
				}
				// The adapter is notified outside the synchronized block, after the swap is
				// finished.
				strategyAdapter.notifyDataSetChanged();
			}
			// Every group is expanded after each refresh, so children show without a tap.
			for (int i = 0; i < strategyAdapter.getGroupCount() ; i++){
				strategyListView.expandGroup(i);
			}
			int leftVis = View.VISIBLE;
			int rightVis = View.VISIBLE;
			// Example with 3 groups: at index 0 only the right panel shows, at 1 both show, at 2
			// only the left shows. With 1 group, both panels are hidden.
			if(currentIndex <= 0 || currentIndex > strategyCount - 1)
				leftVis = View.INVISIBLE;
			if(currentIndex >= strategyCount - 1)
				rightVis = View.INVISIBLE;
			
			leftPanel.setVisibility(leftVis);
			rightPanel.setVisibility(rightVis);
			// Only the part of issueDate before the first space is shown. The text is empty when
			// there is no current strategy or no date.
			final TextView tvIssueDate = (TextView)headerView.findViewById(R.id.lbH11);
			if (currentStrategy != null && currentStrategy.issueDate != null)
				tvIssueDate.setText(currentStrategy.issueDate.split(" ")[0]);
			else
				tvIssueDate.setText("");
			// The bold styling is applied only when this flag is set.
			if (MobileTraderApplication.trueFlag){
				((TextView)headerView.findViewById(R.id.lbH11)).setTextColor(getResources().getColor(R.color.detail_title_bold));
				((TextView)headerView.findViewById(R.id.lbH11)).setTypeface(null, Typeface.BOLD);
				((TextView)headerView.findViewById(R.id.lbH11)).getPaint().setFakeBoldText(true);
			}

			final ImageView ivUp = (ImageView)findViewById(R.id.ivArrowUp);
			final ImageView ivDn = (ImageView)findViewById(R.id.ivArrowDown);
			strategyListView.setOnScrollListener(new ScrollVisibilityListener(ivUp, ivDn));
		} catch(Exception e) {
			Log.e("StrategyListingActivitiy", "refreshData failed", e);
		}
	}

	public final boolean isPullToRefreshEnabled() {
		return true;
	}

	@Override
	public final void handleMessage(Message msg) {
	}

	public final void refreshList() {
	}

	public final int[] getTitleStrings() {
		// initViews uses index 0 as the title view id and index 1 as its text.
		return new int[] {R.id.tvTitle, R.string.db_day_plan};
	}

	public final int getScreenId() {
		return 47;
	}

	public final int getLoadingViewId() {
		return R.id.flLoading;
	}

	public final void onRefresh() {
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.l_t4);
		((TextView)findViewById(getTitleStrings()[0])).setText(getTitleStrings()[1]);

		// The header is inserted at position 0 of llHeader, ahead of any existing children.
		// refreshData later reads lbH11 from it.
		headerView = inflater.inflate(R.layout.h_t3, null);
		final LinearLayout llHeader = (LinearLayout)findViewById(R.id.llHeader);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llHeader.addView(headerView, 0, params);
	}

	public final boolean isLoginRequired() {
		return true;
	}

	public final boolean isCachingEnabled() {
		return true;
	}

	public final boolean isAutoLoadEnabled() {
		return true;
	}

	public final boolean isTitleVisible() {
		return true;
	}

	@Override
	public final int getPageId() {
		return 47;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each side's container and button share one listener, so tapping either one does the same
		// thing.
		final ActionClickListener leftListener = new ActionClickListener(this, 13);
		findViewById(R.id.llLeft).setOnClickListener(leftListener);
		findViewById(R.id.btnLeft).setOnClickListener(leftListener);
		final ClickDispatcher rightListener = new ClickDispatcher(this, 20);
		findViewById(R.id.llRight).setOnClickListener(rightListener);
		findViewById(R.id.btnRight).setOnClickListener(rightListener);
		// These are the same views the click listeners were set on above; refreshData toggles
		// their visibility.
		leftPanel = (LinearLayout)findViewById(R.id.llLeft);
		rightPanel = (LinearLayout)findViewById(R.id.llRight);
		
		strategyListView = (ExpandableListView)findViewById(R.id.elvContent);
		// A transparent drawable as the group indicator hides the expand marker.
		strategyListView.setGroupIndicator(getResources().getDrawable(android.R.color.transparent)); 
		strategyListView.setOnChildClickListener(new StrategyChildClickListener(this));
		// Loading starts last, after the list view and listeners are in place.
		ContentLoader.start(this, ContentLoader.STRATEGY);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
