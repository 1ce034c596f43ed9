/*
 * Holds one chart's panel, dispatcher, layout, bounds, series list and cache, and numbers each
 * instance from a shared static counter.
 */
package app.chart;

import java.util.ArrayList;
import java.util.HashMap;

public final class ChartModel {
    public ChartPanel renderer;
    public EventDispatcher eventDispatcher;
    public ChartLayout chartData;
    public final LayoutSpec bounds = new LayoutSpec();
    public final ArrayList series = new ArrayList<>();
    public final HashMap cache = new HashMap<>();
    /**
     * Pre-increment gives the first instance 1 and the second 2.
     */
    public final int serialNumber = ++ChartModel.instanceCount;

    public static int instanceCount;
}
