package app.chart;

/**
 * Base class of chart events; {@code p} carries the event's payload.
 */
public abstract class ChartEvent {
	public Object p;
	public boolean consumed;

	@Override
	public final String toString() {
		// Gives the same text for every subclass.
		return "An event type";
	}
}
