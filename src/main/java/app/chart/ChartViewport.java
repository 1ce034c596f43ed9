/*
 * Maps between horizontal pixel positions and bar times for a chart whose first master series sets
 * the scale. refresh sets the plotting bounds from the chart frame minus the y scale and, when
 * flagged, rebuilds minVisible and maxVisible from every master series and panel margin. It then
 * calls updateScale, which derives unitWidth, firstX and lastX. getValueAtX, getRoundedValueAtX,
 * valueToX and indexAt read those three values, so they match the current visible range only after
 * updateScale has run for it. scroll and zoom move the visible range between limits taken from the
 * first master series.
 */
package app.chart;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChartViewport {
	public ChartView2 chart;
	public final RectF bounds = new RectF();
    /**
     * Pixel x of the first bar of the first master series; it lies left of bounds.left when that
     * bar is scrolled out of view.
     */
    public double firstX;
    /**
     * Pixel x of the last bar of the first master series; it lies right of bounds.right when that
     * bar is past the visible end.
     */
    public double lastX;
    /**
     * Pixels per slot: one bar inside the series data, or ratio.seconds of time outside it.
     */
    public double unitWidth;
    /**
     * When true, the next refresh rebuilds minVisible and maxVisible from the data and panel
     * margins, then clears the flag.
     */
    public boolean needsRefresh = false;
	/**
	 * Visible time range; scroll and zoom do nothing while either end is null.
	 */
	public BarDate minVisible, maxVisible;
	public TimeInterval ratio = new TimeInterval(1, 2);
	/** Label settings set by the owner; the layout sizes labels from their text. */
	public boolean autoLabels;
	public float labelSize;
	public float labelWidth;
	
	
	public ChartViewport(ChartView2 chart) {
		super();
		this.chart = chart;
	}
	
	
	/**
	 * Returns the time four bars before the end of the first master series, the furthest right the
	 * left edge may go. With 10 bars this is timeAt(6).
	 */
	public BarDate getEndDate() {
		IndexedSeries master = (IndexedSeries) chart.getMasterDataSeries().get(0);
		return master.timeAt(master.size() - 4);
	}
	
	/**
	 * Returns the time at index 3 of the first master series, the furthest left the right edge may
	 * go.
	 */
	public BarDate getStartDate() {
		IndexedSeries master = (IndexedSeries) chart.getMasterDataSeries().get(0);
		return master.timeAt(3);
	}
	
	/**
	 * Both edges are shifted by distance pixels through getValueAtX. A positive move is dropped
	 * unless the new left time is before getEndDate, and a negative one unless the new right time
	 * is after getStartDate. An exception in either check also drops the move, and unlike zoom no
	 * redraw is requested.
	 */
	public void scroll(float distance) {
		if (minVisible == null || maxVisible == null) {
			return;
		}
		
		float left = bounds.left;
		float right = bounds.right;
		BarDate exactFirstVal = getValueAtX(left + distance);
		BarDate exactLastVal = getValueAtX(right + distance);

        // Check for limits
		if (distance > 0) {
			boolean canScroll;
			try {
				canScroll = exactFirstVal.compareTo(getEndDate()) < 0;
			} catch (Exception e) {
				canScroll = false;
			}
			if (!canScroll) {
				return;
			}
		}
		if (distance < 0) {
			boolean canScroll;
			try {
				canScroll = exactLastVal.compareTo(getStartDate()) > 0;
			} catch (Exception e) {
				canScroll = false;
			}
			if (!canScroll) {
				return;
			}
		}
		
		maxVisible = exactLastVal;
		minVisible = exactFirstVal;
	}
	

	/**
	 * A positive adjust pulls both edges inward by adjust pixels (zoom in) and a negative one
	 * pushes them out; edges that would meet or cross end the call. Each edge is then clamped to
	 * getEndDate or getStartDate.
	 */
	public void zoom(float adjust) {
		if (minVisible == null || maxVisible == null) {
			return;
		}
		float left = bounds.left + adjust;
		float right = bounds.right - adjust;
		if (left >= right)
			return;
		
		BarDate exactFirstVal = getValueAtX(left);
		boolean beforeEnd;
		try {
			beforeEnd = exactFirstVal.compareTo(getEndDate()) < 0;
		} catch (Exception e) {
			beforeEnd = false;
		}
		if (!beforeEnd)
			exactFirstVal = getEndDate();
		
		BarDate exactLastVal = getValueAtX(right);
		boolean afterStart;
		try {
			afterStart = exactLastVal.compareTo(getStartDate()) > 0;
		} catch (Exception e) {
			afterStart = false;
		}
		if (!afterStart)
			exactLastVal = getStartDate();

		float seconds = TechnicalIndicators.secondsBetween(exactLastVal, exactFirstVal);
		if (seconds < 0.001F)
			return;
		if (!Float.isNaN(minSpacing) && seconds < minSpacing)
			return;
		if (!Float.isNaN(maxSpacing) && seconds > maxSpacing)
			return;
		
		// Span in slots; for example, 3600 seconds with a 60-second ratio gives 60.
		float numUnits = seconds / ratio.seconds;
		
		IndexedSeries master = (IndexedSeries) chart.getMasterDataSeries().get(0);
		// When the series has been bounded to an inner sub-range, the bar count of that range
		// replaces the time-based count.
		if (master.minIndex != 0 && master.maxIndex != master.size() - 1) {
			numUnits = master.maxIndex - master.minIndex;
		}
		

        // Check for limits
		if (adjust > 0) {
			if (!Float.isNaN(minScaleLimit) && numUnits < minScaleLimit) {
				return;
			}
		} else {
			if (!Float.isNaN(maxScaleLimit) && numUnits > maxScaleLimit) {
				return;
			}
		}

		minVisible = exactFirstVal;
		maxVisible = exactLastVal;
		chart.requestRedraw();
	}
	
	public void refresh() {
		RectF frame = chart.getFrame();
		RenderState yScale = chart.getYScale();
		frame.width();
		// Only the horizontal extent matters here: the frame inset by the y scale's widths, with
		// top and bottom left at 0.
		bounds.set(frame.left + yScale.bounds.width(), 0, frame.right - yScale.rect.width(), 0);

		if (needsRefresh) {
			BarDate latest = null;
			BarDate earliest = null;
			// find the earliest time and the latest time among all series
			for (IndexedSeries series : (ArrayList<IndexedSeries>) chart.getMasterDataSeries()) {
				series.firstTime();
				if (earliest == null || series.firstTime().compareTo(earliest) == -1) {
					earliest = series.firstTime();
				}
				BarDate dtValue = series.lastTime();
				if (latest == null || dtValue.compareTo(latest) > 0) {
					latest = series.lastTime();
				}
			}
		
			// Padding by one slot on each side keeps the outermost bars off the edges.
			if (earliest != null)
				minVisible = earliest.plus(-ratio.seconds);
			if (latest != null)
				maxVisible = latest.plus(ratio.seconds);
		}
		
		// Determine the min and max seconds so they can be converted to pixels later
		if (chart.getMasterDataSeries().size() > 0) {
			IndexedSeries series = (IndexedSeries) chart.getMasterDataSeries().get(0);		
			series.setBounds(minVisible, maxVisible);
			updateScale(series);
		}
		
		if (needsRefresh) {
			try {
				Iterator iterator = chart.getChartPanels().panels.iterator();
				float leftEverything = Float.POSITIVE_INFINITY;
				// Both start at infinity so the loop keeps the smallest margins; with no panels
				// the range is left as it was.
				float rightEverything = Float.POSITIVE_INFINITY;
				// find the smallest margins among all panels
				while (iterator.hasNext()) {
					Bounds4 margins = ((ChartLayer) iterator.next()).margins;
					if (leftEverything > margins.start)
						leftEverything = margins.start;
					if (rightEverything > margins.end)
						rightEverything = margins.end;
				}
				// widen the visible range by those margins
				if (!Float.isInfinite(leftEverything) && (leftEverything > 0 || rightEverything > 0)) {
					if (leftEverything > 0)
						minVisible = getValueAtX((float) (bounds.left - leftEverything - unitWidth));
					if (rightEverything > 0)
						maxVisible = getValueAtX((float) (bounds.right + rightEverything + unitWidth));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Determine the min and max seconds so they can be converted to pixels later
			if (chart.getMasterDataSeries().size() > 0) {
				IndexedSeries series = (IndexedSeries) chart.getMasterDataSeries().get(0);		
				series.setBounds(minVisible, maxVisible);
				updateScale(series);
			}
			needsRefresh = false;
		}
	}

	/**
	 * Measures the visible range in slots: empty slots before the first bar, bars spanned, and
	 * empty slots after the last bar. The bounds width divided by that total gives unitWidth. The
	 * offsets of the first and last bars from the range ends then place firstX and lastX.
	 */
	public void updateScale(final IndexedSeries series) {
		final RectF bounds = this.bounds;
		BarDate startTime = minVisible;
		BarDate endTime = maxVisible;
		final int size = series.size();
		// With no bars, only the time span sets unitWidth, and firstX and lastX fall back to 0.
		if (size == 0) {
			final double numUnits = TechnicalIndicators.secondsBetween(endTime, startTime) / ratio.seconds;
			unitWidth = bounds.width() / numUnits;
			firstX = 0;
			lastX = 0;
			return;
		}

		// Positive when the start is before the first bar; otherwise the negated fractional index.
		// For example, a start at index 2.5 gives -2.5, putting firstX 2.5 units left of
		// bounds.left.
		int compar = startTime.compareTo(series.firstTime());
		final double oldLeftDate;
		if (compar < 0) {
			// new start time is before the earliest time
			oldLeftDate = TechnicalIndicators.secondsBetween(series.firstTime(), startTime) / ratio.seconds;
		} else if (compar > 0) {
			double index = series.fractionalIndex(startTime);
			// An infinite fractional index means the start lies outside the series, so slots are
			// counted onward from the last bar.
			if (Double.isInfinite(index)) {
				// startTime lies outside the series, so count the slots past its last time
				int firstIndex = series.size() > 0 ? series.size() - 1 : series.size();
				index = (double) (TechnicalIndicators.secondsBetween(startTime, series.lastTime()) / ratio.seconds) + firstIndex;
			}
			oldLeftDate = -index;
		} else
			oldLeftDate = 0;
		
		final BarDate beginOfTime = series.firstTime();
		final double oldLoadedSeconds;
		// Empty slots before the first bar, counted up to the first bar or to endTime if that is
		// earlier.
		if (startTime.compareTo(beginOfTime) == -1) { // first is before beginOfTime
			BarDate date = beginOfTime;
			if (beginOfTime.compareTo(endTime) != -1) {
				date = endTime;
			}
			oldLoadedSeconds = TechnicalIndicators.secondsBetween(date, startTime) / ratio.seconds;
		} else {
			oldLoadedSeconds = 0;
		}
			
		

		// new end date after the last one
		int compar2 = endTime.compareTo(series.lastTime());
		final double oldRightDate2;
		if (compar2 < 0) {
			double rawResult = (size - 1) - series.fractionalIndex(endTime);
			if (Double.isInfinite(rawResult)) {
				int lastIndex = series.size() > 0 ? series.size() - 1 : series.size();
				float secondsBetween = TechnicalIndicators.secondsBetween(series.firstTime(), endTime);
				rawResult = (double) (secondsBetween / ratio.seconds) + lastIndex;
			}
			oldRightDate2 = -rawResult;
		} else if (compar2 > 0)
			oldRightDate2 = (double) TechnicalIndicators.secondsBetween(endTime, series.lastTime()) / ratio.seconds;
		else
			oldRightDate2 = 0;
		
		final double extraData;
		final BarDate endOfTime = series.lastTime();
		// Empty slots after the last bar, counted from the last bar or from startTime if that is
		// later.
		if (endTime.compareTo(endOfTime) == 1) { // last is after endOfTime
			BarDate date = endOfTime;
			if (startTime.compareTo(endOfTime) != -1) {
				date = startTime;
			}
			extraData = TechnicalIndicators.secondsBetween(endTime, date) / ratio.seconds;
		} else {
			extraData = 0;
		}
		
		// The range is clamped to the series so that only real bars are counted by index.
		BarDate start = startTime;
		if (startTime.compareTo(series.firstTime()) == -1) {
			start = series.firstTime();
		}
		BarDate end = endTime;
		if (endTime.compareTo(series.lastTime()) == 1) {
			end = series.lastTime();
		}
		
		float localUnitCount;
		if (start.compareTo(end) != -1) {
			localUnitCount = 0;
		} else {
			double first = series.fractionalIndex(start);
			double last = series.fractionalIndex(end);
			boolean isLast = endTime.compareTo(series.lastTime()) == 0;
			if (isLast) {
				localUnitCount = (float) (last - first + 1);
			} else {
				localUnitCount = (float) (last - first + 1);	
			}
		}
		// Bars count as an index distance (count minus 1 once at least one is spanned). For
		// example, 2 empty slots before, indexes 0 to 9 and 1 after gives 2+9+1=12, so a 600-pixel
		// width yields a unitWidth of 50.
		final double localSecs = oldLoadedSeconds + (localUnitCount < 1 ? localUnitCount : localUnitCount - 1) + extraData;
		final double numUnits = bounds.width() / localSecs;
		unitWidth = numUnits;
		final double localFirstX = oldLeftDate * numUnits;
		final double localLastX = oldRightDate2 * numUnits;
		firstX = bounds.left + localFirstX;
		lastX = bounds.right - localLastX;
	}
	
	/**
	 * Outside firstX..lastX, time is extrapolated from minVisible or maxVisible at ratio.seconds
	 * per unitWidth pixels from the bounds edges. Inside, it interpolates between the bar at the
	 * floored index and the next bar, or one slot later at the series end. For example, with
	 * firstX 100 and unitWidth 10, x 125 gives index 2 and weight 0.5, halfway between bars 2 and
	 * 3.
	 */
	public BarDate getValueAtX(float xPos) {
		final RectF bounds = this.bounds;
		
		double dFirstIndex;
		if (xPos <= firstX) {
			dFirstIndex = (xPos - bounds.left) / unitWidth * ratio.seconds;
			return minVisible.plus((int) dFirstIndex);
		} else if (xPos >= lastX) {
			dFirstIndex = (xPos - bounds.right) / unitWidth * ratio.seconds;
			return maxVisible.plus((int) dFirstIndex);
		}
		
		final IndexedSeries series = (IndexedSeries) chart.getMasterDataSeries().get(0);
	
		final int size = series.size();
		final double firstIndexAD = (xPos - firstX) / unitWidth;
		if (firstIndexAD >= size) {
			dFirstIndex = (xPos - bounds.right) / unitWidth * ratio.seconds;
			return maxVisible.plus((int) dFirstIndex);
		}		
		
		final int firstIndex = (int) firstIndexAD;
		final double firstPos = (firstIndex * unitWidth) + firstX;

		final BarDate firstTime = series.timeAt(firstIndex);
		final int nextIndex = firstIndex + 1;
		final double nextPos = (nextIndex * unitWidth) + firstX;
		final double weight = (xPos - firstPos) / (nextPos - firstPos);
		final BarDate lastTime;
		if (size > nextIndex) {
			lastTime = series.timeAt(firstIndex + 1);
		} else {
			final long seconds = ratio.seconds;
			if (seconds != 0) {
				lastTime = firstTime.withInstant(firstTime.field.add(firstTime.instant, seconds));
			} else {
				lastTime = firstTime;
			}
		}
		final float secondsBetween = TechnicalIndicators.secondsBetween(lastTime, firstTime);		
		dFirstIndex = secondsBetween * weight;
		return firstTime.plus((int) dFirstIndex);
		
	}
	
	/**
	 * Snaps to whole slots with rint, both outside and for the weight inside, so inside the data
	 * it returns a bar's time or the next bar's. The switch to extrapolation happens half a unit
	 * beyond firstX or lastX.
	 */
	public BarDate getRoundedValueAtX(float xPos) {
		final RectF bounds = this.bounds;
		
		double dFirstIndex;
		if (xPos <= firstX - unitWidth / 2) {
			dFirstIndex = Math.rint((xPos - bounds.left) / unitWidth) * ratio.seconds;
			return minVisible.plus((int) dFirstIndex);
		} else if (xPos >= lastX + unitWidth / 2) {
			dFirstIndex = Math.rint((xPos - bounds.right) / unitWidth) * ratio.seconds;
			return maxVisible.plus((int) dFirstIndex);
		}
		
		final IndexedSeries series = (IndexedSeries) chart.getMasterDataSeries().get(0);
	
		final int size = series.size();
		final double firstIndexAD = (xPos - firstX) / unitWidth;
		if (firstIndexAD >= size) {
			dFirstIndex = Math.rint((xPos - bounds.right) / unitWidth) * ratio.seconds;
			return TechnicalIndicators.alignToPeriod(maxVisible, ratio).plus((int) dFirstIndex);
		}		
		
		final int firstIndex = (int) firstIndexAD;
		final double firstPos = (firstIndex * unitWidth) + firstX;

		final BarDate firstTime = series.timeAt(firstIndex);
		final int nextIndex = firstIndex + 1;
		final double nextPos = (nextIndex * unitWidth) + firstX;
		final double weight = Math.rint((xPos - firstPos) / (nextPos - firstPos));
		final BarDate lastTime;
		if (size > nextIndex) {
			lastTime = series.timeAt(firstIndex + 1);
		} else {
			final long seconds = ratio.seconds;
			if (seconds != 0) {
				lastTime = firstTime.withInstant(firstTime.field.add(firstTime.instant, seconds));
			} else {
				lastTime = firstTime;
			}
		}
		final float secondsBetween = TechnicalIndicators.secondsBetween(lastTime, firstTime); 	
		dFirstIndex = secondsBetween * weight;
		return firstTime.plus((int) dFirstIndex);
	}	
	
	public final float minSpacing = Float.NaN, maxSpacing = Float.NaN;
	
	/**
	 * Bounds on the visible slot count that zoom enforces; NaN means no bound.
	 */
	public float minScaleLimit = Float.NaN, maxScaleLimit = Float.NaN;
	
	/**
	 * The inverse of getValueAtX: inside the data it returns firstX plus the fractional index
	 * times unitWidth. An infinite index means outside the data, so the position is measured in
	 * slots from bounds.left against minVisible, or from bounds.right against maxVisible.
	 */
	public float valueToX(BarDate time) {
		double result = ((IndexedSeries) chart.getMasterDataSeries().get(0)).fractionalIndex(time);

		float pos;
		if (Double.isInfinite(result)) {
			double base;
			if (result < 0) {
				base = bounds.left;
				result = TechnicalIndicators.secondsBetween(time, minVisible) / ratio.seconds * unitWidth;
				pos = (float)(base + result);
			} else {
				base = bounds.right;
				result = TechnicalIndicators.secondsBetween(time, maxVisible) / ratio.seconds * unitWidth;
				float roundX = (float)(base + result);
				
				pos = roundX;
			}
		} else {
			result *= unitWidth;
			pos = (float)(firstX + result);
		}
		
		return pos;
	}
		
	/**
	 * Rounds the distance from firstX to the nearest bar. Integer.MAX_VALUE means more than half a
	 * unit outside firstX..lastX, or past the series size. For example, with firstX 100 and
	 * unitWidth 10, x 114 gives 1.
	 */
	public int indexAt(float xPos, IndexedSeries series) {
		final double x = xPos;
		if (x < firstX - unitWidth / 2) // click on the left empty area
			return Integer.MAX_VALUE;
		if (x > lastX + unitWidth / 2)
			return Integer.MAX_VALUE;
		int index = (int) Math.round(Math.abs(x - firstX) / unitWidth);
		if (index >= series.size())
			return Integer.MAX_VALUE;
		return index;
	}
}
