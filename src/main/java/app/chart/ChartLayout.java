/*
 * Holds the layout of a chart. This covers the visible index range, pixel start and end arrays
 * with one entry per slot, and the list of model layers, which begins with a root ChartModel that
 * points back to this layout. setVisibleRange stores the range. When the slot count changes, it
 * rebuilds the slot arrays from the root model's bounds, then calls updateLabels. updateLabels
 * rescales every panel of every layer to the values in its range and rebuilds ten axis labels with
 * their pixel positions. It then fills the date formatter's label array for the visible slots.
 */
package app.chart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ChartLayout {
    /**
     * Shared by all instances: each constructor increments it and takes the new value as its id,
     * so the first layout gets 1.
     */
    public static int instanceCount;

    public final int id;
    /**
     * x is the first visible index and y the number of visible slots; y also sizes starts, ends
     * and the date label array.
     */
    public final IntPair range;
    public SimpleDateFormat dateFormat = null;
    public DecimalFormat decimalFormat = null;
    /**
     * Half the width of one slot in pixels, floored; each ends[i] is starts[i] plus this.
     */
    public int halfStep;
    public int[] starts;
    public int[] ends;
    public final ArrayList layers;
    public final ArrayList models;
    public final ChartModel rootModel;
    public final DateLabelFormatter labelFormatter;
    public ArrayList pendingItems;

    public ChartLayout() {
        this.id = ++instanceCount;
        this.layers = new ArrayList();
        HashMap index = new HashMap();
        this.models = new ArrayList();
        this.pendingItems = new ArrayList();
        this.range = new IntPair();
        this.rootModel = new ChartModel();
        // The root model must stay first in layers, because updateLabels reads the chart bounds
        // from layers.get(0).
        this.layers.add(this.rootModel);
        index.put(this.rootModel.serialNumber, this.rootModel);
        this.rootModel.chartData = this;
        this.rootModel.eventDispatcher = null;

        // Clears the legend of each panel the root model holds at this point.
        for (Object panel : this.rootModel.series) {
            ((ChartPanel) panel).legend = null;
        }

        this.labelFormatter = new DateLabelFormatter();
        // The formatter reaches back through chartData to read layers and pendingItems.
        this.labelFormatter.chartData = this;
    }

    /**
     * Only a change in the slot count rebuilds the arrays; a new rangeStart with the same rangeEnd
     * only relabels. A negative rangeEnd throws when the arrays are allocated.
     */
    public final void setVisibleRange(int rangeStart, int rangeEnd) {
        // Compared before the fields are overwritten, while range.y still holds the old slot
        // count.
        boolean rangeChanged = rangeEnd != this.range.y;
        this.range.x = rangeStart;
        this.range.y = rangeEnd;

        if (!rangeChanged) {
            updateLabels();
            return;
        }

        this.starts = new int[rangeEnd];
        this.ends = new int[rangeEnd];
        LayoutSpec bounds = this.rootModel.bounds;
        // bounds.top serves as the total span: with top 600 and 10 slots, each slot is 60 px and
        // halfStep is floor(600 / 10 / 2) = 30.
        this.halfStep = (int)Math.floor((double)bounds.top / (double)rangeEnd / 2.0);

        for (int i = 0; i < this.range.y; ++i) {
            // Slot i starts at left plus i/y of the span: with left 40, top 600 and y 10, slot 3
            // starts at 40 + 600 * 0.3 = 220 and ends at 250.
            double start = (double)bounds.left + (double)bounds.top * ((double)i / (double)this.range.y);
            this.starts[i] = (int)Math.floor(start);
            this.ends[i] = this.starts[i] + this.halfStep;
        }

        this.updateLabels();
    }

    /**
     * Reads range.x and range.y, so call it after the range is set; formattedDates must hold
     * entries from range.x through range.x + range.y - 1 or the lookup throws.
     */
    public final void updateLabels() {
        for (Object layer : this.layers) {
            ChartModel model = (ChartModel)layer;
            for (Object seriesObj : model.series) {
                ChartPanel panel = (ChartPanel)seriesObj;
                IntPair panelRange = panel.header.range;
                ArrayList<SeriesModel> items = panel.items;
                // max starts at 0, so if every value is negative the top stays 0; min starts at
                // Double.MAX_VALUE as the marker for no items.
                double max = 0.0;
                double min = Double.MAX_VALUE;

                for (SeriesModel item : items) {
                    double val = item.getValue(panelRange);
                    if (val > max) max = val;
                    val = item.getDefault(panelRange);
                    if (val < min) min = val;
                }

                // With no items min falls back to 0, giving a 0..0 range that the tolerance step
                // below opens up when tolerance is positive.
                if (min == Double.MAX_VALUE) min = 0.0;
                // A range narrower than tolerance is padded equally on both sides: max 10, min 9.8
                // and tolerance 1 give 10.5 and 9.3.
                if (max - min < panel.tolerance) {
                    max += panel.tolerance / 2.0;
                    min -= panel.tolerance / 2.0;
                }

                ArrayList markers = panel.markers;
                double markerMax = 0.0;
                double markerMin = Double.MAX_VALUE;

                for (Object markerObj : markers) {
                    BaseSeriesModel marker = (BaseSeriesModel) markerObj;
                    double markerVal = marker.getValue(panelRange);
                    if (markerVal > markerMax) markerMax = markerVal;
                    markerVal = marker.getDefault(panelRange);
                    if (markerVal < markerMin) markerMin = markerVal;
                }

                // Markers can only widen the range, since the larger top and the smaller bottom
                // win. The top value is stored in lowerBound and the bottom value in upperBound,
                // and the label loop below formats lowerBound first.
                if (!(max > markerMax)) max = markerMax;
                panel.transform.lowerBound = max;
                if (!(min < markerMin)) min = markerMin;
                panel.transform.upperBound = min;

                // setValue runs on every item and marker only after both bounds are stored on the
                // transform.
                for (SeriesModel item : items) {
                    item.setValue(panelRange);
                }
                for (Object markerObj : markers) {
                    ((BaseSeriesModel) markerObj).setValue(panelRange);
                }

                SeriesConfig yAxis = panel.transform;
                yAxis.names = new String[10];
                yAxis.indices = new int[10];
                // Ten labels are spread between the two bounds with a margin / 11 padding at each
                // end: a margin of 550 gives defaultPeriod 50.
                yAxis.defaultPeriod = yAxis.series.renderer.bounds.margin / (yAxis.names.length + 1);
                yAxis.names[0] = yAxis.series.header.decimalFormat.format(yAxis.series.transform.lowerBound);
                yAxis.indices[0] = yAxis.series.renderer.bounds.bottom + yAxis.defaultPeriod;

                // Label i is lowerBound minus i/9 of the span, so bounds 100 and 10 give 100 - 90
                // / 9 * 3 = 70 for i = 3. Its position steps by (margin - 2 * defaultPeriod) / 9
                // from bottom + defaultPeriod.
                for (int i = 1; i < yAxis.names.length; ++i) {
                    yAxis.names[i] = yAxis.series.header.decimalFormat.format(
                        yAxis.series.transform.lowerBound - 
                        (yAxis.series.transform.lowerBound - yAxis.series.transform.upperBound) / 
                        (yAxis.names.length - 1) * i
                    );
                    yAxis.indices[i] = yAxis.series.renderer.bounds.bottom + 
                        yAxis.defaultPeriod + 
                        (yAxis.series.renderer.bounds.margin - yAxis.defaultPeriod * 2) / 
                        (yAxis.names.length - 1) * i;
                }

                // The last slot is overwritten after the loop, so it shows exactly upperBound and
                // sits at gap - defaultPeriod rather than at the computed step.
                yAxis.names[yAxis.names.length - 1] = yAxis.series.header.decimalFormat.format(
                    yAxis.series.transform.upperBound
                );
                yAxis.indices[yAxis.names.length - 1] = yAxis.series.renderer.bounds.gap - 
                    yAxis.defaultPeriod;
            }
        }

        // A new array replaces the formatter's labels on each call, sized to the visible slot
        // count.
        String[] labels = new String[this.range.y];
        this.labelFormatter.labels = labels;
        int index = this.range.x;

        for (int i = 0; i < this.range.y; ++i) {
            labels[i] = (String)this.labelFormatter.formattedDates.get(index + i);
            if (labels[i].equals("")) {
                labels[i] = "";
            }
        }

        DateLabelFormatter formatter = this.labelFormatter;
        // All five bound values come from the first layer, which is the root model added in the
        // constructor.
        int gap = ((ChartModel) formatter.chartData.layers.get(0)).bounds.gap;
        int bottom = ((ChartModel) formatter.chartData.layers.get(0)).bounds.bottom;
        int left = ((ChartModel) formatter.chartData.layers.get(0)).bounds.left;
        Objects.requireNonNull(formatter);
        int right = ((ChartModel) formatter.chartData.layers.get(0)).bounds.right;
        int top = ((ChartModel) formatter.chartData.layers.get(0)).bounds.top;
        ((ChartModel) formatter.chartData.layers.get(0)).chartData.pendingItems.size();
        // Ends after reading the chart bounds
    }
}
