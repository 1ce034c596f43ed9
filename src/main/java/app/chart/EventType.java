/*
 * Each instance takes the next value of a shared static counter, starting at 1, as its id and hash
 * code.
 */
package app.chart;

public final class EventType {
	public static int nextId = 0;
	public final int typeId;

	public EventType() {
		this.typeId = ++EventType.nextId;
	}

	@Override
	public final int hashCode() {
		return this.typeId;
	}

	@Override
	public final String toString() {
		return "Event type (" + this.typeId + ")";
	}
}
