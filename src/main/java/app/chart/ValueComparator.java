/*
 * Orders SortableItem objects by their keys' compareTo; any other argument type fails the cast
 * with ClassCastException.
 */
package app.chart;

import java.util.Comparator;

public final class ValueComparator implements Comparator {
	@Override
	public final int compare(Object lhs, Object rhs) {
		final SortableItem p1 = (SortableItem) lhs;
		final SortableItem p2 = (SortableItem) rhs;
		final int compareVal = p1.key.compareTo(p2.key);
		return compareVal;
	}
}
