/*
 * Shows or hides two indicator images on every scroll callback from a list, based only on the
 * first visible position and the item counts.
 */
package app.listing;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * Hides the top indicator at the start of the list and the bottom indicator at its end
 */
public final class ScrollVisibilityListener implements AbsListView.OnScrollListener {

    public final ImageView topView, bottomView;

    public ScrollVisibilityListener(ImageView topView, ImageView bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int first = View.VISIBLE, last = View.VISIBLE;

        if (firstVisibleItem == 0) {
            first = View.INVISIBLE;
        }

        topView.setVisibility(first);

        // True when the visible rows reach the last item: with 20 items, first 15 and 5 visible, 5
        // equals 20 minus 15, so the bottom indicator hides; an empty list hides both.
        if (visibleItemCount == (totalItemCount - firstVisibleItem)) {
            last = View.INVISIBLE;
        }

        bottomView.setVisibility(last);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
