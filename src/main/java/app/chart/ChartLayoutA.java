package app.chart;

public final class ChartLayoutA extends AreaRenderer {
	/**
	 * This is an AreaRenderer built with the fixed argument 2.
	 */
	public ChartLayoutA() {
		super(2);
	}
}
