package app.listing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.R;

/**
 * Abstract class for Listing Activities
 */
public abstract class ListingActivity extends BaseActivity {

    public KeyedListAdapter<?, ?> adapter;
    public View headerView = null;
    public ListView listView;

    /**
     * Final so subclasses hook in only through the callbacks. The order is content and title, optional
     * header, adapter, onAdapterAttached, list setup, then onListAttached, onListReady and
     * onActivityReady.
     */
    @Override
    public final void initViews() {
        setContentView(getContentLayoutId());
        ((TextView) findViewById(getTitleIds()[0])).setText(getTitleIds()[1]);

        // A header needs both ids positive, so 0 or -1 skips it. Unlike HeaderActivity, it is
        // appended after the container's existing children.
        if ((getHeaderLayoutId() > 0) && (getHeaderContainerId() > 0)) {
            headerView = inflater.inflate(getHeaderLayoutId(), null);
            LinearLayout container = (LinearLayout) findViewById(getHeaderContainerId());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(headerView, lp);
        }

        adapter = createAdapter();
        onAdapterAttached();
        // The content layout must hold a ListView with id lvContent.
        listView = (ListView) findViewById(R.id.lvContent);

        listView.setAdapter(adapter);
        // A no-op default; a subclass can replace it in onListAttached, e.g. with
        // ScrollVisibilityListener.
        listView.setOnScrollListener(new EmptyScrollListener());

        onListAttached();
        onListReady();
        onActivityReady();
    }

    public static final class EmptyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {
        }

    }

    /**
     * Create the adapter for the listing
     *
     * @return the adapter
     */
    public abstract KeyedListAdapter<?, ?> createAdapter();

    /**
     * Callback after the header is added and the adapter is created, before it is set on the list
     */
    public abstract void onAdapterAttached();

    /**
     * Callback after the adapter and the scroll listener are set on the list
     */
    public abstract void onListAttached();

    /**
     * Callback after onListAttached
     */
    public void onListReady() {
    }

    /**
     * Callback after onListReady, last step of the layout setup
     */
    public void onActivityReady() {
    }

    /**
     * Get the id of the content layout
     *
     * @return the layout id
     */
    public abstract int getContentLayoutId();

    /**
     * Get the id of the header layout
     *
     * @return the layout id
     */
    public abstract int getHeaderLayoutId();

    /**
     * Get the id of the container layout for adding header
     *
     * @return the layout id
     */
    public abstract int getHeaderContainerId();

    /**
     * The title of the screen: {id of its TextView, id of its string}
     *
     * @return the two ids
     */
    public abstract int[] getTitleIds();

}
