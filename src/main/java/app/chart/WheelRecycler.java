/*
 * Removes a wheel's child views whose item index has left a given range, sorts each removed view
 * into one of two reuse lists, and returns the adjusted first item index.
 */
package app.chart;

import android.view.View;
import android.widget.LinearLayout;

import app.wheel.ItemRange;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.LinkedList;
import java.util.List;

public final class WheelRecycler {

    // Shared slots: a wheel with its item and recycled view lists, or two stroke styles and a fill style
    public Object wheel;
    public Object itemViews;
    public Object recycledViews;

    /**
     * childIndex is the item index of the child at viewIndex. A removal shifts the next child into
     * the same viewIndex, so viewIndex advances only when a child stays. Removing the first child
     * moves currentItem forward: with currentItem 5 and a range starting at 7, items 5 and 6 are
     * removed and 7 is returned.
     */
    public final int recycleItems(LinearLayout linearLayout, int currentItem, ItemRange range) {
        int viewIndex = 0;
        int childIndex = currentItem;
        while (viewIndex < linearLayout.getChildCount()) {
            int first = range.first;
            if (childIndex < first || childIndex > (first + range.count) - 1) {
                View view = linearLayout.getChildAt(viewIndex);
                WheelView wheel = (WheelView) this.wheel;
                int itemsCount = wheel.getViewAdapter().getItemCount();
                // Indices outside the adapter on a non-cyclic wheel go to recycledViews. All
                // others, including out-of-range indices on a cyclic wheel, go to itemViews. Both
                // lists are created as LinkedLists when first needed.
                if ((childIndex < 0 || childIndex >= itemsCount) && !wheel.isCyclic) {
                    List list = (List) recycledViews;
                    if (list == null) {
                        list = new LinkedList();
                    }
                    list.add(view);
                    recycledViews = list;
                } else {
                    int wrappedIndex;
                    // Negative indices are raised by whole item counts until they are
                    // non-negative, so -3 with 10 items becomes 7.
                    for (wrappedIndex = childIndex; wrappedIndex < 0; wrappedIndex += itemsCount) {
                    }
                    int position = wrappedIndex % itemsCount;
                    List list2 = (List) itemViews;
                    if (list2 != null) {
                        list2.add(view);
                    } else {
                        list2 = new LinkedList();
                        list2.add(view);
                        itemViews = list2;
                    }
                }
                linearLayout.removeViewAt(viewIndex);
                if (viewIndex == 0) {
                    currentItem++;
                }
            } else {
                viewIndex++;
            }
            childIndex++;
        }
        return currentItem;
    }

    public WheelRecycler(StrokeStyle individualStrokePens, StrokeStyle implicitStrokePen, FillStyle brush) {
        itemViews = individualStrokePens;
        recycledViews = implicitStrokePen;
        wheel = null;
        wheel = brush;
    }

    /**
     * Both view lists stay null until recycleItems first needs them.
     */
    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }
}
