/*
 * Declares a ChartEvent subclass with one shared static EventType instance.
 */
package app.chart;

public final class StyleDefaults extends ChartEvent {

    public static final EventType EVENT_TYPE = new EventType();
}
