/*
 * IndexedSeries backed by a list of items that must stay sorted for the binary search in indexOf.
 * indexOf finds a date with ValueComparator, timeAt clamps its index into the list before reading
 * an item's key, and yAt reads an item's weight, returning 0 on any exception.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collections;

public final class SortedDataSeries extends IndexedSeries {

    public ArrayList items;

    public SortedDataSeries(final ArrayList items) {
        super();
        this.items = items;
    }

    public SortedDataSeries(final ArrayList items, final int capacity) {
        super();
        this.items = items;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public int indexOf(final BarDate t) {
        final int search = Collections.binarySearch(this.items, new WeightedPoint(t, Float.NaN), new ValueComparator());
        // A miss returns -(insertion point) - 1, so abs minus 1 yields the insertion point; a
        // result of -3 becomes 2.
        return (search < 0) ? (Math.abs(search) - 1) : search;
    }

    @Override
    public BarDate timeAt(int index) {
        // Out-of-range indices are clamped; with 5 items, index 7 reads item 4 and index -2 reads
        // item 0.
        if (index > this.items.size() - 1) {
            index = this.items.size() - 1;
        }
        else if (index < 0) {
            index = 0;
        }
        return ((SortableItem) this.items.get(index)).key;
    }

    @Override
    public float yAt(final int index) {
        // Any exception, such as a bad index or an item that is not a WeightedPoint, is printed
        // and yields 0.0.
        try {
            return ((WeightedPoint) this.items.get(index)).weight;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0.0f;
        }
    }
}
