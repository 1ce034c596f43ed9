package app.chart;

import app.chart.BarDate;

/**
 * IndexedSeries gives access to a series of dated values by index.
 * 
 *
 */
public abstract class IndexedSeries {
	public String name;
	/**
	 * MAX_VALUE marks an index that is not set.
	 */
	public int minIndex = Integer.MAX_VALUE;
	public int maxIndex = Integer.MAX_VALUE;

	public abstract BarDate timeAt(int i);

	public abstract float yAt(int i);

	public abstract int indexOf(BarDate date);

	public abstract int size();

	/** Get the first date, or null if the series is empty. */
	public final BarDate firstTime() {
		return size() > 0 ? timeAt(0) : null;
	}

	/** Get the last date, or null if the series is empty. */
	public final BarDate lastTime() {
		return size() > 0 ? timeAt(size() - 1) : null;
	}

	/**
	 * Find the lowest and highest y values of the series within the given
	 * index range.
	 */
	public final MarkerState computeRange(IntRange indices) {
		// offset holds the low and x the high. indices.end counts from start: start 3 with end 4
		// reads indices 3 to 6. NaN values after the first read are skipped by the comparisons.
		final MarkerState range = new MarkerState(Float.NaN, Float.NaN, false);
		final int last = size();
		int i = indices.start;
		if (i != Integer.MAX_VALUE) {
			final int end = indices.end + i;

			if (last > i) {
				range.offset = range.x = yAt(i);
				for (i = i + 1; i < end; i++) {
					final float dataY = yAt(i);
					if (Float.isNaN(range.offset)
							|| range.offset > dataY) {
						range.offset = dataY;
					}
					if (Float.isNaN(range.x)
							|| range.x < dataY) {
						range.x = dataY;
					}
				}
			}
		}
		// visible is false when no value was read.
		range.visible = !Float.isNaN(range.offset);
		return range;
	}

	/**
	 * Sets the index range from the given start and end dates. Does nothing
	 * if either date is null.
	 */
	public final void setBounds(BarDate start, BarDate end) {
		if (start == null || end == null)
			return;
		int last = size();
		minIndex = indexOf(start);
		// A start beyond the data clears both indices to MAX_VALUE.
		if (minIndex >= last) {
			minIndex = Integer.MAX_VALUE;
			maxIndex = Integer.MAX_VALUE;
			return;
		}

		maxIndex = indexOf(end);
		// Steps back one so the bar before start is included. maxIndex is capped at the last
		// index.
		if (minIndex > 0)
			minIndex--;
		if (last > 0) {
			last--;
			maxIndex = Math.min(maxIndex, last);
		}

	}

	/**
	 * Get exact fractional index for given date. Interpolated by time between
	 * candles.
	 */
	public final double fractionalIndex(BarDate time) {
		final int last = size();
		// Empty or earlier than the first date gives negative infinity. Later than the last date
		// gives positive infinity.
		if (last == 0)
			return Double.NEGATIVE_INFINITY;
		if (time.compareTo(firstTime()) < 0)
			return Double.NEGATIVE_INFINITY;
		if (time.compareTo(lastTime()) > 0)
			return Double.POSITIVE_INFINITY;

		int i = indexOf(time);
		if (i >= last)
			return Double.POSITIVE_INFINITY;

		BarDate t0 = timeAt(i);
		if (time.compareTo(t0) == 0)
			return i;
		// Interpolates between the bar before and bar i by elapsed time. A time halfway between
		// them gives i - 1 + 0.5.
		i--;
		BarDate t1 = timeAt(i);
		return i + TechnicalIndicators.secondsBetween(time, t1)
				/ TechnicalIndicators.secondsBetween(t0, t1);
	}

}
