package app.chart;

/** A handler registered with an EventDispatcher for one event type. */
public interface ChartListener {
}
