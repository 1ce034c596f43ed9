/*
 * Abstract chart overlay that starts hidden and selected; the layer-taking constructor also clears
 * the default stroke mapper.
 */
package app.chart;

public abstract class AbstractStudy extends ChartOverlay {
	public PointMapper stroke = new FixedPointMapper(0f, 0f);

	public AbstractStudy(final ChartLayer parent) {
		this();
		this.stroke = null;
		this.chart = parent;
	}

	public AbstractStudy() {
		super();
		visible = false;
		selected = true;
	}

	public abstract PointFloat getSeries();
}
