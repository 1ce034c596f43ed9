package app.chart;

public abstract class SortableItem implements Comparable {
	public final ChartTimeUtil.BarDate key;

	public SortableItem(final ChartTimeUtil.BarDate barDate) {
		this.key = barDate;
	}

	@Override
	public final int compareTo(Object o) {
		final SortableItem other = (SortableItem) o;
		return this.key.compareTo(other.key);
	}
}
