/*
 * Layout numbers that all start at 1: right = 1 + 1 - 1 and gap = 1 + 1 - 1 both evaluate to 1.
 */
package app.chart;

public final class LayoutSpec {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int margin;
	public int gap;

	public LayoutSpec() {
		left = 1;
		top = 1;
		right = left + top - 1;
		bottom = 1;
		margin = 1;
		gap = margin + left - 1;
	}
}
