/*
 * Holds named numeric series and answers queries over a window of indices: the largest value, the
 * smallest value, and per-series pixel positions. addSeries records each series under several name
 * lists and attaches the adapter, so it must run before any query.
 */
package app.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SeriesData
		implements SeriesModel {

	public final ArrayList seriesNames = new ArrayList();
	public final HashMap seriesValues = new HashMap();
	public CandleData axis;
	public final ArrayList seriesList = new ArrayList();
	public final HashMap interpolatedValues = new HashMap();
	public final HashMap missingCounts = new HashMap();
	public final HashMap lastIndices = new HashMap();
	public final ArrayList allNames = new ArrayList();
	public final ArrayList dataNames = new ArrayList();
	public final ArrayList stackNames = new ArrayList();

	public ChartPanel panel;

	public SeriesData() {
		new HashMap();
	}

	@Override
	public final ArrayList getItems() {
		return this.seriesList;
	}

	@Override
	public final double getValue(IntPair pair) {
		// Starts at 0, so the maximum is never below 0. Any exception, such as a name with no
		// stored list, makes the whole result 0.
		double maxVal = 0.0d;
		try {
			Iterator iterator = this.allNames.iterator();
			while (iterator.hasNext()) {
				String name = (String) iterator.next();

				List series = (List) this.seriesValues.get(name);
				for (int i = 0; i < pair.y && pair.x + i < series.size(); ++i) {
					Double val = (Double) series.get(pair.x + i);
					if (val != null && val > maxVal) {
						maxVal = val;
					}
				}
			}
		} catch (Exception e) {
			return 0.0d;
		}
		return maxVal;
	}

	@Override
	public final double getDefault(IntPair pair) {
		// Returns Double.MAX_VALUE when every value in the window is null.
		double minVal = Double.MAX_VALUE;
		Iterator iterator = this.dataNames.iterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();

			List series = (List) this.seriesValues.get(name);
			for (int i = 0; i < pair.y; ++i) {
				// Clamp to the last available value
				int index = pair.x + i < series.size() ? pair.x + i : series.size() - 1;
				Double val = (Double) series.get(index);
				if (val != null && val < minVal) {
					minVal = val;
				}
			}
		}
		return minVal;
	}

	@Override
	public final void setValue(IntPair pair) {
		Iterator iterator = this.seriesNames.iterator();
		while (iterator.hasNext()) {
			String name = (String) iterator.next();

			int[] result = new int[pair.y];
			int missing = 0;
			int lastIndex = 0;

			List data = (List) this.seriesValues.get(name);
			for (int i = 0; i < pair.y; ++i) {
				lastIndex = pair.x + i;
				if (lastIndex < data.size()) {
					Double val = (Double) data.get(lastIndex);
					if (val != null) {
						ChartPanel pan = this.panel;
						// Maps lowerBound to bottom + defaultPeriod and upperBound to bottom +
						// margin - defaultPeriod. With bottom 100, defaultPeriod 10, bounds 0 and
						// 50 and margin 220, the value 25 lands at 210.
						result[i] = (int) Math
								.round((double) (pan.transform.series.renderer.bounds.bottom + pan.transform.defaultPeriod)
										+ ((double) (pan.transform.lowerBound - val)
												/ (double) (pan.transform.lowerBound - pan.transform.upperBound))
												* (double) ((pan.transform.series.renderer.bounds.margin
														- (pan.transform.defaultPeriod << 1))));
					} else {
						// A null value counts as missing and stores 0; indices past the list end
						// also store 0 but are not counted.
						++missing;
						result[i] = 0;
					}
				}
			}
			this.missingCounts.put(name, missing);
			// Stores y - 1 whenever y > 0, because lastIndex is set on every pass.
			this.lastIndices.put(name, lastIndex - pair.x);
			this.interpolatedValues.put(name, result);
		}
	}

	public final void addSeries(String name, ArrayList series, ChartLayerAdapter item) {
		ArrayList list = this.seriesNames;
		list.add(name);
		this.seriesValues.put(name, series);
		item.dataSource = this;
		int index = item.count++;
		item.labels[index] = name;
		this.seriesList.add(item);
		this.allNames.add(name);
		this.dataNames.add(name);
		this.stackNames.add(name);
	}

}
