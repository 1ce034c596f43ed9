/*
 * Holds one public boolean, enabled, which callers set and read directly.
 */
package app.chart;

public final class ScaleFlags {
	public boolean enabled;
}
