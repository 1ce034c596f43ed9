/*
 * Orders items by their BarDate key alone. Comparing with anything that is not a SortableItem
 * throws ClassCastException.
 */
package app.chart;

public abstract class SortableItem implements Comparable {
	public final BarDate key;

	public SortableItem(final BarDate barDate) {
		this.key = barDate;
	}

	@Override
	public final int compareTo(Object o) {
		final SortableItem other = (SortableItem) o;
		return this.key.compareTo(other.key);
	}
}
