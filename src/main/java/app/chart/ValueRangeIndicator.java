/*
 * Bundles four indexed series on top of a base series passed to SeriesRenderer. It lists the four
 * for callers and builds a marker from the ranges of two of them over the base series' index span.
 */
package app.chart;

import java.util.ArrayList;

public abstract class ValueRangeIndicator extends SeriesRenderer {

    public final IndexedSeries quaternary;
    public final IndexedSeries primary;
    public final IndexedSeries secondary;
    public final IndexedSeries tertiary;

    @Override
    public final MarkerState createPainter() {
        IndexedSeries series = this.series;
        int position = series.minIndex;
        // The span starts at minIndex and has maxIndex - minIndex + 1 entries, so indices 10
        // through 19 give IntRange(10, 10).
        IntRange timeRange = new IntRange(position, (series.maxIndex - position) + 1);
        MarkerState tertiaryRange = tertiary.computeRange(timeRange);
        MarkerState secondaryRange = secondary.computeRange(timeRange);
        // x comes from secondary's range and offset from tertiary's, and the marker is flagged
        // valid only when that offset is not NaN.
        float offset = tertiaryRange.offset;
        return new MarkerState(secondaryRange.x, offset, !Double.isNaN(offset));
    }

    /**
     * Returns a new list on each call, in the order primary, secondary, tertiary, quaternary,
     * without the base series.
     */
    @Override
    public final ArrayList getSeries() {
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(this.primary);
        arrayList.add(this.secondary);
        arrayList.add(this.tertiary);
        arrayList.add(this.quaternary);

        return arrayList;
    }

    public ValueRangeIndicator(IndexedSeries indexedSeries, IndexedSeries indexedSeries2, IndexedSeries indexedSeries3, IndexedSeries indexedSeries4, IndexedSeries indexedSeries5) {
        super(indexedSeries5);
        this.primary = indexedSeries;
        this.secondary = indexedSeries2;
        this.tertiary = indexedSeries3;
        this.quaternary = indexedSeries4;
    }
}
