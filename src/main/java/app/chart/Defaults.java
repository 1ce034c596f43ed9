/*
 * Event carrying the shared DEFAULT_VALUES type.
 */
package app.chart;

public final class Defaults extends ChartEvent {
	
	public static final EventType DEFAULT_VALUES = new EventType();
	
	public Defaults() {
		// nothing to do
	}
}
