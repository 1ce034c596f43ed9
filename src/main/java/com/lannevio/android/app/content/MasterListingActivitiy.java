/*
 * Pages through master entries grouped in app.appState.masterGroups, showing one group at a time
 * in lvContent with a header for the group's first master. The page index lives in
 * app.masterPageIndex. buildMasterMap reads that index, clamps it and returns the map for that
 * page's group. refreshData installs or updates the adapter with that map, then sets pageCount
 * from the group count and shows or hides the left and right paging controls. buildMasterMap
 * therefore always runs before pageCount is updated. The header shows the first master's name,
 * post and email in the current language.
 */
package com.lannevio.android.app.content;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Master;

import java.util.HashMap;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;

import app.listing.ContentLoader;
import app.listing.KeyedListAdapter;
import app.listing.ListingActivity;
import app.listing.ListingItemClickListener;
import app.listing.MasterAdapter;
import app.listing.ScrollVisibilityListener;

import app.support.NumberUtils;

public class MasterListingActivitiy extends ListingActivity {

    public static final int defaultPosition = 0;
    /**
     * First master of the current page, read by refreshData for the header; it stays null until a
     * page lookup succeeds.
     */
    public Master selectedMaster = null;
    /**
     * Page index after clamping in buildMasterMap; refreshData uses it to decide which paging
     * controls show.
     */
    public int currentIndex = 0;
    /**
     * Group count from the last refreshData, used by the next buildMasterMap for clamping.
     */
    public int pageCount = 0;
    public LinearLayout leftLayout;
    public LinearLayout rightLayout;

    /**
     * Returns the request type id of this activity
     */
    public final int getRequestId() {
        return 50;
    }

    /**
     * Returns the type id of this activity
     */
    @Override
    public final int getPageId() {
        return 50;
    }

    /**
     * Returns the title ids of this activity
     */
    @Override
    public final int[] getTitleIds() {
        return new int[] { R.id.tvTitle, R.string.db_master };
    }

    @Override
    public final int getHeaderContainerId() {
        return R.id.llHeader;
    }

    @Override
    public final int getHeaderLayoutId() {
        return R.layout.h_t5;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.l_t5;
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
        list.setOnItemClickListener(new ListingItemClickListener(this, 1));
        // The left container and its button share one ActionClickListener; the right container and
        // its button share one ClickDispatcher.
        final ActionClickListener perPageListener = new ActionClickListener(this, 12);
        findViewById(R.id.llLeft).setOnClickListener(perPageListener);
        findViewById(R.id.btnLeft).setOnClickListener(perPageListener);

        final ClickDispatcher atPageListener = new ClickDispatcher(this, 19);
        findViewById(R.id.llRight).setOnClickListener(atPageListener);
        findViewById(R.id.btnRight).setOnClickListener(atPageListener);

        // Kept as fields so refreshData can change their visibility.
        leftLayout = (LinearLayout) findViewById(R.id.llLeft);
        rightLayout = (LinearLayout) findViewById(R.id.llRight);
        ContentLoader.start(this, ContentLoader.MASTER);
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
        // buildMasterMap can return null when there is no data or the page lookup fails, and the
        // adapter is built with that value as it is.
        return new MasterAdapter(this, buildMasterMap());
    }

    public final HashMap<Integer, Master> buildMasterMap() {
        // Without data, currentIndex and selectedMaster keep their old values and null is
        // returned.
        if (hasData()) {
            int index = app.masterPageIndex;
            currentIndex = index;
            // Clamps the stored page index. An index equal to pageCount steps back one, and a
            // negative index becomes 0. Example: pageCount 3 and masterPageIndex 3 give page 2.
            // pageCount holds the value from the previous refreshData and is 0 on the first
            // call.
            if (currentIndex == pageCount && currentIndex != 0) {
                currentIndex = currentIndex - 1;
            }

            if (currentIndex < 0) {
                currentIndex = 0;
            }
            app.masterPageIndex = currentIndex;

            try {
                // The first master of the page drives the header text in refreshData. It is not
                // cleared when the lookup fails, so the header can still show an earlier master.
                selectedMaster = app.appState.masterGroups.get(currentIndex).get(0);
                // Builds the page map from the group at currentIndex; an index past the end of the
                // group list throws and is caught below.
                return app.appState.masters.getMasterMap(app.appState.masterGroups.get(currentIndex));
            } catch (Exception ex) {
                // Any failure is printed and the method falls through to return null.
                ex.printStackTrace();
            }

        }
        return null;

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
        // Only null checks, so an empty master list still counts as data.
        return app.appState.masters != null && app.appState.masters.getMasterList() != null;
    }

    @Override
    public final void refreshData() {
        if (adapter == null) {
            adapter = createAdapter();
            listView.setAdapter(adapter);
        } else {
            ((MasterAdapter) adapter).setItems(buildMasterMap());
            adapter.notifyDataSetChanged();
        }

        // Set after buildMasterMap has already run for this refresh, so the new count only affects
        // clamping on the next call.
        pageCount = app.appState.masterGroups.size();
        int curPageIndex = currentIndex;
        int leftFlag = 0;
        int rightFlag = 0;
        // 0 and 4 are the values of View.VISIBLE and View.INVISIBLE. Left shows only for pages 1
        // through pageCount - 1, and right hides on the last page or beyond. With pageCount 3,
        // page 0 shows only right, page 1 shows both and page 2 shows only left. With pageCount 0,
        // both are hidden.
        if (curPageIndex > 0 && curPageIndex <= pageCount - 1) {
            leftFlag = 0;
        } else {
            leftFlag = 4;
        }

        if (curPageIndex >= pageCount - 1) {
            rightFlag = 4;
        } else {
            rightFlag = 0;
        }

        leftLayout.setVisibility(leftFlag);
        rightLayout.setVisibility(rightFlag);

        // Show/hide the up/down arrows
        final ListView list = (ListView) findViewById(R.id.lvContent);
        list.setOnScrollListener(new ScrollVisibilityListener((ImageView) findViewById(R.id.ivArrowUp), (ImageView) findViewById(R.id.ivArrowDown)));

        // On every refresh, row ll1 is hidden and lbH11 gets the master title string, whether or
        // not a master is selected.
        headerView.findViewById(R.id.ll1).setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.lbH11)).setText(context.getText(R.string.db_master));

        // Sets the header text

        if (selectedMaster != null) {
            // Name and post follow the same language order as the detail screen: simplified
            // Chinese, then traditional Chinese, then English.
            if (NumberUtils.isSimplifiedChinese()) {
                ((TextView) headerView.findViewById(R.id.lbH21)).setText(selectedMaster.getMasternameGB());
                ((TextView) headerView.findViewById(R.id.lbH22)).setText(selectedMaster.getPostGB());
            } else if (NumberUtils.isTraditionalChinese()) {
                ((TextView) headerView.findViewById(R.id.lbH21)).setText(selectedMaster.getMasternameBig5());
                ((TextView) headerView.findViewById(R.id.lbH22)).setText(selectedMaster.getPostBig5());
            } else {
                ((TextView) headerView.findViewById(R.id.lbH21)).setText(selectedMaster.getMasternameEN());
                ((TextView) headerView.findViewById(R.id.lbH22)).setText(selectedMaster.getPostEN());

            }

            ((TextView) headerView.findViewById(R.id.lbH31)).setText(context.getText(R.string.lb_email));
            ((TextView) headerView.findViewById(R.id.lbH32)).setText(selectedMaster.getEmail());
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
