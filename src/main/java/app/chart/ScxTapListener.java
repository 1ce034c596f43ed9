package app.chart;

/** Listener for taps on a chart's plot area. ChartView2 keeps none. */
public interface ScxTapListener {
}
