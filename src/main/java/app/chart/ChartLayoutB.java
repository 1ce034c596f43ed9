package app.chart;

public final class ChartLayoutB extends AreaRenderer {
	/**
	 * This is an AreaRenderer built with the fixed argument 2, exactly as ChartLayoutA is.
	 */
	public ChartLayoutB() {
		super(2);
	}
}
