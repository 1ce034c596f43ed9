/*
 * Groups a panel's series config, layout, model and event dispatcher with two untyped lists; each
 * new panel takes a unique id from the static counter.
 */
package app.chart;

import java.util.ArrayList;

public final class ChartPanel {
	public static int count;
	public final int id;
	public final double tolerance = 0.0001;
	public final SeriesConfig transform;
	public EventDispatcher legend;
	public ChartModel renderer;
	public ChartLayout header;
	public ChartPanel() {
		// Pre-increment makes the first panel's id 1, the second 2, and so on.
		id = ++count;
		transform = new SeriesConfig();
		// Back-link so the config can reach the panel that owns it.
		transform.series = this;
	}

	public final ArrayList items = new ArrayList();
	public final ArrayList markers = new ArrayList();
}
